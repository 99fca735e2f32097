/*
 * Stand-in for the channel SDK's PayNotifier (not rebuilt here): what the game implements.
 */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String code, String message, String orderID);

    void onFailed(String code, String message, String orderID);

    void onCancel(String orderID);
}
