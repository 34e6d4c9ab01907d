/* Stand-in for the factory's sign-in service (member login): no account can sign in here, so it
 * signs nobody in and the code's login gates stay in force. A member already signed in
 * (Variable.SETTING_USER_TOKEN set) passes at once. */
package com.zenbefen.android.factory.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;

public class LoginUtil {
    private static LoginUtil instance;
    private Context mContext;

    private LoginUtil(Context context) {
        mContext = context;
    }

    public static LoginUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LoginUtil(context);
        }
        instance.mContext = context;
        return instance;
    }

    /** Asks for a sign-in; the listener hears of it only for a member already signed in. */
    public void goLogin(String sign, String className, ILoginListener listener) {
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            if (listener != null) {
                listener.onLoginSuccess(mContext);
            }
            return;
        }
        CustomToast.showToast(mContext, mContext == null ? "" : mContext.getString(R.string.fwcore_login_unavailable), CustomToast.FAILURE);
    }

    /** Login events reach the object's onEventMainThread. */
    public void register(Object subscriber) {
        EventUtil.getInstance().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventUtil.getInstance().unregister(subscriber);
    }
}
