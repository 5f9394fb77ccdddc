package com.quicksdk.notifier;

/**
 * Stand-in for a QuickSDK notifier: how the channel SDK answers the game.
 */
public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
