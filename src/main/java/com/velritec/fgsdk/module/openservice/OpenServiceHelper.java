/*
 * Asks the server whether entry is open by signing a small JSON request and posting it
 * asynchronously to API_URL plus /api/appsdk/openprep. An errno of 1001 calls the callback at once
 * with the response data. An errno of 0 shows, on the UI thread, a notice dialog with a countdown,
 * and when that countdown ends finishEntry passes the same data to the stored listener and closes
 * the dialog. Any other reply, or no reply, never calls the callback.
 */
package com.velritec.fgsdk.module.openservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.Constants.ConfigParamsName;
import com.velritec.fgsdk.module.enums.eLogin;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.ui.myview.cv.CountdownView;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.velritec.fgsdk.utils.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenServiceHelper {
    /**
     * The latest callback is kept in a static field so finishEntry can reach it when the countdown
     * ends. A second openService call replaces it, so an earlier dialog then reports to the newer
     * callback.
     */
    private static EntryCallback listener;

    public static void openService(final Activity activity, String openid, eLogin e, final EntryCallback callback) {
        listener = callback;
        JSONObject obj = new JSONObject();
        try {
            obj.put("sdkappid", FGSDKApi.getConfig(ConfigParamsName.SDK_APP_ID));
            String channelType = FGSDKApi.getConfig("CHANNEL_TYPE");
            // A non-empty CHANNEL_TYPE configuration value replaces the enum ordinal as "type".
            if (channelType == null || channelType.isEmpty()) {
                obj.put("type", e.getOrdinal());
            } else {
                obj.put("type", channelType);
            }
            // The sign covers only the fields put so far, sdkappid and type. It is the MD5 of
            // SignUtils.joinSortedParams over them, followed by "&key=" and the app key. Any field
            // added to the request must be put before this line to be signed.
            obj.put("sign", SignUtils.md5(SignUtils.joinSortedParams(obj) + "&key=" + FGSDKApi.getConfig(ConfigParamsName.FG_APP_KEY)));
        } catch (JSONException e1) {
            e1.printStackTrace();
            // A null body means no request is sent, and the callback never fires.
            obj = null;
        }
        if (obj != null) {
            new HttpRequest().setUrl(FGSDKApi.getConfig(ConfigParamsName.API_URL) + "/api/appsdk/openprep").setBody(obj).executeAsync(new HttpRequest.ResponseCallback() {
                @Override
                public void onCallback(final JSONObject response) {
                    if (response != null) {
                        if (response.optInt("errno") == 1001) {
                            // This call runs on HttpRequest's worker thread, not the UI thread,
                            // and uses the callback parameter rather than the static field.
                            callback.entrySuccess(response.optJSONObject("data"));
                        } else if (response.optInt("errno") == 0) {
                            // The dialog has to be created on the UI thread, and onCallback runs
                            // on the worker thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showServiceDialog(activity, response.optJSONObject("data"));
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("ResourceType")
    private static void showServiceDialog(Activity activity, final JSONObject data) {
        final Dialog dialog = new Dialog(activity, R.style.fg_custom_dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.fg_open_service_dialog, null);
        Button btn = view.findViewById(R.id.entry_service_btn);
        TextView tv = view.findViewById(R.id.fg_dialog_content_tv);
        // Fills the notice text with the "date" field of the response data.
        tv.setText(LibSysUtils.FormatString(activity.getString(R.string.fg_open_service_notice_content_txt), data.optString("date")));
        // Scales "time" by 1000 before passing it to CountdownView.start; for example, 90 becomes
        // 90000. A missing key gives 0.
        long time = data.optLong("time") * 1000L;
        CountdownView mCv = view.findViewById(R.id.count_down_cv);
        mCv.start(time);
        mCv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                finishEntry(dialog, data);
            }
        });

        dialog.setContentView(view);
        // Only outside touches are blocked; the back key can still cancel the dialog, as Dialog
        // allows by default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void finishEntry(Dialog d, JSONObject data) {
        // Reports to the listener before dismissing, passing the same data object the dialog was
        // built from.
        listener.entrySuccess(data);
        d.dismiss();

    }
}
