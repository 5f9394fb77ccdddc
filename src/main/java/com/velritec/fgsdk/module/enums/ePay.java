/*
 * WECHATAPPPAY sends 0, H5PAY 2 and ALIPAY 3; reordering changes all of these.
 */
package com.velritec.fgsdk.module.enums;

/**
 * Pay types; the ordinal is the server's pay type.
 */
public enum ePay {
    WECHATAPPPAY, TEST29, H5PAY, ALIPAY;

    public int getOrdinal() {
        return ordinal();
    }
}
