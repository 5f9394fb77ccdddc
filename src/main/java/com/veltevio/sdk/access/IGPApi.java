/*
 * Declares the whole call surface the front object and the plug-in share, so the front can forward
 * each call one for one. The lifecycle methods take the Activity whose matching callback is
 * running, and login comes in an Activity form and a Context form. Results come back through the
 * observer interfaces passed in rather than as return values, except for the account, channel,
 * token, uin and version queries and isLogin, which answer at once.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The channel SDK's calls. GPApiImpl is the front a game uses; the loaded plug-in implements the
 * same calls.
 */
public interface IGPApi {
    void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

    String getAccountName();

    String getChannelName();

    String getLoginToken();

    String getLoginUin();

    String getVersion();

    void openCertWindow(IGPOpenCertWindowObsv obsv);

    void queryCertInfo(IGPQueryCertInfoObsv obsv);

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv);

    void configure(int config);

    void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv);

    void exit(IGPExitObsv obsv);

    void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv);

    boolean isLogin();

    void login(Activity activity, IGPUserObsv obsv);

    void login(Context context, IGPUserObsv obsv);

    void logout();

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void reLogin(Context context, IGPUserObsv obsv);

    void setLogOpen(boolean open);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);
}
