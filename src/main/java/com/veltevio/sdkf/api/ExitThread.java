/*
 * A parked exit call on exitQueue under slot 1, which no other call shares; once released it calls
 * the plug-in's exit.
 */
package com.veltevio.sdkf.api;

import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdkf.plugin.PluginManager;

class ExitThread
  extends ParkedCallThread
{
  private final IGPExitObsv obsv;
  
  ExitThread(GPApiImpl api, IGPExitObsv obsv)
  {
    super(api, api.exitQueue, 1);
    this.obsv = obsv;
  }
  
  @Override
  void call()
  {
    PluginManager.getInstance().getPluginApi("exit").exit(obsv);
  }
}
