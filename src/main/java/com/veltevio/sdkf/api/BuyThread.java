/*
 * A parked buy call: it waits on buyQueue under callCounts slot 0, the only slot on that queue,
 * and once released passes the payment and observer to the plug-in's buy.
 */
package com.veltevio.sdkf.api;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdkf.plugin.PluginManager;

class BuyThread
  extends ParkedCallThread
{
  private final GPSDKGamePayment payment;
  private final IGPPayObsv obsv;
  
  BuyThread(GPApiImpl api, GPSDKGamePayment payment, IGPPayObsv obsv)
  {
    super(api, api.buyQueue, 0);
    this.payment = payment;
    this.obsv = obsv;
  }
  
  @Override
  void call()
  {
    PluginManager.getInstance().getPluginApi("buy").buy(payment, obsv);
  }
}
