/*
 * Fetches the Application on first use by calling ActivityThread.currentApplication through
 * reflection, and caches it under the class lock. If the reflection fails it throws
 * IllegalStateException; a null result is not cached, so the next call tries again.
 */
package com.veltevio.sdkf.util;

import android.content.Context;

/**
 * The application's context. Nothing hands it in, so it is taken from the running
 * ActivityThread.
 */
public class AppContext {
    private static Context context;

    public static synchronized Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application context", e);
            }
        }
        return context;
    }
}
