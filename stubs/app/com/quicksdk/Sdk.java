package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for QuickSDK's set-up and lifecycle: init and exit answer through their notifiers on
 * the main thread, as the channel SDK does; the lifecycle calls do nothing.
 */
public class Sdk {
    private static final Sdk INSTANCE = new Sdk();
    private String productKey;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    String getProductKey() {
        return productKey;
    }

    /**
     * Ignores productCode and always reports success; QuickSDK's own init can answer onFailed
     * instead.
     */
    public void init(Activity activity, String productCode, String productKey) {
        this.productKey = productKey;
        post(() -> QuickSDK.getInstance().getInitNotifier().onSuccess());
    }

    /**
     * Always reports success, where QuickSDK's exit may answer onFailed.
     */
    public void exit(Activity activity) {
        post(() -> QuickSDK.getInstance().getExitNotifier().onSuccess());
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}
