/*
 * Asks the server which content version the game uses, given the configured game type number, and
 * reports it to an OnCheckListener as an eContentVersion ordinal. When no game type is configured
 * or the request returns nothing, THIRDPARTY's ordinal is reported instead. In the unconfigured
 * case the listener is called at once on the calling thread. Only a server answer updates the
 * static contentVersion.
 */
package com.velritec.fgsdk.module.gametype;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.enums.eContentVersion;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.utils.LibSysUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取游戏分类
 */
public class GameTypeChecker {

    public interface OnCheckListener {
        void onCheck(int type);
    }

    /**
     * Last version chosen from a server answer; the default paths leave it as it was, so it is
     * null before any answer.
     */
    private static eContentVersion contentVersion;

    public static void checkGameType(final OnCheckListener onCheckListener) {
        if(FGSDKApi.getConfig("FG_GAME_TYPE")!=null){
            JSONObject json = new JSONObject();
            try {
                json.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
                json.put("number", FGSDKApi.getConfig("FG_GAME_TYPE"));
            } catch (JSONException e) {
                e.printStackTrace();
                json=null;
            }
            // If building the body fails, no request is sent and the listener is never called.
            if(json!=null){
                HttpRequest httpRequest = new HttpRequest();
                String url = FGSDKApi.getConfig("API_URL") + "/api/app/gametype";
                httpRequest.setUrl(url).setBody(json).executeAsync(new HttpRequest.ResponseCallback() {
                    @Override
                    public void onCallback(JSONObject result) {
                        if(result!=null){
                            // The value is used as an index into eContentVersion.values(); one
                            // outside 0 to the last ordinal takes the default. A missing "data"
                            // gives 0, the first constant.
                            int type = LibSysUtils.toInt(result.optInt("data"));
                            if (type < 0 || type >= eContentVersion.values().length) {
                                // Example: a returned 7, when the enum has fewer than 8 constants,
                                // or a returned -1 becomes THIRDPARTY's ordinal.
                                type = eContentVersion.THIRDPARTY.ordinal();
                            }
                            contentVersion = eContentVersion.values()[type];
                            onCheckListener.onCheck(type);
                        }else{
                            //如果失败了，则走默认
                            onCheckListener.onCheck(eContentVersion.THIRDPARTY.ordinal());
                        }
                    }
                });
            }
        }else{
            //未配置游戏分类，则走默认
            onCheckListener.onCheck(eContentVersion.THIRDPARTY.ordinal());
        }
    }
}
