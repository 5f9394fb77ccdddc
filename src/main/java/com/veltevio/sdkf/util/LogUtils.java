/*
 * Two static switches pick the level: both on logs at debug, logOpen alone logs at info, and
 * logOpen off drops the message. Both start on.
 */
package com.veltevio.sdkf.util;

import android.util.Log;

public class LogUtils {
    private static boolean logOpen = true;
    private static boolean debugOpen = true;

    public static void log(String tag, String msg) {
        if (logOpen && debugOpen) {
            Log.d(tag, msg);
        } else if (logOpen) {
            Log.i(tag, msg);
        }
    }

    public static void setLogOpen(boolean open) {
        logOpen = open;
    }

    public static void setDebugOpen(boolean open) {
        debugOpen = open;
    }
}
