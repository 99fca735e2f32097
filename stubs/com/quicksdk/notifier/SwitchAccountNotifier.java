/*
 * Stand-in for the channel SDK's SwitchAccountNotifier (not rebuilt here): what the game implements.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String code, String message);

    void onCancel();
}
