/*
 * Stand-in for the channel SDK's ExitNotifier (not rebuilt here): what the game implements.
 */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
