/*
 * A parked initSdk call: it waits on initQueue under slot 2 and also counts slot 5, the observer
 * call on that queue, so a release is passed on while either kind still waits. The arguments are
 * kept as given until the release.
 */
package com.veltevio.sdkf.api;

import android.content.Context;

import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdkf.plugin.PluginManager;

class InitSdkThread
  extends ParkedCallThread
{
  private final Context context;
  private final String appId;
  private final String appKey;
  private final IGPSDKInitObsv obsv;
  
  InitSdkThread(GPApiImpl api, Context context, String appId, String appKey, IGPSDKInitObsv obsv)
  {
    super(api, api.initQueue, 2, 5);
    this.context = context;
    this.appId = appId;
    this.appKey = appKey;
    this.obsv = obsv;
  }
  
  @Override
  void call()
  {
    PluginManager.getInstance().getPluginApi("initSdk").initSdk(context, appId, appKey, obsv);
  }
}
