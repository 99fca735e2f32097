/*
 * Stand-in for the channel SDK's sign-in (not rebuilt here): login signs in a guest with a fresh
 * token, logout always succeeds, and the role data is only logged.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {

    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        QuickSDK.getInstance().loginNotifier.onSuccess(new UserInfo("guest", "guest", UUID.randomUUID().toString()));
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i("QuickSDK", "role " + roleInfo + " created=" + isCreateRole);
    }
}
