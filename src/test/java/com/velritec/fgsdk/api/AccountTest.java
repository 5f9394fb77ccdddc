/*
 * Drives FGSDKApi's account calls the way a game would, on a Robolectric activity that setUp
 * passes to FGSDKApi.onCreate after Device.reset. Each test starts a call with an Auth listener
 * and steps through the SDK's dialogs by tapping view ids or button texts through Device. It then
 * reads the listener at once when the answer comes back synchronously, or waits on it through
 * await when it needs a server round trip. Dialog contents are compared as the single strings
 * Device.dialogText returns, with parts separated by " | ". Requests the SDK sent are read back
 * from server.requests, keyed by path.
 */
package com.velritec.fgsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.enums.eLogin;
import com.velritec.fgsdk.module.enums.eOption;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import support.Device;

/**
 * The account calls a game makes on FGSDKApi after onCreate, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The first-time login dialog, which offers a guest entry; SWITCH_DIALOG has a close button
     * and no guest entry, which is how the two are told apart.
     */
    private static final String LOGIN_DIALOG = "请选择登录方式 | 游客 | QQ | 微信 | 手机 | 其他方式登录";
    private static final String SWITCH_DIALOG = "切换账号    关闭 | QQ | 微信 | 手机 | 其他方式登录";
    /**
     * The shared ApiServer; tests change its contentVersion, orders or smsCodes and read what the
     * SDK posted from requests.
     */
    private ApiServer server;
    private Activity game;

    /** The game's listener: what afterAuth got, and whether doAuth was asked. */
    static class Auth implements UserListener {
        /**
         * Volatile because afterAuth may be called on another thread while the test thread polls
         * record through await.
         */
        volatile RetRecord record;
        volatile boolean doAuth;

        @Override
        public void beforeAuth() {
        }

        @Override
        public void afterAuth(RetRecord retRecord) {
            // Only the latest record is kept, so a test reusing one Auth sets record back to null
            // before waiting for a second answer.
            record = retRecord;
        }

        @Override
        public void doAuth() {
            // Set when newLogin hands the login to the game's own flow instead of showing the SDK
            // dialog.
            doAuth = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Reset comes before the activity is built and before onCreate, so both see Device's reset
        // state.
        Device.reset();
        server = ApiServer.get();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK works on the activity it last got from onCreate;
        // loginShowsTheDialogUntilAUserIsStored checks that a later onCreate moves the next dialog
        // to the new activity.
        FGSDKApi.onCreate(game);
    }

    @After
    public void tearDown() {
        Device.settle();
    }

    private static RetRecord await(Auth auth) {
        // Polls instead of reading once, because guest, code and third-party logins answer only
        // after the server replies.
        Device.waitFor("afterAuth", () -> auth.record != null);
        return auth.record;
    }

    private RetRecord guestLogin() {
        Auth auth = new Auth();
        FGSDKApi.login(auth);
        // The guest icon on the login dialog sends the guest login, whose record comes back
        // through afterAuth.
        Device.tap(R.id.fg_main_guest_image);
        return await(auth);
    }

    /**
     * Only openid and nickname are set; both show up in the /api/appsdk/login request.
     */
    private static LoginBean bean(String openid) {
        LoginBean bean = new LoginBean();
        bean.setOpenid(openid);
        bean.setNickname("玩家");
        return bean;
    }

    /** The code dialog, showing the phone the code went to. */
    private static boolean codeDialog(String phone) {
        // Checks only the start and end, so whatever sits between the phone number and the final
        // login button is not pinned.
        return Device.dialogText().startsWith("返回 | 关闭 | " + phone) && Device.dialogText().endsWith("登录");
    }

    private static void type(int id, String text) {
        ((EditText) Device.latestDialog().findViewById(id)).setText(text);
    }

    @Test
    public void loginShowsTheDialogUntilAUserIsStored() {
        // With an api token already stored, login answers synchronously: known.record is read
        // right after the call, with no dialog and no wait.
        UserManager.setApiToken("t1");
        Auth known = new Auth();
        FGSDKApi.login(known);
        assertEquals("t1", known.record.getData().optString("api_token"));
        // Clearing the token brings the login dialog back for the next call.
        UserManager.setApiToken(null);

        Auth auth = new Auth();
        FGSDKApi.login(auth);
        assertEquals(LOGIN_DIALOG, Device.dialogText());
        // A second activity given to onCreate, followed by login again with the same Auth, puts
        // the dialog on that activity; the dialog's context is a ContextWrapper whose base is the
        // new activity.
        Activity turned = Robolectric.buildActivity(Activity.class).setup().get();
        FGSDKApi.onCreate(turned);
        FGSDKApi.login(auth);
        assertEquals(turned, ((android.content.ContextWrapper) Device.latestDialog().getContext()).getBaseContext());
        Device.tap(R.id.fg_main_guest_image);
        RetRecord guest = await(auth);

        // Once a guest is stored, a further login answers synchronously with errno 1001 and the
        // same username, and shows no dialog.
        Auth again = new Auth();
        FGSDKApi.login(again);
        assertEquals(1001, again.record.getErrno());
        assertEquals(guest.getData().optString("username"), again.record.getData().optString("username"));
        assertTrue(FGSDKApi.checkLoginState());
    }

    @Test
    public void newLoginFollowsTheContentVersion() {
        // With the content version the server starts with, newLogin calls doAuth and shows no
        // dialog; contentVersion 0 makes it show the SDK's own login dialog instead.
        Auth thirdParty = new Auth();
        FGSDKApi.newLogin(thirdParty);
        Device.waitFor("doAuth", () -> thirdParty.doAuth);
        assertEquals("", Device.dialogText());

        server.contentVersion = 0;
        FGSDKApi.newLogin(new Auth());
        Device.waitFor("the login dialog", () -> Device.dialogText().equals(LOGIN_DIALOG));
    }

    @Test
    public void guestLoginStoresTheUserAndClosesTheDialog() {
        assertFalse(FGSDKApi.checkLoginState());
        RetRecord record = guestLogin();
        assertEquals(1001, record.getErrno());
        String token = record.getData().optString("api_token");
        // The api token the SDK stores is the code the server received in the /api/sdklogin
        // request.
        assertEquals(server.requests.get("/api/sdklogin").optString("code"), token);
        assertTrue(record.getData().optString("username").startsWith("fg"));
        assertEquals(token, FGSDKApi.getUserRecord().getData().optString("api_token"));
        assertEquals("", Device.dialogText());
        // Guest login also leaves headicon/.nomedia under the app's files directory.
        assertTrue(new java.io.File(game.getFilesDir(), "headicon/.nomedia").exists());
    }

    @Test
    public void aRefusedGuestLoginReachesAfterAuth() throws Exception {
        // A wrong FG_APP_KEY makes the server refuse the signature; the refusal still reaches
        // afterAuth with errno 0 and its message, and no user is stored.
        Device.config("FG_APP_KEY", "not-the-key");
        RetRecord record = guestLogin();
        assertEquals(0, record.getErrno());
        assertEquals("签名错误", record.getMessage());
        assertFalse(FGSDKApi.checkLoginState());
    }

    @Test
    public void phoneLoginSendsACodeAndLogsInWithIt() {
        Auth auth = new Auth();
        FGSDKApi.login(auth);
        Device.tap(R.id.fg_main_phone_image);
        // A ten-digit number is refused with a format message; after Device.pass(2000) the message
        // is gone and the phone dialog is back with the number still typed.
        type(R.id.fg_other_dialog_phone_edit, "1380013800");
        Device.tap("获取验证码");
        Device.waitFor("the message", () -> Device.dialogText().equals("请输入正确格式的手机号"));
        Device.pass(2000);
        assertEquals("返回 | 关闭 | 1380013800 | 清除 | 获取验证码", Device.dialogText());

        type(R.id.fg_other_dialog_phone_edit, "13800138000");
        Device.tap("获取验证码");
        Device.waitFor("the code dialog", () -> codeDialog("13800138000"));
        // Types whichever of the two codes the server did not issue for this number, so this login
        // is sure to fail with the wrong-code message.
        type(R.id.fg_code_edit, "000000".equals(server.smsCodes.get("13800138000")) ? "111111" : "000000");
        Device.tap("登录");
        assertEquals("验证码错误", await(auth).getMessage());

        // Back to the phone dialog; a second number logs in with its own code.
        auth.record = null;
        // The back icon returns from the code dialog to the phone dialog, where a different number
        // can be typed.
        Device.tap(R.id.fg_code_back_image);
        type(R.id.fg_other_dialog_phone_edit, "13900139000");
        Device.tap("获取验证码");
        Device.waitFor("the code dialog", () -> codeDialog("13900139000"));
        // smsCodes holds the code the server issued for each number, so this login succeeds.
        type(R.id.fg_code_edit, server.smsCodes.get("13900139000"));
        Device.tap("登录");
        assertEquals(1001, await(auth).getErrno());
        // The phone login posts the number as openid together with the code.
        JSONObject request = server.requests.get("/api/appsdk/login");
        assertEquals("13900139000", request.optString("openid"));
        assertTrue(request.has("code"));
    }

    @Test
    public void aCodeThatCannotBeSentIsReported() {
        FGSDKApi.login(new Auth());
        // The other-method entry opens the same phone dialog; going back from the code dialog and
        // asking again for the same number is answered with the send-failure message.
        Device.tap("其他方式登录");
        type(R.id.fg_other_dialog_phone_edit, "13700137000");
        Device.tap("获取验证码");
        Device.waitFor("the code dialog", () -> codeDialog("13700137000"));
        Device.tap(R.id.fg_code_back_image);
        Device.tap("获取验证码");
        Device.waitFor("the failure", () -> Device.dialogText().equals("验证码发送失败，请稍后再试"));
    }

    @Test
    public void thePhoneDialogGoesBackToTheLoginDialogAndCloses() {
        FGSDKApi.login(new Auth());
        Device.tap(R.id.fg_main_phone_image);
        // The back text returns to the full login dialog and the close icon leaves no dialog.
        Device.tap(R.id.fg_other_back_main_text);
        assertEquals(LOGIN_DIALOG, Device.dialogText());
        Device.tap(R.id.fg_main_phone_image);
        Device.tap(R.id.fg_other_close_image);
        assertEquals("", Device.dialogText());
    }

    @Test
    public void thirdPartyLoginPostsTheBeanAndReachesAfterAuthWithTheUser() throws Exception {
        Auth anzhi = new Auth();
        // The eLogin.ANZHI form posts the bean's openid and nickname and returns the user bound to
        // that openid.
        FGSDKApi.login(eLogin.ANZHI, bean("anzhi-openid"), anzhi);
        RetRecord record = await(anzhi);
        assertEquals(1001, record.getErrno());
        assertEquals("anzhi-openid", server.requests.get("/api/appsdk/login").optString("openid"));
        assertEquals("玩家", server.requests.get("/api/appsdk/login").optString("nickname"));

        Auth channel = new Auth();
        // The form without eLogin reaches the same user for the same openid under the default
        // CHANNEL_TYPE; with CHANNEL_TYPE removed it answers synchronously with status code 302.
        FGSDKApi.login(bean("anzhi-openid"), channel);
        assertEquals(record.getData().optString("username"), await(channel).getData().optString("username"));

        Device.config("CHANNEL_TYPE", null);
        Auth none = new Auth();
        FGSDKApi.login(bean("anzhi-openid"), none);
        assertEquals(302, none.record.getStatusCode());
    }

    /** An Anzhi account bound to one user, while another (a guest) is logged in. */
    private String bindAnzhiToAnotherUser() {
        // Leaves bound-anzhi owned by the first user while a fresh guest is logged in, so a new
        // Anzhi login with that openid meets an account bound elsewhere.
        Auth first = new Auth();
        FGSDKApi.login(eLogin.ANZHI, bean("bound-anzhi"), first);
        String owner = await(first).getData().optString("username");
        FGSDKApi.quickLogOut();
        guestLogin();
        return owner;
    }

    @Test
    public void anAlreadyBoundAccountAsksToSwitchAndYesSwitches() {
        String owner = bindAnzhiToAnotherUser();
        String guestToken = FGSDKApi.getUserRecord().getData().optString("api_token");
        Auth auth = new Auth();
        FGSDKApi.login(eLogin.ANZHI, bean("bound-anzhi"), auth);
        // The server's already-bound answer makes the SDK ask whether to switch before calling
        // afterAuth.
        Device.waitFor("the switch dialog", () -> Device.dialogText().equals("安智账号已被绑定，是否切换账号？ | 是 | 否"));
        Device.tap("是");
        assertEquals(owner, await(auth).getData().optString("username"));
        // Answering yes resends the login with logbind=1 and the guest's token, returns the owner,
        // and leaves FGSDKApi.option at SWITCHACCOUNT.
        JSONObject request = server.requests.get("/api/appsdk/login");
        assertEquals("1", request.optString("logbind"));
        assertEquals(guestToken, request.optString("token"));
        assertEquals(eOption.SWITCHACCOUNT, FGSDKApi.option);
    }

    @Test
    public void anAlreadyBoundAccountAnsweredNoHandsThe109RecordOn() {
        bindAnzhiToAnotherUser();
        Auth auth = new Auth();
        FGSDKApi.login(eLogin.ANZHI, bean("bound-anzhi"), auth);
        Device.waitFor("the switch dialog", () -> Device.dialogText().startsWith("安智账号已被绑定"));
        Device.tap("否");
        // Answering no passes the server's 109 record to afterAuth as it came.
        assertEquals(109, await(auth).getStatusCode());
    }

    @Test
    public void bothSwitchAccountFormsOpenTheSwitchDialog() {
        // The two-argument form opens the dialog synchronously; the one-argument form under
        // contentVersion 0 opens it only after a server call, hence the wait, and sets option to
        // SWITCHACCOUNT.
        FGSDKApi.switchAccount(new Auth(), null);
        assertEquals(SWITCH_DIALOG, Device.dialogText());
        Device.tap(R.id.fg_switch_close_image_btn);
        assertEquals("", Device.dialogText());

        server.contentVersion = 0;
        FGSDKApi.switchAccount(new Auth());
        Device.waitFor("the switch dialog", () -> Device.dialogText().equals(SWITCH_DIALOG));
        assertEquals(eOption.SWITCHACCOUNT, FGSDKApi.option);
    }

    @Test
    public void queryUserNeedsALogin() {
        // Without a login queryUser only shows a toast; fail throws if the listener is called
        // anyway.
        FGSDKApi.queryUser(record -> fail());
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        String username = guestLogin().getData().optString("username");
        RetRecord[] user = new RetRecord[1];
        FGSDKApi.queryUser(record -> user[0] = record);
        Device.waitFor("the user", () -> user[0] != null);
        assertEquals(username, user[0].getData().optString("username"));
        // An api token the server does not know still reaches the listener, carrying the server's
        // not-found message.
        UserManager.setApiToken("expired");
        user[0] = null;
        FGSDKApi.queryUser(record -> user[0] = record);
        Device.waitFor("the refusal", () -> user[0] != null);
        assertEquals("未找到此会员", user[0].getMessage());
    }

    private static void fail() {
        throw new AssertionError("not expected");
    }

    @Test
    public void loginOutAsksBeforeClearingTheStoredUser() {
        RetRecord[] out = new RetRecord[1];
        // Without a login loginOut answers synchronously with status code 302 and shows no dialog.
        FGSDKApi.loginOut(record -> out[0] = record);
        assertEquals("尚未登录！", out[0].getMessage());
        assertEquals(302, out[0].getStatusCode());

        guestLogin();
        out[0] = null;
        FGSDKApi.loginOut(record -> out[0] = record);
        // With a user it asks first; the confirming button clears the user, answers errno 1001 and
        // closes the dialog.
        assertEquals("注销账号将会清空数据，确定要注销吗？ | 不，点错了 | 坚决清空", Device.dialogText());
        Device.tap("坚决清空");
        assertEquals(1001, out[0].getErrno());
        assertFalse(FGSDKApi.checkLoginState());
        assertEquals("", Device.dialogText());
    }

    @Test
    public void quickLogOutForgetsTheUser() {
        guestLogin();
        FGSDKApi.quickLogOut();
        assertFalse(FGSDKApi.checkLoginState());
        // After quickLogOut getUserRecord still returns a record, with status code 302.
        assertEquals(302, FGSDKApi.getUserRecord().getStatusCode());
    }

    @Test
    public void exitGameAsksAndThenTellsTheGame() {
        boolean[] exited = new boolean[1];
        // The exit callback runs only after the confirming tap, not when the dialog opens.
        FGSDKApi.exitGame(() -> exited[0] = true);
        assertEquals("确定要退出游戏吗？ | 不，再等等 | 我意已决", Device.dialogText());
        Device.tap("我意已决");
        assertTrue(exited[0]);
    }

    @Test
    public void aWeChatLoginReturnsThroughOnNewIntent() {
        String username = guestLogin().getData().optString("username");
        Auth wx = new Auth();
        FGSDKApi.switchAccount(wx, null);
        // Tapping the WeChat icon leaves the login pending until onNewIntent arrives; with the
        // guest still stored, afterAuth gets that guest.
        Device.tap(R.id.fg_main_wx_image);
        FGSDKApi.onNewIntent(new Intent());
        assertEquals(username, await(wx).getData().optString("username"));

        FGSDKApi.quickLogOut();
        Auth none = new Auth();
        FGSDKApi.switchAccount(none, null);
        Device.tap(R.id.fg_main_wx_image);
        // After quickLogOut the same path answers with status code 302.
        FGSDKApi.onNewIntent(new Intent());
        assertEquals(302, none.record.getStatusCode());
    }
}
