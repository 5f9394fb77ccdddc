/*
 * Launch screen that shows a welcome image, requests the permissions a subclass lists, then opens
 * the subclass's target activity. If the requester cannot be created or the list is empty, it
 * moves on at once; otherwise only onGranted moves on, and denial or rejection leave the screen in
 * place. Results from the system prompt and from settings (request code 1100) are handed back to
 * the requester so its flow can finish. Back opens a non-cancelable exit prompt, and confirming it
 * kills the process.
 */
package com.velritec.fgsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.permission.request.core.PermissionRequester;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.utils.DialogHelper;

public abstract class ChannelPermissionActivity extends Activity {
    //申请多权限的组件
    private PermissionRequester permissionRequester;

    private Activity activity;

    private String[] permissions;

    //取消退出游戏
    private static void cancelExit(DialogHelper dialog, View view) {
        // Only closes the prompt; the screen stays as it was.
        dialog.dismissDialog();
    }

    //退出游戏
    private void finishApp(View view) {
        finish();
        // killProcess ends the whole app process, not just this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //啟動目標activity
    private void startTargetActivity() {
        // The 0,0 transition override turns off the switch animation, and finishing removes this
        // screen so back cannot return to it.
        Intent intent = new Intent(activity, getTargetActivity());
        startActivity(intent);
        //设置切换动画
        overridePendingTransition(0, 0);
        this.finish();
    }

    //弹出退出确认框
    private void showExitDialog() {
        DialogHelper dialog = new DialogHelper(this);
        dialog.showNonCancelableDialog("确定退出？",
                "是滴",
                "点错了",
                this::finishApp,
                view -> cancelExit(dialog, view));
    }

    //需要申请的权限
    public abstract String[] getPermissions();

    public abstract Class getTargetActivity();

    public abstract int getWelcomeImageRes();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1100 is passed to the requester; other results are ignored.
        if (permissionRequester != null) {
            switch (requestCode) {
                case 1100:
                    permissionRequester.handleSettingsResult();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        setContentView(R.layout.fg_activity_welcome);
        ImageView welcomeImg = this.findViewById(R.id.fg_welcome_iv);
        if (getWelcomeImageRes() != 0) {
            welcomeImg.setImageResource(getWelcomeImageRes());
        }
        FGSDKApi.onCreate(activity);

        permissions = getPermissions();

        permissionRequester = PermissionRequester.create(this);
        // A requester that could not be created, or an empty permission list, skips the request
        // and starts the target directly.
        if (permissionRequester == null || permissions.length <= 0) {
            startTargetActivity();
        } else {
            permissionRequester.permissions(permissions).showRationale(true).rationale(new PermissionRequester.DefaultRationale()).callback(new PermissionRequester.Callback() {
                @Override
                public void onGranted() {
                    //权限设置成功
                    startTargetActivity();
                }

                @Override
                public void onDenied() {
                }

                @Override
                public void onRejected() {
                }
            }).request();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // override physics back key event
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never closes this screen directly; it always asks first.
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any request code are handed to the requester.
        if (permissionRequester != null) {
            permissionRequester.handleRequestResult();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
