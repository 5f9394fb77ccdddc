/*
 * Relays SDK results, each carried in a RetRecord, to pay, real-name, user-query and auth
 * listeners. Every listener runs on the UI thread of the Activity passed in at construction. Each
 * notify method wraps the call in a Runnable for Activity.runOnUiThread rather than posting
 * through this Handler. A null listener makes the call do nothing.
 */
package com.velritec.fgsdk.module.dialog;

import android.app.Activity;
import android.os.Handler;

import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.realName.impl.RealNameListener;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserListener;

public class CallbackDispatcher extends Handler {
    /**
     * The Activity whose UI thread runs every callback. It must be non-null whenever a notify
     * method gets a non-null listener, or runOnUiThread throws a NullPointerException.
     */
    private Activity activity;

    public CallbackDispatcher(Activity activity) {
        this.activity = activity;
    }

    public void notifyPay(final RetRecord ret, final PayListener callback) {
        // With no listener there is nobody to receive the result, so nothing is scheduled and the
        // result is dropped.
        if (callback != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onPay(ret);
                }
            });
    }

    public void notifyVerify(final RetRecord ret, final RealNameListener callback) {
        if (callback != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onVerify(ret);
                }
            });
    }

    public void notifyUserInfo(final RetRecord ret, final QueryUserListener queryListener) {
        if (queryListener != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    queryListener.onUserInfo(ret);
                }
            });
    }

    public void notifyAuth(final RetRecord ret, final UserListener callback) {
        if (callback != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.afterAuth(ret);
                }
            });
    }

}
