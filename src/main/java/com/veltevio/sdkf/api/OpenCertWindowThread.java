/*
 * A parked openCertWindow call under slot 7 on certQueue, which it shares with queryCertInfo in
 * slot 6; both slots count when deciding whether to pass the token on.
 */
package com.veltevio.sdkf.api;

import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdkf.plugin.PluginManager;

class OpenCertWindowThread
  extends ParkedCallThread
{
  private final IGPOpenCertWindowObsv obsv;
  
  OpenCertWindowThread(GPApiImpl api, IGPOpenCertWindowObsv obsv)
  {
    super(api, api.certQueue, 7, 6);
    this.obsv = obsv;
  }
  
  @Override
  void call()
  {
    PluginManager.getInstance().getPluginApi("openCertWindow").openCertWindow(obsv);
  }
}
