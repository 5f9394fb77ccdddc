/*
 * Finds this process in the ActivityManager's running list by pid and compares its name with the
 * package name. A secondary process, one named package:remote for example, gives false, and so
 * does a pid missing from the list.
 */
package com.veltevio.sdkf.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtils {
    /**
     * True in the process named after the package, the one that runs the game.
     */
    public static boolean isMainProcess() {
        Context context = AppContext.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
