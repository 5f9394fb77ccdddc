package com.permission.request.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a runtime-permission library: it checks the permissions, asks the system for the
 * missing ones and reports onGranted once all are granted. A refusal reports onDenied, or
 * onRejected when the system will not ask again; with showRationale, the rationale then sends the
 * user to the app's settings (request code 1100), and handleSettingsResult asks again on return.
 */
public class PermissionRequester {
    public static final int REQUEST_CODE = 1099;
    public static final int SETTINGS_REQUEST_CODE = 1100;

    public interface Callback {
        void onGranted();

        void onDenied();

        void onRejected();
    }

    /**
     * What is done when a permission is refused.
     */
    public interface Rationale {
        void onRefused(Activity activity);
    }

    /**
     * Sends the user to the app's settings page, to grant the permissions there.
     */
    public static class DefaultRationale implements Rationale {
        @Override
        public void onRefused(Activity activity) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        }
    }

    private final Activity activity;
    private String[] permissions = new String[0];
    private boolean showRationale;
    private Rationale rationale = new DefaultRationale();
    private Callback callback;

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequester create(Activity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequester showRationale(boolean showRationale) {
        this.showRationale = showRationale;
        return this;
    }

    public PermissionRequester rationale(Rationale rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequester callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            callback.onGranted();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * Reads the user's answer to the system dialog.
     */
    public void handleRequestResult() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        boolean neverAsk = false;
        for (String permission : missing) {
            neverAsk |= !activity.shouldShowRequestPermissionRationale(permission);
        }
        if (neverAsk) {
            callback.onRejected();
        } else {
            callback.onDenied();
        }
        if (showRationale) {
            rationale.onRefused(activity);
        }
    }

    /**
     * Back from the settings page: checks again, and asks for what is still missing.
     */
    public void handleSettingsResult() {
        request();
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
