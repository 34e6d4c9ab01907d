package com.zenbefen.android.factory.parse;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.Vod2DetailBean;
import com.zenbefen.android.factory.bean.VodBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the VOD-5 answers: the episode list of a series (tv_playInfo), one item (item) and the
 * item list of a column (vod_zw).
 */
public class Vod2JsonParse {

    /**
     * One item. The ratio defaults to 16:9 when the answer has none.
     */
    public static Vod2DetailBean getVodDetailBean(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        Vod2DetailBean bean = new Vod2DetailBean();
        bean.setId(VodJsonParse.getString(obj, "id"));
        bean.setTitle(VodJsonParse.getString(obj, "title"));
        bean.setName(VodJsonParse.getString(obj, "name"));
        bean.setBrief(VodJsonParse.getString(obj, "brief"));
        bean.setVideo(VodJsonParse.getUrl(obj, "video"));
        bean.setTypesign(VodJsonParse.getString(obj, "typesign"));
        bean.setLogo(VodJsonParse.getUrl(obj, "logo"));
        bean.setIndexpic(VodJsonParse.getUrl(obj, "indexpic"));
        bean.setContent_url(VodJsonParse.getString(obj, "content_url"));
        bean.setMod_uniqueid(VodJsonParse.getString(obj, "mod_uniqueid"));
        bean.setApp_uniqueid(VodJsonParse.getString(obj, "app_uniqueid"));
        bean.setBundle_id(VodJsonParse.getString(obj, "bundle_id"));
        bean.setModule_id(VodJsonParse.getString(obj, "module_id"));
        bean.setOutlink(VodJsonParse.getString(obj, "outlink"));
        bean.setContent_fromid(VodJsonParse.getString(obj, "content_fromid"));
        bean.setColumn_id(VodJsonParse.getString(obj, "column_id"));
        bean.setColumn_name(VodJsonParse.getString(obj, "column_name"));
        bean.setContent_id(VodJsonParse.getString(obj, "content_id"));
        bean.setPublish_time(VodJsonParse.getString(obj, "publish_time"));
        bean.setRatioWidth(VodJsonParse.getInt(obj, "ratio_width", 16));
        bean.setRatioHeight(VodJsonParse.getInt(obj, "ratio_height", 9));
        return bean;
    }

    /**
     * The episodes of a series. Each is keyed to its series (tv_play_id = column_id), the key the
     * player page saves and finds the resume row by.
     */
    public static ArrayList<Vod2DetailBean> getVodDetailList(String json) {
        ArrayList<Vod2DetailBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                Vod2DetailBean bean = getVodDetailBean(array.optJSONObject(i));
                if (bean != null) {
                    bean.setTv_play_id(bean.getColumn_id());
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The items of a column, as VodBean (episode grid of the episode screen).
     */
    public static ArrayList<VodBean> parseVodList(String json) {
        ArrayList<VodBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                VodBean bean = VodJsonParse.getVodBean(array.optJSONObject(i));
                if (bean != null && !TextUtils.isEmpty(bean.getId())) {
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
