/*
 * Drives the SDK's base activity, welcome screen and application under Robolectric through small
 * subclasses: Game records each hook the base activity calls in its events list, Welcome takes its
 * permissions from a static field, and App logs when its parameters are set. Each test resets the
 * fake device and reuses the shared ApiServer, launches Game in one login mode through start, then
 * waits on or asserts the loaded URL, the shown dialog text and the recorded events. A login saved
 * by one launch persists, so later launches in the same test reuse its token.
 */
package com.velritec.fgsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velritec.bean.TPLoginBean;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.tencent.X5.JsInteration;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.tencent.X5.X5WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;
import support.Device;

/**
 * The base classes a game extends: FGMainActivity, ChannelPermissionActivity and FGApplication,
 * each played by a small subclass of the game's.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {
    private ApiServer server;
    /**
     * Replaced by every call to start, so assertions after a relaunch always target the newest
     * activity and its web view.
     */
    private Game game;
    private X5WebView webView;

    public static class Game extends FGMainActivity {
        /**
         * Static because the framework, not the test, constructs the activity; start sets it
         * before each launch and getLoginMode hands it to the base class.
         */
        static LoginMode mode;
        /**
         * Ordered record of hook calls, compared whole through its toString, for example
         * "[thirdParty]" after a third-party launch.
         */
        final List<String> events = new ArrayList<>();

        @Override
        protected TPLoginBean createLoginBean() {
            // This label and icon are what the BOTH mode chooser shows, as
            // bothModeOffersTheThirdPartyDialog asserts.
            return new TPLoginBean("用游戏账号登录", R.drawable.fg_btn_qq, new UserListener() {
                @Override
                public void beforeAuth() {
                }

                @Override
                public void afterAuth(RetRecord retRecord) {
                }

                @Override
                public void doAuth() {
                    // Reached both by tapping the third-party icon in BOTH mode and directly in
                    // VELRITEC mode.
                    events.add("doAuth");
                }
            });
        }

        @Override
        protected String createPageUrl() {
            return "";
        }

        @Override
        public void onWebError(String err) {
            // The page bridge test shows showLogin arriving here, so its argument appears as
            // "error expired".
            events.add("error " + err);
        }

        @Override
        public void onJsonMessage(JSONObject json) {
            // Receives what the page bridge passes to upgradeRoleInfo and uploadUserInfo.
            events.add("json " + json);
        }

        @Override
        public void onWebMessage(String message) {
            // Receives the raw string the page bridge passes to pay, unparsed.
            events.add("message " + message);
        }

        @Override
        protected LoginMode getLoginMode() {
            return mode;
        }

        @Override
        protected void startThirdPartyLogin() {
            // Recorded once per launch in THIRDPARTY mode and again each time the boot reload
            // button is pressed without a stored login.
            events.add("thirdParty");
        }

        @Override
        public void onHomeKeyPressed() {
            // Called only for the "homekey" close-system-dialogs broadcast, not for "recentapps".
            events.add("home");
        }

        @Override
        protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        protected void handleNewIntent(Intent intent) {
        }

        @Override
        protected void handleCreate(Bundle savedInstanceState) {
        }

        @Override
        protected boolean handleKeyDown(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        protected boolean handleKeyUp(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        protected void onResumeExt() {
        }

        @Override
        protected void onPauseExt() {
        }

        @Override
        protected void onStopExt() {
        }

        @Override
        protected void onDestroyExt() {
        }

        @Override
        protected void onStartExt() {
        }

        @Override
        protected void onBackPressedExt() {
        }

        @Override
        protected void onRestartExt() {
        }

        @Override
        protected void onLoginBeanReady(TPLoginBean loginBean) {
        }
    }

    public static class Welcome extends ChannelPermissionActivity {
        /**
         * Static for the same reason as Game.mode; an empty array makes Welcome open Game without
         * a permission request.
         */
        static String[] permissions;

        @Override
        public String[] getPermissions() {
            return permissions;
        }

        @Override
        public Class getTargetActivity() {
            return Game.class;
        }

        @Override
        public int getWelcomeImageRes() {
            return R.drawable.fg_avatar;
        }
    }

    public static class App extends FGApplication {
        @Override
        protected void initTPParams() {
            // The "App" tag is what the ordering test looks for, ahead of the "tencent X5" entry.
            Log.d("App", "initTPParams");
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clears device state per test so no stored login or dialog leaks from one test into the
        // next.
        Device.reset();
        server = ApiServer.get();
    }

    @After
    public void tearDown() {
        // Lets pending work finish after each test.
        Device.settle();
    }

    /**
     * Sets the mode before launching, since the base activity reads it while starting; each call
     * makes a new Game and rebinds webView.
     */
    private Game start(FGMainActivity.LoginMode mode) {
        Game.mode = mode;
        game = Device.launch(Game.class, null).get();
        webView = game.findViewById(R.id.fg_webView1);
        return game;
    }

    private String gamePage(String token) {
        // Expected page URL for a token, e.g. hostUrl + "/index_5wxv2.html?code=abc" for token
        // "abc".
        return server.hostUrl + "/index_5wxv2.html?code=" + token;
    }

    private String storedToken() {
        // Reads the token the last successful login stored, so expectations follow whatever the
        // server issued.
        return FGSDKApi.getUserRecord().getData().optString("api_token");
    }

    private void waitForPage() {
        // The page counts as shown only once a URL is loaded and the boot panel is hidden; either
        // alone is not enough.
        Device.waitFor("the game page", () -> Device.loadedUrl(webView) != null
                && game.findViewById(R.id.fg_boot_panel).getVisibility() == View.GONE);
    }

    @Test
    public void guestModeLogsInAsAGuestOnceAndLoadsThePage() {
        start(FGMainActivity.LoginMode.GUEST);
        waitForPage();
        assertEquals(gamePage(storedToken()), Device.loadedUrl(webView));
        assertEquals(View.VISIBLE, webView.getVisibility());
        // An empty dialog text means the loading dialog has closed.
        assertEquals("", Device.dialogText());

        // Cleared so the next assertion sees only requests made by the second launch.
        server.requests.clear();
        start(FGMainActivity.LoginMode.GUEST);
        assertEquals(gamePage(storedToken()), Device.loadedUrl(webView));
        // With a token already stored, the second launch loads the page without another quick
        // login.
        assertNull(server.requests.get("/api/appsdk/quickLogin"));
    }

    @Test
    public void aFailedGuestLoginClosesTheLoadingDialog() throws Exception {
        // A wrong app key makes the quick login fail at the server.
        Device.config("FG_APP_KEY", "not-the-key");
        start(FGMainActivity.LoginMode.GUEST);
        Device.waitFor("the dialog to close", () -> Device.dialogText().isEmpty());
        // The first shown dialog was the loading dialog with its close button, even though it has
        // closed by now.
        assertEquals("[游戏启动中..., 关闭]", Device.texts(ShadowDialog.getShownDialogs().get(0).getWindow().getDecorView()).toString());
        assertTrue(server.requests.containsKey("/api/appsdk/quickLogin"));
        // A failed login never loads a page.
        assertNull(Device.loadedUrl(webView));
    }

    @Test
    public void thirdPartyModeLeavesTheLoginToTheGame() {
        start(FGMainActivity.LoginMode.THIRDPARTY);
        // The loading dialog stays up because the game, not the SDK, owns the login in this mode.
        assertEquals("游戏启动中... | 关闭", Device.dialogText());
        assertEquals("[thirdParty]", game.events.toString());
    }

    @Test
    public void bothModeOffersTheThirdPartyDialog() {
        start(FGMainActivity.LoginMode.BOTH);
        // The chooser offers the guest option and the login bean's label.
        assertEquals("游客 | 用游戏账号登录", Device.dialogText());
        ImageView icon = Device.latestDialog().findViewById(R.id.fg_thirdpart_icon);
        assertEquals(R.drawable.fg_btn_qq, shadowOf(icon.getDrawable()).getCreatedFromResId());
        Device.tap(R.id.fg_thirdpart_icon);
        // Tapping the icon switches to a logging-in dialog and calls the bean's doAuth.
        assertEquals("登陆中... | 关闭", Device.dialogText());
        assertEquals("[doAuth]", game.events.toString());

        // No login is stored yet, so the chooser appears again and the guest option is taken.
        start(FGMainActivity.LoginMode.BOTH);
        Device.tap(R.id.fg_main_guest_image);
        waitForPage();
        assertEquals(gamePage(storedToken()), Device.loadedUrl(webView));

        start(FGMainActivity.LoginMode.BOTH);
        // Now that a guest token is stored, the page loads at once without waiting or tapping.
        assertEquals(gamePage(storedToken()), Device.loadedUrl(webView));
    }

    @Test
    public void velritecModeLogsInWithTheLoginBeansListener() {
        start(FGMainActivity.LoginMode.VELRITEC);
        Device.waitFor("doAuth", () -> game.events.contains("doAuth"));
        // Nothing is logged under the base activity's tag, so the listener path ran without
        // complaint.
        assertTrue(ShadowLog.getLogsForTag("FGMainActivity").isEmpty());
    }

    @Test
    public void loadingDialogsCloseThemselvesAndRunTheirOwnCallbacks() {
        // A plain activity is enough, since the dialog helper needs only an activity to show into.
        android.app.Activity game = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        FGCustomDialogUtils dialogs = new FGCustomDialogUtils(game);
        List<String> closed = new ArrayList<>();
        // Timeline in fake milliseconds: dialog "一" at 0 closes itself at 1000 and runs its
        // callback; dialog "二" at 500 closes at 1500 with no callback.
        dialogs.showRunMThreadDialog(game, "一", 1000, () -> closed.add("一"));
        Device.pass(500);
        dialogs.showRunMThreadDialog(game, "二", 1000);
        Device.pass(600);
        // At 1100 the first dialog has expired and its callback ran, while "二" is still shown.
        assertEquals("[一]", closed.toString());
        assertEquals("二", Device.dialogText());
        Device.pass(500);
        // At 1600 "二" has closed itself, yet closed is unchanged because that dialog had no
        // callback.
        assertEquals("[一]", closed.toString());
        assertEquals("", Device.dialogText());

        dialogs.showRunMThreadMessageDialog(game, "三", () -> closed.add("三"));
        // Passing zero time runs the posted work that shows the dialog.
        Device.pass(0);
        dialogs.closeDialog(game);
        Device.pass(0);
        // Closing the dialog from outside still runs its own callback.
        assertEquals("[一, 三]", closed.toString());

        dialogs.showRunMThreadMessageDialogIncludeClose(game, "四");
        Device.pass(0);
        android.app.Dialog withClose = Device.latestDialog();
        dialogs.showRunMThreadLoadingMessageDialog(game, "五");
        Device.pass(0);
        // The close button belongs to the first dialog only, so clicking it must not dismiss the
        // loading dialog shown after it.
        withClose.findViewById(R.id.fg_close_image_btn).performClick();
        Device.pass(0);
        assertFalse(withClose.isShowing());
        assertEquals("五", Device.dialogText());
    }

    @Test
    public void withoutANetworkTheReloadStartsTheLogin() {
        // Saved so the test can restore the real network state partway through.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = cm.getActiveNetworkInfo();
        android.net.NetworkInfo off = ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, false, android.net.NetworkInfo.State.DISCONNECTED);
        // A Wi-Fi-only tablet: no mobile radio.
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
        // With Wi-Fi disconnected and no mobile entry, the launch sees no network at all.
        shadowOf(cm).setActiveNetworkInfo(off);
        start(FGMainActivity.LoginMode.GUEST);
        // Instead of logging in, the launch shows the network error dialog with settings and
        // reload buttons.
        assertEquals("网络连接失败，请检查网络设置 | 设置网络 | 重新加载", Device.dialogText());
        shadowOf(cm).setActiveNetworkInfo(active);
        // Reload after the network returns starts the guest login and then loads the page.
        Device.tap("重新加载");
        waitForPage();
        assertTrue(Device.loadedUrl(webView).endsWith("?code=" + storedToken()));

        // The network is switched off again and never restored, but a token is now stored.
        shadowOf(cm).setActiveNetworkInfo(off);
        start(FGMainActivity.LoginMode.GUEST);
        FGSDKApi.dialogDismiss();
        // The boot panel's own reload button loads the stored login's page even while the network
        // stays off.
        game.findViewById(R.id.fg_boot_reload_btn).performClick();
        waitForPage();
        assertEquals(gamePage(storedToken()), Device.loadedUrl(webView));
    }

    @Test
    public void theReloadButtonReloadsAStoredLoginElseAsksTheGame() {
        start(FGMainActivity.LoginMode.THIRDPARTY);
        // With no stored login, reload hands control back to the game, so startThirdPartyLogin is
        // recorded twice.
        game.findViewById(R.id.fg_boot_reload_btn).performClick();
        assertEquals("[thirdParty, thirdParty]", game.events.toString());

        start(FGMainActivity.LoginMode.GUEST);
        waitForPage();
        // Navigating away gives reload a different URL to replace.
        Device.systemWebView(webView).loadUrl("about:blank");
        game.findViewById(R.id.fg_boot_reload_btn).performClick();
        // Reload puts the stored login's game page back.
        assertEquals(gamePage(storedToken()), Device.loadedUrl(webView));
    }

    @Test
    public void thePageBridgeAndTheHomeKeyReachTheGame() {
        start(FGMainActivity.LoginMode.THIRDPARTY);
        // Drops the "thirdParty" event from launch so only bridge and key events remain.
        game.events.clear();
        // The page bridge is registered on the system web view under the name "android".
        JsInteration page = (JsInteration) shadowOf(Device.systemWebView(webView)).getJavascriptInterface("android");
        page.pay("{\"order_no\":\"A1\"}");
        page.showLogin("expired");
        page.upgradeRoleInfo("{\"level\":2}");
        page.uploadUserInfo("{\"level\":3}");
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // A close-system-dialogs broadcast with reason "recentapps" must not count as a home
        // press.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(home).putExtra("reason", "recentapps"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(home).putExtra("reason", "homekey"));
        // Delivers the queued broadcasts before the events are checked.
        Device.pass(0);
        // Order shows each bridge call mapped to its hook, and only one home event from the two
        // broadcasts.
        assertEquals("[message {\"order_no\":\"A1\"}, error expired, json {\"level\":2}, json {\"level\":3}, home]", game.events.toString());
    }

    @Test
    public void theWelcomeScreenAsksForItsPermissionsThenOpensTheGame() {
        Welcome.permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        ImageView image = welcome.findViewById(R.id.fg_welcome_iv);
        assertEquals(R.drawable.fg_avatar, shadowOf(image.getDrawable()).getCreatedFromResId());
        // With a permission listed, the welcome screen first starts the system permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(welcome).getNextStartedActivity().getAction());
        // Granting answers with the same permission the screen asked for.
        assertEquals(Welcome.permissions[0], Device.answerPermissions(welcome, true)[0]);
        // Only after the answer does the welcome screen open the target activity.
        assertEquals(Game.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        Welcome.permissions = new String[0];
        Welcome none = Robolectric.buildActivity(Welcome.class).setup().get();
        // With no permissions, the target activity opens straight away.
        assertEquals(Game.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheWelcomeScreenAsksBeforeLeaving() {
        Welcome.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // Back is sent through onKeyDown, where the welcome screen shows an exit confirmation.
        welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("确定退出？ | 是滴 | 点错了", Device.dialogText());
        // Tapping the second button cancels the exit: the dialog closes and the activity keeps
        // running.
        Device.tap("点错了");
        assertEquals("", Device.dialogText());
        assertFalse(welcome.isFinishing());
    }

    @Test
    @Config(application = App.class)
    public void theApplicationSetsItsParametersBeforeTheX5Environment() {
        // Only the two tags matter; everything else logged at start is ignored.
        List<String> order = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("App".equals(item.tag) || "tencent X5".equals(item.tag)) {
                order.add(item.tag);
            }
        }
        // Exactly one entry of each, with App first, shows initTPParams ran before the X5
        // environment logged.
        assertEquals("[App, tencent X5]", order.toString());
    }
}
