/*
 * Turns a VodBean into the Bundle the share screen reads: title, share text, link, picture, the
 * module sign and a statistics bean. The constructor only stores what it is given.
 * getShareBundleById reads the string resources through the stored context and the app-wide
 * Variable settings, so both must be ready before it is called.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.modvodstyel5.R;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * Builds the share data of a VOD item for Go2Util.goShareActivity.
 */
public class VodShareUtil {
    private Activity mActivity;
    private Context mContext;
    /**
     * The module sign, passed on to the share screen under the "module" key.
     */
    private String sign;
    private Map<String, String> module_data;
    private Map<String, String> api_data;
    private LayoutInflater mLayoutInflater;
    private FinalDb fdb;

    public VodShareUtil(Activity activity, Context context, String sign, Map<String, String> module_data, Map<String, String> api_data,
                        LayoutInflater inflater, FinalDb fdb) {
        this.mActivity = activity;
        this.mContext = context;
        this.sign = sign;
        this.module_data = module_data;
        this.api_data = api_data;
        this.mLayoutInflater = inflater;
        this.fdb = fdb;
    }

    /**
     * Title, text ("我在用@App客户端观看《title》" when the item has no brief), link (the default share
     * link with the id when one is set, else the item's content_url) and picture of the item.
     */
    public Bundle getShareBundleById(VodBean bean, String id) {
        Bundle bundle = new Bundle();
        // A null bean gives an empty Bundle and never null, so callers can pass the result on
        // without a check.
        if (bean == null) {
            return bundle;
        }
        String content = mContext.getString(R.string.vod_i_use) + "@" + Variable.APP_NAME
                + mContext.getString(R.string.vod_client_watch) + "《" + bean.getTitle() + "》 ";
        bundle.putString("title", bean.getTitle());
        bundle.putString("content", TextUtils.isEmpty(bean.getBrief()) ? content : bean.getBrief());
        bundle.putString("module", sign);
        // With default link L and id "42" the link becomes L + "pages/dianbo/index.html?id=42";
        // nothing is put between the two, so L has to end where the path can follow directly.
        bundle.putString("content_url", !TextUtils.isEmpty(Variable.SHARE_Default_Link)
                ? Variable.SHARE_Default_Link + "pages/dianbo/index.html?id=" + id : bean.getContent_url());
        bundle.putString("pic_url", bean.getIndexpic());
        // Non-null here, since getCloudBean returns null only for a null bean and that case
        // returned above.
        bundle.putSerializable("CloudStatisticsbean", VodUtil.getCloudBean(bean));
        return bundle;
    }
}
