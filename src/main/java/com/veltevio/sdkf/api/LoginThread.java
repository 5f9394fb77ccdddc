/*
 * A parked login call under slot 3, alone on loginQueue; once released it calls the plug-in's
 * Context login with the context and observer kept from the caller.
 */
package com.veltevio.sdkf.api;

import android.content.Context;

import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdkf.plugin.PluginManager;

class LoginThread
  extends ParkedCallThread
{
  private final Context context;
  private final IGPUserObsv obsv;
  
  LoginThread(GPApiImpl api, Context context, IGPUserObsv obsv)
  {
    super(api, api.loginQueue, 3);
    this.context = context;
    this.obsv = obsv;
  }
  
  @Override
  void call()
  {
    PluginManager.getInstance().getPluginApi("login").login(context, obsv);
  }
}
