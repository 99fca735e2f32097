/*
 * Stand-in for the channel SDK's LogoutNotifier (not rebuilt here): what the game implements.
 */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
