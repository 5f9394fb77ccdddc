/*
 * Builds a one-off login dialog showing a title, a third-party icon and a guest option; unlike
 * BaseDialog subclasses, it is not registered. The guest image dismisses it, shows a closable
 * "starting" message through FGCustomDialogUtils and logs in as guest. On errno 1001 it reads
 * api_token and has FGMainActivity load a page with it. The icon dismisses it, shows a "logging
 * in" message and calls the caller's listener doAuth on the UI thread. buildDialog must run before
 * any click, since the handlers use the dialog field it sets at the end.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.enums.eLogin;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.FGMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录类
 *
 */
public class ThirdPartyLoginDialog {
    private Activity activity;
    private static final int LAYOUT = R.layout.fg_thirdparty_login_dialog;
    private FGCustomDialogUtils utils;
    /**
     * Assigned at the end of buildDialog; click handlers read it only when clicked, after that
     * assignment.
     */
    private Dialog dialog;

    public ThirdPartyLoginDialog(Activity activity, FGCustomDialogUtils utils) {
        this.activity = activity;
        this.utils = utils;
    }

    public Dialog buildDialog(String title, int iconRes, final UserListener userListener) {
        final Activity activity = this.activity;
        //获取窗口大小
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Eighty percent of the display width, cast to int for the content width.
        double width = wm.getDefaultDisplay().getWidth() * 0.8;
        //获取第三方登录对话框布局
        View v = LayoutInflater.from(activity).inflate(LAYOUT, null);
        //"匿名登录"
        ImageView imageView = v.findViewById(R.id.fg_main_guest_image);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                utils.showRunMThreadMessageDialogIncludeClose(
                        activity, "游戏启动中...");
                // Guest login uses its own listener rather than the one passed in; only afterAuth
                // acts.
                UserManager.login(eLogin.GUEST, activity, new UserListener() {


                    @Override
                    public void beforeAuth() {

                    }

                    @Override
                    public void doAuth() {

                    }

                    @Override
                    public void afterAuth(RetRecord ret) {
                        if (ret != null && ret.getErrno() == 1001) {
                            try {
                                JSONObject userData = ret.getData();
                                // A missing api_token throws JSONException, which is printed, and
                                // no page is loaded.
                                String apiToken = userData.getString("api_token");

                                // The cast requires the activity given to the constructor to be an
                                // FGMainActivity.
                                FGMainActivity mainActivity = (FGMainActivity)activity;
                                mainActivity.loadPageWithToken(apiToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });

        // 获取当前控件绑定事件
        ImageView thirdPartLoginimageView = v.findViewById(R.id.fg_thirdpart_icon);
        thirdPartLoginimageView.setImageResource(iconRes);

        thirdPartLoginimageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                utils.showRunMThreadMessageDialogIncludeClose(
                        activity, "登陆中...");
                // doAuth runs on the UI thread after the message dialog has been posted.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userListener.doAuth();
                    }
                });
            }
        });

        TextView dialogInfoTv = v.findViewById(R.id.fg_thirdparty_txt);
        dialogInfoTv.setText(title);

        // 填充布局
        Dialog loadingDialog = new Dialog(activity, R.style.fg_loading_dialog);
        // Back and outside touches do not close it; only the guest and icon clicks do.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams((int)width, LinearLayout.LayoutParams.MATCH_PARENT));

        dialog = loadingDialog;
        return loadingDialog;
    }
}
