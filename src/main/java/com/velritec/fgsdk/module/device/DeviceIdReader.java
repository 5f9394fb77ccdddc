/*
 * Wraps TelephonyManager.getDeviceId so that the SecurityException it throws when the system
 * refuses the id, for example without phone-state permission, becomes a null result instead of a
 * crash.
 */
package com.velritec.fgsdk.module.device;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;

public class DeviceIdReader {
    /**
     * The device id that the device report carries; null where the system no longer gives it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(TelephonyManager telephonyManager) {
        try {
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
