package com.quicksdk.notifier;

/**
 * Stand-in for a QuickSDK notifier: how the channel SDK answers the game.
 */
public interface PayNotifier {
    void onSuccess(String sdkChannel, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String errorMsg, String detail);
}
