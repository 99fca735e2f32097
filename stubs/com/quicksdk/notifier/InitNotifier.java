/*
 * Stand-in for the channel SDK's InitNotifier (not rebuilt here): what the game implements.
 */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
