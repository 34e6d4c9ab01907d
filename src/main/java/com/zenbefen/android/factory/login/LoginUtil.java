/* Stand-in for the factory's sign-in service (member login): a plain stand-in, with no login screen
 * and no password rules. goLogin signs in the member that the stand-in server's member route
 * (the configuration's api "member/login") answers: it keeps that member's token, id, name,
 * mobile, avatar and email in Variable.SETTING_USER_*, posts LOGIN_SUCCESS_ACTION to the
 * subscribers (register) and tells the listener. A member already signed in passes at once. */
package com.zenbefen.android.factory.login;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.MusicJsonParse;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

public class LoginUtil {
    /** The event (sign "") posted when a member has signed in. */
    public static final String LOGIN_SUCCESS_ACTION = "login_success";

    private static LoginUtil instance;
    private Context mContext;
    private WeakReference<Context> mContextRef;

    private LoginUtil(Context context) {
        mContext = context;
    }

    public static LoginUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LoginUtil(context);
        }
        instance.mContext = context == null ? null : context.getApplicationContext();
        instance.mContextRef = new WeakReference<Context>(context);
        return instance;
    }

    /** Signs the stand-in server's member in; the listener (may be null) hears of it afterwards. */
    public void goLogin(String sign, String className, final ILoginListener listener) {
        final Context context = mContextRef != null && mContextRef.get() != null ? mContextRef.get() : mContext;
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            if (listener != null) {
                listener.onLoginSuccess(context);
            }
            return;
        }
        DataRequestUtil.getInstance(context).request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "member/login"), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                UserBean member;
                try {
                    member = MusicJsonParse.getSettingList(result).get(0);
                } catch (Exception e) {
                    failed(context);
                    return;
                }
                Variable.SETTING_USER_TOKEN = member.getAccess_token();
                Variable.SETTING_USER_ID = member.getMember_id();
                Variable.SETTING_USER_NAME = member.getMember_name();
                Variable.SETTING_USER_MOBILE = member.getMobile();
                Variable.SETTING_USER_AVATAR = member.getAvatar();
                Variable.SETTING_USER_EMAIL = member.getEmail();
                EventUtil.getInstance().post("", LOGIN_SUCCESS_ACTION, null);
                if (listener != null) {
                    listener.onLoginSuccess(context);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                failed(context);
            }
        });
    }

    private static void failed(Context context) {
        CustomToast.showToast(context, context == null ? "" : context.getString(R.string.fwcore_login_unavailable), CustomToast.FAILURE);
    }

    /** Login events reach the object's onEventMainThread. */
    public void register(Object subscriber) {
        EventUtil.getInstance().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventUtil.getInstance().unregister(subscriber);
    }
}
