/*
 * Turns a JSON object with a title and a "list" array into a Search9SubscribeResult.
 * getSubscribeData walks the array and passes each element to getSubscribe, keeping only non-null
 * beans. Each bean copies string fields by key and builds its image address from a nested object.
 */
package com.zenbefen.android.factory.utils;

import com.zenbefen.android.factory.bean.Search9SubscribeBean;
import com.zenbefen.android.factory.bean.Search9SubscribeResult;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 解析Search9数据
 */
public class SearchStyle9DataUtil {

    /**
     * Returns null only for null input; otherwise the title is always set.
     */
    public static Search9SubscribeResult getSubscribeData(JSONObject object) {
        if (object == null) return null;
        Search9SubscribeResult result = new Search9SubscribeResult();
        result.setTitle(JsonUtil.parseJsonBykey(object, "title"));
        ArrayList<Search9SubscribeBean> list = new ArrayList<>();
        JSONArray jsonArray = object.optJSONArray("list");
        // When "list" is absent, not an array or empty, setList is never called, so the result
        // carries just the title.
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject jsonObject;
            Search9SubscribeBean bean;
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject yields null for non-object elements, which getSubscribe turns into
                // null, so [{..}, "x", {..}] gives two beans.
                jsonObject = jsonArray.optJSONObject(i);
                bean = getSubscribe(jsonObject);
                if (bean != null) {
                    list.add(bean);
                }
            }
            result.setList(list);
        }

        return result;
    }

    /**
     * Returns null only for a null element; every other element yields a bean.
     */
    private static Search9SubscribeBean getSubscribe(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        Search9SubscribeBean bean = new Search9SubscribeBean();
        bean.setSite_id(JsonUtil.parseJsonBykey(jsonObject, "site_id"));
        bean.setSort_id(JsonUtil.parseJsonBykey(jsonObject, "sort_id"));
        bean.setType_id(JsonUtil.parseJsonBykey(jsonObject, "type_id"));
        bean.setName(JsonUtil.parseJsonBykey(jsonObject, "name"));
        bean.setBrief(JsonUtil.parseJsonBykey(jsonObject, "brief"));
        bean.setMcrosite_url(JsonUtil.parseJsonBykey(jsonObject, "mcrosite_url"));
        bean.setIs_outlink(JsonUtil.parseJsonBykey(jsonObject, "is_outlink"));
        bean.setApp_uuid(JsonUtil.parseJsonBykey(jsonObject, "app_uuid"));
        bean.setOutlink(JsonUtil.parseJsonBykey(jsonObject, "outlink"));
        try {
            JSONObject indexpicJson = jsonObject.optJSONObject("indexpic");
            // Parts are joined with no separator added, so host "h/", dir "d/", filepath "p/",
            // filename "a.jpg" give "h/d/p/a.jpg".
            String indexpic = JsonUtil.parseJsonBykey(indexpicJson, "host")
                    + JsonUtil.parseJsonBykey(indexpicJson, "dir")
                    + JsonUtil.parseJsonBykey(indexpicJson, "filepath")
                    + JsonUtil.parseJsonBykey(indexpicJson, "filename");
            bean.setIndexpic(indexpic);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }
}
