/*
 * Stand-in for the channel SDK's core (not rebuilt here): init succeeds at once, and exit is
 * confirmed at once, each through the notifier registered with QuickSDK.
 */
package com.quicksdk;

import android.app.Activity;

public class Sdk {

    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        QuickSDK.getInstance().initNotifier.onSuccess();
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }
}
