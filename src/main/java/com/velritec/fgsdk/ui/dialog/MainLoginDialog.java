/*
 * Builds the main login dialog, offering QQ, WeChat and phone login, plus a guest option when the
 * user is not switching accounts. When FGSDKApi.option is SWITCHACCOUNT or an api token exists,
 * the dialog shows a switch title and a close button that dismisses every registered dialog, and
 * hides the guest panel. Otherwise it wires the guest image to guest login. The "other" text and
 * the phone image hide this dialog and open a PhoneLoginDialog with the same listener. Because
 * BaseDialog builds the Dialog once per activity and onAttach does nothing here, a reused dialog
 * keeps the switch-or-guest layout chosen when it was first built.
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
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.enums.eLogin;
import com.velritec.fgsdk.module.enums.eOption;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.module.user.impl.UserListener;

/**
 * 登录对话框的创建
 *
 */
public class MainLoginDialog extends BaseDialog {
    private static final int LAYOUT = R.layout.fg_main_login_dialog;
    /**
     * Set to the instance whose createDialog ran, so click handlers hide the shared Dialog through
     * that instance.
     */
    private MainLoginDialog mainDialog;

    public MainLoginDialog(Activity activity, UserListener listener) {
        super(activity, listener);
    }

    @Override
    public void onAttach(Activity activity){

    }

    @Override
    protected Dialog createDialog(final Activity activity) {
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Eighty percent of the display width. For example, 1080 px gives 864.0, cast to 864 when
        // the layout params are built.
        double width = wm.getDefaultDisplay().getWidth() *0.8;
        mainDialog = this;
        //获取登录对话框布局
        View v = LayoutInflater.from(activity).inflate(LAYOUT, null);

        // 切换账号或已登录时隐藏匿名登录控件
        if (FGSDKApi.option == eOption.SWITCHACCOUNT || UserManager.getApiToken() != null) {
            v.findViewById(R.id.fg_three_party_switch_title).setVisibility(View.VISIBLE);
            ImageView imageView = v.findViewById(R.id.fg_switch_close_image_btn);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses every registered dialog and empties the registry, so the next
                    // construction of any dialog builds a fresh one.
                    DialogRegistry.dismissAll();
                }
            });
            v.findViewById(R.id.fg_three_party_title).setVisibility(View.GONE);
            v.findViewById(R.id.fg_main_guest_panel).setVisibility(View.GONE);
        }else{
            v.findViewById(R.id.fg_three_party_switch_title).setVisibility(View.GONE);
            ImageView imageView = v.findViewById(R.id.fg_main_guest_image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guest login reports to the listener given to this dialog's constructor.
                    UserManager.login(eLogin.GUEST, activity, getUserListener());
                }
            });
        }

        TextView otherTextView = v.findViewById(R.id.fg_main_other_text);
        otherTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.hide();
                // The new PhoneLoginDialog reuses the registered phone Dialog when one exists for
                // this activity.
                PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(activity, getUserListener());
                phoneLoginDialog.show();
            }
        });

        // 获取当前控件绑定事件
        ImageView qqImageView = v.findViewById(R.id.fg_main_qq_image);

        qqImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.login(eLogin.QQ, activity, getUserListener());
            }
        });

        ImageView wxImageView = v.findViewById(R.id.fg_main_wx_image);
        wxImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.login(eLogin.WX, activity, getUserListener());
            }
        });

        ImageView phoneImageView = v.findViewById(R.id.fg_main_phone_image);
        phoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.hide();
                PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(activity, getUserListener());
                phoneLoginDialog.show();
            }
        });

        // 填充布局
        final Dialog loadingDialog = new Dialog(activity, R.style.fg_loading_dialog);
        // Back and outside touches do not close the login dialog.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams((int)width, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }
}
