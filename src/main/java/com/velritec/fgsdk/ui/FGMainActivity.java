/*
 * Base full-screen Activity that hosts an H5 game in an X5 web view behind a boot panel, checks
 * connectivity, runs a login, and then loads the game page with the login token. Every lifecycle
 * callback is final: it calls the framework method, forwards to FGSDKApi, and then calls an
 * abstract subclass hook. onCreate fixes the setup order, and it either shows the network error
 * dialog or starts the login chosen by getLoginMode. A stored successful record without an openid
 * lets GUEST and BOTH load the page directly. The first finished page load swaps the boot panel
 * for the web view.
 */
package com.velritec.fgsdk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velritec.bean.DialogBean;
import com.velritec.bean.TPLoginBean;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.enums.eLogin;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.tencent.X5.JsInteration;
import com.velritec.fgsdk.tencent.X5.X5WebView;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.utils.AnimationFactory;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.velritec.fgsdk.utils.NetworkHelper;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5游戏界面，启动时检测网络状态
 * <pre>
 * 子类需要实现如下方法：
 * 1、protected TPLoginBean createLoginBean();
 * 2、public void onWebError(String err);
 * 3、public void onWebMessage(String message);
 * 4、protected void startThirdPartyLogin();
 * 5、public void onJsonMessage(JSONObject json);
 * 6、protected String createPageUrl();
 * </pre>
 */
public abstract class FGMainActivity extends Activity {

