/*
 * A centered dialog that shows the logged-in user's nickname, ID and balance, read from the
 * "fg_user_info" JSON in PreferenceStore. With no stored user, it shows placeholders and its
 * action button only closes the dialog. With a user, the button calls UserManager.clearLogin, then
 * resets to placeholders and closes. The views are looked up in onCreate, so showDefaultInfo only
 * works after the dialog has been created.
 */
package com.velritec.fgsdk.module.floatview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserLoginOutListener;
import com.velritec.fgsdk.utils.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示详细信息
 */
public class FloatCenterDialog extends Dialog {

    private TextView nicknameView;
    private TextView usernameView;
    private TextView balanceView;
    private TextView switchAccountView;

    public FloatCenterDialog(Context context) {
        super(context, R.style.float_custom_dialog);
    }

    /**
     * 默认显示的信息
     */
    private void showDefaultInfo () {
        // Placeholder values for the logged-out state. The button labelled for login here only
        // dismisses the dialog.
        nicknameView.setText("--");
        usernameView.setText("ID：--");
        balanceView.setText("余额：0");
        switchAccountView.setText("登陆");
        switchAccountView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setGravity(Gravity.CENTER);

        // 设置布局文件
        setContentView(R.layout.ccl_dialog_floatcenter);

        // 实例化属性
        nicknameView = findViewById(R.id.float_center_nickname);
        usernameView = findViewById(R.id.float_center_username);
        balanceView = findViewById(R.id.float_center_balance);
        switchAccountView = findViewById(R.id.float_center_switch_account);

        // 如果有登陆状态，则显示详细的登陆信息
        PreferenceStore prefs = new PreferenceStore(getContext());
        String userInfo = prefs.get("fg_user_info");
        // Both a missing value and an empty string count as logged out.
        if(userInfo == null || "".equals(userInfo)) {
            showDefaultInfo();
        } else {
            try {
                JSONObject user = new JSONObject(userInfo);
                // 填充字段
                usernameView.setText("ID："+user.optString("username"));
                // Missing keys fall back to the given defaults. A missing username yields an empty
                // ID, since optString without a default returns an empty string.
                nicknameView.setText(user.optString("nickname", "--"));
                balanceView.setText("余额：" + user.optString("balance", "0"));
                switchAccountView.setText("注销账号");
                // 注销账号的监听，将监听方法传递给SDK，当注销账号时执行
                switchAccountView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UserManager.clearLogin(new UserLoginOutListener() {
                                    @Override
                                    public void onLoginOut(RetRecord result) {
                                        // Placeholders are restored before dismissing, inside the
                                        // logout callback, so the text changes only after
                                        // clearLogin reports back.
                                        showDefaultInfo();
                                        dismiss();
                                    }
                                });
                            }
                        }
                );
            } catch (JSONException e) {
                // If the stored text is not valid JSON, the views keep the layout's own text and
                // the action button gets no listener from this method.
                e.printStackTrace();
            }
        }

        // 关闭按钮的监听
        findViewById(R.id.float_center_close)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dismiss();
                            }
                        }
                );
    }
}
