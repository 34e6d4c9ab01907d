/*
 * LoginUtil.goLogin calls it with a Context after sign-in succeeds or is already in place.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;

public interface ILoginListener {
    void onLoginSuccess(Context context);
}
