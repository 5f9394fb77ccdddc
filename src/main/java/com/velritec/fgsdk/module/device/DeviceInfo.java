/*
 * Collects device, SIM, phone and screen details and posts them as signed JSON to the configured
 * API. After the callback, it saves the sent JSON locally. getInstance must be called first,
 * because it sets the static activity that every method uses, including the static getScreenSize.
 * reportDeviceInfo only sends data when READ_PHONE_STATE is already granted; otherwise it requests
 * the permission and returns.
 */
package com.velritec.fgsdk.module.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.utils.PreferenceStore;
import com.velritec.fgsdk.utils.SignUtils;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备信息
 */
public class DeviceInfo {

    private String storeKey = "android_device_info";
    private static DeviceInfo instance;
    private static Activity activity;
    private TelephonyManager telephonyManager;

    /**
     * The activity is replaced on every call, while the singleton instance is created only once.
     */
    public static DeviceInfo getInstance(Activity act) {
        activity = act;
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public static String getScreenSize() {
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // For example, a 1080 by 1920 display yields "1080*1920".
        return size.x + "*" + size.y;
    }

    /**
     * 获取设备品牌
     */
    public static String getDeviceBrand() {
        // Board and manufacturer joined by two spaces.
        return Build.BOARD + "  " + Build.MANUFACTURER;
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    @SuppressLint("MissingPermission")
    public void reportDeviceInfo() {
        int permissionCode = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        if (permissionCode != PackageManager.PERMISSION_GRANTED) {
            // Request code 1009. Nothing is reported in this call; a later call after the grant is
            // needed.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1009);
        } else {
            final PreferenceStore prefs = new PreferenceStore(activity, "fg_device_info");
            final PreferenceStore userStore = new PreferenceStore(activity);

            // The TelephonyManager is cached in the singleton and reused across calls.
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) activity.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            }

            final JSONObject params = new JSONObject();
            try {
                params.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
                params.put("deviceId", DeviceIdReader.getDeviceId(telephonyManager));
                params.put("simserialNumber", telephonyManager.getSimSerialNumber());
                params.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
                // The signature covers only the four fields put before this line. Fields added
                // below are sent but not signed, so reordering these puts changes the sign value.
                params.put("sign", SignUtils.md5(SignUtils.joinSortedParams(params) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")));
                // A JSONException here, or in any put, jumps to the catch. The request is still
                // sent with whatever fields were added so far.
                if (userStore.get("fg_user_info") != null) {
                    params.put("username", new JSONObject(userStore.get("fg_user_info")).getString("username"));
                }

                params.put("phoneno", telephonyManager.getLine1Number());
                params.put("phonemodel", getDeviceModel());
                params.put("phonebrand", getDeviceBrand());
                params.put("metrics", getScreenSize());
                params.put("android_version", Build.VERSION.SDK);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpRequest req = new HttpRequest();
            req.setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/mobilevice")
                    .setBody(params).executeAsync(new HttpRequest.ResponseCallback() {
                @Override
                public void onCallback(JSONObject object) {
                    // Runs in the response callback regardless of the response contents, storing
                    // the exact params that were sent under storeKey.
                    prefs.save(storeKey, params.toString());
                }
            });
        }
    }

    private TimerTask idleTask = new TimerTask() {
        @Override
        public void run() {

        }
    };


}
