/*
 * Singleton front for the IGPApi calls, backed by a loadable plugin. Each call asks
 * `PluginManager` whether the plugin supports that method name, and forwards the call if it does.
 * If not, the asynchronous calls start a worker thread that holds this instance, and most of them
 * also show a loading activity and increase a per-call counter. Building the instance initializes
 * the plugin directories and, in the main process, starts `PluginUpdateThread`, which loads the
 * plugin and then puts a token on every queue through `notifyAllQueues`. Getters return null and
 * `isLogin` returns false while the plugin lacks support.
 */
package com.veltevio.sdkf.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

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
import com.veltevio.sdk.view.PluginActivity;
import com.veltevio.sdkf.config.PluginDirs;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.AppContext;
import com.veltevio.sdkf.util.LogUtils;
import com.veltevio.sdkf.util.PrefsUtils;
import com.veltevio.sdkf.util.ProcessUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GPApiImpl
  implements IGPApi
{
  private static GPApiImpl instance = null;
  // Per-call counters for calls made while the plugin cannot handle them yet
  int[] callCounts;
  BlockingQueue buyQueue;
  BlockingQueue certQueue;
  BlockingQueue exitQueue;
  BlockingQueue initQueue;
  BlockingQueue loginQueue;
  BlockingQueue logoutQueue;
  BlockingQueue reLoginQueue;
  BlockingQueue uploadQueue;
  
  /**
   * Plugin directories are set up in every process, but the plugin manager and update thread are
   * started only in the main process. In other processes nothing ever calls `notifyAllQueues`.
   */
  private void loadPlugin()
  {
    PluginDirs.init(AppContext.getContext());
    if (!ProcessUtils.isMainProcess())
    {
      Log.i("GPApi", "loadPlugin is not inMainProcess");
      return;
    }
    Log.i("GPApi", "loadPlugin inMainProcess");
    PluginManager.init(AppContext.getContext());
    new PluginUpdateThread(this).start();
  }
  
  @Override
  public void buy(GPSDKGamePayment payment, IGPPayObsv obsv)
  {
    if (PluginManager.getInstance().isSupported("buy")) {
      PluginManager.getInstance().getPluginApi("buy").buy(payment, obsv);
    }
    else
    {
      startLoadingActivity();
      this.callCounts[0] += 1;
      new BuyThread(this, payment, obsv).start();
    }
  }
  
  /**
   * Closes the loading screen opened by `startLoadingActivity` and clears the static reference, so
   * a second call does nothing.
   */
  final void finishLoadingActivity()
  {
    if (PluginActivity.loadingActivity != null)
    {
      PluginActivity.loadingActivity.finish();
      PluginActivity.loadingActivity = null;
    }
  }
  
  @Override
  public String getAccountName()
  {
    String accountName = null;
    if (PluginManager.getInstance().isSupported("getAccountName")) {
      accountName = PluginManager.getInstance().getPluginApi("getAccountName").getAccountName();
    }
    return accountName;
  }
  
  @Override
  public String getChannelName()
  {
    // Returns a fixed channel name, whether or not the plugin is loaded.
    return "guopan";
  }
  
  @Override
  public String getLoginToken()
  {
    String token = null;
    if (PluginManager.getInstance().isSupported("getLoginToken")) {
      token = PluginManager.getInstance().getPluginApi("getLoginToken").getLoginToken();
    }
    return token;
  }
  
  @Override
  public String getLoginUin()
  {
    String uin = null;
    if (PluginManager.getInstance().isSupported("getLoginUin")) {
      uin = PluginManager.getInstance().getPluginApi("getLoginUin").getLoginUin();
    }
    return uin;
  }
  
  @Override
  public String getVersion()
  {
    String version;
    // Uses the plugin's version when it supports the call. Otherwise it uses the version stored in
    // preferences, and if that is empty, the built-in version.
    if (PluginManager.getInstance().isSupported("getVersion"))
    {
      version = PluginManager.getInstance().getPluginApi("getVersion").getVersion();
      LogUtils.log("GPApi", "getVersion by plugin: " + version);
    }
    else
    {
      version = PrefsUtils.getString("PLUGIN_INFO_CUR_VERSION");
      if (TextUtils.isEmpty(version)) {
        version = PluginInfo.getBuiltInVersion();
      }
    }
    return version;
  }
  
  // Releases every thread waiting for the plugin
  public void notifyAllQueues()
  {
    // Adds one token of 0 to each queue. `LinkedBlockingQueue` here is unbounded, so `add` never
    // blocks or fails.
    this.initQueue.add(0);
    this.reLoginQueue.add(0);
    this.exitQueue.add(0);
    this.buyQueue.add(0);
    this.loginQueue.add(0);
    this.uploadQueue.add(0);
    this.logoutQueue.add(0);
    this.certQueue.add(0);
  }
  
  @Override
  public void openCertWindow(IGPOpenCertWindowObsv obsv)
  {
    if (PluginManager.getInstance().isSupported("openCertWindow")) {
      PluginManager.getInstance().getPluginApi("openCertWindow").openCertWindow(obsv);
    }
    else
    {
      startLoadingActivity();
      this.callCounts[7] += 1;
      new OpenCertWindowThread(this, obsv).start();
    }
  }
  
  @Override
  public void queryCertInfo(IGPQueryCertInfoObsv obsv)
  {
    if (PluginManager.getInstance().isSupported("queryCertInfo")) {
      PluginManager.getInstance().getPluginApi("queryCertInfo").queryCertInfo(obsv);
    }
    else
    {
      startLoadingActivity();
      this.callCounts[6] += 1;
      new QueryCertInfoThread(this, obsv).start();
    }
  }
  
  @Override
  public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv)
  {
    if (PluginManager.getInstance().isSupported("uploadPlayerInfo"))
    {
      Log.i("GPApi", info.toString());
      PluginManager.getInstance().getPluginApi("uploadPlayerInfo").uploadPlayerInfo(info, obsv);
    }
    else
    {
      // Unsupported uploads are not delayed: the observer gets result code 1 at once, with no
      // loading screen or thread.
      GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
      result.mResultCode = 1;
      obsv.onUploadFinish(result);
    }
  }
  
  @Override
  public void configure(int config) {}
  
  @Override
  public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {}
  
  @Override
  public void exit(IGPExitObsv obsv)
  {
    if (PluginManager.getInstance().isSupported("exit")) {
      PluginManager.getInstance().getPluginApi("exit").exit(obsv);
    }
    else
    {
      startLoadingActivity();
      this.callCounts[1] += 1;
      new ExitThread(this, obsv).start();
    }
  }
  
  @Override
  public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv)
  {
    if (PluginManager.getInstance().isSupported("initSdk")) {
      PluginManager.getInstance().getPluginApi("initSdk").initSdk(context, appId, appKey, obsv);
    }
    else
    {
      // `initSdk` and `setSDKInnerEventObserver` start their thread without opening a loading
      // screen.
      this.callCounts[2] += 1;
      new InitSdkThread(this, context, appId, appKey, obsv).start();
    }
  }
  
  @Override
  public boolean isLogin()
  {
    boolean loggedIn = false;
    if (PluginManager.getInstance().isSupported("isLogin")) {
      loggedIn = PluginManager.getInstance().getPluginApi("isLogin").isLogin();
    }
    return loggedIn;
  }
  
  @Override
  public void login(Activity activity, IGPUserObsv obsv)
  {
    // An `Activity` is a `Context`, so both overloads take the same path.
    login((Context) activity, obsv);
  }
  
  @Override
  public void login(Context context, IGPUserObsv obsv)
  {
    if (PluginManager.getInstance().isSupported("login")) {
      PluginManager.getInstance().getPluginApi("login").login(context, obsv);
    }
    else
    {
      startLoadingActivity();
      this.callCounts[3] += 1;
      new LoginThread(this, context, obsv).start();
    }
  }
  
  @Override
  public void logout()
  {
    if (PluginManager.getInstance().isSupported("logout")) {
      // When the plugin lacks logout support, the call does nothing and is not delayed.
      PluginManager.getInstance().getPluginApi("logout").logout();
    }
  }
  
  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {}
  
  @Override
  public void onCreate(Activity activity) {}
  
  @Override
  public void onDestroy(Activity activity) {}
  
  @Override
  public void onNewIntent(Activity activity) {}
  
  @Override
  public void onPause(Activity activity) {}
  
  @Override
  public void onRestart(Activity activity) {}
  
  @Override
  public void onResume(Activity activity) {}
  
  @Override
  public void onStart(Activity activity) {}
  
  @Override
  public void onStop(Activity activity) {}
  
  @Override
  public void reLogin(Context context, IGPUserObsv obsv)
  {
    if (PluginManager.getInstance().isSupported("reLogin")) {
      PluginManager.getInstance().getPluginApi("reLogin").reLogin(context, obsv);
    }
    else
    {
      startLoadingActivity();
      this.callCounts[4] += 1;
      new ReLoginThread(this, context, obsv).start();
    }
  }
  
  @Override
  public void setLogOpen(boolean open)
  {
    // Whatever `open` is, both log output and debug output are switched off.
    LogUtils.setLogOpen(false);
    LogUtils.setDebugOpen(false);
  }
  
  @Override
  public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer)
  {
    if (PluginManager.getInstance().isSupported("setSDKInnerEventObserver")) {
      PluginManager.getInstance().getPluginApi("setSDKInnerEventObserver").setSDKInnerEventObserver(observer);
    }
    else
    {
      this.callCounts[5] += 1;
      new InnerEventObserverThread(this, observer).start();
    }
  }
  
  /**
   * Queues and counters are created before `loadPlugin`, because the thread it starts calls
   * `notifyAllQueues` on them.
   */
  private GPApiImpl()
  {
    this.initQueue = new LinkedBlockingQueue();
    this.exitQueue = new LinkedBlockingQueue();
    this.loginQueue = new LinkedBlockingQueue();
    this.reLoginQueue = new LinkedBlockingQueue();
    this.buyQueue = new LinkedBlockingQueue();
    this.uploadQueue = new LinkedBlockingQueue();
    this.logoutQueue = new LinkedBlockingQueue();
    this.certQueue = new LinkedBlockingQueue();
    this.callCounts = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
    loadPlugin();
  }
  
  /**
   * `synchronized` makes sure concurrent first calls build only one instance, so plugin loading
   * starts only once.
   */
  public static synchronized GPApiImpl getInstance()
  {
    if (instance == null) {
      instance = new GPApiImpl();
    }
    return instance;
  }
  
  private void startLoadingActivity()
  {
    Intent intent = new Intent(AppContext.getContext(), PluginActivity.class);
    // `FLAG_ACTIVITY_NEW_TASK` is needed because the activity is started from the application
    // context, not from an activity. The extra marks the screen as the loading activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("GP_SDK_LOADINGACTIVITY", true);
    AppContext.getContext().startActivity(intent);
  }
}
