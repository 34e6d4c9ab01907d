package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The floating ad of a style-list screen: asks the ad position's address (adc) for its ads and
 * hands the first one to the screen, which shows it. No address, no ad.
 */
public class StyleListAdUtil {

    public interface FloatADViewImpl {
        void showFloatAdView(Object customAdBean);
    }

    public static void showAdData(final Activity activity, String adc, Map<String, String> module_data, final FloatADViewImpl impl) {
        if (activity == null || impl == null || TextUtils.isEmpty(adc)) {
            return;
        }
        DataRequestUtil.getInstance(activity).request(adc, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                CustomAdBean bean = parseAd(response);
                if (bean != null && !activity.isFinishing()) {
                    impl.showFloatAdView(bean);
                }
            }
        }, null);
    }

    /** The first ad of the reply: a JSON array of {ad_material, ad_outlink}, or one such object. */
    private static CustomAdBean parseAd(String response) {
        try {
            JSONObject json;
            if (response.trim().startsWith("[")) {
                JSONArray array = new JSONArray(response);
                if (array.length() == 0) {
                    return null;
                }
                json = array.optJSONObject(0);
            } else {
                json = new JSONObject(response);
            }
            if (json == null || json.has("ErrorCode")) {
                return null;
            }
            CustomAdBean bean = new CustomAdBean();
            bean.setAd_material(JsonUtil.parseJsonBykey(json, "ad_material"));
            bean.setAd_outlink(JsonUtil.parseJsonBykey(json, "ad_outlink"));
            return bean;
        } catch (Exception e) {
            return null;
        }
    }
}
