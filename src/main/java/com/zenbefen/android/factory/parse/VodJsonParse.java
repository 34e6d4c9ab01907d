/*
 * Turns JSON answer text into VodBean, VodDetailInfoBean and PlayBean objects. The package-level
 * getters getString, getInt and getUrl turn missing or null values into "" or a default, and
 * Vod2JsonParse reuses them too. getVodBean maps one object, and the list methods run it over each
 * element of a JSON array. Parse errors are printed and yield an empty list or a bean with only
 * the fields set so far. getVodPlaybeanList converts parsed items into the player's episode
 * entries.
 */
package com.zenbefen.android.factory.parse;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.bean.VodDetailInfoBean;
import com.zenbefen.android.factory.player.bean.PlayBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the VOD-9 answers: columns and channels, one item, a column's header and item list.
 */
public class VodJsonParse {

    /**
     * Text of a key; "" when missing or null.
     */
    static String getString(JSONObject obj, String key) {
        // Checks has and isNull first, because org.json's optString turns a JSON null into the
        // text "null" rather than the fallback.
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }

    static int getInt(JSONObject obj, String key, int def) {
        // optInt also converts numeric strings. A missing, non-numeric, zero or negative value all
        // yield def; for example, "ratio_width": 0 gives 16.
        int value = obj.optInt(key, 0);
        return value > 0 ? value : def;
    }

    /**
     * A picture or media address: either a plain string or an object {host, dir, filepath,
     * filename}.
     */
    static String getUrl(JSONObject obj, String key) {
        if (obj == null) {
            return "";
        }
        // optJSONObject returns null when the value is a plain string or absent, and that case is
        // read as text instead.
        JSONObject pic = obj.optJSONObject(key);
        if (pic == null) {
            return getString(obj, key);
        }
        // Joins the four parts in order with nothing between them, so any slashes must already be
        // in the parts. A missing part adds "".
        return getString(pic, "host") + getString(pic, "dir") + getString(pic, "filepath") + getString(pic, "filename");
    }

    /**
     * Returns null only for a null object. Otherwise every field is set, and absent keys become ""
     * or the 16:9 defaults.
     */
    public static VodBean getVodBean(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        VodBean bean = new VodBean();
        bean.setId(getString(obj, "id"));
        bean.setTitle(getString(obj, "title"));
        bean.setName(getString(obj, "name"));
        bean.setBrief(getString(obj, "brief"));
        bean.setVideo(getUrl(obj, "video"));
        bean.setColumn_id(getString(obj, "column_id"));
        bean.setColumn_name(getString(obj, "column_name"));
        bean.setBundle_id(getString(obj, "bundle_id"));
        bean.setModule_id(getString(obj, "module_id"));
        bean.setContent_id(getString(obj, "content_id"));
        bean.setContent_fromid(getString(obj, "content_fromid"));
        bean.setContent_url(getString(obj, "content_url"));
        bean.setContent_update_time(getString(obj, "content_update_time"));
        bean.setPublish_time(getString(obj, "publish_time"));
        bean.setComment_num(getString(obj, "comment_num"));
        bean.setIcon(getUrl(obj, "icon"));
        bean.setIndexpic(getUrl(obj, "indexpic"));
        bean.setIs_audio(getString(obj, "is_audio"));
        bean.setLogo(getUrl(obj, "logo"));
        bean.setOutlink(getString(obj, "outlink"));
        bean.setRid(getString(obj, "rid"));
        bean.setType(getString(obj, "type"));
        bean.setSite_id(getString(obj, "site_id"));
        bean.setRatioWidth(getInt(obj, "ratio_width", 16));
        bean.setRatioHeight(getInt(obj, "ratio_height", 9));
        return bean;
    }

    /**
     * Columns (programs) or channels.
     */
    public static ArrayList<VodBean> getVodList(String json) {
        // Same parsing as getVodDetailList: array elements that are not objects are skipped, and a
        // non-array answer gives an empty list.
        return getVodDetailList(json);
    }

    /**
     * Header of a column page; the answer is the column object or an array holding it.
     */
    public static VodDetailInfoBean getVodDetailInfo(String json) {
        VodDetailInfoBean bean = new VodDetailInfoBean();
        try {
            String text = json.trim();
            // Trims first so that leading whitespace cannot hide the "[". An empty array gives a
            // null object, for which getString and getUrl return "". Null or malformed text throws
            // and is caught below, leaving an empty bean.
            JSONObject obj = text.startsWith("[") ? new JSONArray(text).optJSONObject(0) : new JSONObject(text);
            bean.setId(getString(obj, "id"));
            bean.setName(getString(obj, "name"));
            bean.setBrief(getString(obj, "brief"));
            bean.setIndexpic(getUrl(obj, "indexpic"));
            bean.setGrade(getString(obj, "grade"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Items of a list answer; empty when the answer is no list.
     */
    public static ArrayList<VodBean> getVodDetailList(String json) {
        ArrayList<VodBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject yields null for elements that are not objects, so getVodBean
                // returns null and they are dropped.
                VodBean bean = getVodBean(array.optJSONObject(i));
                if (bean != null) {
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The items as the player's episode list ("drama" list).
     */
    public static ArrayList<PlayBean> getVodPlaybeanList(ArrayList<VodBean> list) {
        ArrayList<PlayBean> beans = new ArrayList<>();
        if (list == null) {
            return beans;
        }
        for (VodBean bean : list) {
            PlayBean playBean = new PlayBean();
            // The player entry's id comes from content_id, not from the item's own id.
            playBean.setId(bean.getContent_id());
            playBean.setTitle(bean.getTitle());
            playBean.setLive(false);
            // Every converted item is marked playable and not live, so setPlayBean will load its
            // video url.
            playBean.setCanplay(true);
            playBean.setM3u8(bean.getVideo());
            playBean.setImg(bean.getIndexpic());
            playBean.setIs_audio(bean.getIs_audio());
            playBean.setBundle_id(bean.getBundle_id());
            beans.add(playBean);
        }
        return beans;
    }
}
