/*
 * The second step of phone login: it shows the number chosen in the phone dialog, takes the typed
 * code and hands both to UserManager.loginWithCredentials as a PHONE login, passing on the
 * UserListener it was built with. createDialog builds the views once; onAttach rewrites the number
 * shown, because a reused Dialog still holds the text from when it was built. setPhone must run
 * before the dialog is shown, since both the text and the login button read the static phone.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.enums.eLogin;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.module.user.impl.UserListener;

/**
 * 短信验证码登录对话框，PhoneLoginDialog 发出验证码之后打开
 */
public class VerificationCodeDialog extends BaseDialog {
    private static final int LAYOUT = R.layout.fg_verification_code_dialog;
    /**
     * Static, because later instances reuse the first instance's Dialog: its views and its login
     * button read the phone that the latest setPhone gave.
     */
    private static String phone;
    /**
     * Static like phone: it points into the view of the Dialog built first, so onAttach on any
     * later instance can change that text.
     */
    private static TextView phoneText;

    public VerificationCodeDialog(Activity activity, UserListener listener) {
        super(activity, listener);
    }

    public void setPhone(String phone) {
        VerificationCodeDialog.phone = phone;
    }

    @Override
    public void onAttach(Activity activity) {
        phoneText.setText(phone);
    }

    @Override
    protected Dialog createDialog(final Activity activity) {
        // Inflated without a parent, so the layout becomes a stand-alone view that setContentView
        // takes below.
        View v = LayoutInflater.from(activity).inflate(LAYOUT, null);
        phoneText = v.findViewById(R.id.fg_code_phone_text);
        phoneText.setText(phone);
        final EditText codeEdit = v.findViewById(R.id.fg_code_edit);
        //"登录"，用手机号和验证码登录
        v.findViewById(R.id.fg_code_login_btn).setOnClickListener(view -> UserManager.loginWithCredentials(
                eLogin.PHONE, activity, getUserListener(), phone, codeEdit.getText().toString().trim()));
        //"返回"，回到手机号对话框
        v.findViewById(R.id.fg_code_back_image).setOnClickListener(view -> {
            hide();
            // A new PhoneLoginDialog is built on every back tap and given the same UserListener,
            // so a login begun there still reports to the first caller.
            new PhoneLoginDialog(activity, getUserListener()).show();
        });
        //"关闭"
        v.findViewById(R.id.fg_code_close_image).setOnClickListener(view -> dismiss());

        Dialog dialog = new Dialog(activity, R.style.fg_loading_dialog);
        // Not cancelable, so the back key and taps outside do not close it; the close image is the
        // user's way out.
        dialog.setCancelable(false);
        dialog.setContentView(v);
        return dialog;
    }
}
