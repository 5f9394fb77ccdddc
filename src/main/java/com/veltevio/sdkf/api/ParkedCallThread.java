/*
 * Each subclass supplies its queue and callCounts slots and implements only call; run does the
 * waiting, the counting under the api lock and the hand-off, in that order. A thread interrupted
 * while it waits returns without calling.
 */
package com.veltevio.sdkf.api;

import java.util.concurrent.BlockingQueue;

/**
 * A call made before the plug-in could take it. It waits on its queue until notifyAllQueues
 * releases it, then finishes the loading screen and hands the call to the plug-in. One release
 * adds one token, so each released thread passes the token on while callCounts still counts
 * parked calls of the kinds that share its queue.
 */
abstract class ParkedCallThread
  extends Thread
{
  final GPApiImpl api;
  private final BlockingQueue queue;
  private final int[] slots;
  
  // slots: this call's slot in callCounts, then the slots of the other calls on the same queue
  ParkedCallThread(GPApiImpl api, BlockingQueue queue, int... slots)
  {
    this.api = api;
    this.queue = queue;
    this.slots = slots;
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void run()
  {
    try
    {
      this.queue.take();
    }
    catch (InterruptedException e)
    {
      return;
    }
    synchronized (this.api)
    {
      // This call leaves the count before the sum, so it never counts itself. With two logins
      // waiting, the count drops from 2 to 1, the sum is 1, and the token goes back for the other
      // login.
      this.api.callCounts[this.slots[0]] -= 1;
      int parked = 0;
      for (int slot : this.slots) {
        parked += this.api.callCounts[slot];
      }
      if (parked > 0) {
        this.queue.add(0);
      }
    }
    this.api.finishLoadingActivity();
    call();
  }
  
  // Hands the call to the plug-in
  abstract void call();
}
