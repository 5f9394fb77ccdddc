/*
 * Sends a game role's details and game records to the SDK server, and loads a stored role back.
 * Each request is signed with an MD5 over the sorted parameters plus the configured app key.
 * Uploads and records build a JSON body, sign the identifying fields, then post through the shared
 * httpRequest field and report to an UploadListener. Role queries go through requestRoleInfo,
 * which posts with a fresh HttpRequest and hands the raw JSON to a JsonCallback. The public
 * overloads then either parse that JSON into a RoleInfo or pass it on untouched. Server errno 1001
 * marks success in every handler.
 */
package com.velritec.fgsdk.module.gamerole;

import android.util.Log;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.velritec.fgsdk.utils.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameRoleApi {

    /**
     * Shared by uploadRoleInfo and submitGameRecord, which each set its URL and body before
     * sending; role queries create their own instance instead.
     */
    private HttpRequest httpRequest = new HttpRequest();

    public void uploadRoleInfo(final RoleInfo roleInfo, final UploadListener listener) {
        // A null roleInfo returns at once, and the listener is never called.
        if(roleInfo==null){
            return;
        }
        JSONObject json = new JSONObject();
        // Each field sits in its own try, so one failing put does not stop the others from being
        // added.
        try {
            json.put("uid", UserManager.getUsername());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("sdkAppid", FGSDKApi.getConfig("SDK_APP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("serverId", roleInfo.getServerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("roleId", roleInfo.getRoleId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The sign covers only uid, sdkAppid, serverId and roleId, the fields already in json.
            // The display fields are put after it and stay outside the digest, so moving a put
            // above this line changes the signature.
            json.put("sign", SignUtils.md5(SignUtils.joinSortedParams(json) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")));
            json.put("serverName", roleInfo.getServerName());
            json.put("roleName", roleInfo.getRoleName());
            json.put("vip", roleInfo.getVip());
            json.put("level", roleInfo.getLevel());
            json.put("partyName", roleInfo.getPartyName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiUrl = FGSDKApi.getConfig("API_URL") + "/api/appsdk/createrole";// 上传角色信息
        this.httpRequest.setUrl(apiUrl).setBody(json).executeAsync(new HttpRequest.ResponseCallback() {
            @Override
            public void onCallback(JSONObject result) {
                // A null result and any errno other than 1001 both end in onFailure; only the
                // non-null cases are logged.
                if (result != null) {
                    String s = "";
                    if (result.optInt("errno") == 1001) {
                        listener.onSuccess();
                        s = "success";
                    } else {
                        listener.onFailure();
                        s = "error";
                    }
                    Log.i("UploadRoleInfo", s);
                } else {
                    listener.onFailure();
                }
            }
        });
    }

    public void loadRoleInfo(String username, final RoleInfoListener listener) {
        requestRoleInfo(username, null, new JsonCallback() {
            @Override
            public void callback(JSONObject result) {
                handleRoleInfoResponse(listener, result);
            }
        });
    }

    /**
     * Maps a query response to one listener call. A null result gives a fixed network-error
     * message, and errno 1001 with a data object gives a RoleInfo built from it. Anything else,
     * including 1001 without data, passes the server's message field (empty if absent) to
     * onFailure.
     */
    private static void handleRoleInfoResponse(RoleInfoListener listener, JSONObject result) {
        String error = null;

        if (result == null) {
            error = "加载角色信息失败，网络异常";
        } else if (result.optInt("errno") == 1001
                && result.optJSONObject("data") != null) {
            JSONObject data = result.optJSONObject("data");

            RoleInfo roleInfo = new RoleInfo();
            // optString gives an empty string for missing keys, so absent fields become empty
            // rather than null.
            roleInfo.setRoleId(data.optString("roleId"));
            roleInfo.setRoleName(data.optString("roleName"));
            roleInfo.setServerId(data.optString("serverId"));
            roleInfo.setServerName(data.optString("serverName"));
            roleInfo.setVip(data.optString("vip"));
            roleInfo.setLevel(data.optString("level"));
            roleInfo.setPartyName(data.optString("partyName"));
            roleInfo.setAddTime(data.optString("addtime"));
            roleInfo.setUpdatedAt(data.optString("updated_at"));
            roleInfo.setCreatedAt(data.optString("created_at"));

            listener.onSuccess(roleInfo);
            return;
        } else {
            error = result.optString("message");
        }
        listener.onFailure(error);
    }

    /**
     * Unlike the other overload, this passes the raw response on and leaves parsing to the caller.
     */
    public void loadRoleInfo(String username, String url, final LoadRoleListener listener) {
        requestRoleInfo(username, url, new JsonCallback() {
            @Override
            public void callback(JSONObject result) {
                dispatchLoadResult(listener, result);
            }
        });
    }

    /**
     * An empty username returns before any request, so the callback, and with it the caller's
     * listener, is never invoked. A null url selects the default roleinfo endpoint.
     */
    private void requestRoleInfo(String username, String url, JsonCallback callback) {
        if (LibSysUtils.isEmpty(username)) {
            Log.i("GameRoleApi", "loadRoleInfo function params username is null");
            return;
        }

        if (url == null) {
            url = FGSDKApi.getConfig("API_URL") + "/api/appsdk/roleinfo";
        }

        JSONObject json = new JSONObject();
        try {
            json.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            json.put("uid", username);
            // Signed over sdkappid and uid only, after both are in the object.
            json.put("sign", SignUtils.md5(SignUtils.joinSortedParams(json) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")));
        } catch (JSONException e) {
            e.printStackTrace();
            // Nulling json on a failed put skips the request entirely; here too no callback runs.
            json = null;
        }

        if (json != null) {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(url).setBody(json).executeAsync(new HttpRequest.ResponseCallback() {
                @Override
                public void onCallback(JSONObject result) {
                    callback.callback(result);
                }
            });
        }
    }

    private static void dispatchLoadResult(LoadRoleListener listener, JSONObject result) {
        // A null result reaches loadFailed as null, so listeners must accept that.
        if (result != null && result.optInt("errno") == 1001) {
            listener.loadSuccess(result);
        } else {
            listener.loadFailed(result);
        }
    }

    private interface JsonCallback {
        void callback(JSONObject json);
    }

    /**
     * Same flow and same signed fields as uploadRoleInfo, but the unsigned part carries type, data
     * and ext instead of the role's vip, level and party.
     */
    public void submitGameRecord(final RoleInfo roleInfo, final UploadListener listener) {
        if(roleInfo==null){
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("uid", UserManager.getUsername());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("sdkAppid", FGSDKApi.getConfig("SDK_APP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("serverId", roleInfo.getServerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("roleId", roleInfo.getRoleId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("sign", SignUtils.md5(SignUtils.joinSortedParams(json) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")));
            json.put("serverName", roleInfo.getServerName());
            json.put("roleName", roleInfo.getRoleName());
            json.put("type", roleInfo.getType());
            json.put("data", roleInfo.getData());
            json.put("ext", roleInfo.getExt());
        } catch (JSONException e) {
            listener.onFailure();
        }
        String apiUrl = FGSDKApi.getConfig("API_URL") + "/api/appsdk/gamerecord";// 上传游戏记录
        this.httpRequest.setUrl(apiUrl).setBody(json).executeAsync(new HttpRequest.ResponseCallback() {
            @Override
            public void onCallback(JSONObject result) {
                if (result != null) {
                    String s = "";
                    if (result.optInt("errno") == 1001) {
                        listener.onSuccess();
                        s = "success";
                    } else {
                        listener.onFailure();
                        s = "error";
                    }
                    Log.i("UploadRoleInfo", s);
                } else {
                    listener.onFailure();
                }
            }
        });
}
}
