package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;

/**
 * Signs the member out of the app.
 */
public class LoginBaseUtil {
    public static final String LOGOUT_ACTION = "logout";

    /**
     * Forgets the member's token and details and tells the screens (event "logout"). showTip and
     * the listener (always null in the callers) are not used here.
     */
    public static void loginOut(Context context, boolean showTip, ILoginListener listener) {
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_NAME = "";
        Variable.SETTING_USER_MOBILE = "";
        Variable.SETTING_USER_AVATAR = "";
        Variable.SETTING_USER_EMAIL = "";
        EventUtil.getInstance().post("", LOGOUT_ACTION, null);
    }
}
