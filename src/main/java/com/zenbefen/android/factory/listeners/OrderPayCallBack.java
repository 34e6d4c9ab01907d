package com.zenbefen.android.factory.listeners;

/**
 * The outcome of an order payment.
 */
public interface OrderPayCallBack {
    void paySuccessListener();

    void payFailListener();

    void payCancleListener();
}
