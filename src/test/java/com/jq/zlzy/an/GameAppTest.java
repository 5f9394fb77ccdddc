/*
 * Robolectric tests that drive the launch flow end to end: each test resets Device, launches
 * WelcomeActivity or MainActivity, and then moves the clock and the looper on with Device.pass and
 * Device.waitFor until a condition on the boot panel, the web view or the open dialog holds. The
 * ApiServer singleton answers the app's requests: its fields such as openAt, quickProductKey,
 * roles and orders shape the answers, and its requests map keeps what the app sent, keyed by path.
 * Channel callbacks are played by calling the QuickSDK notifiers directly, and page calls go
 * through page(). Device.dialogText joins the top dialog's texts with " | ", which most checks
 * compare.
 */
package com.jq.zlzy.an;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jq.zlzy.guopan.R;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.tencent.X5.ChannelJsInterface;
import com.velritec.fgsdk.tencent.X5.X5WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import support.Device;

/**
 * The game app's jobs, from MyApplication and the launcher activity, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
    private Application app;
    private ApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private X5WebView webView;

    @Before
    public void setUp() throws Exception {
        // Reset before the application and server are taken, so every test starts from the same
        // device state.
        Device.reset();
        app = RuntimeEnvironment.getApplication();
        server = ApiServer.get();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, whether it passed or failed.
        Device.settle();
    }

    /**
     * intent may be null for a plain launch; the controller, activity and web view stay in fields
     * for the checks that follow.
     */
    private MainActivity startMain(Intent intent) {
        controller = Device.launch(MainActivity.class, intent);
        main = controller.get();
        webView = main.findViewById(R.id.fg_webView1);
        return main;
    }

    private int bootPanel() {
        // VISIBLE while the launch flow runs and GONE once the game page shows, as the launch test
        // checks.
        return main.findViewById(R.id.fg_boot_panel).getVisibility();
    }

    private void waitForGamePage() {
        // Both a loaded URL and a hidden boot panel are required; the label names what was
        // awaited.
        Device.waitFor("the game page", () -> Device.loadedUrl(webView) != null && bootPanel() == View.GONE);
    }

    private String issuedToken() {
        // The code sent in the last /api/sdklogin request, which the page URL must carry.
        return server.requests.get("/api/sdklogin").optString("code");
    }

    private ChannelJsInterface page() {
        // The object registered under the JavaScript name android on the system WebView inside the
        // X5 view, so tests call its methods as the page script would.
        return (ChannelJsInterface) shadowOf(Device.systemWebView(webView)).getJavascriptInterface("android");
    }

    private void setNetwork(boolean on) {
        // Sets both the active network and the TYPE_MOBILE entry, so the app sees the same state
        // whichever way it asks.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }

    @Test
    public void launchGoesFromTheSplashToTheGamePageWithTheIssuedToken() throws Exception {
        // A log under the tag onCoreInitFinished must already exist from application start, before
        // any activity is built.
        assertFalse(ShadowLog.getLogsForTag("onCoreInitFinished").isEmpty());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The splash gets a second before its permission request is answered.
        Device.pass(1000);
        String[] asked = Device.answerPermissions(welcome, true);
        // Two permissions are asked for, the ones the refusal test grants below.
        assertEquals(2, asked.length);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has started MainActivity.
        assertTrue(welcome.isFinishing());

        startMain(next);
        assertEquals(View.VISIBLE, bootPanel());
        ImageView start = main.findViewById(R.id.fg_startImage);
        // The boot panel's image is the splash drawable while the launch runs.
        assertEquals(R.drawable.splash, shadowOf(start.getDrawable()).getCreatedFromResId());
        waitForGamePage();
        // The page URL is the host URL, the index page and the token issued by /api/sdklogin as
        // code.
        assertEquals(server.hostUrl + "/index_5wxv2.html?code=" + issuedToken(), Device.loadedUrl(webView));
        assertEquals(View.VISIBLE, webView.getVisibility());
        // An empty dialogText means no dialog is left open on the game page.
        assertEquals("", Device.dialogText());
    }

    @Test
    public void refusedPermissionsKeepTheUserOnTheSplashAndSendThemToTheSettings() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Device.pass(1000);
        Device.answerPermissions(splash.get(), false);
        // peek leaves the started intent queued, so getNextStartedActivityForResult below can
        // still read its request code.
        Intent settings = shadowOf(splash.get()).peekNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(1100, shadowOf(splash.get()).getNextStartedActivityForResult().requestCode);
        // A refusal keeps the splash open rather than ending the app.
        assertFalse(splash.get().isFinishing());

        // Once both permissions are granted, the settings result makes the splash move on to
        // MainActivity.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(splash.get()).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashAsksBeforeEndingTheApp() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back opens a confirm dialog instead of leaving at once.
        Device.waitFor("the exit dialog", () -> Device.dialogText().startsWith("确定退出？"));
        // The cancel button closes the dialog and keeps the splash.
        Device.tap("点错了");
        assertEquals("", Device.dialogText());
        assertFalse(splash.isFinishing());

        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The confirm button finishes the splash and kills the process.
        Device.tap("是滴");
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void withoutANetworkTheDialogOffersTheSettingsAndAReloadThatStartTheGame() {
        setNetwork(false);
        startMain(null);
        // The exact text, both buttons included, is checked.
        Device.waitFor("the network dialog", () -> Device.dialogText().equals("网络连接失败，请检查网络设置 | 设置网络 | 重新加载"));
        Device.tap("设置网络");
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SETTINGS, settings.intent.getAction());
        assertEquals(2001, settings.requestCode);
        // The dialog closes when the settings screen opens.
        assertEquals("", Device.dialogText());
        // Coming back with the network still off brings the dialog back.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Device.waitFor("the network dialog again", () -> Device.dialogText().startsWith("网络连接失败"));

        Device.tap("重新加载");
        // A reload with the network still off only brings the same dialog up again.
        assertTrue(Device.dialogText().startsWith("网络连接失败"));
        setNetwork(true);
        // With the network on, the reload runs the whole launch through to the game page.
        Device.tap("重新加载");
        waitForGamePage();
        assertTrue(Device.loadedUrl(webView).endsWith("?code=" + issuedToken()));

        // Back from the settings with the network on, the start goes on.
        setNetwork(false);
        // Second pass: the network comes on while the settings are open, and the settings result
        // alone continues the launch, with no reload tap.
        startMain(null);
        Device.waitFor("the network dialog", () -> Device.dialogText().startsWith("网络连接失败"));
        Device.tap("设置网络");
        setNetwork(true);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitForGamePage();
    }

    @Test
    public void aFailedInitOffersRetry() {
        startMain(null);
        // Played by hand as the channel's init failure; the dialog shows its code, -1.
        QuickSDK.getInstance().getInitNotifier().onFailed("-1", "no channel");
        Device.waitFor("the init dialog", () -> Device.dialogText().equals("初始化失败：-1 | 重试 | 退出"));
        // Retry alone is enough to reach the game page.
        Device.tap("重试");
        waitForGamePage();
    }

    @Test
    public void aClosedServerShowsItsOpeningDateAndCountsDownToTheGame() {
        // openAt is in seconds, 5 seconds ahead of now.
        server.openAt = System.currentTimeMillis() / 1000 + 5;
        server.openDate = "12月16日10:00";
        startMain(null);
        // The 00:00:0 prefix matches any countdown under ten seconds, such as 00:00:05.
        Device.waitFor("the opening dialog", () -> Device.dialogText().startsWith("本服将于12月16日10:00开启，敬请期待！ | 00:00:0"));
        // No page loads while the server is closed.
        assertNull(Device.loadedUrl(webView));
        // Once the 5 seconds pass, the launch goes on to the game page without any tap.
        Device.pass(5000);
        waitForGamePage();
    }

    @Test
    public void aRefusedChannelTokenOffersToLogInAgain() {
        // A different product key makes the server refuse the channel token.
        server.quickProductKey = "another-product";
        startMain(null);
        Device.waitFor("the token dialog", () -> Device.dialogText().equals("验证用户信息失败 | 重新登录 | 退出游戏"));
        // The FG login is never requested once the token check fails.
        assertNull(server.requests.get("/api/appsdk/login"));
        // The key is restored before the tap, so the retried login passes.
        server.quickProductKey = "YOUR_QUICKSDK_PRODUCT_KEY";
        Device.tap("重新登录");
        waitForGamePage();
    }

    @Test
    public void aRefusedFgLoginAsksToLogInAgain() throws Exception {
        // Without TOKEN_API and with a wrong app key, the FG login request is sent and refused.
        Device.config("TOKEN_API", null);
        Device.config("FG_APP_KEY", "wrong-key");
        startMain(null);
        Device.waitFor("the login dialog", () -> Device.dialogText().equals("登录失败，请重新登录 | 重新登录 | 退出游戏"));
        // The request was made, so the dialog answers the server's refusal.
        assertTrue(server.requests.containsKey("/api/appsdk/login"));
        assertNull(Device.loadedUrl(webView));
    }

    @Test
    public void aFailedOrCancelledChannelLoginOffersToLogInAgain() {
        startMain(null);
        QuickSDK.getInstance().getLoginNotifier().onFailed("-2", "timeout");
        Device.waitFor("the failure dialog", () -> Device.dialogText().equals("登录失败：-2 | 登录 | 退出"));
        // A cancel after the failure replaces the dialog's text with the quit question.
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        Device.waitFor("the cancel dialog", () -> Device.dialogText().equals("退出游戏吗？ | 登录 | 退出"));
        Device.tap("登录");
        waitForGamePage();
    }

    private void placeRoleAndOrder(String level, String vip) throws Exception {
        // Keyed by the logged-in username, so the role lookup finds this role.
        server.roles.put(UserManager.getUsername(), new JSONObject().put("roleId", "r1").put("roleName", "龙骑")
                .put("serverId", "s1").put("serverName", "一服").put("level", level).put("vip", vip).put("addtime", "1700000000"));
        // An order with status 0, which the page asks to pay by its order number.
        server.orders.put("NO1", new JSONObject().put("order_no", "NO1").put("goodsname", "60元宝")
                .put("goodsnum", 60).put("money", 6.0).put("status", 0));
    }

    @Test
    public void payFromThePageStartsTheChannelPaymentWithTheOrder() throws Exception {
        startMain(null);
        waitForGamePage();
        placeRoleAndOrder("7", "2");
        page().pay("{\"order_no\":\"NO1\"}");
        // Both are awaited: the order reaching Payment and the toast that follows it.
        Device.waitFor("the payment", () -> Payment.getInstance().getOrderInfo() != null && ShadowToast.getLatestToast() != null);
        OrderInfo order = Payment.getInstance().getOrderInfo();
        assertEquals("NO1", order.getCpOrderID());
        assertEquals("60元宝", order.getGoodsName());
        assertEquals(60, order.getCount());
        assertEquals(6.0, order.getAmount(), 0);
        // The callback URL is built on the server's base URL.
        assertEquals(server.baseUrl + "/api/pay/notify/quickhepay/143/27", order.getCallbackUrl());
        // The role is sent to the channel before the payment starts.
        assertEquals("r1", User.getInstance().getGameRoleInfo().get("gameRoleID"));
        assertTrue(server.requests.containsKey("/api/quick/ordersign"));
        // Payment answers unpaid until setAnswerPaid(true), hence the failure toast.
        assertEquals("支付失败：未支付", ShadowToast.getTextOfLatestToast());

        Payment.getInstance().setAnswerPaid(true);
        page().pay("{\"order_no\":\"NO1\"}");
        Device.waitFor("the paid dialog", () -> Device.dialogText().equals("支付成功，正在发放道具... | 关闭"));
        Device.tap("关闭");
        // A cancel from the channel only shows a toast.
        QuickSDK.getInstance().getPayNotifier().onCancel("NO1");
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // A parameter that is not JSON is caught with a toast instead of a crash.
        page().pay("not json");
        assertEquals("支付参数异常，请联系客服", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleFromThePageIsSubmittedToTheChannel() throws Exception {
        startMain(null);
        waitForGamePage();
        // Empty level and vip test the defaults.
        placeRoleAndOrder("", "");
        page().upgradeRoleInfo("{}");
        Device.waitFor("the role", () -> User.getInstance().getGameRoleInfo() != null);
        // An empty level is sent as 1 and an empty vip as 0.
        assertEquals("1", User.getInstance().getGameRoleInfo().get("gameUserLevel"));
        assertEquals("0", User.getInstance().getGameRoleInfo().get("vipLevel"));
        // A role sent through upgradeRoleInfo is marked as newly created.
        assertTrue(User.getInstance().isCreateRole());

        placeRoleAndOrder("7", "3");
        page().uploadUserInfo("{}");
        Device.waitFor("the new role", () -> "7".equals(User.getInstance().getGameRoleInfo().get("gameUserLevel")));
        assertEquals("3", User.getInstance().getGameRoleInfo().get("vipLevel"));
        // A role sent through uploadUserInfo is not marked as created.
        assertFalse(User.getInstance().isCreateRole());
    }

    @Test
    public void logoutAndSwitchFromTheChannelMenuLogInAgainToTheGamePage() {
        startMain(null);
        waitForGamePage();
        // Logout shows the boot panel and hides the page at once, and the login then runs again.
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        assertEquals(View.VISIBLE, bootPanel());
        assertEquals(View.GONE, webView.getVisibility());
        waitForGamePage();

        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u2", "other", "t"));
        // Switching account clears the api token at once.
        assertNull(UserManager.getApiToken());
        assertEquals(View.VISIBLE, bootPanel());
        waitForGamePage();
        // The new page URL carries the token issued by the new login.
        assertTrue(Device.loadedUrl(webView).endsWith("?code=" + issuedToken()));
    }

    @Test
    public void backAsksBeforeExitingThroughTheChannelAndPauseMutesThePage() {
        startMain(null);
        waitForGamePage();
        controller.pause();
        // Pausing mutes the page through a javascript: URL, and resuming unmutes it.
        assertEquals("javascript:window.kzmusic(true)", Device.loadedUrl(webView));
        controller.resume();
        assertEquals("javascript:window.kzmusic(false)", Device.loadedUrl(webView));

        boolean[] exited = new boolean[1];
        // Records whether the channel's exit finished, so the wait below can check it.
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                exited[0] = true;
            }

            @Override
            public void onFailed(String code, String msg) {
            }
        });
        // Back opens a system AlertDialog, and its positive button exits through the channel.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor("the channel's exit", () -> exited[0]);
    }

    /** A tap whose finger moves a little, as a finger does. */
    private void tapFloatButton(PopupWindow popup) throws Exception {
        // The events go to the popup's root view, where the float button receives touches.
        View root = popup.getContentView().getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A 3-pixel move between down and up, which must still open the centre as a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 13, 13, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 13, 13, 0));
        Device.waitFor("the centre dialog", () -> Device.dialogText().contains("ID："));
    }

    @Test
    public void theFloatButtonOpensTheUserCentreWhichLogsOut() throws Exception {
        startMain(null);
        waitForGamePage();
        // The float button's popup shows one second after the game page.
        Device.pass(1000);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The stored user info gets a nickname and balance, so the centre shows them.
        android.content.SharedPreferences prefs = app.getSharedPreferences("fg_native_info", Context.MODE_PRIVATE);
        JSONObject user = new JSONObject(prefs.getString("fg_user_info", null)).put("nickname", "小明").put("balance", "12");
        prefs.edit().putString("fg_user_info", user.toString()).commit();
        tapFloatButton(popup);
        assertEquals("关闭 | 小明 | ID：" + UserManager.getUsername() + " | 余额：12 | 注销账号", Device.dialogText());
        // The decor view is kept so its texts can still be read after the logout.
        View centre = Device.latestDialog().getWindow().getDecorView();
        Device.tap("注销账号");
        // Logout leaves the user record with status code 302.
        assertEquals(302, FGSDKApi.getUserRecord().getStatusCode());
        // After logout the same dialog shows placeholders and the login button.
        assertEquals("[关闭, --, ID：--, 余额：0, 登陆]", Device.texts(centre).toString());
        // The float button stays on show after logout.
        assertTrue(popup.isShowing());

        tapFloatButton(popup);
        // The close button, found by its id, shuts the centre.
        Device.tap(R.id.float_center_close);
        assertEquals("", Device.dialogText());
    }
}
