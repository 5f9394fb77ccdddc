/*
 * Abstract host activity that runs a game page in an X5WebView and drives start, login and payment
 * through FGSDKApi, leaving channel-specific steps to abstract methods. onCreate builds the views
 * and bridge, checks the network and hands startCallback to onStartCallbackReady. Its onStartGame
 * runs startGameFlow, whose onLoginReady answers through loginCallback, leading via verifyToken
 * and login2 to loading the host URL with an api_token. Payments start from the page in pay2 and
 * end in onPayOrderReady. Lifecycle methods are final and call FGSDKApi, then a hook.
 */
package com.velritec.fgsdk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velritec.bean.DialogBean;
import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.gamerole.RoleInfo;
import com.velritec.fgsdk.module.gamerole.RoleInfoListener;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.IPay;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.tencent.X5.ChannelJsInterface;
import com.velritec.fgsdk.tencent.X5.X5WebView;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.utils.AnimationFactory;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.velritec.fgsdk.utils.NetworkHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主activity
 */
public abstract class ChannelMainActivity extends Activity {
	/**
	 * Subclasses report the outcome of the start check here. An error message opens a retry/exit
	 * dialog, and a start runs startGameFlow; the data passed to onStartGame is not used.
	 */
	public interface GameStartListener {
		void onErrorMessage(String strErrMsg);
		void onStartGame(JSONObject data);
	}
	
	public interface LoginListener {
		void onLoginSuccess(final JSONObject post, final JSONObject get, final LoginBean loginBean);
	}
	
