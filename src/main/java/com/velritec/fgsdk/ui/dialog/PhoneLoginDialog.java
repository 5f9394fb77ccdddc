/*
 * Collects a phone number and asks the server to send an SMS login code. The send button trims and
 * validates the number, then sendVerificationCode posts a signed request. When the reply carries
 * errno 1001, it dismisses this dialog and opens a VerificationCodeDialog for that phone; any
 * other outcome shows a failure message. Back hides this dialog and opens MainLoginDialog, close
 * dismisses it, and a clear button empties the field. onAttach requests the soft keyboard again
 * when a later instance reuses the Dialog.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.utils.MessageUtils;
import com.velritec.fgsdk.utils.RetRecordFactory;
import com.velritec.fgsdk.utils.SignUtils;
import com.velritec.fgsdk.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机登录对话框的创建
 *
 */
public class PhoneLoginDialog extends BaseDialog {
    /**
     * Layout resource inflated once per activity by createDialog.
     */
    private static final int LAYOUT = R.layout.fg_other_login_dialog;
    private InputMethodManager inputMethodManager;
    /**
     * The instance that built the Dialog; the code-sent and back handlers dismiss or hide the
     * shared Dialog through it.
     */
    private PhoneLoginDialog mainDialog;
    private ImageView clearButton;
    /**
     * Assigned only in createDialog, and read by the watcher, the send and clear buttons, and the
     * keyboard calls.
     */
    private EditText phoneEdit;

    /**
     * constructor of PhoneLoginDialog
     * @param activity activity
     * @param listener listener
     */
    public PhoneLoginDialog(Activity activity, UserListener listener) {
        super(activity, listener);
    }

    /**
     * when the dialog will attach on activity
     *
     * @param activity activity
     */
    @Override
    public void onAttach(Activity activity) {
        //获取输入框管理器
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //显示软键盘
        inputMethodManager.showSoftInput(phoneEdit, InputMethodManager.SHOW_FORCED);
        //切换软键盘显示
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * 获取短信验证码
     * @param activity activity
     * @param phone 手机号码
     */
    public void sendVerificationCode(final Activity activity, final String phone) {
        JSONObject jso = new JSONObject();
        try {
            // Current time in epoch milliseconds, included in the signed fields.
            jso.put("regtime", System.currentTimeMillis());
            jso.put("sdkappid",FGSDKApi.getConfig("SDK_APP_ID"));
            jso.put("channel_id",FGSDKApi.getConfig("CHANNEL_ID"));
            jso.put("phone",phone);
            jso.put("username",UserManager.getUsername());
            jso.put("token", UserManager.getApiToken());
            // The sign is put last, so it covers every field above. It is the MD5 of the string
            // SignUtils.joinSortedParams builds from those fields, followed by "&key=" and the app
            // key.
            jso.put("sign", SignUtils.md5(SignUtils.joinSortedParams(jso) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")));
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the request is still sent with the
            // fields put before the failure.
            e.printStackTrace();
        }

        // The body goes to API_URL plus the logincode path, and the reply arrives in the callback
        // below.
        HttpRequest codeRequest = new HttpRequest().setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/logincode").setBody(jso);
        codeRequest.executeAsync(new HttpRequest.ResponseCallback() {

            @Override
            public void onCallback(JSONObject jso) {
                // Stays false for a null reply, an unparseable reply, or any errno other than
                // 1001; all of these show the same message.
                boolean success = false;
                if (jso != null) {
                    RetRecord retRecord = RetRecordFactory.parse(jso);
                    if (retRecord != null && retRecord.getErrno() == 1001) {
                        success = true;

                        VerificationCodeDialog verificationCodeDialog = new VerificationCodeDialog(activity, getUserListener());
                        verificationCodeDialog.setPhone(phone);

                        // This dialog is dismissed before the code dialog is shown, so the two
                        // never sit on screen together.
                        PhoneLoginDialog.this.mainDialog.dismiss();

                        verificationCodeDialog.show();
                    }
                }

                if (!success) {
                    MessageUtils.showMessage(activity, "验证码发送失败，请稍后再试");
                }
            }
        });
    }

    /**
     * create the phone login dialog
     * @param activity activity
     * @return  the phone login dialog
     */
    @Override
    protected Dialog createDialog(final Activity activity) {
        //获取窗口大小
        final WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        //获取对话框布局
        final double width = wm.getDefaultDisplay().getWidth() * 0.8;
        View v = LayoutInflater.from(activity).inflate(LAYOUT, null);
        mainDialog = this;
        //手机号码输入框，有内容时显示清除按钮
        phoneEdit = v.findViewById(R.id.fg_other_dialog_phone_edit);
        phoneEdit.addTextChangedListener(new TextWatcher() {
                                                 @Override
                                                 public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                                 }

                                                 @Override
                                                 public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                     // clearButton is assigned further down in
                                                     // createDialog; that works because this callback
                                                     // only fires on later text changes.
                                                     if (charSequence.length() == 0) {
                                                         clearButton.setVisibility(View.INVISIBLE);
                                                     } else {
                                                         clearButton.setVisibility(View.VISIBLE);
                                                     }
                                                 }

                                                 @Override
                                                 public void afterTextChanged(Editable editable) { }
                                             });

        //获取输入框管理器
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //显示软键盘
        inputMethodManager.showSoftInput(phoneEdit, InputMethodManager.SHOW_FORCED);
        //切换软键盘显示
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        //获取验证码按钮
        Button btn = v.findViewById(R.id.fg_other_dialog_send_code_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed before validation, and the trimmed number is what
                // gets sent.
                String phone = phoneEdit.getText().toString().trim();

                if (Validator.isValidPhone(phone)) {
                    sendVerificationCode(activity, phone);
                } else {
                    MessageUtils.showMessage(activity, "请输入正确格式的手机号");
                }
            }
        });

        //"返回"，重新生成登录对话框
        ImageView backView = v.findViewById(R.id.fg_other_back_main_text);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before this dialog goes away, so it does not stay over
                // the main dialog.
                inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                // hide, not dismiss, keeps the Dialog for the next PhoneLoginDialog in this
                // activity.
                mainDialog.hide();
                // The new MainLoginDialog reuses the registered main Dialog when it belongs to
                // this activity.
                MainLoginDialog mainLoginDialog = new MainLoginDialog(activity, getUserListener());
                mainLoginDialog.show();
            }
        });

        //"关闭"，关闭对话框
        ImageView mainCloseView = v.findViewById(R.id.fg_other_close_image);
        mainCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the Dialog held by this instance.
                dismiss();
            }
        });

        //获取输入框清除按钮
        clearButton = v.findViewById(R.id.fg_phone_no_edit_clear_img);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires onTextChanged with length 0, which hides the button
                // as well.
                phoneEdit.setText("");
                clearButton.setVisibility(View.INVISIBLE);
            }
        });

        //生成对话框
        final Dialog loadingDialog = new Dialog(activity, R.style.fg_loading_dialog);
        // Back and outside touches do not close it; the back and close images do.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }
}
