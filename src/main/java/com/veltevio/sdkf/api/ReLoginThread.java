/*
 * A parked reLogin call under slot 4 on its own reLoginQueue, released apart from login, which
 * then calls the plug-in's reLogin.
 */
package com.veltevio.sdkf.api;

import android.content.Context;

import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdkf.plugin.PluginManager;

class ReLoginThread
  extends ParkedCallThread
{
  private final Context context;
  private final IGPUserObsv obsv;
  
  ReLoginThread(GPApiImpl api, Context context, IGPUserObsv obsv)
  {
    super(api, api.reLoginQueue, 4);
    this.context = context;
    this.obsv = obsv;
  }
  
  @Override
  void call()
  {
    PluginManager.getInstance().getPluginApi("reLogin").reLogin(context, obsv);
  }
}