	/**
	 * Treats ACTION_CLOSE_SYSTEM_DIALOGS with a reason extra of homekey as the home key; the
	 * constant-first equals keeps a missing extra from throwing.
	 */
	private class HomeKeyReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) 
	        {
	            String reason = intent.getStringExtra("reason");
	            if ("homekey".equals(reason)) {
	                onHomeKey();
	            }
	        }
	    }
	}
	
	/**
	 * Set to this at the top of onCreate, before initViews passes it to ChannelJsInterface and
	 * before login2 uses it for dialogs.
	 */
	private Activity activity;
	private RelativeLayout bootPanel;
	/**
	 * Filled by loadGameRole and cleared on failure; pay2 loads it again while it is null.
	 */
	private RoleInfo gameRole; //当前角色
	/**
	 * Retry dismisses the dialog and reruns onStartCallbackReady with this same listener, so the
	 * whole start check repeats.
	 */
	private GameStartListener startCallback = new GameStartListener() {
		//退出游戏
		private void exitGame(View view) {
			FGSDKApi.dialogDismiss();
			finish();
			System.exit(0);
		}

		//用户点击"重试"
		private void retryStart(View view) {
			FGSDKApi.dialogDismiss();
			onStartCallbackReady(startCallback);
		}

		@Override
		public void onErrorMessage(final String message) {
			FGSDKApi.showTwoButtonDialog(
					message,
					"重试",
					"退出",
					this::retryStart,
					this::exitGame
			);
		}

		@Override
		public void onStartGame(JSONObject startData) {
			//游戏进入
			startGameFlow();
		}
	};
	
	private boolean showStartDialog = true;
	/**
	 * Becomes true on the first onPageFinished that hides the boot panel; until then onPause and
	 * onResume run no script in the page.
	 */
	private boolean pageLoaded = false;
	private BroadcastReceiver homeKeyReceiver;

	public X5WebView webView;
	private FGCustomDialogUtils dialogUtils;
	private LoginBean loginBean;
	private LoginListener loginCallback = new LoginListener() {
		@Override
		public void onLoginSuccess(final JSONObject post, final JSONObject get, final LoginBean loginBean) {
			ChannelMainActivity.this.loginBean = loginBean;
			verifyToken(post, get);
		}
	};
	private NetworkHelper networkChecker;
	
	private void registerHomeKeyReceiver(Context context) {
	    if(homeKeyReceiver==null)
	    	homeKeyReceiver = new HomeKeyReceiver();
	 
	    IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	    context.registerReceiver(homeKeyReceiver, homeFilter);
	}
	
	private void unregisterHomeKeyReceiver(Context context)
	{
		if(homeKeyReceiver!=null)
			context.unregisterReceiver(homeKeyReceiver);
	}

	//退出游戏
	private void exitGame(View view) {
		FGSDKApi.dialogDismiss();
		finish();
		System.exit(0);
	}

	/**
	 * A missing or blank TOKEN_API config skips server verification and logs in directly;
	 * otherwise checkToken answers in onAuthResult.
	 */
	private void verifyToken(final JSONObject post, final JSONObject get) 
	{
		final String verifyApi = FGSDKApi.getConfig("TOKEN_API");
		if(verifyApi==null||"".equals(verifyApi.trim()))
		{
			login2(loginBean);
			return;
		}
		FGSDKApi.checkToken(verifyApi, post, get, this::onAuthResult);
	}
	
	private void retryLogin(View view) {
		FGSDKApi.dialogDismiss();
		onLoginReady(loginBean, loginCallback);
	}

	/**
	 * Only a response with errno 1001 proceeds. Its data object is stored on the PayBean, and
	 * onPayOrderReady receives null as sign data; any other response ends the payment here.
	 */
	private void onOrderSigned(PayBean payBean, JSONObject signData) 
	{
		if(signData!=null&&signData.optInt("errno")==1001){
			payBean.setOrderSignJson(signData.optJSONObject("data"));
			onPayOrderReady(payBean, null);
		}
	}

	/**
	 * On errno 1001 the subclass first receives the data object through onLoginDataReady, and then
	 * login2 runs. Anything else, including a null response, offers exit or a re-login that reruns
	 * onLoginReady with the same bean.
	 */
	private void onAuthResult(JSONObject response) {
		if (response != null && response.optInt("errno") == 1001) {
			onLoginDataReady(loginBean, response.optJSONObject("data"));
			login2(loginBean);
		}else{
			FGSDKApi.showTwoButtonDialog(
					"验证用户信息失败",
					"重新登录",
					"退出游戏",
					this::retryLogin,
					this::exitGame);
		}
	}
	
	/**
	 * With no ORDER_SIGN_API configured, the order goes straight to onPayOrderReady unsigned;
	 * otherwise the post and get objects filled by onPayVerify are sent to doCheck.
	 */
	private void checkOrderSign(JSONObject post, JSONObject get, PayBean payBean) 
	{
		final String orderSignApi = FGSDKApi.getConfig("ORDER_SIGN_API");
		if(orderSignApi==null||"".equals(orderSignApi.trim()))
		{
			onPayOrderReady(payBean, null);
			return;
		}
		FGSDKApi.doCheck(orderSignApi, post, get, jsonObject -> onOrderSigned(payBean, jsonObject));
	}
	
	/**
	 * If the network is still down, the dialog stays open and nothing happens, so the user can
	 * press again.
	 */
	private void onRetryNetwork(View view) {
		if(networkChecker.isNetworkAvailable())
		{
			onStartCallbackReady(startCallback);
			FGSDKApi.dialogDismiss();
		}
	}

	/**
	 * Request code 2001 is matched in onActivityResult, which rechecks the network when the user
	 * returns from settings.
	 */
	private void openNetworkSettings(View view) {
		networkChecker.openNetworkSettings(2001);
		FGSDKApi.dialogDismiss();
	}

	private void showNetworkErrorDialog() {
		DialogBean bean = new DialogBean();
		bean.setMessage(getString(R.string.fg_common_network_err_txt));
		bean.setPositiveText(getString(R.string.fg_common_set_network_txt));
		bean.setNegativeText(getString(R.string.fg_common_reload_txt));
		bean.setPositiveListener(this::openNetworkSettings);
		bean.setNegativeListener(this::onRetryNetwork);
		FGSDKApi.showTwoButtonDialog(bean);
	}

	/**
	 * 处理页面回退事件
	 */
	protected abstract void onBackKey();

	/**
	 * 启动游戏流程
	 */
	private final void startGameFlow() {
		// A new dialog helper replaces any earlier one, and a fresh LoginBean is created on every
		// start, so a retried start never reuses old login data.
		dialogUtils = new FGCustomDialogUtils(this);
		if(showStartDialog)
		{
			dialogUtils.showRunMThreadMessageDialogIncludeClose(this,"游戏启动中...");
		}
		loginBean = new LoginBean();
		onLoginReady(loginBean, loginCallback);
	}
	
	/**
	 * Binds the start image, boot panel and web view, attaches the page client and the bridge, and
	 * only then runs setupWebView. The start image is set only when getStartImageRes returns a
	 * non-zero id.
	 */
	private void initViews() 
	{
		//binding view
		if(getStartImageRes()!=0)
		{
			ImageView imageView = findViewById(R.id.fg_startImage);
			imageView.setImageResource(getStartImageRes());
		}
		bootPanel = findViewById(R.id.fg_boot_panel);

		webView = findViewById(R.id.fg_webView1);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

			    // Only the first finished load switches from the boot panel to the page, animated
			    // when the OVERANIMATION config reads as true; later loads only close the dialog.
			    if(bootPanel.getVisibility()!=View.GONE)
                {
                    //启动页隐藏动画
                    if(LibSysUtils.toBoolean(FGSDKApi.getConfig("OVERANIMATION"))){
                        bootPanel.setAnimation(AnimationFactory.createHideAnimation(700L));
                    }
                    bootPanel.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    pageLoaded = true;
                }
                ChannelMainActivity.this.dialogUtils.closeDialog(ChannelMainActivity.this);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
				// Any certificate error cancels the load rather than proceeding.
				sslErrorHandler.cancel();
			}
		});

		webView.setWebChromeClient(new WebChromeClient());
		// The bridge is exposed to the page under the name android, so page script calls methods
		// such as android.pay(json).
		webView.addJavascriptInterface(new ChannelJsInterface(activity), "android");

		setupWebView();
	}

	public RoleInfo getGameRole() {
		return gameRole;
	}

	/**
	 * SDK handling runs first for every result. Request code 2001, the return from network
	 * settings, rechecks the network and either shows the error dialog again or restarts the start
	 * check. The subclass hook then sees every result, 2001 included.
	 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		FGSDKApi.onActivityResult(this, requestCode, resultCode, data);

		if(requestCode == 2001)
		{
			if(!networkChecker.isNetworkAvailable())
			{
				showNetworkErrorDialog();
			}else{
				onStartCallbackReady(startCallback);
			}
		}

		handleActivityResult(requestCode, resultCode, data);
	}

    /**
	 * 处理activity回调事件
	 * @param requestCode 请求码
	 * @param resultCode 返回码
	 * @param data 返回数据
	 */
	protected abstract void handleActivityResult(int requestCode, int resultCode, Intent data);
	
	@Override
	public final void onBackPressed() {
		super.onBackPressed();
        onBackPressedHook();
	}

    /**
     * onBackPressed的钩子函数
     */
	protected abstract void onBackPressedHook();

	@Override
	@SuppressWarnings("deprecation")
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().getDecorView().setBackgroundResource(android.R.color.black);
		setContentView(R.layout.fg_activity_main);

		initViews();


		FGSDKApi.onCreate(this);

		initAfterCreate(savedInstanceState);

		networkChecker = new NetworkHelper(this);
		if(!networkChecker.isNetworkAvailable())
		{
			showNetworkErrorDialog();
		}else{
			onStartCallbackReady(startCallback);
		}
		//注册Home监听广播
		registerHomeKeyReceiver(this);
	}

    /**
     * 初始化
     */
	protected abstract void initAfterCreate(Bundle savedInstanceState);

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		FGSDKApi.onDestroy(this);
		onDestroyHook();
		//注销Home广播
		unregisterHomeKeyReceiver(this);
	}

    /**
     * onDestroy的钩子函数
     */
	protected abstract void onDestroyHook();

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and routed to onBackKey; other keys go to the subclass,
		// whose return value is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackKey();
			return true;
		}


		return onKeyDownHandled(keyCode, event);
	}

    /**
     * onKeyDown的钩子函数
     */
	protected abstract boolean onKeyDownHandled(int keyCode, KeyEvent event);

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		return onKeyUpHandled(keyCode, event);

	}

    /**
     * onKeyUp的自定义
     */
	protected abstract boolean onKeyUpHandled(int keyCode, KeyEvent event);
	
	/**
	 * Called by HomeKeyReceiver; it does nothing unless a subclass overrides it.
	 */
	public void onHomeKey() {
	}

	/**
	 * Called from the page's showLogin bridge method; it does nothing unless overridden.
	 */
	public void onLoginRequested(String str) {
	}
	
	@Override
	protected final void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		FGSDKApi.onNewIntent(intent);
		handleNewIntent(intent);
	}

    /**
     * onNewIntent的钩子函数
     * @param intent
     */
	protected abstract void handleNewIntent(Intent intent);

	@Override
	protected final void onPause() {
		super.onPause();
		FGSDKApi.onPause(this);
		// Calls window.kzmusic(true) in the page on pause and window.kzmusic(false) on resume, but
		// only once the page has loaded.
		if(pageLoaded)
			getWebView().loadUrl("javascript:window.kzmusic(true)");
		onPauseHook();
	}

    protected abstract void onPauseHook();

	@Override
	protected final void onRestart() {
		super.onRestart();
		FGSDKApi.onRestart(this);
		onRestartHook();
	}

    protected abstract void onRestartHook();

	@Override
	protected final void onResume() {
		super.onResume();
		FGSDKApi.onResume(this);
		if(pageLoaded)
			getWebView().loadUrl("javascript:window.kzmusic(false)");
		onResumeHook();
	}

    /**
     * onResume的钩子函数
     */
	protected abstract void onResumeHook();

	@Override
	protected final void onStart() {
		super.onStart();
		FGSDKApi.onStart(this);
		onStartHook();
	}

    /**
     * onStart的钩子函数
     */
	protected abstract void onStartHook();

	@Override
	protected final void onStop() {
		super.onStop();
		FGSDKApi.onStop(this);
		onStopHook();
	}

    protected abstract void onStopHook();
	
	/**
	 * A null bean does nothing. Success requires errno 1001, a data object and a non-empty
	 * api_token: the dialog is then swapped for a loading one, and the checkOpenService callback
	 * loads the host URL formatted with the token. Any other result offers exit or a re-login with
	 * the same bean.
	 */
	protected void login2(LoginBean bean)
	{
		if(bean==null)
			return;
		FGSDKApi.login(bean, new UserListener() {
			//退出游戏
			private void exitGame(View view) {
				FGSDKApi.dialogDismiss();
				finish();
				System.exit(0);
			}

			private void retryLoginWith(final LoginBean loginBean, View view) {
				FGSDKApi.dialogDismiss();
				onLoginReady(loginBean, loginCallback);
			}

			private void loadPage(String apiToken) {
				loadUrl2(LibSysUtils.FormatString(FGSDKApi.getHostUrl(), apiToken));
			}

			private void onApiTokenReady(String apiToken, JSONObject jsonObject){
				// WebView calls must run on the UI thread, so the load is posted there; the object
				// from checkOpenService is not used.
				runOnUiThread(()->loadPage(apiToken));
			}
			
			@Override
			public void afterAuth(RetRecord retRecord) {
				if (retRecord != null && retRecord.getErrno() == 1001 && retRecord.getData() != null && !LibSysUtils.isEmpty(retRecord.getData().optString("api_token"))) {
					String apiToken = retRecord.getData().optString("api_token");
					if(getDialogUtils().isShow()){
						getDialogUtils().closeDialog(activity);
					}
					getDialogUtils().showRunMThreadLoadingMessageDialog(activity,"正在进入游戏...");
					FGSDKApi.checkOpenService(object -> onApiTokenReady(apiToken, object));
				} else {
					FGSDKApi.showTwoButtonDialog(
							"登录失败，请重新登录",
							"重新登录",
							"退出游戏",
							view -> retryLoginWith(bean, view),
							this::exitGame
					);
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
	
	protected final void loadUrl2(String strUrl)
	{
		webView.loadUrl(strUrl);
	}

    /**
     * 初始化角色信息
     */
	public void initGameRole(final JSONObject post){
		// The post data is ignored: the role is reloaded with no listener, so a successful load
		// ends in onGameRoleDefault.
		loadGameRole(null);
	}

	/**
	 * Creates the helper lazily, so login2 can use it even when startGameFlow has not run.
	 */
	public FGCustomDialogUtils getDialogUtils() {
		if (dialogUtils == null) {
			dialogUtils = new FGCustomDialogUtils(this);
		}
		return dialogUtils;
	}

	/**
	 * 获取支付订单
	 * @param strJson
	 */
	public void pay2(String strJson)
	{
		// Empty input, invalid JSON or a missing order_no key all leave this null and end in the
		// error toast. If no role is loaded yet, one is loaded first, and the payment continues
		// only on success. The fetched order gets empty post and get objects, which onPayVerify
		// fills before checkOrderSign sends them.
		String orderNo = null;
		
		if(!LibSysUtils.isEmpty(strJson))
		{
			JSONObject json;
			try {
				json = new JSONObject(strJson);
				orderNo = json.optString("order_no", null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(orderNo!=null)
		{
			if(gameRole==null)
			{
				final String localOrderNo = orderNo;
				loadGameRole(new RoleInfoListener() {
					
					@Override
					public void onSuccess(RoleInfo info) {
						FGSDKApi.getOrder(localOrderNo, new IPay() {
							
							@Override
							public void success(PayBean payBean) {
								if(payBean!=null)
								{
									JSONObject post = new JSONObject();
									JSONObject get = new JSONObject();
									onPayVerify(post, get, payBean);
									checkOrderSign(post, get, payBean);
								}
							}
							
							@Override
							public void failed(String failStr) {
							}
						});
					}
					@Override
					public void onFailure(String failStr) {
					}
				});
				
				return;
			}
			
			FGSDKApi.getOrder(orderNo, new IPay() {
				
				@Override
				public void success(PayBean payBean) {
					if(payBean!=null)
					{
						JSONObject post = new JSONObject();
						JSONObject get = new JSONObject();
						onPayVerify(post, get, payBean);
						checkOrderSign(post, get, payBean);
					}
					
				}
				
				@Override
				public void failed(String failStr) {
				}
			});
		} else{
			Toast.makeText(activity, "支付参数异常，请联系客服", Toast.LENGTH_LONG).show();
		}
	}

    /**
     * In every call shown, orderSignData is null; signature data, when fetched, is set on payBean
     * through setOrderSignJson.
     */
    public abstract void onPayOrderReady(PayBean payBean, JSONObject orderSignData);

	/**
	 * 获取启动页图片资源
	 * @return 图片资源id
	 */
	protected int getStartImageRes() {
		return 0;
	}
	
	protected X5WebView getWebView(){
		return webView;
	}

	/**
	 * Despite its name, hides the web view with a hide animation and shows the boot panel again.
	 */
	protected void showWebView(){
		getWebView().setAnimation(AnimationFactory.createHideAnimation(700L));
		getWebView().setVisibility(View.GONE);
		bootPanel.setVisibility(View.VISIBLE);
	}

    /**
     * 设置WebView
     */
	protected abstract void setupWebView();

    /**
     * 网络可用时开始启动流程，结果通过startCallback回调
     * @param startCallback
     */
    protected abstract void onStartCallbackReady(GameStartListener startCallback);

    /**
     * 获取登陆的用户信息
     * @param get
     */
    protected abstract void onLoginDataReady(LoginBean loginBean, JSONObject get);

    /**
     * 执行登录，结果通过loginCallback回调
     */
    protected abstract void onLoginReady(LoginBean loginBean, LoginListener loginCallback);

    /**
     * 订单签名校验前的处理
     * @param post
     * @param get
     * @param payBean
     */
    protected abstract void onPayVerify(JSONObject post, JSONObject get, PayBean payBean);

    /**
     * Stores the loaded role, then passes it to the listener or, with no listener, calls
     * onGameRoleDefault. On failure the role is cleared, so the next pay2 loads it again, and only
     * a given listener is told.
     */
    protected void loadGameRole(final RoleInfoListener listener) {
		FGSDKApi.loadGameRole(new RoleInfoListener() {
			
			@Override
			public void onSuccess(RoleInfo info) {
				gameRole = info;
				if(listener!=null)
					listener.onSuccess(gameRole);
				else
                    onGameRoleDefault();
			}
			
			@Override
			public void onFailure(String failStr) {
				gameRole = null;
				if(listener!=null)
					listener.onFailure(failStr);
			}
		});
	}
    //角色加载成功且没有回调时调用
    protected abstract void onGameRoleDefault();
}
