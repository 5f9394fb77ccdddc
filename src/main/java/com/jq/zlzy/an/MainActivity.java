/*
 * Connects the host game activity framework to QuickSDK. Host lifecycle and intent hooks are
 * forwarded to `Sdk`. The start callback registers every QuickSDK notifier and then initializes
 * the SDK. Login requests are saved and handed to `User.login`, and the login notifier later fills
 * the saved `LoginBean` and answers the saved listener. A payment needs role info first:
 * `onPayOrderReady` sends the role through `submitGameRoleInfo` when none has been sent, and that
 * call comes back into payment. `onStartCallbackReady` must run before init reports back, and
 * `onLoginReady` must run before a login result arrives, because the notifiers use the fields
 * those two methods set.
 */
package com.jq.zlzy.an;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.velritec.bean.DialogBean;
import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.gamerole.RoleInfo;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.ui.ChannelMainActivity;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.jq.zlzy.guopan.R;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ChannelMainActivity {

	public static final String MAIN_ACTIVITY_CLASS_NAME = "com.jq.zlzy.an.MainActivity";

	/**
	 * Role info last sent to the SDK. It is null until `submitGameRoleInfo` finds a role, and
	 * `onPayOrderReady` reads null as "submit the role before paying".
	 */
	private GameRoleInfo gameRoleInfo;
	private RoleInfo gameRole;
	/**
	 * Saved by `onLoginReady` so the login notifier, the retry buttons, logout and account switch
	 * can all restart login with the same request and listener.
	 */
	private LoginBean loginBean;
	private LoginListener loginCallback;
	/**
	 * Set by the init notifier. `onExitDialogButton` reads it to choose between exiting through
	 * the SDK and killing the process directly.
	 */
	private boolean sdkInitialized = false;
	/**
	 * Set by `onStartCallbackReady` before the SDK is started, so the init notifier can report
	 * success or failure to the host.
	 */
	private GameStartListener initCallback ;
	@Override
	protected void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void handleNewIntent(Intent intent) {
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void initAfterCreate(Bundle savedInstanceState) {

	}

	@Override
	protected void onLoginReady(LoginBean loginBean, LoginListener loginCallback) {
		this.loginBean = loginBean;
		this.loginCallback = loginCallback;
		// The result comes back asynchronously through the `LoginNotifier` registered in
		// `startGameFlow`, not as a return value.
		User.getInstance().login(this);
	}

	@Override
	protected void onLoginDataReady(LoginBean loginBean,
			JSONObject quickPayInfo) {
	}

	/**
	 * Builds a `GameRoleInfo` from the host's current role and reports it to the SDK. When
	 * `getGameRole()` returns null, nothing is sent and `bean` is not paid.
	 */
	public void submitGameRoleInfo(final PayBean bean)
	{
		gameRole = getGameRole();
		if(gameRole != null)
		{
			// An empty VIP string is reported as "0". Because `"".equals(null)` is false, a null
			// VIP is passed through unchanged.
			String vipLevel = "0";
			if(!"".equals(gameRole.getVip()))
			{
				vipLevel = gameRole.getVip();
			}
			boolean isCreateRole = true;
			gameRoleInfo = new GameRoleInfo();
			gameRoleInfo.setServerID(gameRole.getServerId()); //服ID
			gameRoleInfo.setServerName(gameRole.getServerName()); //服名称
			gameRoleInfo.setGameRoleName(gameRole.getRoleName()); // 角色名称
			gameRoleInfo.setGameRoleID(gameRole.getRoleId()); //角色ID
			gameRoleInfo.setGameBalance("0"); //角色余额
			// A level of "" or "1" is reported as a newly created role with level "1". For
			// example, level "5" gives `isCreateRole` false and level "5".
			if("".equals(gameRole.getLevel()) || "1".equals(gameRole.getLevel()))
			{
				isCreateRole = true;
				gameRoleInfo.setGameUserLevel("1");// 角色等级
			}
			else
			{
				isCreateRole = false;
				gameRoleInfo.setGameUserLevel(gameRole.getLevel());// 角色等级
			}
			gameRoleInfo.setVipLevel(vipLevel); //vip等级
			gameRoleInfo.setPartyName(gameRole.getPartyName()); //当前所属帮派
			gameRoleInfo.setRoleCreateTime(gameRole.getAddTime()); //创建角色的时间
			// These fields have no source in the host role, so fixed values are reported.
			gameRoleInfo.setPartyId("1"); //帮派ID
			gameRoleInfo.setGameRoleGender("男"); //性别
			gameRoleInfo.setGameRolePower("0"); //战力
			gameRoleInfo.setPartyRoleId("0"); //角色bangpaiID
			gameRoleInfo.setPartyRoleName("无"); //帮派角色名称
			gameRoleInfo.setProfessionId("无"); //角色职业ID
			gameRoleInfo.setProfession("无"); //角色职业名称
			gameRoleInfo.setFriendlist("无"); //好友关系列表

			// `isCreateRole` tells the SDK whether this report is a role creation or an update.
			User.getInstance().setGameRoleInfo(this, gameRoleInfo, isCreateRole);

			// When called from `onPayOrderReady`, this resumes the pending payment. `gameRoleInfo`
			// is now set, so that call takes the pay branch instead of coming back here.
			if(bean != null)
			{
				onPayOrderReady(bean, null);
			}
		}
	}

	@Override
	public void onPayOrderReady(final PayBean bean, JSONObject quickPayInfo) {
		if(bean != null)
		{
			// On the first payment before any role report, the role is submitted first, and that
			// call then re-enters this method with the same bean.
			if(gameRoleInfo == null)
			{
				submitGameRoleInfo(bean);
			}
			else
			{
				OrderInfo orderInfo = new OrderInfo();
				orderInfo.setCpOrderID(bean.getOrderid());
				orderInfo.setGoodsName(bean.getGoodsname());
				orderInfo.setCount(bean.getGoodsnum());
				orderInfo.setAmount(bean.getMoney());
				// The goods ID is the current time in milliseconds as text, so each order gets a
				// new value, for example "123456789".
				orderInfo.setGoodsID(System.currentTimeMillis() + "");
				// The host order ID is also sent as extras, so it comes back in the pay notifier's
				// `extrasParams`.
				orderInfo.setExtrasParams(bean.getOrderid());
				String quickHePayCallbackUrl = "/api/pay/notify/quickhepay/{1}/{2}";
				if(!"".equals(quickHePayCallbackUrl))
				{
					// `LibSysUtils.FormatString` fills the path template with `SDK_APP_ID` and
					// `CHANNEL_ID`, and the result is appended to `API_URL`.
					String newCallbackUrl = FGSDKApi.getConfig("API_URL") + LibSysUtils.FormatString(quickHePayCallbackUrl, FGSDKApi.getConfig("SDK_APP_ID"), FGSDKApi.getConfig("CHANNEL_ID"));
					orderInfo.setCallbackUrl(newCallbackUrl);
				}
				Payment.getInstance().pay(this, orderInfo, gameRoleInfo);
			}
		}
	}

	@Override
	protected void onStartCallbackReady(GameStartListener initCallback) {
		// Saved before the SDK starts, so the init notifier registered next can call back.
		this.initCallback = initCallback;
		startQuickSdk();
	}

	@Override
	protected void onPayVerify(JSONObject quickPayInfo, JSONObject payOrderInfo,
			PayBean bean) {
	}

	@Override
	protected boolean onKeyUpHandled(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected boolean onKeyDownHandled(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected int getStartImageRes() {
		return R.drawable.splash;
	}

	@Override
	protected void setupWebView() {
	}

	@Override
	protected void onResumeHook() {
		Sdk.getInstance().onResume(this);
	}

	@Override
	protected void onPauseHook() {
		Sdk.getInstance().onPause(this);
	}

	@Override
	protected void onStopHook() {
		Sdk.getInstance().onStop(this);
	}

	@Override
	protected void onDestroyHook() {
		Sdk.getInstance().onDestroy(this);
	}

	/**
	 * Notifiers are registered before `init` so the init result and all later events reach them.
	 * `onCreate` is forwarded after `init`.
	 */
	private void startGameFlow() {
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

			@Override
			public void onSuccess() {
				// On success, marks the SDK usable for exit and lets the host start the game.
				sdkInitialized = true;
				initCallback.onStartGame(null);
			}

			@Override
			public void onFailed(String code, String msg) {
				sdkInitialized = false;
				initCallback.onErrorMessage("初始化失败："+code);
			}
		}).setLoginNotifier(new LoginNotifier() {
			
			@Override
			public void onSuccess(UserInfo userInfo) {
				//调用登录接口
				if (userInfo != null) {
					// Sends the host a JSON object with "uid" and "token", and copies the UID and
					// user name into the saved bean. A null `userInfo` is ignored. A
					// `JSONException` is only printed, so the listener is not called in that case.
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("uid", userInfo.getUID());
						jsonObject.put("token", userInfo.getToken());
						loginBean.setOpenid(userInfo.getUID());
						loginBean.setNickname(userInfo.getUserName());
						loginCallback.onLoginSuccess(jsonObject, null, loginBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			// Button handlers for the dialogs below. The exit handlers finish the activity and
			// then end the process. The retry handlers close the dialog and start login again with
			// the saved request.
			private void onExitAfterFailed(View view) {
				finish();
				System.exit(0);
			}

			private void onRetryLoginCancelled(View view) {
				FGSDKApi.dialogDismiss();
				onLoginReady(loginBean, loginCallback);
			}

			private void onRetryLoginFailed(View view) {
				FGSDKApi.dialogDismiss();
				onLoginReady(loginBean, loginCallback);
			}

			private void onExitAfterCancelled(View view) {
				finish();
				System.exit(0);
			}

			@Override
			public void onFailed(String code, String msg) {
				// On login failure, shows the code with two buttons: the negative button exits the
				// game, the positive button retries login.
				DialogBean dialogBean = new DialogBean();
				dialogBean.setMessage("登录失败："+code);
				dialogBean.setNegativeText("退出");
				dialogBean.setPositiveText("登录");
				dialogBean.setNegativeListener(this::onExitAfterFailed);
				dialogBean.setPositiveListener(this::onRetryLoginFailed);
				FGSDKApi.showTwoButtonDialog(dialogBean);
			}

			@Override
			public void onCancel() {
				// On login cancel, asks whether to quit, with the same choice between exiting and
				// logging in again.
				DialogBean dialogBean = new DialogBean();
				dialogBean.setMessage("退出游戏吗？");
				dialogBean.setNegativeText("退出");
				dialogBean.setPositiveText("登录");
				dialogBean.setNegativeListener(this::onExitAfterCancelled);
				dialogBean.setPositiveListener(this::onRetryLoginCancelled);
				FGSDKApi.showTwoButtonDialog(dialogBean);
			}
		}).setLogoutNotifier(new LogoutNotifier() {

			@Override
			public void onSuccess() {
				// After a logout, the web view is shown again and a new login starts right away
				// with the saved request.
				showWebView();
				onLoginReady(loginBean, loginCallback);
			}

			@Override
			public void onFailed(String code, String msg) {
			}
		}).setSwitchAccountNotifier(new SwitchAccountNotifier() {

			@Override
			public void onSuccess(UserInfo userInfo) {
				if (userInfo != null) {
					// A switched account ends the host session first, then goes through the normal
					// login path again. A null `userInfo` is ignored.
					FGSDKApi.quickLogOut();
					showWebView();
					onLoginReady(loginBean, loginCallback);
				}

			}

			@Override
			public void onFailed(String code, String msg) {
				Toast.makeText(MainActivity.this, "切换账号失败:" + code,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(MainActivity.this, "取消切换账号", Toast.LENGTH_SHORT)
						.show();
			}
		}).setPayNotifier(new PayNotifier() {
			private void onPayDialogClosed(View view) {
				FGSDKApi.dialogDismiss();
			}


			// On success, only a one-button dialog is shown, and its button dismisses the dialog.
			@Override
			public void onSuccess(String sdkChannel, String cpOrderID, String extrasParams) {
				//支付成功
				FGSDKApi.showSimpleButtonDialog("支付成功，正在发放道具...", "关闭", this::onPayDialogClosed);
			}

			// Failure and cancel report through toasts only. The order is not retried.
			@Override
			public void onFailed(String cpOrderID, String errorMsg, String detail) {
				//支付失败
				Toast.makeText(MainActivity.this, "支付失败："+errorMsg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancel(String cpOrderID) {
				//支付取消
				Toast.makeText(MainActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
			}
		}).setExitNotifier(new ExitNotifier() {

			// Finishes the activity and then ends the whole process.
			@Override
			public void onSuccess() {
				//退出成功
				finish();
				System.exit(0);
			}

			@Override
			public void onFailed(final String code, String msg) {
				//退出失败
				Toast.makeText(MainActivity.this, "退出失败："+code, Toast.LENGTH_SHORT).show();
			}
		});

		// The product code and key passed to `init`. The init notifier registered above receives
		// the result.
		String sdkAppID  = "YOUR_QUICKSDK_PRODUCT_CODE";
		//调用初始化的入口   此接口一定调用
		Sdk.getInstance().init(MainActivity.this, sdkAppID, "YOUR_QUICKSDK_PRODUCT_KEY");

		Sdk.getInstance().onCreate(this);
	}


	private void startQuickSdk() {
		// Passing false sets the SDK to portrait.
		QuickSDK.getInstance().setIsLandScape(false); // 设置是否横屏
		startGameFlow();
	}

	@Override
	protected void onBackPressedHook() {
	}

	@Override
	protected void onBackKey() {
		// When the SDK provides its own exit dialog, exit goes through it. Otherwise this activity
		// shows a confirmation of its own.
		if(QuickSDK.getInstance().isShowExitDialog())
		{
			Sdk.getInstance().exit(this);
		}
		else
		{
			new AlertDialog.Builder(MainActivity.this)
					.setTitle("退出")
					.setMessage("是否退出游戏?")

					.setPositiveButton("确定", this::onExitDialogButton)
					.setNegativeButton("取消", null).show();
		}

	}

	/**
	 * After initialization, exit goes through the SDK so its `ExitNotifier` finishes and ends the
	 * process. Before that, the activity finishes and the process ends here.
	 */
	private void onExitDialogButton(DialogInterface dialog, int which) {
		if(sdkInitialized) {
			Sdk.getInstance().exit(this);
		}else{
			finish();
			System.exit(0);
		}
	}

	@Override
	protected void onRestartHook() {
		Sdk.getInstance().onRestart(this);
	}

	@Override
	protected void onStartHook() {
		Sdk.getInstance().onStart(this);
	}

	@Override
	protected void onGameRoleDefault() {
		// Sends a role report with no pending payment.
		submitGameRoleInfo(null);
	}
}
