/*
 * Stand-in for the channel SDK's billing (not rebuilt here): it logs the order and answers unpaid,
 * through the PayNotifier's onFailed with the order id.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {

    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i("QuickSDK", "pay " + orderInfo + " role " + roleInfo);
        QuickSDK.getInstance().payNotifier.onFailed("-1", "unpaid", orderInfo.getCpOrderID());
    }
}
