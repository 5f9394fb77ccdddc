/*
 * Shows a form where the user enters a name and an ID card number for real-name verification.
 * onCreate inflates the layout and calls FGSDKApi.onCreate, then initViews sizes the panel and
 * wires the close and bind buttons. The bind button runs submitAuth, which checks both fields
 * locally before handing them to FGSDKApi.realNameAuth along with this activity. The remaining
 * lifecycle and key overrides only call the superclass.
 */
package com.velritec.fgsdk.module.realName.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.utils.Validator;

public class RealNameAuthActivity extends Activity {


    private EditText nameEdit;
    private EditText idCardEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fg_activity_realname_bind_new);
        FGSDKApi.onCreate(this);
        initViews();
    }

    private void initViews(){

        // 适配窗口宽度
        LinearLayout linearLayout = findViewById(R.id.fg_realname_bind_layout);
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The panel is set to 85% of the display width, e.g. a 1080-pixel-wide display gives 918
        // pixels; the int cast drops any fraction.
        params.width = (int) (wm.getDefaultDisplay().getWidth() * 0.85);
        linearLayout.setLayoutParams(params);

        nameEdit = findViewById(R.id.fg_realname_edit);
        idCardEdit = findViewById(R.id.fg_idcard_edit);

        ImageView closeButton = findViewById(R.id.fg_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameAuthActivity.this.finish();
            }
        });

        Button bindButton = findViewById(R.id.fg_bind_button);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAuth();
            }
        });

    }

    // 提交认证
    private void submitAuth(){

        // Input is trimmed before it is checked, and the name is checked before the ID number. The
        // first failing check shows its toast and returns, so at most one message appears and
        // nothing is submitted.
        String name = nameEdit.getText().toString().trim();
        if(!Validator.isValidName(name)){
            Toast.makeText(this , "请输入正确姓名",Toast.LENGTH_LONG).show();
            return;
        }

        String idCard = idCardEdit.getText().toString().trim();
        if(!Validator.isValidIdCard(idCard)){
            Toast.makeText(this , "请输入身份证号",Toast.LENGTH_LONG).show();
            return;
        }

        // submitAuth does not finish the activity itself, so the form is still on screen after
        // this call returns.
        FGSDKApi.realNameAuth(RealNameAuthActivity.this,name,idCard);

    }

    // <editor-fold defaultstate="collapsed" desc="Functions">
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
    }

    // <editor-fold defaultstate="collapsed" desc="生命周期方法">
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These lifecycle overrides add nothing beyond the superclass calls; any per-stage work
        // for the form would go in them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }
    // </editor-fold>

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
