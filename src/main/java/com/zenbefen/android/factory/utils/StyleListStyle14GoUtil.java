/*
 * Static helpers used when a style-14 list item is acted on. goSubscribe packs the item's site id
 * and subscribe state into a Bundle for SubscribeActionUtil. goTo opens the item's page, then
 * calls setReaded and recolors the title with the configured read color. setReaded writes a local
 * read mark, optionally reports the view to the cloud history API when config attrs/cloudHistory
 * is "1", and always writes a local browse-history row. The read mark is keyed by module id and
 * item id, the same pair that StyleListStyle14UiUtil.setTextViewColor checks later.
 */
package com.zenbefen.android.factory.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.fusion.ISubscribeCallback;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

public class StyleListStyle14GoUtil {

    private static final String TAG = "StyleListStyle14GoUtil";

    /**
     * Returns without calling the callback when context is null, sign is empty or callback is
     * null; bean is not checked and must be non-null.
     */
    public static void goSubscribe(Context context, String sign, StyleListBean bean, ISubscribeCallback callback) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(sign)) {
            return;
        }

        if (callback == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putString("className", context.getClass().getName());
        // The subscribe site id takes priority, and the plain site_id is used only when it is null
        // or empty.
        bundle.putString("id", TextUtils.isEmpty(bean.getSubscribe_siteId()) ? bean.getSite_id() : bean.getSubscribe_siteId());
        bundle.putBoolean("isSubsbried", bean.isIs_subscribe());
        bundle.putBoolean("subscribeNeedSendEvent", true);

        SubscribeActionUtil.goSubscribe(context, bundle, callback);
    }

    public static void goTo(Context context, StyleListBean bean, String linkUrl, TextView tvTitle) {
        if (context == null) {
            return;
        }

        if (bean == null) {
            return;
        }

        // The read color comes from config attrs/titleSelectedColor and defaults to "#858585"; it
        // is only applied after navigation and the read bookkeeping.
        int readColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/titleSelectedColor", "#858585");
        FinalDb fdb = Util.getFinalDb();

        Map<String, String> params = new HashMap<>();
        params.put("title", bean.getTitle());
        params.put("content_fromid", bean.getContent_fromid());
        params.put("id", bean.getId());
        // With no linkUrl, the target is built by Go2Util.join from the module id and the title,
        // content_fromid and id params, with the outlink also passed; with a linkUrl, that link is
        // used alone and the module part is empty.
        if (TextUtils.isEmpty(linkUrl)) {
            Go2Util.goTo(context, Go2Util.join(bean.getModule_id(), "", params), bean.getOutlink(), "", null);
        } else {
            Go2Util.goTo(context, "", linkUrl, "", null);
        }

        // setReaded returns true on every path, so the title is recolored whenever tvTitle is
        // non-null.
        boolean flag = setReaded(fdb, context, bean);
        if (flag && tvTitle != null) {
            tvTitle.setTextColor(readColor);
        }
    }

    /**
     * 设置浏览过的新闻
     */
    public static boolean setReaded(FinalDb fdb, final Context mContext, StyleListBean itemBaseBean) {
        // Written first and synchronously, so a list rebind right after the click already sees the
        // item as read.
        ReadedUtil.saveReaded(fdb, itemBaseBean.getModule_id(), itemBaseBean.getId());
        String cloudHistory = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/cloudHistory", "0");
        // Only the exact value "1" enables cloud history; the default "0" or any other value skips
        // the network call.
        if (TextUtils.equals("1", cloudHistory)) {
            String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "cloudHistory/m_myHistory_add");
            // The content_id query parameter is filled from the bean's id, not from getContent_id,
            // which matches the id used for the local read mark.
            url += "&module_id=" + itemBaseBean.getModule_id() + "&content_id=" + itemBaseBean.getId();
            // The error listener is null, so a failed request is not reported, and the method does
            // not wait for the response.
            DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                        LogUtil.e(TAG, "历史记录添加失败:response:" + response);
                    } else {
                        try {
                            // A valid response is expected to be a JSON array whose first object
                            // carries "status"; "1" is logged as success, and any parse exception
                            // is printed and ignored.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String status = JsonUtil.parseJsonBykey(jsonObject, "status");
                            if (TextUtils.equals("1", status)) {
                                LogUtil.e(TAG, "历史记录添加成功:response:" + response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, null);
        }
        /**
         * 本地写缓存
         */
        BrowseHistoryDBUtil.save(fdb, itemBaseBean.getContent_id(), itemBaseBean.getId(), itemBaseBean.getContent_fromid(),
                itemBaseBean.getImgUrl(), itemBaseBean.getOutlink(), itemBaseBean.getModule_id(), itemBaseBean.getTitle(),
                itemBaseBean.getPublish_time(), itemBaseBean.getContent_url());
        // The value does not reflect the cloud request, which may still be pending when this
        // returns.
        return true;
    }
}
