package com.veltevio.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the channel SDK plug-in (outside code, not rebuilt), the entry class that
 * PluginManager loads from the plug-in file. It keeps what it is asked: a login signs a user in,
 * and every call is recorded in calls().
 */
public class ChannelPlugin implements IGPApi {
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private String uin;
    private String token;

    public List<String> calls() {
        return calls;
    }

    /**
     * Only records the call; obsv never hears back, where the channel SDK answers through it, as
     * with every observer here but uploadPlayerInfo's.
     */
    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        calls.add("buy");
    }

    @Override
    public String getAccountName() {
        return uin == null ? null : "gp_" + uin;
    }

    @Override
    public String getChannelName() {
        return "guopan";
    }

    @Override
    public String getLoginToken() {
        return token;
    }

    @Override
    public String getLoginUin() {
        return uin;
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public void openCertWindow(IGPOpenCertWindowObsv obsv) {
        calls.add("openCertWindow");
    }

    @Override
    public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
        calls.add("queryCertInfo");
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        calls.add("uploadPlayerInfo");
        obsv.onUploadFinish(new GPUploadPlayerInfoResult());
    }

    @Override
    public void configure(int config) {
        calls.add("configure");
    }

    @Override
    public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        calls.add("createPlayerInfo");
    }

    @Override
    public void exit(IGPExitObsv obsv) {
        calls.add("exit");
    }

    @Override
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
        calls.add("initSdk");
    }

    @Override
    public boolean isLogin() {
        return uin != null;
    }

    @Override
    public void login(Activity activity, IGPUserObsv obsv) {
        login((Context) activity, obsv);
    }

    /**
     * Signs in at once with no screen and never answers obsv; a uin, once made, lasts until
     * logout, while each login draws a new token.
     */
    @Override
    public void login(Context context, IGPUserObsv obsv) {
        calls.add("login");
        if (uin == null) {
            uin = UUID.randomUUID().toString().substring(0, 8);
        }
        token = UUID.randomUUID().toString();
    }

    @Override
    public void logout() {
        calls.add("logout");
        uin = null;
        token = null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void reLogin(Context context, IGPUserObsv obsv) {
        calls.add("reLogin");
        login(context, obsv);
    }

    @Override
    public void setLogOpen(boolean open) {
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        calls.add("setSDKInnerEventObserver");
    }
}
