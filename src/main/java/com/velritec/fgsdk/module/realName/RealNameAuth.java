/*
 * Sends a real-name check for the current user and reports the outcome to a listener. authenticate
 * builds a signed JSON body from the app id, the entered name and ID code and the stored API
 * token. It posts that body to the realname endpoint asynchronously and turns the reply into a
 * RetRecord for FGSDKApi.runMThread.notifyVerify.
 */
package com.velritec.fgsdk.module.realName;

import android.app.Activity;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.realName.impl.RealNameListener;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.utils.RetRecordFactory;
import com.velritec.fgsdk.utils.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuth {


    public static void authenticate(final Activity activity, String name, String idcode, final RealNameListener listener){

        JSONObject data = new JSONObject();
        try {
            data.put("sdkappid",FGSDKApi.getConfig("SDK_APP_ID"));
            data.put("name",name);
            data.put("idcode",idcode);
            data.put("api_token", UserManager.getApiToken());

            // The sign is computed only after the other four fields are in place and is added
            // last, so it covers them but not itself. The digest input is the joined string plus
            // "&key=" and the FG_APP_KEY config value.
            String joinedString = SignUtils.joinSortedParams(data);
            String newSign = SignUtils.md5(joinedString + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));

            data.put("sign",newSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest().setUrl(FGSDKApi.getConfig("API_URL") + "/api/appsdk/realname")
                .setBody(data)
                .executeAsync(new HttpRequest.ResponseCallback() {
                    @Override
                    public void onCallback(JSONObject jsonResponse) {
                        // Only a non-null reply with errno 1001 is parsed; any other reply, or
                        // none at all, gets the same fixed failure record.
                        if(jsonResponse != null && jsonResponse.optInt("errno") == 1001){
                            RetRecord userAuthRecord = RetRecordFactory.parse(jsonResponse);
                            if(userAuthRecord == null){
                                userAuthRecord = RetRecordFactory.create(0,"实名认证失败请稍后在试",302,null);
                            }
                            // The passed activity is finished only when the parsed record also
                            // carries errno 1001, so on failure the form stays on screen.
                            if(userAuthRecord.getErrno() == 1001){
                                activity.finish();
                            }
                            FGSDKApi.runMThread.notifyVerify(userAuthRecord,listener);
                        } else {
                            RetRecord userAuthRecord = RetRecordFactory.create(0,"实名认证失败请稍后在试",302,null);
                            FGSDKApi.runMThread.notifyVerify(userAuthRecord,listener);
                        }
                    }
                });
    }
}
