/*
 * A parked queryCertInfo call under slot 6 on certQueue; it also counts slot 7, so a waiting
 * openCertWindow still gets the token passed on.
 */
package com.veltevio.sdkf.api;

import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdkf.plugin.PluginManager;

class QueryCertInfoThread
  extends ParkedCallThread
{
  private final IGPQueryCertInfoObsv obsv;
  
  QueryCertInfoThread(GPApiImpl api, IGPQueryCertInfoObsv obsv)
  {
    super(api, api.certQueue, 6, 7);
    this.obsv = obsv;
  }
  
  @Override
  void call()
  {
    PluginManager.getInstance().getPluginApi("queryCertInfo").queryCertInfo(obsv);
  }
}
