package com.permission.helper.core;

import android.app.Activity;

import com.permission.request.core.PermissionRequester;

/**
 * Stand-in for a second runtime-permission library, with its own names for the same work as the
 * PermissionRequester stand-in, which does it: a required permission that is refused goes to the
 * handler, and DefaultHandler sends the user to the app's settings (request code 1100).
 */
public class PermissionHelper {
    public interface Callback {
        void onGranted();

        void onDenied();

        void onNeverAsk();
    }

    public static class DefaultHandler extends PermissionRequester.DefaultRationale {
    }

    private final PermissionRequester requester;

    private PermissionHelper(Activity activity) {
        requester = PermissionRequester.create(activity);
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper permissions(String... permissions) {
        requester.permissions(permissions);
        return this;
    }

    public PermissionHelper setRequired(boolean required) {
        requester.showRationale(required);
        return this;
    }

    public PermissionHelper setHandler(PermissionRequester.Rationale handler) {
        requester.rationale(handler);
        return this;
    }

    public PermissionHelper setCallback(final Callback callback) {
        requester.callback(new PermissionRequester.Callback() {
            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDenied() {
                callback.onDenied();
            }

            @Override
            public void onRejected() {
                callback.onNeverAsk();
            }
        });
        return this;
    }

    public void request() {
        requester.request();
    }

    public void onPermissionsResult() {
        requester.handleRequestResult();
    }

    public void onSettingsResult() {
        requester.handleSettingsResult();
    }
}
