/*
 * Keeps the SDK's login session in static fields and a preference store, and drives the login,
 * user query, logout and exit dialogs. Each login call records the login type and listener, then
 * doLogin returns at once for QQ and WX, passes GUEST to UserLoginManager, and otherwise sends a
 * signed request through requestLogin. On errno 1001, handleLoginResponse keeps the api token and
 * calls queryUser, which saves the user data under fg_user_info and posts results through
 * FGSDKApi.runMThread. getApiToken, authenticate and getUserInfo read that saved data back, while
 * logout and clearLogin remove it and null the in-memory token and username.
 */
package com.velritec.fgsdk.module.user;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.enums.eLogin;
import com.velritec.fgsdk.module.enums.eOption;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.PlatformLoginResultListener;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserExitGameListener;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.module.user.impl.UserLoginOutListener;
import com.velritec.fgsdk.ui.dialog.DialogRegistry;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.ui.dialog.MainLoginDialog;
import com.velritec.fgsdk.ui.dialog.ThirdPartyLoginDialog;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.velritec.fgsdk.utils.PreferenceStore;
import com.velritec.fgsdk.utils.RetRecordFactory;
import com.velritec.fgsdk.utils.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

    /**
     * Set by both login overloads before doLogin runs, and read back only through getCurrentLogin.
     */
    private static eLogin currentLogin;
    /**
     * Kept so that handleLoginResponse, which runs from an async callback and only receives a
     * PlatformLoginResultListener, can still report to the caller's UserListener; each later login
     * call replaces it.
     */
    private static UserListener userListener;
    /**
     * Stays null until queryUser stores a user or getUserInfo runs, so most readers, such as
     * getApiToken, authenticate and setApiToken, check it for null first.
     */
    private static PreferenceStore localStorage;
    /**
     * In-memory token. getApiToken overwrites it from the stored user data whenever that data
     * exists, so the stored copy wins over a value set here.
     */
    private static String apiToken;
    private static String username;

    public static eLogin getCurrentLogin() {
        return currentLogin;
    }

    /**
     * Holds the openid and code given to loginWithCredentials; only the PHONE branch of doLogin
     * reads them, and they persist until the next loginWithCredentials call.
     */
    private static class LoginCredentials {
        private static String openid;
        private static String code;
    }

    /**
     * 退出游戏确认
     */
    public static void confirmExit(Activity activity, final UserExitGameListener listener) {
        final FGCustomDialogUtils msgDialog = new FGCustomDialogUtils(activity);
        // The first button only closes the dialog; the second calls onExitGame and then closes it.
        msgDialog.showTwoButtonDialog("确定要退出游戏吗？", "不，再等等",
                "我意已决", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.closeMessageDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onExitGame();
                        msgDialog.closeMessageDialog();

                    }
                }
        );
    }


    public static void showLoginDialog(Activity activity, UserListener listener) {
        MainLoginDialog dialog = new MainLoginDialog(activity, listener);
        dialog.show();
    }

    /**
     * 注销登录
     * 检查是否已经登录过，如果已经登录，则可以删除用户信息
     */
    public static void logout(Activity activity, UserLoginOutListener listener) {
        RetRecord logoutRecord;
        // Only a stored fg_user_info counts as logged in here, so a token held just in memory
        // takes the else branch, which still nulls username and apiToken.
        if (localStorage != null && localStorage.get("fg_user_info") != null) {
            final FGCustomDialogUtils msgDialog = new FGCustomDialogUtils(activity);
            msgDialog.showTwoButtonDialog("注销账号将会清空数据，确定要注销吗？", "不，点错了",
                    "坚决清空", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            msgDialog.closeMessageDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // clearLogin removes the stored data, nulls the session fields and
                            // reports the outcome to this listener.
                            clearLogin(listener);
                            msgDialog.closeMessageDialog();

                        }
                    }
            );

        } else {
            // Reported at once with errno 0 and status 302, the same failure shape used by the
            // other paths, and without showing a dialog.
            logoutRecord = RetRecordFactory.create(0, "尚未登录！", 302, new JSONObject());
            username = null;
            apiToken = null;
            listener.onLoginOut(logoutRecord);
        }
    }

    public static void showConfirmDialog(final Activity activity, String title, int iconRes, UserListener listener, FGCustomDialogUtils msgDialog) {
        // The caller supplies the message dialog, which is passed into the ThirdPartyLoginDialog
        // along with the title, icon and listener.
        new ThirdPartyLoginDialog(activity, msgDialog).buildDialog(title, iconRes, listener).show();
    }


    /**
     * 第三方登录
     */
    public static void login(eLogin targetLogin, Activity activity, LoginBean bean, UserListener listener) {
        // Type and listener are stored before the request, because the async response handler
        // reports through these fields.
        currentLogin = targetLogin;
        userListener = listener;
        doLogin(targetLogin, activity, listener, bean);
    }

    public static void login(eLogin targetLogin, Activity activity, UserListener listener) {
        currentLogin = targetLogin;
        userListener = listener;
        doLogin(targetLogin, activity, listener, null);
    }

    private static void doLogin(eLogin targetLogin, Activity activity, UserListener listener, LoginBean bean) {
        switch (targetLogin) {
            // QQ and WX return here without sending any request.
            case QQ:
                return;
            case WX:
                return;
            case PHONE:
                // A bean is created when none was passed. Openid and code from LoginCredentials
                // then replace whatever the bean held, and they stay null if loginWithCredentials
                // never ran.
                if (bean == null) {
                    bean = new LoginBean();
                }
                bean.setOpenid(LoginCredentials.openid);
                bean.setCode(LoginCredentials.code);
                requestLogin(targetLogin, bean, new PlatformLoginResultListener() {
                    @Override
                    public void onSuccess(String params) {
                    }

                    @Override
                    public void onFailed() {
                    }
                }, eOption.LOGIN);
                break;
            case GUEST:
                // Guest login goes through UserLoginManager with the caller's listener and does
                // not use requestLogin.
                UserLoginManager.getInstance(activity).quickLogin(listener);
                break;
            default:
                // All other types pass the bean through unchanged.
                requestLogin(targetLogin, bean, new PlatformLoginResultListener() {
                    @Override
                    public void onSuccess(String params) {
                    }

                    @Override
                    public void onFailed() {
                    }
                }, eOption.LOGIN);
                break;
        }
    }

    /**
     * The credentials are stored first, and the bean-less overload then runs, so a PHONE login
     * picks them up from LoginCredentials.
     */
    public static void loginWithCredentials(eLogin targetLogin, Activity activity, UserListener listener, String openid, String code) {
        LoginCredentials.openid = openid;
        LoginCredentials.code = code;
        login(targetLogin, activity, listener);
    }

    /**
     * 请求登录
     *
     * @param data      登录参数，包含openid、code、昵称、头像等内容
     * @param eOption   本次登录是切号登录还是普通登录
     */
    public static void requestLogin(eLogin pType, LoginBean data, PlatformLoginResultListener listener, eOption eOption) {
        Log.i("PlatformLogin", data.toString());
        String sign;
        JSONObject params;
        try {
            params = new JSONObject();
            long time = System.currentTimeMillis();
            String nickName = null, headimg = null;
            // PHONE sends only the code. Other types keep nickname and headico when they are
            // non-empty, and these are added after the sign is computed.
            if (pType == eLogin.PHONE) {
                params.put("code", data.getCode());
            } else {
                if (!LibSysUtils.isEmpty(data.getNickname())) {
                    nickName = data.getNickname();
                }
                if (!LibSysUtils.isEmpty(data.getHeadico())) {
                    headimg = data.getHeadico();
                }

            }

            // Username is null until queryUser or setUsername sets it, and org.json's put with a
            // null value drops the key, so a first login sends no username.
            params.put("username", username);
            params.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            params.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
            String channelType = FGSDKApi.getConfig("CHANNEL_TYPE");
            // A non-empty CHANNEL_TYPE config value overrides the login type's ordinal as the type
            // field.
            if (channelType != null && !channelType.isEmpty()) {
                params.put("type", FGSDKApi.getConfig("CHANNEL_TYPE"));
            } else {
                params.put("type", pType.getOrdinal());
            }

            params.put("openid", data.getOpenid());
            params.put("time", time);

            // Switching accounts adds logbind "1" and the current apiToken before signing, so both
            // are covered by the sign, and records the option on FGSDKApi.
            if (eOption == eOption.SWITCHACCOUNT) {
                params.put("logbind", "1");
                params.put("token", apiToken);
                FGSDKApi.option = eOption;
            }

            // The sign covers only the fields put so far: the sorted join plus "&key=" and the app
            // key, hashed with MD5. Sign, nickname, headico, unionid and qq_accessToken are added
            // afterwards and are not part of it.
            sign = SignUtils.joinSortedParams(params) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY");
            sign = SignUtils.md5(sign);

            params.put("sign", sign);

            if (nickName != null)
                params.put("nickname", nickName);
            if (headimg != null)
                params.put("headico", headimg);

            // If the getter throws, an empty string is sent instead, so the key is present in that
            // case.
            try {
                params.put("unionid", data.getUnionid());
            } catch (Exception e) {
                params.put("unionid", "");
            }

            try {
                params.put("qq_accessToken", data.getQq_accessToken());
            } catch (Exception e) {
                params.put("qq_accessToken", "");
            }


            // The response is handled on the callback by handleLoginResponse, which receives the
            // same type, listener and bean so it can repeat the request for a switch.
            new HttpRequest()
                    .setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/login")
                    .setBody(params)
                    .executeAsync(response -> {
                        handleLoginResponse(pType, listener, data, response);
                    });
        } catch (Exception e) {
            // A failure while building the request is only printed, and no listener is called.
            e.printStackTrace();
        }
    }

    private static void handleLoginResponse(eLogin pType, PlatformLoginResultListener listener, LoginBean data, JSONObject response) {
        if (response != null) {
            // For WX the raw response goes to onSuccess before the errno is checked, so this runs
            // for error responses as well.
            if (pType == eLogin.WX) {
                listener.onSuccess(response.toString());
            }

            RetRecord record = RetRecordFactory.parse(response);
            if (record != null) {
                switch (record.getErrno()) {
                    // On success the dialogs are dismissed right away, without waiting for
                    // queryUser; the user lookup then reports to userListener through notifyAuth.
                    case 1001:
                        apiToken = record.getData().optString("api_token");
                        queryUser(apiToken, new QueryUserListener() {
                            @Override
                            public void onUserInfo(RetRecord ret) {
                                FGSDKApi.runMThread.notifyAuth(ret, userListener);
                            }
                        });
                        DialogRegistry.dismissAll();
                        break;
                    default:
                        // 109: 该第三方账号已被绑定
                        if (record.getStatusCode() == 109) {
                            // Picks the prompt text by login type; types not listed get the
                            // generic message.
                            String tips;
                            switch (pType) {
                                case QQ:
                                    tips = "QQ号已被绑定，是否切换账号？";
                                    break;
                                case WX:
                                    tips = "微信号已被绑定，是否切换账号？";
                                    break;
                                case PHONE:
                                    tips = "手机号已被绑定，是否切换账号？";
                                    break;
                                case ANZHI:
                                    tips = "安智账号已被绑定，是否切换账号？";
                                    break;
                                case SAMSUNG:
                                    tips = "三星账号已被绑定，是否切换账号？";
                                    break;
                                default:
                                    tips = "当前账号已被绑定，是否切换账号？";
                                    break;
                            }
                            DialogRegistry.dismissAll();
                            FGCustomDialogUtils msgDialog = new FGCustomDialogUtils(FGSDKApi.getRunActivity());
                            // Choosing "是" closes the dialog and resends the same bean with
                            // SWITCHACCOUNT, which adds logbind and the current token. Choosing
                            // "否" passes the 109 record on to userListener.
                            msgDialog.showTwoButtonDialog(tips, "是", "否", v -> {
                                msgDialog.closeMessageDialog();
                                requestLogin(pType, data, listener, eOption.SWITCHACCOUNT);
                            }, v -> {
                                msgDialog.closeMessageDialog();
                                FGSDKApi.runMThread.notifyAuth(record, userListener);
                            });
                        } else {
                            // Any other errno, or a non-109 status, goes to userListener
                            // unchanged.
                            FGSDKApi.runMThread.notifyAuth(record, userListener);
                        }
                }
            } else {
                // An unparsable response and a null response both give the same failure record,
                // with errno 0, status 302 and null data.
                FGSDKApi.runMThread.notifyAuth(RetRecordFactory.create(0, "登录失败", 302, null), userListener);
            }

        } else {
            FGSDKApi.runMThread.notifyAuth(RetRecordFactory.create(0, "登录失败", 302, null), userListener);
        }
    }

    /**
     * The result is errno 1001 with status 200 when remove reports success, and errno 0 with
     * status 302 otherwise. Token and username are nulled in both cases, and a null listener is
     * allowed.
     */
    public static void clearLogin(UserLoginOutListener listener) {
        RetRecord retRecord;
        if (localStorage.remove("fg_user_info")) {
            retRecord = RetRecordFactory.create(1001, "登录退出成功", 200, new JSONObject());
        } else {
            retRecord = RetRecordFactory.create(0, "登录退出失败", 302, new JSONObject());
        }
        username = null;
        apiToken = null;
        if (listener != null) {
            listener.onLoginOut(retRecord);
        }
    }

    /**
     * The in-memory token is always set. The stored copy is rewritten only when user data exists
     * and parses, and its other fields are kept.
     */
    public static void setApiToken(String token) {
        apiToken = token;
        if (localStorage != null && localStorage.get("fg_user_info") != null) {
            try {
                JSONObject json = new JSONObject(localStorage.get("fg_user_info"));
                json.put("api_token", apiToken);
                localStorage.save("fg_user_info", json.toString());
            } catch (JSONException e1) {
                // 本地用户信息无法解析时不更新
            }
        }
    }

    public static void queryUser(final String token, final QueryUserListener listener) {
        // An empty or null token returns without calling the listener, so the caller gets no
        // callback.
        if ("".equals(token) || token == null) {
            Log.e("query User ERROR", "token is null");
            return;
        }

        String sign;
        JSONObject params = new JSONObject();

        // The sign covers only sdkappid and the token, which is sent as code.
        try {
            params.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            params.put("code", token);

            sign = SignUtils.joinSortedParams(params) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY");
            sign = SignUtils.md5(sign);

            params.put("sign", sign);
            Log.i("FG queryUser", "sdkappid:" + params.optString("sdkappid"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is sent even if building the params threw, in which case it may go out
        // without a sign.
        new HttpRequest()
                .setUrl(FGSDKApi.getConfig("API_URL") + "/api/sdklogin")
                .setBody(params)
                .executeAsync(new HttpRequest.ResponseCallback() {
                    @Override
                    public void onCallback(JSONObject response) {
                        RetRecord retRecord;
                        if (response != null) {
                            // Errno 1001 stores the user; any other errno is handed on as a
                            // record with an empty data object. The record is still posted if
                            // reading api_token or username throws.
                            if (response.optInt("errno") == 1001) {
                                retRecord = RetRecordFactory.parse(response);//jsonObject转换为对象
                                if (retRecord != null) {
                                    try {
                                        apiToken = retRecord.getData().getString("api_token");
                                        username = retRecord.getData().getString("username");
                                        // On the first successful lookup, the store is created
                                        // from the running activity.
                                        if (localStorage == null) {
                                            localStorage = new PreferenceStore(FGSDKApi.getRunActivity());
                                        }
                                        localStorage.save("fg_user_info", retRecord.getData().toString());//保存用户信息
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // This is posted even when parse returned null, so the listener
                                // may receive a null record.
                                FGSDKApi.runMThread.notifyUserInfo(retRecord, listener);

                            } else {
                                FGSDKApi.runMThread.notifyUserInfo(RetRecordFactory.create(response.optInt("errno"),
                                        response.optString("message"), response.optInt("statusCode"), new JSONObject()), listener);
                            }
                        } else {
                            // A null response is reported as errno 0, status 302, with an empty
                            // data object.
                            FGSDKApi.runMThread.notifyUserInfo(RetRecordFactory.create(0, "未查询到此会员信息，请稍后再试！", 302, new JSONObject()), listener);
                        }
                    }
                });
    }


    public static String getUsername() {
        return username;
    }

    /**
     * 登录认证
     * 检查是否已经登录过，如果已经登录，就执行用户回调
     */
    public static void authenticate(Activity activity, UserListener listener) {
        // With no usable token the login dialog is shown. Otherwise the listener gets an immediate
        // success record built from the stored data.
        if (getApiToken() == null) {
            showLoginDialog(activity, listener);
        } else {
            try {
                // A token set in memory without stored user info gives a record with that token.
                String userInfo = localStorage == null ? null : localStorage.get("fg_user_info");
                RetRecord retRecord = RetRecordFactory.create(1001, "登录成功", 200,
                        userInfo == null ? new JSONObject().put("api_token", getApiToken()) : new JSONObject(userInfo));
                listener.afterAuth(retRecord);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setUsername(String username) {
        UserManager.username = username;
    }


    public static String getApiToken() {
        // Without stored data, the in-memory token is returned unless it is empty. With stored
        // data, its api_token replaces the field. For example, a store holding {"api_token":"t1"}
        // and a field holding "t0" returns "t1" and leaves the field as "t1". Stored data without
        // api_token throws, which leads to a null return.
        if (localStorage == null || localStorage.get("fg_user_info") == null) {
            if (!LibSysUtils.isEmpty(apiToken)) {
                return apiToken;
            }
            return null;
        }
        try {
            RetRecord retRecord = RetRecordFactory.create(1001, "会员信息", 200, new JSONObject(localStorage.get("fg_user_info")));
            apiToken = retRecord.getData().getString("api_token");
            return apiToken;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 重新打开登录窗口
     */
    public static void reopenLoginDialog(Activity activity, UserListener listener) {
        // Opens a new MainLoginDialog, the same as showLoginDialog.
        showLoginDialog(activity, listener);
    }


    public static RetRecord getUserInfo() {
        RetRecord retRecord;
        // Creates the store on first use, so later checks in other methods find it non-null.
        if (localStorage == null) {
            localStorage = new PreferenceStore(FGSDKApi.getRunActivity());
        }
        try {
            // Always returns a record. Stored data that cannot be parsed gives the same errno 0,
            // status 302 record as having no data.
            if (localStorage.get("fg_user_info") != null) {
                retRecord = RetRecordFactory.create(1001, "会员信息", 200, new JSONObject(localStorage.get("fg_user_info")));
            } else {
                retRecord = RetRecordFactory.create(0, "无会员信息", 302, new JSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            retRecord = RetRecordFactory.create(0, "无会员信息", 302, new JSONObject());
        }
        return retRecord;
    }
}
