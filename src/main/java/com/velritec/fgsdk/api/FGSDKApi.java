/*
 * Static entry point of the game SDK that a host activity drives through its lifecycle callbacks
 * and the game calls for login, account switching, payment, orders, role data, real-name checks,
 * configuration and signed server requests. onCreate must run first, because it sets the config
 * reader, callback dispatcher, role API and dialog helper that later calls use, and it restores a
 * saved login. Login, pay and order calls leave shared static state (option, userListener,
 * payListener, version, mActivity) that onRestart, onNewIntent and realNameAuth read later. Calls
 * whose behaviour depends on the content version first ask GameTypeChecker and then branch between
 * the platform flow and the third-party flow.
 */
package com.velritec.fgsdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.velritec.bean.DialogBean;
import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.config.ConfigUtils;
import com.velritec.fgsdk.module.activity.ActivityStack;
import com.velritec.fgsdk.module.device.DeviceInfo;
import com.velritec.fgsdk.module.floatview.FloatButton;
import com.velritec.fgsdk.module.dialog.CallbackDispatcher;
import com.velritec.fgsdk.module.enums.eContentVersion;
import com.velritec.fgsdk.module.enums.eLogin;
import com.velritec.fgsdk.module.enums.eOption;
import com.velritec.fgsdk.module.enums.ePay;
import com.velritec.fgsdk.module.gamerole.GameRoleApi;
import com.velritec.fgsdk.module.gamerole.LoadRoleListener;
import com.velritec.fgsdk.module.gamerole.RoleInfo;
import com.velritec.fgsdk.module.gamerole.RoleInfoListener;
import com.velritec.fgsdk.module.gamerole.UploadListener;
import com.velritec.fgsdk.module.gametype.GameTypeChecker;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.openservice.EntryCallback;
import com.velritec.fgsdk.module.openservice.OpenServiceHelper;
import com.velritec.fgsdk.module.pay.PayManager;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.IPay;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.realName.RealNameAuth;
import com.velritec.fgsdk.module.realName.impl.RealNameListener;
import com.velritec.fgsdk.module.realName.ui.RealNameAuthActivity;
import com.velritec.fgsdk.module.share.impl.ShareListener;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserExitGameListener;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.module.user.impl.UserLoginOutListener;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.utils.DialogHelper;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.velritec.fgsdk.utils.MessageUtils;
import com.velritec.fgsdk.utils.PreferenceStore;
import com.velritec.fgsdk.utils.RetRecordFactory;
import com.velritec.fgsdk.utils.SignUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FGSDKApi {
    private static final String TAG = "5玩SDK";


    /**
     * Current activity used for dialogs, payments and requests; onCreate, onRestart and onResume
     * overwrite it, so it follows the most recent foreground activity.
     */
    private static Activity mActivity;

    /**
     * Built in initFGSDK with the activity passed to onCreate, and null until then.
     */
    public static CallbackDispatcher runMThread;
    private static GameRoleApi roleApi;
    /**
     * Listener from the latest login, newLogin, switchAccount or _login call; onNewIntent reports
     * the WeChat login result to it.
     */
    private static UserListener userListener;

    /**
     * Listener of the latest payment or order query; onRestart passes it to PayManager.queryOrder
     * when the user comes back to the first activity.
     */
    private static PayListener payListener;

    /**
     * Last operation the SDK started; onRestart checks it to decide whether to query a pending
     * order.
     */
    public static eOption option;
    private static ConfigUtils confUtils;
    /**
     * Set from the type that checkPlatform reports, used as an ordinal of eContentVersion, and
     * null until the first check finishes.
     */
    private static eContentVersion version;

    /**
     * Created only when the FLOATBALL config is true, so onResume shows nothing when it stays
     * null.
     */
    private static FloatButton floatIconPopup;
    private static DialogHelper dialogUtils;
    /**
     * Created on first use by getCache or setCache, bound to whatever mActivity is at that moment.
     */
    private static PreferenceStore sharedPreferencesUtils;
    private static ShareListener shareListener;
    /**
     * Saved by startRealNameAuth so that realNameAuth, called later from the real-name activity,
     * can report back to the same listener.
     */
    private static RealNameListener realNameListener;
    private static final String FIRST_LOGIN_TXT = "请先登陆";


    public static eContentVersion getContentVersion() {
        return version;
    }

    /**
     * confUtils has to be assigned before checkConfigFile and any getConfig call, because
     * getConfig reads it directly.
     */
    private static void initFGSDK(Activity context) {
        mActivity = context;
        ActivityStack.addActivity(context);
        confUtils = ConfigUtils.getInstance(mActivity);
        checkConfigFile();

        runMThread = new CallbackDispatcher(mActivity);
        roleApi = new GameRoleApi();

        RetRecord record = UserManager.getUserInfo();
        dialogUtils = new DialogHelper(mActivity);


        // A saved record with errno 1001, the success code used throughout this file, restores the
        // token and username, so isLogin is true without a new login. If a key is missing, the
        // JSONException is only printed and the earlier state stays.
        if (record != null) {
            
            try {
                if (record.getErrno() == 1001) {
                    UserManager.setApiToken(record.getData().getString("api_token"));
                    UserManager.setUsername(record.getData().getString("username"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LibSysUtils.toBoolean(getConfig("FLOATBALL"))) {
            floatIconPopup = new FloatButton(mActivity);
        }
    }

    /**
     * Only logs each missing key and never stops initialisation. A missing key still surfaces
     * later, for example as a null prefix when a URL is built from API_URL.
     */
    private static void checkConfigFile() {
        if (getConfig("QQ_APP_ID") == null) {
            Log.e(FGSDKApi.TAG, "------------ QQ_APP_ID未配置 ------------");
        }
        if (getConfig("WX_APP_ID") == null) {
            Log.e(FGSDKApi.TAG, "------------ WX_APP_ID未配置 ------------");
        }
        if (getConfig("WX_APP_SECRET") == null) {
            Log.e(FGSDKApi.TAG, "------------ WX_APP_SECRET未配置 ------------");
        }

        if (getConfig("SDK_APP_ID") == null) {
            Log.e(TAG, "------------ SDK_APP_ID未配置 ------------");
        }
        if (getConfig("CHANNEL_ID") == null) {
            Log.e(TAG, "------------ CHANNEL_ID未配置 ------------");
        }
        if (getConfig("FG_APP_KEY") == null) {
            Log.e(TAG, "------------ FG_APP_KEY未配置 ------------");
        }
        if (getConfig("FG_GAME_TYPE") == null) {
            Log.e(TAG, "------------ FG_GAME_TYPE未配置 ------------");
        }

        if (getConfig("API_URL") == null) {
            Log.e(TAG, "------------ API_URL未配置 ------------");
        }
    }

    public static void onActivityResult(final Activity context, final int requestCode, final int resultCode, final Intent data) {
        if (option == eOption.LOGIN || option == eOption.SWITCHACCOUNT) {
            switch (getELoginType()) {
                default:
                    break;
            }
        }
    }

    public static void onCreate(Activity context) {

        if (context != null) {
            initFGSDK(context);
        } else {
            Log.e(FGSDKApi.TAG, "------------ FGSDK启动失败 ------------");
        }
    }

    public static void onStart(final Activity context) {


    }

    public static void onStop(Activity context) {

    }

    /**
     * A pending order is queried only when option is one of the five pay states and the restarted
     * activity is the first one in ActivityStack. It is queried with a null order number, the
     * WECHATAPPPAY way and the stored payListener, so the user returning from an outside payment
     * app gets a result.
     */
    public static void onRestart(Activity context) {
        mActivity = context;
        if (option != eOption.SHARE) {
            if (option == eOption.PAY || option == eOption.WECHATPAY || option == eOption.NATIVEPAY || option == eOption.WECHATPAYSUCCESS || option == eOption.ALIPAY) {
                if (ActivityStack.getFirstActivity() == context) {

                    PayManager.queryOrder(null, ePay.WECHATAPPPAY, payListener, true);
                }
            }
        }
    }

    /**
     * The analytics library may be missing at runtime. The call then throws NoClassDefFoundError,
     * which is caught and logged, so the host app keeps running without analytics.
     */
    public static void onResume(Activity context) {
        mActivity = context;
        try {
            MobclickAgent.onResume(context);
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "未加载到友盟SDK");
        }
        // Showing the float button is deferred 1000 ms through the window's decor view.
        context.getWindow().getDecorView().postDelayed(() -> {
            if (floatIconPopup != null) {
                floatIconPopup.show();
            }
        }, 1000);
    }

    public static void onPause(Activity context) {

        try {
            MobclickAgent.onPause(context);
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "未加载到友盟SDK");
        }
    }

    public static void onDestroy(Activity context) {

    }

    /**
     * Acts only when the current login type is WX. The result goes to userListener, so an earlier
     * login or switchAccount call must have set it.
     */
    public static void onNewIntent(Intent intent) {
        Log.i("FGSDKApi", "onNewIntent");
        if (getELoginType() == eLogin.WX) {
            if (UserManager.getApiToken() != null) {
                // A token present means the WeChat login stored one, so the user record is fetched
                // and passed on as the auth result.
                UserManager.queryUser(UserManager.getApiToken(), new QueryUserListener() {
                    @Override
                    public void onUserInfo(RetRecord record) {
                        userListener.afterAuth(record);
                    }
                });
            } else {
                // With no token the listener still hears back: errno 0, code 302 and a null data
                // object.
                userListener.afterAuth(RetRecordFactory.create(0, "微信登陆失败，请稍后再试～！", 302, null));
                Log.i("WXLOGIN", "微信登陆失败，请稍后再试～！");
            }
        }
    }


    private static eLogin getELoginType() {
        return UserManager.getCurrentLogin();
    }


    private static void _checkOpenService(String url, eLogin type, EntryCallback listener) {
        OpenServiceHelper.openService(mActivity, url, type, listener);

    }



    public static void checkOpenService(eLogin loginType, EntryCallback listener) {
        // The check URL is API_URL followed by the openprep path, so a missing API_URL yields a
        // URL that begins with the text "null".
        String url = getConfig("API_URL") + "/api/appsdk/openprep";
        _checkOpenService(url, loginType, listener);
    }

    /**
     * CHANNEL_TYPE is read as an ordinal of eLogin; a value of 2, for example, selects the third
     * constant.
     */
    public static void checkOpenService(EntryCallback listener) {
        JSONObject object;
        if (getConfig("CHANNEL_TYPE") != null) {
            try {
                int eLoginName = LibSysUtils.toInt(getConfig("CHANNEL_TYPE"));
                eLogin loginType = eLogin.values()[eLoginName];
                String url = getConfig("API_URL") + "/api/appsdk/openprep";
                _checkOpenService(url, loginType, listener);
                // When the service check starts, it alone answers the listener, and the return
                // skips the fallback below.
                return;
            } catch (Exception e) {
                object = new JSONObject();
            }
        } else {
            object = new JSONObject();
        }
        listener.entrySuccess(object);
    }

    public static void checkOpenService(String checkUrl, eLogin loginType, EntryCallback listener) {

        // Without a URL the listener, if there is one, still gets entrySuccess with an empty
        // object, so the game does not wait forever.
        if (checkUrl != null && listener != null) {

            _checkOpenService(checkUrl, loginType, listener);
        } else {
            Log.e("FGSDKApi", "checkOpenService params url is null or listener is null");
            if (listener != null) {
                listener.entrySuccess(new JSONObject());
            }
        }
    }

    /**
     * Posts the given body to the gethosturl path and reads the reply from the execute call's
     * return value. Returns null for an empty reply, a non-success errno or a JSON error.
     */
    private static String _getHostUrl(JSONObject object) {
        String url = getConfig("API_URL") + "/api/appsdk/gethosturl";
        HttpRequest request = new HttpRequest();
        try {
            String jsonString = request.setUrl(url).setBody(object).execute();
            if (jsonString != null && !"".equals(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                // The server may mark success either as a boolean true or as the number 1001, so
                // both forms are accepted.
                boolean isSuccess = json.optBoolean("errno") || json.optInt("errno") == 1001;
                if (isSuccess) {
                    String hosturl = json.optJSONObject("data").optString("hosturl");
                    if (!LibSysUtils.isEmpty(hosturl)) {
                        // The page suffix is appended only for this SDK_APP_ID. Both suffixes are
                        // skipped when hosturl is empty.
                        if (getConfig("SDK_APP_ID").equals("143")) {
                            hosturl += "/index_5wxv2.html";
                        }
                        // The {1} text is a literal placeholder added to the URL; this method
                        // never fills it in.
                        hosturl = hosturl + "?code={1}";
                    }
                    // A host without a scheme gets https: in front, so a value beginning with //
                    // becomes an https URL, and an empty hosturl comes back as just "https:".
                    hosturl = hosturl.indexOf("http:") == -1 && hosturl.indexOf("https:") == -1 ? "https:" + hosturl : hosturl;
                    return hosturl;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Login state means only that UserManager holds an API token; the token is not checked against
     * the server here.
     */
    private static boolean isLogin() {
        return UserManager.getApiToken() != null;
    }

    /**
     * Only the username and listener reach the role API; type is not used, and null is passed as
     * the middle argument.
     */
    public static void loadGameUserInfo(String type, String username, LoadRoleListener listener) {
        roleApi.loadRoleInfo(username, null, listener);
    }

    public static void loadGameRole(RoleInfoListener roleInfoListener) {
        roleApi.loadRoleInfo(UserManager.getUsername(), roleInfoListener);
    }

    public static void subGameUserInfo(RoleInfo roleInfo, UploadListener uploadListener) {
        roleApi.uploadRoleInfo(roleInfo, uploadListener);
    }

    /**
     * Differs from subGameUserInfo only in calling submitGameRecord instead of uploadRoleInfo on
     * the same role API.
     */
    public static void subGameUserInfoEx(RoleInfo roleInfo, UploadListener uploadListener) {
        roleApi.submitGameRecord(roleInfo, uploadListener);
    }


    public static void getOrder(String username, ePay payway, IPay callback) {
        _getOrder(username, payway, callback);
    }

    /**
     * Runs only when CHANNEL_TYPE is configured and always uses the TEST29 pay way. Without that
     * key the callback is never called; an exception thrown while starting the order is turned
     * into callback.failed with its message.
     */
    public static void getOrder(String productID, IPay callback) {
        if (getConfig("CHANNEL_TYPE") != null) {
            try {
                _getOrder(productID, ePay.TEST29, callback);
            } catch (Exception e) {
                callback.failed(e.getMessage());
            }
        }
    }


    /**
     * Only H5Pay starts a payment. Other modes set option to PAY and do nothing else. As in
     * h5Pay, H5Pay sets payListener, so onRestart queries with this call's listener.
     */
    public static void pay(PayBean payBean, final PayListener payCallBack, PayManager.PayMode payMode) {
        option = eOption.PAY;
        switch (payMode) {

            case H5Pay: {
                payListener = payCallBack;
                PayManager.startPay(mActivity, payBean, payCallBack);
                break;
            }

            default:
                break;
        }
    }

    /**
     * The payment flow depends on the content version that checkPlatform reports. Versions other
     * than PLATFORM and THIRDPARTY get no callback at all.
     */
    public static void h5Pay(PayBean payBean, final PayListener payCallBack) {
        checkPlatform(new GameTypeChecker.OnCheckListener() {
            @Override
            public void onCheck(int type) {
                version = eContentVersion.values()[type];
                switch (version) {
                    case PLATFORM:
                        // Logged in: option and payListener are set before startPay, so onRestart
                        // can query this payment when the user returns.
                        if (isLogin()) {
                            option = eOption.PAY;
                            payListener = payCallBack;
                            PayManager.startPay(mActivity, payBean, payCallBack);
                        } else {
                            option = eOption.LOGIN;
                            // Without a token the user logs in first, and the payment starts from
                            // afterAuth once the login succeeds.
                            UserManager.authenticate(mActivity, new UserListener() {
                                @Override
                                public void beforeAuth() {

                                }

                                @Override
                                public void afterAuth(RetRecord retRecord) {
                                    // A failed login starts no payment; the game hears onCancel.
                                    if (retRecord == null || retRecord.getErrno() != 1001) {
                                        payCallBack.onCancel();
                                        return;
                                    }
                                    option = eOption.PAY;
                                    payListener = payCallBack;
                                    PayManager.startPay(mActivity, payBean, payCallBack);
                                }

                                @Override
                                public void doAuth() {

                                }
                            });
                        }
                        break;
                    // For third-party content the SDK creates no payment and reports errno 1001
                    // with an empty data object, leaving payment to the game.
                    case THIRDPARTY:
                        payCallBack.onPay(RetRecordFactory.create(1001, "创建第三方支付", 200, new JSONObject()));
                        break;

                    default:
                        break;
                }

            }
        });
    }


    /**
     * callback is used only in the THIRDPARTY branch and listener only in the PLATFORM branch, so
     * the caller must supply the one that matches the content version.
     */
    public static void getFGOrder(String orderNo, ePay payway, PayListener callback, final PayListener listener, PayManager.PayMode payMode) {
        checkPlatform(new GameTypeChecker.OnCheckListener() {
            @Override
            public void onCheck(int type) {
                version = eContentVersion.values()[type];
                switch (version) {
                    case PLATFORM:
                        if (isLogin()) {
                            payListener = listener;
                            // Only H5Pay queries the order; with any other mode the listener is
                            // stored and nothing else happens.
                            switch (payMode) {
                                case H5Pay:
                                    PayManager.queryOrder(orderNo, payway, listener, false);
                                    break;
                            }

                        } else {
                            option = eOption.LOGIN;
                            UserManager.authenticate(mActivity, new UserListener() {
                                @Override
                                public void beforeAuth() {

                                }

                                @Override
                                public void afterAuth(RetRecord retRecord) {
                                    payListener = listener;
                                }

                                @Override
                                public void doAuth() {

                                }
                            });
                        }
                        break;
                    case THIRDPARTY:
                        PayManager.queryOrder(orderNo, payway, callback, false);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Only THIRDPARTY content fetches an order; for every other version the callback is never
     * called.
     */
    private static void _getOrder(String username, ePay payway, IPay callback) {
        checkPlatform(new GameTypeChecker.OnCheckListener() {
            @Override
            public void onCheck(int type) {
                version = eContentVersion.values()[type];
                switch (version) {
                    case THIRDPARTY:
                        PayManager.fetchOrder(username, payway, callback);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Opens the login UI right away, without the platform check that newLogin makes.
     */
    public static void login(final UserListener listener) {
        option = eOption.LOGIN;
        userListener = listener;

        UserManager.authenticate(mActivity, listener);
    }

    /**
     * A configured CHANNEL_TYPE always logs in as TEST27. Otherwise the listener gets a failure
     * with errno 0 and code 302 at once.
     */
    public static void login(LoginBean loginBean, UserListener listener) {
        if (getConfig("CHANNEL_TYPE") != null) {
            _login(eLogin.TEST27, loginBean, listener);
        } else {
            listener.afterAuth(RetRecordFactory.create(0, "CHANNEL_TYPE未配置", 302, new JSONObject()));
        }
    }

    /**
     * For third-party content the SDK shows no login UI and calls doAuth, so the game does its own
     * login.
     */
    public static void newLogin(final UserListener listener) {
        checkPlatform(new GameTypeChecker.OnCheckListener() {
            @Override
            public void onCheck(int type) {
                version = eContentVersion.values()[type];
                switch (version) {
                    case PLATFORM:
                        option = eOption.LOGIN;
                        userListener = listener;
                        UserManager.authenticate(mActivity, listener);
                        break;
                    case THIRDPARTY:
                        listener.doAuth();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 依据type快捷登陆
     */
    public static void login(eLogin loginType, LoginBean loginBean, UserListener listener) {
        _login(loginType, loginBean, listener);
    }

    /**
     * Same platform split as newLogin, but on the platform side it reopens the login dialog and
     * sets option to SWITCHACCOUNT.
     */
    public static void switchAccount(final UserListener listener) {
        checkPlatform(new GameTypeChecker.OnCheckListener() {
            @Override
            public void onCheck(int type) {
                version = eContentVersion.values()[type];
                switch (version) {
                    case PLATFORM:
                        option = eOption.SWITCHACCOUNT;
                        userListener = listener;
                        UserManager.reopenLoginDialog(mActivity, listener);
                        break;
                    case THIRDPARTY:
                        listener.doAuth();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Skips the platform check. A null option falls back to SWITCHACCOUNT; any other value is
     * stored as given and decides what onRestart does later.
     */
    public static void switchAccount(final UserListener listener, final eOption option) {
        FGSDKApi.option = option == null ? eOption.SWITCHACCOUNT : option;
        userListener = listener;
        UserManager.reopenLoginDialog(mActivity, listener);
    }

    public static void tpLogin(String title, int iconRes, UserListener listener, FGCustomDialogUtils dialog) {
        UserManager.showConfirmDialog(mActivity, title, iconRes, listener, dialog);
    }

    /**
     * Without a token the user sees a "please log in first" toast, and the listener is never
     * called.
     */
    public static void queryUser(QueryUserListener listener) {

        if (getApi_token() != null) {
            UserManager.queryUser(getApi_token(), listener);
        } else {
            MessageUtils.showToast(mActivity, FIRST_LOGIN_TXT, true);
        }
    }

    private static String getApi_token() {
        return UserManager.getApiToken();
    }


    /**
     * Shared by both shortcut logins. It sets option and userListener just as login(UserListener)
     * does, so onNewIntent reports to this listener.
     */
    private static void _login(eLogin loginType, LoginBean loginBean, UserListener listener) {
        option = eOption.LOGIN;
        userListener = listener;
        UserManager.login(loginType, mActivity, loginBean, listener);
    }

    public static void loginOut(final UserLoginOutListener listener) {
        UserManager.logout(mActivity, listener);

    }

    public static void quickLogOut() {
        // Passes null, so no listener hears of the logout.
        UserManager.clearLogin(null);
    }

    public static boolean checkLoginState() {
        return isLogin();
    }

    public static void focus() {

    }

    /**
     * Request code 2000 means the real-name activity's result goes to the host activity's
     * onActivityResult. The listener is saved for realNameAuth, which that activity is expected to
     * call.
     */
    public static void startRealNameAuth(RealNameListener listener) {

        if (UserManager.getApiToken() != null) {
            realNameListener = listener;
            Intent intent = new Intent(mActivity, RealNameAuthActivity.class);
            mActivity.startActivityForResult(intent, 2000);
        } else {
            MessageUtils.showToast(mActivity, FIRST_LOGIN_TXT, true);
        }
    }

    /**
     * Uses the listener saved by startRealNameAuth, so it reaches whatever listener the latest
     * startRealNameAuth call stored.
     */
    public static void realNameAuth(Activity activity, String name, String identity) {
        option = eOption.REAL_NAME_AUTH;
        RealNameAuth.authenticate(activity, name, identity, realNameListener);
    }

    /**
     * The username is ignored, and the result equals getHostUrl().
     */
    public static String getHostUrl(String username) {
        return getHostUrl();
    }

    public static String getHostUrl() {
        JSONObject object = new JSONObject();
        try {
            // A true SPECIAL_SERVER sends CHANNEL_ID with type 1, the same body getZlHostUrl
            // always sends; otherwise only SDK_APP_ID is sent.
            if (LibSysUtils.toBoolean(getConfig("SPECIAL_SERVER"))) {
                object.put("sdkappid", getConfig("CHANNEL_ID"));
                object.put("type", 1);
            } else {
                object.put("sdkappid", getConfig("SDK_APP_ID"));
            }
            return _getHostUrl(object);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getZlHostUrl() {
        JSONObject object = new JSONObject();
        try {
            object.put("sdkappid", getConfig("CHANNEL_ID"));
            object.put("type", 1);
            return _getHostUrl(object);
        } catch (JSONException e) {
            return null;
        }
    }


    /**
     * Returns null for a missing key, which is what checkConfigFile tests for.
     */
    public static String getConfig(String key) {
        return confUtils.get(key, null);
    }


    public static String getConfig(String key, String defaultValue) {
        return confUtils.get(key, defaultValue);
    }

    /**
     * Values are kept in the PreferenceStore made from the first activity that reaches getCache or
     * setCache.
     */
    public static String getCache(String key) {
        if (sharedPreferencesUtils == null) {
            sharedPreferencesUtils = new PreferenceStore(mActivity);
        }
        return sharedPreferencesUtils.get(key);
    }

    public static void setCache(String key, String value) {
        if (sharedPreferencesUtils == null) {
            sharedPreferencesUtils = new PreferenceStore(mActivity);
        }
        sharedPreferencesUtils.save(key, value);
    }

    /**
     * Both the helper and its current dialog may be null, for example before onCreate or before
     * any dialog has been shown.
     */
    public static void dialogDismiss() {
        if (dialogUtils != null && dialogUtils.getDialog() != null) {
            dialogUtils.getDialog().dismiss();
        }
    }

    /**
     * dialogUtils is created only in initFGSDK, so these dialog calls need onCreate to have run
     * first.
     */
    public static void showSimpleButtonDialog(String btnLabel, String message, View.OnClickListener listener) {
        dialogUtils.showDialog(btnLabel, message, listener);
    }


    public static void showTwoButtonDialog(String sureLabel, String message, String cancelLabel, View.OnClickListener sureListener, View.OnClickListener cancelListener) {
        dialogUtils.showNonCancelableDialog(sureLabel, message, cancelLabel, sureListener, cancelListener);
    }


    public static void showTwoButtonDialog(DialogBean dialogBean) {

        dialogUtils.showNonCancelableDialog(dialogBean.getMessage(), dialogBean.getPositiveText(), dialogBean.getNegativeText(), dialogBean.getPositiveListener(), dialogBean.getNegativeListener());
    }

    public static void checkToken(String api, JSONObject ptsign, JSONObject paramers, HttpRequest.ResponseCallback callback) {


        doCheck(api, ptsign, paramers, callback);
    }

    /**
     * Does nothing, and never calls the callback, when api or ptsign is null. It changes ptsign in
     * place, so the caller's object gains sdkappid, sign and the extra parameters.
     */
    public static void doCheck(String api, JSONObject ptsign, JSONObject paramers, HttpRequest.ResponseCallback callback) {

        if (api != null && ptsign != null) {
            try {
                ptsign.put("sdkappid", getConfig("SDK_APP_ID"));
                // channel_id is added before signing, so for an aggregated SDK it is covered by
                // the signature.
                if (LibSysUtils.toBoolean(getConfig("AGGREGATED_SDK"))) {
                    ptsign.put("channel_id", getConfig("CHANNEL_ID"));
                }
                // The sign is the MD5 of the key-sorted parameter string with "&key=" and
                // FG_APP_KEY appended, computed from ptsign as it stands at this point.
                String pturlsign = SignUtils.joinSortedParams(ptsign);
                ptsign.put("sign", SignUtils.md5(pturlsign + "&key=" + getConfig("FG_APP_KEY")));
                // Extra parameters are merged after the sign is computed, so they are not part of
                // it. Each value is turned into a string by optString, and a key already in ptsign
                // is overwritten.
                if (paramers != null) {
                    Iterator<String> keys = paramers.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = paramers.optString(key);
                        ptsign.put(key, value);
                    }
                }

                // The request goes to API_URL plus the api path and runs asynchronously, with the
                // server reply handed to callback.
                String url = getConfig("API_URL");
                HttpRequest req = new HttpRequest();
                req.setBody(ptsign);
                req.setUrl(url + api);
                req.executeAsync(callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public static void exitGame(UserExitGameListener listener) {
        // The analytics kill-process call runs right after confirmExit returns, not after the user
        // answers the exit dialog.
        UserManager.confirmExit(mActivity, listener);
        try {
            MobclickAgent.onKillProcess(mActivity);
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "未加载到友盟SDK");
        }
    }

    public static Activity getRunActivity() {
        return mActivity;
    }

    public static RetRecord getUserRecord() {
        return UserManager.getUserInfo();
    }

    public static void getDeviceInfo(Activity activity) {
        DeviceInfo.getInstance(activity).reportDeviceInfo();
    }

    /**
     * Every version-dependent call goes through here. Those callers use the reported type as an
     * eContentVersion ordinal and store it in version, which getContentVersion then returns.
     */
    public static void checkPlatform(GameTypeChecker.OnCheckListener listener) {
        GameTypeChecker.checkGameType(listener);
    }
}
