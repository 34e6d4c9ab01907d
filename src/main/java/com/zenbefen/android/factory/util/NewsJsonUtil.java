/*
 * Turns a JSON array reply into NewsBean objects, one per object element, in the array's order.
 * Each bean is filled from the element's keys. When "indexpic" is an object, the picture address
 * is built from its parts. Any exception ends the loop, and the beans built before it are still
 * returned, so a bad reply gives a shorter or empty list rather than an error.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses a list answer of news-like items: [{"id", "title", "brief", "indexpic" (address or
 * {host, dir, filepath, filename}), "outlink", "module_id", "content_fromid", "publish_time",
 * "is_slide" ("1" = shown in the slider)}].
 */
public class NewsJsonUtil {

    public static ArrayList<NewsBean> getNewsBeanList(FinalDb fdb, String json, int offset) {
        ArrayList<NewsBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Elements that are not objects, such as numbers, strings or null, are skipped and
                // do not end the parse.
                if (obj == null) {
                    continue;
                }
                NewsBean bean = new NewsBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                JSONObject pic = obj.optJSONObject("indexpic");
                // A plain string indexpic is used as is; otherwise the four parts are joined with
                // no separator, e.g. host "h/" + dir "d/" + filepath "p/" + filename "f.jpg" gives
                // "h/d/p/f.jpg".
                bean.setImgUrl(pic == null ? JsonUtil.parseJsonBykey(obj, "indexpic")
                        : JsonUtil.parseJsonBykey(pic, "host") + JsonUtil.parseJsonBykey(pic, "dir")
                        + JsonUtil.parseJsonBykey(pic, "filepath") + JsonUtil.parseJsonBykey(pic, "filename"));
                bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
                bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
                bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
                bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
                // Only the exact text "1" marks a slider item; any other value or a missing key
                // gives false.
                bean.setSlide("1".equals(JsonUtil.parseJsonBykey(obj, "is_slide")));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
