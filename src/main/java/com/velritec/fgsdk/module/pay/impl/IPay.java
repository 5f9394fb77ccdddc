/*
 * Outcome callback of a payment: the PayBean on success, a message string on failure.
 */
package com.velritec.fgsdk.module.pay.impl;

import com.velritec.fgsdk.module.pay.bean.PayBean;

public interface IPay {
    void success(PayBean payBean);

    void failed(String failStr);
}
