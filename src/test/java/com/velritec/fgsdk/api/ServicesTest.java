/*
 * Exercises FGSDKApi's pay, order, role, real-name, device report, open-service, signed-post,
 * host-URL, cache and dialog calls against ApiServer, after the same per-test setUp as
 * AccountTest. Every listener passed in writes to the shared list heard, and next waits for the
 * first entry and removes it, so answers are consumed in the order they arrived. Tests that need a
 * user call login first, which taps the guest icon and waits until getUserRecord reports errno
 * 1001. Orders are placed directly in server.orders, and FGSDKApi.onRestart is what makes the SDK
 * query an open order and answer the pay listener.
 */
package com.velritec.fgsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.enums.eLogin;
import com.velritec.fgsdk.module.enums.ePay;
import com.velritec.fgsdk.module.gamerole.LoadRoleListener;
import com.velritec.fgsdk.module.gamerole.RoleInfo;
import com.velritec.fgsdk.module.gamerole.RoleInfoListener;
import com.velritec.fgsdk.module.gamerole.UploadListener;
import com.velritec.fgsdk.module.pay.PayManager;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.IPay;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.realName.ui.RealNameAuthActivity;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.utils.SignUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ApiServer;
import support.Device;

/**
 * FGSDKApi's pay, role, real-name, device, open-service and host calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private ApiServer server;
    private Activity game;
    /**
     * CopyOnWriteArrayList because listeners may add from other threads while next polls and
     * removes on the test thread.
     */
    private final List<Object> heard = new CopyOnWriteArrayList<>();

    /** Everything the game hears goes into heard. */
    private final PayListener pay = new PayListener() {
        @Override
        public void onPay(RetRecord record) {
            heard.add(record);
        }

        @Override
        public void onCancel() {
            heard.add("cancel");
        }
    };

    /**
     * The IPay used by getOrder: success adds the PayBean, and failed adds the failure text.
     */
    private final IPay order = new IPay() {
        @Override
        public void success(PayBean payBean) {
            heard.add(payBean);
        }

        @Override
        public void failed(String failStr) {
            heard.add(failStr);
        }
    };

    /**
     * Upload results are recorded as the strings uploaded and refused.
     */
    private final UploadListener upload = new UploadListener() {
        @Override
        public void onSuccess() {
            heard.add("uploaded");
        }

        @Override
        public void onFailure() {
            heard.add("refused");
        }
    };

    @Before
    public void setUp() throws Exception {
        Device.reset();
        server = ApiServer.get();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FGSDKApi.onCreate(game);
    }

    @After
    public void tearDown() {
        Device.settle();
    }

    /**
     * Waits for any entry, then takes the oldest; an answer nobody reads stays at the front and is
     * returned by the next call.
     */
    private Object next() {
        Device.waitFor("an answer", () -> !heard.isEmpty());
        return heard.remove(0);
    }

    private void login() {
        FGSDKApi.login(new AccountTest.Auth());
        Device.tap(R.id.fg_main_guest_image);
        // Waits on the stored record rather than on the listener, since the Auth passed in is not
        // kept.
        Device.waitFor("the login", () -> FGSDKApi.getUserRecord().getErrno() == 1001);
    }

    /**
     * Order H1 for 30, which the pay dialog shows as ￥30.0元.
     */
    private static PayBean payBean() {
        PayBean bean = new PayBean();
        bean.setOrderid("H1");
        bean.setGoodsname("月卡");
        bean.setMoney(30);
        return bean;
    }

    /**
     * The status decides the answer: 0 leaves the order open with nothing reported, 1 is reported
     * as paid and 2 as failed, as the tests below check.
     */
    private void placeOrder(int status) throws Exception {
        server.orders.put("H1", new JSONObject().put("order_no", "H1").put("goodsname", "月卡").put("goodsdesc", "三十天")
                .put("goodsnum", 1).put("money", 30).put("status", status));
    }

    @Test
    public void h5PayOpensThePayPageForTheChosenTypeAndAnswersOnceTheOrderIsPaid() throws Exception {
        // With contentVersion 0, h5Pay shows the SDK's pay dialog; with 1 it answers at once with
        // the third-party message.
        server.contentVersion = 0;
        login();
        FGSDKApi.h5Pay(payBean(), pay);
        Device.waitFor("the pay dialog", () -> Device.dialogText().equals("× | 月卡 | ￥30.0元 | 支付宝 | 微信 | 立即支付"));
        // Alipay is chosen until another type is tapped and maps to type=3, WeChat to type=2; each
        // pay tap opens the payno page for H1 as an ACTION_VIEW intent.
        Device.tap("立即支付");
        assertEquals(server.baseUrl + "/api/payno?order_no=H1&type=3", shadowOf(game).getNextStartedActivity().getDataString());
        Device.tap("微信");
        Device.tap("立即支付");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.baseUrl + "/api/payno?order_no=H1&type=2", page.getDataString());

        // While the order is still open, onRestart queries it but tells the game nothing; settle
        // lets that query finish before heard is checked empty.
        placeOrder(0);
        FGSDKApi.onRestart(game);
        Device.waitFor("the order query", () -> server.requests.containsKey("/api/appsdk/getorder"));
        Device.settle();
        assertTrue(heard.isEmpty());
        // Once the order is paid, the next onRestart answers onPay with the order record and
        // closes the pay dialog.
        server.orders.get("H1").put("status", 1);
        FGSDKApi.onRestart(game);
        RetRecord paid = (RetRecord) next();
        assertEquals(1001, paid.getErrno());
        assertEquals(1, paid.getData().optInt("status"));
        assertEquals("", Device.dialogText());
    }

    @Test
    public void aFailedOrderAndTheCloseButtonAreReported() throws Exception {
        server.contentVersion = 0;
        login();
        FGSDKApi.h5Pay(payBean(), pay);
        Device.waitFor("the pay dialog", () -> Device.dialogText().startsWith("× | 月卡"));
        // A failed order gives a failure message on onRestart, yet the dialog stays open, so the
        // close button still sends onCancel.
        placeOrder(2);
        FGSDKApi.onRestart(game);
        assertEquals("支付失败，请稍后再试！", ((RetRecord) next()).getMessage());
        Device.tap(R.id.fg_pay_dialog_close);
        assertEquals("cancel", next());
    }

    @Test
    public void h5PayLogsInFirstAndThirdPartyContentAnswersAtOnce() throws Exception {
        server.contentVersion = 0;
        // With a bad key the guest login that h5Pay starts is refused, so the pay call ends with
        // onCancel and the login dialog stays up.
        Device.config("FG_APP_KEY", "not-the-key");
        FGSDKApi.h5Pay(payBean(), pay);
        Device.waitFor("the login dialog", () -> Device.dialogText().startsWith("请选择登录方式"));
        Device.tap(R.id.fg_main_guest_image);
        assertEquals("cancel", next());
        assertTrue(Device.dialogText().startsWith("请选择登录方式"));

        // With the right key the same login succeeds and the pay dialog follows.
        Device.config("FG_APP_KEY", "fg_app_key_zlzy");
        FGSDKApi.h5Pay(payBean(), pay);
        Device.waitFor("the login dialog", () -> Device.dialogText().startsWith("请选择登录方式"));
        Device.tap(R.id.fg_main_guest_image);
        Device.waitFor("the pay dialog", () -> Device.dialogText().startsWith("× | 月卡"));
        Device.tap(R.id.fg_pay_dialog_close);
        assertEquals("cancel", next());

        // contentVersion 1 skips the dialog and answers synchronously with the third-party
        // message.
        server.contentVersion = 1;
        FGSDKApi.h5Pay(payBean(), pay);
        assertEquals("创建第三方支付", ((RetRecord) next()).getMessage());
    }

    @Test
    public void payOpensThePayDialogOrWithoutAnOrderShowsAToastAndAnswersItsOwnListener() throws Exception {
        // A null order is run on its own thread, which must end within five seconds;
        // Device.pass(0) then lets the toast show, and no dialog opens.
        Thread request = new Thread(() -> FGSDKApi.pay(null, pay, PayManager.PayMode.H5Pay));
        request.start();
        request.join(5000);
        assertFalse(request.isAlive());
        Device.pass(0);
        assertEquals("创建订单失败请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("", Device.dialogText());
        // With an order, pay opens the dialog synchronously, and a paid order reaches the pay
        // listener on the next onRestart.
        FGSDKApi.pay(payBean(), pay, PayManager.PayMode.H5Pay);
        assertEquals("× | 月卡 | ￥30.0元 | 支付宝 | 微信 | 立即支付", Device.dialogText());
        placeOrder(1);
        FGSDKApi.onRestart(game);
        assertEquals(1001, ((RetRecord) next()).getErrno());
    }

    @Test
    public void ordersGoToTheListenerOrTheCallbackByContentVersion() throws Exception {
        placeOrder(1);
        PayListener callback = new PayListener() {
            @Override
            public void onPay(RetRecord record) {
                heard.add("callback " + record.getData().optInt("status"));
            }

            @Override
            public void onCancel() {
            }
        };
        // Under the server's starting content version the order goes to callback; after
        // contentVersion 0 and a login the same call answers the pay listener.
        FGSDKApi.getFGOrder("H1", ePay.H5PAY, callback, pay, PayManager.PayMode.H5Pay);
        assertEquals("callback 1", next());

        server.contentVersion = 0;
        login();
        FGSDKApi.getFGOrder("H1", ePay.H5PAY, callback, pay, PayManager.PayMode.H5Pay);
        assertEquals(1, ((RetRecord) next()).getData().optInt("status"));
    }

    @Test
    public void getOrderFetchesAThirdPartyOrder() throws Exception {
        placeOrder(0);
        FGSDKApi.getOrder("H1", order);
        PayBean bean = (PayBean) next();
        assertEquals("H1", bean.getOrderid());
        assertEquals("三十天", bean.getGoodsdesc());
        assertEquals(30.0, bean.getMoney(), 0);
        // An unknown order in the ePay.ALIPAY form reaches failed with its message.
        FGSDKApi.getOrder("fg10001", ePay.ALIPAY, order);
        assertEquals("获取订单失败", next());
    }

    @Test
    public void theOrderRequestMapsTheChannelTypeToThePayType() throws Exception {
        placeOrder(0);
        // Pairs of CHANNEL_TYPE and expected type: 5 and 7 go up by one, 9 and 26 by two, blank,
        // 4, 8 and 27 become 1, and 10000 and -1 pass through unchanged.
        String[][] cases = {{"", "1"}, {"5", "6"}, {"7", "8"}, {"9", "11"}, {"26", "28"}, {"4", "1"}, {"8", "1"}, {"27", "1"}, {"10000", "10000"}, {"-1", "-1"}};
        for (String[] c : cases) {
            Device.config("CHANNEL_TYPE", c[0]);
            FGSDKApi.getOrder("H1", order);
            // Reading the answer before checking keeps each round's request from being confused
            // with the last; the assertion message names the CHANNEL_TYPE.
            next();
            assertEquals(c[0], c[1], server.requests.get("/api/appsdk/getorder").optString("type"));
        }
    }

    @Test
    public void realNameAuthChecksTheFormAndSendsIt() {
        // Without a login only a toast appears; after login the form activity is started for
        // result with request code 2000.
        FGSDKApi.startRealNameAuth(heard::add);
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        login();
        FGSDKApi.startRealNameAuth(heard::add);
        assertEquals(2000, shadowOf(game).getNextStartedActivityForResult().requestCode);

        // The form is built directly; a Latin name is refused, then a trimmed Chinese name with an
        // ID ending in 1 is refused as an ID, and neither posts to /api/appsdk/realname.
        RealNameAuthActivity form = Robolectric.buildActivity(RealNameAuthActivity.class).setup().get();
        EditText name = form.findViewById(R.id.fg_realname_edit);
        EditText idCard = form.findViewById(R.id.fg_idcard_edit);
        name.setText("Zhang");
        idCard.setText("11010519491231002X");
        form.findViewById(R.id.fg_bind_button).performClick();
        assertEquals("请输入正确姓名", ShadowToast.getTextOfLatestToast());
        name.setText(" 张三 ");
        idCard.setText("110105194912310021");
        form.findViewById(R.id.fg_bind_button).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        assertNull(server.requests.get("/api/appsdk/realname"));

        // The same number ending in X is accepted; the answer carries the trimmed name and the
        // form finishes.
        idCard.setText("11010519491231002X");
        form.findViewById(R.id.fg_bind_button).performClick();
        RetRecord verified = (RetRecord) next();
        assertEquals(1001, verified.getErrno());
        assertEquals("张三", verified.getData().optString("name"));
        assertTrue(form.isFinishing());

        // After server.reset, realNameAuth with the same data answers with status code 302.
        server.reset();
        FGSDKApi.realNameAuth(form, "张三", "11010519491231002X");
        assertEquals(302, ((RetRecord) next()).getStatusCode());
    }

    private static RoleInfo role(String roleId) {
        RoleInfo role = new RoleInfo();
        role.setRoleId(roleId);
        role.setRoleName("龙骑");
        role.setServerId("s1");
        role.setServerName("一服");
        role.setLevel("12");
        role.setVip("1");
        return role;
    }

    @Test
    public void rolesAreSubmittedAndLoaded() {
        RoleInfoListener roles = new RoleInfoListener() {
            @Override
            public void onSuccess(RoleInfo info) {
                heard.add(info);
            }

            @Override
            public void onFailure(String error) {
                heard.add(error);
            }
        };
        // Before any upload loadGameRole fails with not found, and an empty roleId is refused by
        // upload.
        login();
        FGSDKApi.loadGameRole(roles);
        assertEquals("未找到角色", next());
        FGSDKApi.subGameUserInfo(role(""), upload);
        assertEquals("refused", next());
        FGSDKApi.subGameUserInfo(role("r9"), upload);
        assertEquals("uploaded", next());
        // subGameUserInfoEx also sends type, data and ext, which the server records as 2, the JSON
        // text and boss.
        RoleInfo record = role("r9");
        record.setType(2);
        record.setData("{\"score\":90}");
        record.setExt("boss");
        FGSDKApi.subGameUserInfoEx(record, upload);
        assertEquals("uploaded", next());
        JSONObject sent = server.requests.get("/api/appsdk/gamerecord");
        assertEquals("2 {\"score\":90} boss", sent.optInt("type") + " " + sent.optString("data") + " " + sent.optString("ext"));
        FGSDKApi.loadGameRole(roles);
        RoleInfo loaded = (RoleInfo) next();
        assertEquals("r9", loaded.getRoleId());
        assertEquals("12", loaded.getLevel());
        // The loaded role carries the submitted fields plus a non-empty add time.
        assertFalse(loaded.getAddTime().isEmpty());
    }

    @Test
    public void loadGameUserInfoHandsOnTheRawAnswer() throws Exception {
        LoadRoleListener raw = new LoadRoleListener() {
            @Override
            public void loadSuccess(JSONObject result) {
                heard.add("success " + result.optJSONObject("data").optString("roleId"));
            }

            @Override
            public void loadFailed(JSONObject result) {
                heard.add("failed " + (result == null ? null : result.optString("message")));
            }
        };
        // Calling GameRoleApi directly on /api/v2/roleinfo still reaches the server but gives
        // loadFailed a null result.
        new com.velritec.fgsdk.module.gamerole.GameRoleApi().loadRoleInfo("fg1", server.baseUrl + "/api/v2/roleinfo", raw);
        assertEquals("failed null", next());
        assertTrue(server.requests.containsKey("/api/v2/roleinfo"));
        server.requests.clear();
        // An empty user id sends nothing at all; settle lets any work finish before requests is
        // checked empty.
        FGSDKApi.loadGameUserInfo("1", "", raw);
        Device.settle();
        assertTrue(server.requests.isEmpty());
        FGSDKApi.loadGameUserInfo("1", "fg1", raw);
        assertEquals("failed 未找到角色", next());
        // server.roles is keyed by the user id passed to loadGameUserInfo.
        server.roles.put("fg1", new JSONObject().put("roleId", "r1"));
        FGSDKApi.loadGameUserInfo("1", "fg1", raw);
        assertEquals("success r1", next());
    }

    @Test
    public void theHostUrlIsTheServersPageWithACodePlaceholder() {
        // getHostUrl asks with sdkappid 143 and appends the page with a {1} placeholder;
        // getZlHostUrl asks with sdkappid 27 and type 1, and turns a scheme-relative host into
        // https.
        assertEquals(server.hostUrl + "/index_5wxv2.html?code={1}", FGSDKApi.getHostUrl());
        assertEquals("143", server.requests.get("/api/appsdk/gethosturl").optString("sdkappid"));
        server.hostUrl = "//127.0.0.1/h5";
        assertEquals("https://127.0.0.1/h5/index_5wxv2.html?code={1}", FGSDKApi.getZlHostUrl());
        assertEquals("27", server.requests.get("/api/appsdk/gethosturl").optString("sdkappid"));
        assertEquals(1, server.requests.get("/api/appsdk/gethosturl").optInt("type"));
    }

    @Test
    public void everyCheckOpenServiceFormEntersAnOpenServer() {
        // When the server is open, all three forms answer with an empty JSON object.
        FGSDKApi.checkOpenService(heard::add);
        FGSDKApi.checkOpenService(eLogin.GUEST, heard::add);
        FGSDKApi.checkOpenService(server.baseUrl + "/api/appsdk/openprep", eLogin.QQ, heard::add);
        for (int i = 0; i < 3; i++) {
            assertEquals("{}", next().toString());
        }
    }

    @Test
    public void aClosedServerCountsDownBeforeEntering() {
        // The server opens 65 seconds ahead, so the countdown starts at 00:01:0x, shows 00:00:3x
        // after 30 seconds, and after 35 more, 65 in all, the answer with the date arrives and the
        // dialog closes.
        server.openAt = System.currentTimeMillis() / 1000 + 65;
        server.openDate = "明天10:00";
        FGSDKApi.checkOpenService(eLogin.GUEST, heard::add);
        Device.waitFor("the dialog", () -> Device.dialogText().startsWith("本服将于明天10:00开启，敬请期待！ | 00:01:0"));
        Device.pass(30_000);
        assertTrue(Device.dialogText().contains("00:00:3"));
        assertTrue(heard.isEmpty());
        Device.pass(35_000);
        assertEquals("明天10:00", ((JSONObject) next()).optString("date"));
        assertEquals("", Device.dialogText());
    }

    @Test
    public void doCheckSignsThePostAndMergesTheParametersAfter() throws Exception {
        // The sign is the md5 of the body fields as key=value joined by &, then sdkappid 143 and
        // the app key; extra is merged after signing, so it is not part of the sign.
        FGSDKApi.doCheck("/api/quick/ordersign", new JSONObject().put("order", "A1"), new JSONObject().put("extra", 5), heard::add);
        next();
        JSONObject sent = server.requests.get("/api/quick/ordersign");
        assertEquals(SignUtils.md5("order=A1&sdkappid=143&key=fg_app_key_zlzy"), sent.optString("sign"));
        assertEquals("5", sent.get("extra"));

        // With AGGREGATED_SDK true the post also carries channel_id 27, and checkToken hands on
        // the server's JSON.
        Device.config("AGGREGATED_SDK", "true");
        FGSDKApi.checkToken("/api/quick/ordersign", new JSONObject().put("order", "A2"), null, heard::add);
        assertEquals(1001, ((JSONObject) next()).optInt("errno"));
        assertEquals("27", server.requests.get("/api/quick/ordersign").optString("channel_id"));

        server.requests.clear();
        // A null path or a null body sends nothing and never calls back.
        FGSDKApi.doCheck(null, new JSONObject(), null, heard::add);
        FGSDKApi.checkToken("/api/quick/ordersign", null, null, heard::add);
        Device.settle();
        assertTrue(server.requests.isEmpty());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void anAnswerThatIsNotJsonOrNoAnswerIsAFailure() throws Exception {
        // A local server that answers 502 with an HTML page; pointing API_URL at it turns the body
        // that is not JSON into an answer with errno 0.
        com.sun.net.httpserver.HttpServer proxy = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            byte[] page = "<html>502 Bad Gateway</html>".getBytes();
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        proxy.start();
        Device.config("API_URL", "http://127.0.0.1:" + proxy.getAddress().getPort());
        FGSDKApi.doCheck("/api/quick/ordersign", new JSONObject(), null, heard::add);
        assertEquals(0, ((JSONObject) next()).optInt("errno"));
        proxy.stop(0);
        Device.config("API_URL", server.baseUrl);
        // A path the server does not serve gives the callback null.
        FGSDKApi.doCheck("/api/none", new JSONObject(), null, heard::add);
        assertNull(next());
    }

    @Test
    public void checkPlatformFollowsTheServerElseThirdParty() throws Exception {
        server.contentVersion = 0;
        // contentVersion 0 gives 0 and 7 gives 1; API_URL on port 9 also gives 1.
        FGSDKApi.checkPlatform(heard::add);
        assertEquals(0, next());
        server.contentVersion = 7;
        FGSDKApi.checkPlatform(heard::add);
        assertEquals(1, next());
        Device.config("API_URL", "http://127.0.0.1:9");
        FGSDKApi.checkPlatform(heard::add);
        assertEquals(1, next());
        Device.config("FG_GAME_TYPE", null);
        FGSDKApi.checkPlatform(heard::add);
        // Without FG_GAME_TYPE the answer is synchronous, so heard is read with remove instead of
        // next.
        assertEquals(1, heard.remove(0));
    }

    @Test
    public void theDeviceReportNeedsThePhoneStatePermissionAndNamesTheUser() throws Exception {
        // Without READ_PHONE_STATE the call requests it with code 1009 and posts nothing.
        login();
        FGSDKApi.getDeviceInfo(game);
        assertEquals(1009, shadowOf(game).getLastRequestedPermission().requestCode);
        Device.settle();
        assertNull(server.requests.get("/api/appsdk/mobilevice"));

        // Once granted, the report posts sdkappid 143 and the username, and the same JSON is
        // stored under android_device_info in fg_device_info.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FGSDKApi.getDeviceInfo(game);
        Device.waitFor("the report", () -> server.requests.containsKey("/api/appsdk/mobilevice"));
        Device.settle();
        JSONObject sent = server.requests.get("/api/appsdk/mobilevice");
        assertEquals("143", sent.optString("sdkappid"));
        assertEquals(FGSDKApi.getUserRecord().getData().getString("username"), sent.optString("username"));
        String stored = game.getSharedPreferences("fg_device_info", Context.MODE_PRIVATE).getString("android_device_info", null);
        assertEquals(sent.toString(), new JSONObject(stored).toString());
    }

    @Test
    public void theCacheAndTheDialogHelpersWork() {
        FGSDKApi.setCache("level", "7");
        assertEquals("7", FGSDKApi.getCache("level"));
        // getCache returns null for a key never set.
        assertNull(FGSDKApi.getCache("missing"));

        // Dialogs show the message, then the buttons; the tapped button's listener runs
        // synchronously, so heard is read with remove without waiting.
        FGSDKApi.showSimpleButtonDialog("已领取", "好的", v -> heard.add("ok"));
        assertEquals("已领取 | 好的", Device.dialogText());
        Device.tap("好的");
        assertEquals("ok", heard.remove(0));
        FGSDKApi.showTwoButtonDialog("继续？", "是", "否", v -> heard.add("yes"), v -> heard.add("no"));
        assertEquals("继续？ | 是 | 否", Device.dialogText());
        Device.tap("否");
        assertEquals("no", heard.remove(0));

        // Only the positive listener is set on the bean; dialogDismiss then closes whatever dialog
        // is open.
        com.velritec.bean.DialogBean bean = new com.velritec.bean.DialogBean();
        bean.setMessage("保存进度？");
        bean.setPositiveText("保存");
        bean.setNegativeText("放弃");
        bean.setPositiveListener(v -> heard.add("save"));
        FGSDKApi.showTwoButtonDialog(bean);
        assertEquals("保存进度？ | 保存 | 放弃", Device.dialogText());
        Device.tap("保存");
        assertEquals("save", heard.remove(0));
        FGSDKApi.dialogDismiss();
        assertEquals("", Device.dialogText());
    }
}
