package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the X5 kernel's set-up: there is no X5 kernel, so the callback hears at once that
 * the system WebView is used.
 */
public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * Runs both callbacks before returning; X5's come later.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
