package com.zenbefen.android.factory.util.fusion;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.Map;

/**
 * Subscribes to (or unsubscribes from) a subscription account. Only a signed-in member can: anyone
 * else is sent to sign in first, and the action goes on after a successful sign-in. The Bundle
 * carries "sign", "className" (the screen to come back to), "id" (the account's site id),
 * "isSubsbried" (the state now) and "subscribeNeedSendEvent" (tell the lists to reload).
 */
public class SubscribeActionUtil {

    /** site_id → the state a request now under way will leave. */
    public static Map<String, Boolean> subscribeMap = new HashMap<>();

    public static void goSubscribe(final Context context, final Bundle bundle, final ISubscribeCallback callback) {
        if (context == null || bundle == null || callback == null) {
            return;
        }
        final String sign = bundle.getString("sign");
        if (!MemberManager.isUserLogin()) {
            callback.startSubscribe(false);
            LoginUtil.getInstance(context).goLogin(sign, bundle.getString("className"), new ILoginListener() {
                @Override
                public void onLoginSuccess(Context loginContext) {
                    doSubscribe(context, bundle, callback);
                }
            });
            return;
        }
        callback.startSubscribe(true);
        doSubscribe(context, bundle, callback);
    }

    private static void doSubscribe(Context context, final Bundle bundle, final ISubscribeCallback callback) {
        final String id = bundle.getString("id");
        final boolean isSubscribed = bundle.getBoolean("isSubsbried");
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, isSubscribed ? "subscribe/subscribe_cancel" : "subscribe/subscribe_add");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(id)) {
            callback.subscribeError(isSubscribed, "");
            return;
        }
        subscribeMap.put(id, !isSubscribed);
        final Context appContext = context.getApplicationContext();
        DataRequestUtil.getInstance(context).request(url + "&site_id=" + id, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isHogeValidData(appContext, response, false)) {
                    subscribeMap.remove(id);
                    callback.subscribeError(isSubscribed, response);
                    return;
                }
                subscribeMap.remove(id);
                callback.subscribeSuccess(!isSubscribed, response);
                if (bundle.getBoolean("subscribeNeedSendEvent")) {
                    EventUtil.getInstance().post("refresh_subscribe_sign", "action_refresh_subscribe_list", null);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                subscribeMap.remove(id);
                callback.subscribeError(isSubscribed, error);
            }
        });
    }
}
