/*
 * Nine named flows, compared by identity and carrying no data.
 */
package com.velritec.fgsdk.module.enums;

/**
 * The flow in progress, kept in FGSDKApi.option.
 */
public enum eOption {
    LOGIN, SWITCHACCOUNT, SHARE, PAY, WECHATPAY, NATIVEPAY, WECHATPAYSUCCESS, ALIPAY, REAL_NAME_AUTH
}
