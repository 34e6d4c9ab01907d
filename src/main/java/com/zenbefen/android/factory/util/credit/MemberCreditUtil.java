package com.zenbefen.android.factory.util.credit;

import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.variable.Variable;

/**
 * Member credit points: tells the member service that the signed-in member did an operation of a
 * type (e.g. "vod" = watched on demand). Nothing is sent when nobody is signed in or the app has no
 * credit service.
 */
public class MemberCreditUtil {

    public static void creditOpration(String type) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "member/credit_operation");
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || TextUtils.isEmpty(url)) {
            return;
        }
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url + "&type=" + type, null, null);
    }
}