    /**
     * Format pattern for the game page; the token is substituted into it with
     * LibSysUtils.FormatString. When it is empty at load time it falls back to the host URL for
     * index_5wxv2.html, and that fallback is stored for later loads.
     */
    protected String pageUrl = "";
    public    X5WebView webView;
    private TPLoginBean          loginBean;
    /**
     * Replaced on every startLogin by getLoginMode(); a null result falls back to BOTH.
     */
    private LoginMode            loginMode = LoginMode.BOTH;
    /**
     * A new instance is created on every startLogin, and it stays null until the first login
     * starts, which is why onPageFinished checks it.
     */
    private FGCustomDialogUtils  dialogUtils;
    private BroadcastReceiver    homeKeyReceiver;
    /**
     * Gates the "游戏启动中..." loading dialog in the GUEST, THIRDPARTY and VELRITEC modes; the BOTH
     * mode never shows it from here.
     */
    private boolean              showLoadingDialog = true;
    private Button               reloadButton;
    private RelativeLayout       bootPanel;
    /**
     * Set to true by the first onPageFinished that hides the boot panel.
     */
    private boolean              pageLoaded        = false;
    private NetworkHelper        networkChecker;
    /**
     * Taken from the login bean in initLoginBean; only the VELRITEC mode reads it.
     */
    private UserListener         userListener;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees the result first. Request code 2001 is the one the network dialog passes to
        // openNetworkSettings, so returning from settings with still no network shows the dialog
        // again. The subclass hook runs for every result.
        FGSDKApi.onActivityResult(this, requestCode, resultCode, data);
        // 检测网络设置的返回码，判断网络设置是否打开
        if (requestCode == 2001 && !networkChecker.isNetworkAvailable()) {
            showNetworkErrorDialog();
        }
        handleActivityResult(requestCode, resultCode, data);

    }

    /**
     * The positive button opens network settings with request code 2001, and the result comes back
     * through onActivityResult. The reload button starts login and dismisses only when the network
     * is now available; otherwise the dialog stays open.
     */
    private void showNetworkErrorDialog() {
        DialogBean bean = new DialogBean();
        bean.setMessage(getString(R.string.fg_common_network_err_txt));
        bean.setPositiveText(getString(R.string.fg_common_set_network_txt));
        bean.setNegativeText(getString(R.string.fg_common_reload_txt));
        bean.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkChecker.openNetworkSettings(2001);
                FGSDKApi.dialogDismiss();
            }
        });
        bean.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (networkChecker.isNetworkAvailable()) {
                    startLogin();
                    FGSDKApi.dialogDismiss();
                }
            }
        });
        FGSDKApi.showTwoButtonDialog(bean);
    }

    @Override
    public final void onBackPressed() {
        // The subclass hook runs after the default back handling, so it cannot prevent that
        // handling.
        super.onBackPressed();
        onBackPressedExt();

    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Order matters: initLoginBean must run before initViews, which passes the bean to
        // onLoginBeanReady. The web view must exist before startLogin loads a page into it.
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, or the framework rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setBackgroundResource(android.R.color.black);
        setContentView(R.layout.fg_activity_main);
        initPageUrl();
        initLoginBean();
        initViews();
        FGSDKApi.onCreate(this);
        handleCreate(savedInstanceState);
        // Created only after handleCreate returns; onActivityResult and the dialog buttons read it
        // later.
        networkChecker = new NetworkHelper(this);
        if (!networkChecker.isNetworkAvailable()) {
            showNetworkErrorDialog();
        } else {
            // 有网络的时候再做登陆操作
            startLogin();
        }
        // Registered on each onCreate and unregistered in onDestroy.
        registerHomeKeyReceiver(this);

    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        FGSDKApi.onDestroy(this);
        onDestroyExt();
        unregisterHomeKeyReceiver(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The framework's onKeyDown is never called, so default key handling is left entirely to
        // the subclass; the same holds for onKeyUp.
        return handleKeyDown(keyCode, event);

    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return handleKeyUp(keyCode, event);

    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Like the other lifecycle callbacks: framework first, then FGSDKApi, then the subclass
        // hook.
        FGSDKApi.onNewIntent(intent);
        handleNewIntent(intent);

    }

    @Override
    protected final void onPause() {
        super.onPause();
        FGSDKApi.onPause(this);
        onPauseExt();

    }

    @Override
    protected final void onRestart() {
        super.onRestart();
        FGSDKApi.onRestart(this);
        onRestartExt();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        FGSDKApi.onResume(this);
        onResumeExt();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        FGSDKApi.onStart(this);
        onStartExt();

    }

    @Override
    protected final void onStop() {
        super.onStop();
        FGSDKApi.onStop(this);
        onStopExt();
    }

    /**
     * onActivityResult的额外回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * onNewIntent的额外回调
     *
     * @param intent
     */
    protected abstract void handleNewIntent(Intent intent);

    /**
     * onCreate的额外回调
     *
     * @param savedInstanceState
     */
    protected abstract void handleCreate(Bundle savedInstanceState);

    /**
     * onKeyDown的额外回调
     *
     * @param keyCode
     * @param event
     * @return
     */
    protected abstract boolean handleKeyDown(int keyCode, KeyEvent event);

    /**
     * onKeyUp的额外回调
     *
     * @param keyCode
     * @param event
     * @return
     */
    protected abstract boolean handleKeyUp(int keyCode, KeyEvent event);

    /**
     * getStartImageResId() returning 0 leaves the layout's own start image in place.
     */
    private final void initViews() {
        // 启动图片
        if (getStartImageResId() != 0) {
            ((ImageView) findViewById(R.id.fg_startImage)).setImageResource(getStartImageResId());

        }
        // 启动页面
        bootPanel = findViewById(R.id.fg_boot_panel);
        reloadButton = findViewById(R.id.fg_boot_reload_btn);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual retry from the boot panel; see reloadPage for how the path is chosen.
                reloadPage();
            }
        });
        // 游戏主页面
        webView = findViewById(R.id.fg_webView1);
        // Page scripts reach the JsInteration bridge under the global name "android"; the bridge
        // holds this activity.
        webView.addJavascriptInterface(new JsInteration(this), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first finished load hides the boot panel and shows the web view. Later
                // loads only close the loading dialog, which exists once a login has started.
                if (bootPanel.getVisibility() != View.GONE) {
                    // The 700 ms hide animation is applied only when the OVERANIMATION config
                    // converts to true.
                    if (LibSysUtils.toBoolean(FGSDKApi.getConfig("OVERANIMATION"))) {
                        bootPanel.setAnimation(AnimationFactory.createHideAnimation(700L));
                    }
                    bootPanel.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    pageLoaded = true;
                }
                if (dialogUtils != null) {
                    dialogUtils.closeDialog(FGMainActivity.this);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // Runs once the web view and its clients are set up; the bean is whatever createLoginBean
        // returned and can be null.
        onLoginBeanReady(loginBean);

    }

    /**
     * 使用新的token加载页面
     *
     * @param token
     */
    public final void loadPageWithToken(String token) {

        // Same empty-URL fallback as the login paths, so a page load works even if createPageUrl
        // returned nothing.
        if (LibSysUtils.isEmpty(pageUrl)) {
            pageUrl = FGSDKApi.getHostUrl("index_5wxv2.html");
        }
        webView.loadUrl(LibSysUtils.FormatString(pageUrl, token));
    }

    private final void reloadPage() {

        // A successful record (errno 1001) without an openid reloads with its stored api_token. A
        // record with an openid, or no successful record, goes to third-party login. getString
        // throws when api_token is absent, and that exception is only printed.
        RetRecord record = FGSDKApi.getUserRecord();
        if (record != null && record.getErrno() == 1001) {
            try {
                if (LibSysUtils.isEmpty(record.getData().optString("openid"))) {
                    loadPageWithToken(record.getData().getString("api_token"));
                } else {
                    startThirdPartyLogin();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            startThirdPartyLogin();
        }

    }

    /**
     * No-op by default; the home-key receiver calls it when the system closes dialogs for the home
     * key.
     */
    public void onHomeKeyPressed() {

    }

    /**
     * 创建登陆所需的参数
     *
     * @return 登陆需要的参数的实体对象
     */
    protected abstract TPLoginBean createLoginBean();

    /**
     * 创建主页url
     *
     * @return
     */
    protected abstract String createPageUrl();

    /**
     * 发生错误时的回调
     *
     * @param err 错误描述信息
     */
    public abstract void onWebError(String err);

    /**
     * 当js调用平台方法后的回调
     *
     * @param json
     */
    public abstract void onJsonMessage(JSONObject json);

    /**
     * 当js调用平台方法后的回调
     *
     * @param message
     */
    public abstract void onWebMessage(String message);

    /**
     * 获取登陆类型
     *
     * @return
     */
    protected abstract LoginMode getLoginMode();

    /**
     * 获取启动页面使用的图片资源
     *
     * @return 图片资源
     */
    protected int getStartImageResId() {

        // Zero means no custom start image.
        return 0;
    }

    /**
     * 拉起第三方登陆页面
     */
    protected abstract void startThirdPartyLogin();

    /**
     * resume的额外回调
     */
    protected abstract void onResumeExt();

    /**
     * pause的额外回调
     */
    protected abstract void onPauseExt();

    /**
     * stop的额外回调
     */
    protected abstract void onStopExt();

    /**
     * destroy的额外回调
     */
    protected abstract void onDestroyExt();

    /**
     * onStart的额外回调
     */
    protected abstract void onStartExt();

    /**
     * onBackPressed的额外回调
     */
    protected abstract void onBackPressedExt();

    /**
     * onRestart的额外回调
     */
    protected abstract void onRestartExt();

    /**
     * 注册Home键广播监听器
     *
     * @param context
     */
    private void registerHomeKeyReceiver(Context context) {

        // Built once and reused, so a repeated registration passes the same receiver instance.
        if (homeKeyReceiver == null) {
            homeKeyReceiver = new BroadcastReceiver() {

                private final String SYSTEM_DIALOG_REASON     = "reason";
                private final String SYSTEM_DIALOG_REASON_KEY = "homekey";

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON);
                        // Only the "homekey" reason counts; other reasons for closing system
                        // dialogs, such as recent apps, are ignored.
                        if (SYSTEM_DIALOG_REASON_KEY.equals(reason)) {
                            // 点击了HOME键
                            onHomeKeyPressed();

                        }
                    }
                }
            };
        }

        context.registerReceiver(homeKeyReceiver,
            new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    }

    /**
     * 取消Home键广播监听器
     *
     * @param context
     */
    private void unregisterHomeKeyReceiver(Context context) {
        // Skipped when no receiver was ever built.
        if (null != homeKeyReceiver) {
            context.unregisterReceiver(homeKeyReceiver);
        }
    }

    protected abstract void onLoginBeanReady(TPLoginBean loginBean);

    /**
     * A null bean leaves userListener null, and the VELRITEC mode then refuses to log in.
     */
    private void initLoginBean() {
        loginBean = createLoginBean();
        // VELRITEC logs in with the login bean's listener.
        userListener = loginBean == null ? null : loginBean.getListener();
    }

    /**
     * 初始化主页url
     */
    private void initPageUrl() {
        pageUrl = createPageUrl();
    }

    /**
     * Returns true only when a record with errno 1001 and no openid exists and its page load has
     * started. For example, errno 1001 with openid "" loads the page, while openid "x" returns
     * false so the caller runs a fresh login; a missing or failed record also returns false.
     * optString yields an empty token instead of throwing.
     */
    private boolean tryLoadLoggedInPage() {
        RetRecord record = FGSDKApi.getUserRecord();
        if (record != null && record.getErrno() == 1001) {
            if (!LibSysUtils.isEmpty(record.getData().optString("openid"))) {
                return false;
            }
            if (LibSysUtils.isEmpty(pageUrl)) {
                pageUrl = FGSDKApi.getHostUrl("index_5wxv2.html");
            }
            webView.loadUrl(LibSysUtils.FormatString(pageUrl, record.getData().optString("api_token")));
            return true;
        }
        return false;
    }

    private void startLogin() {
        // Rebuilt on every call, including a retry from the network dialog, so onPageFinished
        // closes the newest dialog.
        dialogUtils = new FGCustomDialogUtils(this);
        loginMode = getLoginMode();
        if (loginMode == null) {
            loginMode = LoginMode.BOTH;
        }
        switch (loginMode) {
            case GUEST:
                // The loading dialog stays up until onPageFinished closes it, or until a failed
                // guest login does.
                if (showLoadingDialog) {
                    dialogUtils.showRunMThreadMessageDialogIncludeClose(this, "游戏启动中...");
                }
                if (!tryLoadLoggedInPage()) {
                    FGSDKApi.login(eLogin.GUEST, null, new UserListener() {
                        @Override
                        public void afterAuth(RetRecord record) {

                            // On success the page load is started here, and the dialog closes when
                            // that page finishes. Any other result closes the dialog at once, with
                            // no retry.
                            if (record != null && record.getErrno() == 1001) {
                                if (LibSysUtils.isEmpty(pageUrl)) {
                                    pageUrl = FGSDKApi.getHostUrl("index_5wxv2.html");
                                }
                                webView.loadUrl(LibSysUtils.FormatString(pageUrl, record.getData().optString("api_token")));

                            } else {
                                dialogUtils.closeDialog(FGMainActivity.this);
                            }

                        }

                        @Override
                        public void beforeAuth() {

                        }

                        @Override
                        public void doAuth() {

                        }
                    });
                }
                break;
            // Always starts third-party login, even when a stored record could load the page.
            case THIRDPARTY:
                if (showLoadingDialog) {
                    dialogUtils.showRunMThreadMessageDialogIncludeClose(this, "游戏启动中...");
                }
                startThirdPartyLogin();
                break;
            case BOTH:
                if (!tryLoadLoggedInPage()) {
                    // Shows no loading dialog here; dialogUtils is handed to tpLogin together with
                    // the bean's title, resource id and listener.
                    FGSDKApi.tpLogin(loginBean.getTitle(), loginBean.getResourceId(), loginBean.getListener(), dialogUtils);
                }
                break;
            case VELRITEC:
                // VELRITEC needs the login bean's UserListener. Without one it logs an error and
                // returns before showing any dialog.
                if (userListener == null) {
                    Log.e("FGMainActivity", "五玩平台登陆必须传入UserListener");
                    return;
                }

                if (showLoadingDialog) {
                    dialogUtils.showRunMThreadMessageDialogIncludeClose(this, "游戏启动中...");
                }
                // The loading dialog is shown before newLogin, and the listener receives the
                // outcome.
                FGSDKApi.newLogin(userListener);
                break;

            default:
                break;

        }

    }

    /**
     * Selects the branch in startLogin; BOTH is also the fallback when getLoginMode returns null.
     */
    protected enum LoginMode {
        GUEST,
        THIRDPARTY,
        BOTH,
        VELRITEC
    }

    /**
     * Single-method callback for a finished page load; implementers decide what happens once the
     * page is ready.
     */
    public interface WebViewFinishListener {

        /**
         * 当页面加载完成时调用
         */
        void onFinish();
    }

}
