package com.zenbefen.android.factory.util.fusion;

/**
 * Result of a subscribe / unsubscribe request made through SubscribeActionUtil.
 */
public interface ISubscribeCallback {

    void startSubscribe(boolean isSubscribe);

    void subscribeSuccess(boolean isSubscribed, String msg);

    void subscribeError(boolean isSubscribed, String msg);
}
