/* Stand-in for the Alipay payment wrapper (com.zenbefen.android.factory.util.pay, over the Alipay
 * SDK, a billing service no registry serves): reached by reflection from the music order screens;
 * no payment can be made here, so every payment answers unpaid. */
package com.zenbefen.android.factory.util.pay;

import android.app.Activity;

import com.zenbefen.android.factory.listeners.OrderPayCallBack;

public class AliPayUtil {
    private final Activity activity;

    public AliPayUtil(Activity activity) {
        this.activity = activity;
    }

    /** Pays the order orderId with payType, the server being told at callbackUrl: answers unpaid. */
    public void goAlipay(String orderId, String payType, String callbackUrl, OrderPayCallBack callBack) {
        if (callBack != null) {
            callBack.payFailListener();
        }
    }
}
