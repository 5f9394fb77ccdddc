/*
 * Logs a player in as a guest and prepares local storage for the user module. getInstance records
 * the activity, opens a PreferenceStore and makes sure a headicon folder exists under the app's
 * files directory. It keeps all of these in static fields shared by every instance, then returns a
 * fresh manager. quickLogin posts a signed request. On success it saves the API token, closes open
 * dialogs and fetches the user's info before reporting through FGSDKApi.runMThread.notifyAuth.
 */
package com.velritec.fgsdk.module.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.dialog.DialogRegistry;
import com.velritec.fgsdk.utils.FileUtil;
import com.velritec.fgsdk.utils.PreferenceStore;
import com.velritec.fgsdk.utils.RetRecordFactory;
import com.velritec.fgsdk.utils.SignUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块
 */
public class UserLoginManager {
    /**
     * Static, so each getInstance call replaces the activity, store and folder path for every
     * manager already created.
     */
    private static Activity activity;
    private ResponseCallback callback;
    private String userInfoKey = "userInfo";
    private static PreferenceStore storage;
    private static String headIconDir;
    /**
     * Built without a looper argument, this handler uses the looper of the thread that constructs
     * the manager. It reads the reply text from the "response_str" bundle entry and routes what 0
     * to onFailure and 1001 to onSuccess; any other what value is ignored.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String response_str = data.getString("response_str");
            switch (msg.what)
            {

                case 0:
                    UserLoginManager.this.callback.onFailure(response_str);
                    break;
                case 1001:
                    UserLoginManager.this.callback.onSuccess(response_str);
                    break;
            }
        }
    };

    public interface ResponseCallback {
        public void onSuccess(String response);
        public void onFailure(String response);
    }

    /**
     * 获得用户登录管理类对象
     * @param context
     * @return
     */
    public static UserLoginManager getInstance(Activity context) {
        initStorage(context);
        return new UserLoginManager();
    }
    /**
     * 初始化存储及头像目录
     */
    private static void initStorage(Activity context)
    {
        activity = context;
        storage = new PreferenceStore(activity);
        headIconDir = activity.getFilesDir().getAbsolutePath() + "/headicon";
        File headIconDirFile = new File(headIconDir);
        // mkdirs and FileUtil.initialize run only when the folder is missing, so later calls do
        // not initialize FileUtil again from here.
        if (!headIconDirFile.exists())
        {
            headIconDirFile.mkdirs();
            FileUtil.initialize();
        }
    }

    /**
     * 游客快速登录
     */
    public void quickLogin(final UserListener userListener)
    {
        JSONObject data = new JSONObject();
        try
        {
            // regtime is the current time in milliseconds as decimal text, and it is among the
            // signed fields, so the sign changes with it.
            String nowTime = System.currentTimeMillis()+"";
            data.put("regtime",nowTime);
            data.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            data.put("channel_id",FGSDKApi.getConfig("CHANNEL_ID"));
            String joinedString = SignUtils.joinSortedParams(data);
            String newSign = SignUtils.md5(joinedString + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));

            data.put("sign", newSign);
        }
        catch (JSONException e)
        {
            Log.e("QUICK LOGIN", "快速登录参数异常 : " + e.getMessage());
            e.printStackTrace();
        }

        new HttpRequest()
                .setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/quickLogin")
                .setBody(data)
                .executeAsync(new HttpRequest.ResponseCallback() {
                    @Override
                    public void onCallback(JSONObject jsonResponse) {
                        RetRecord loginRecord;
                        if(jsonResponse != null) {
                            loginRecord = RetRecordFactory.parse(jsonResponse);
                            // Success is judged from the raw reply's errno, not from the parsed
                            // record. On 1001 the token from the record's data is saved before
                            // queryUser reads it back. The listener then receives the user-info
                            // record, not the login record.
                            if (jsonResponse.optInt("errno") == 1001) {
                                // 去掉登录框
                                DialogRegistry.dismissAll();

                                JSONObject userLoginData = loginRecord.getData();
                                // optString gives an empty string when api_token is absent, so an
                                // empty token can be stored rather than null.
                                String api_token = userLoginData.optString("api_token");
                                UserManager.setApiToken(api_token);

                                // 获取用户信息  api_token进行身份确认
                                UserManager.queryUser(UserManager.getApiToken(), new QueryUserListener() {
                                    @Override
                                    public void onUserInfo(RetRecord userInfoRecord) {
                                        FGSDKApi.runMThread.notifyAuth(userInfoRecord,userListener);
                                    }
                                });
                                // Returning here keeps the notifyAuth call below from also sending
                                // the listener the login record.
                                return;
                            }
                        }else {
                            // A null reply gets a fixed failure record; a non-null reply with
                            // another errno is passed on as parsed.
                            loginRecord = RetRecordFactory.create(0,"游客登录失败，详情：",302,null);
                        }
                        FGSDKApi.runMThread.notifyAuth(loginRecord,userListener);
                    }
                });

    }


}
