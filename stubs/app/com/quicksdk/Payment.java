package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for QuickSDK's billing: it keeps the order and answers unpaid through the
 * PayNotifier. Only a test's own setAnswerPaid(true) makes it answer paid.
 */
public class Payment {
    private static final Payment INSTANCE = new Payment();
    private boolean answerPaid;
    private OrderInfo orderInfo;

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void setAnswerPaid(boolean answerPaid) {
        this.answerPaid = answerPaid;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
        orderInfo = order;
        // Unlike QuickSDK's pay, no payment screen appears; the answer follows answerPaid as read
        // at this call.
        boolean paid = answerPaid;
        Sdk.post(() -> {
            if (paid) {
                QuickSDK.getInstance().getPayNotifier().onSuccess("quicksdk", order.getCpOrderID(), order.getExtrasParams());
            } else {
                QuickSDK.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), "未支付", "订单 " + order.getCpOrderID() + " 未支付");
            }
        });
    }
}
