package com.quicksdk.notifier;

/**
 * Stand-in for a QuickSDK notifier: how the channel SDK answers the game.
 */
public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
