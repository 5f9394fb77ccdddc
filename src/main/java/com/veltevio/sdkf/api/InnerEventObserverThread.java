/*
 * A parked setSDKInnerEventObserver call under slot 5 on initQueue; its slot list also names slot
 * 2, so waiting initSdk calls keep the token moving.
 */
package com.veltevio.sdkf.api;

import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdkf.plugin.PluginManager;

class InnerEventObserverThread
  extends ParkedCallThread
{
  private final IGPSDKInnerEventObserver observer;
  
  InnerEventObserverThread(GPApiImpl api, IGPSDKInnerEventObserver observer)
  {
    super(api, api.initQueue, 5, 2);
    this.observer = observer;
  }
  
  @Override
  void call()
  {
    PluginManager.getInstance().getPluginApi("setSDKInnerEventObserver").setSDKInnerEventObserver(observer);
  }
}
