/*
 * Turns JSON replies of the search module into beans: hot keywords, filter lists, result rows with
 * their nested masked words, and error messages, reading each field with JsonUtil.parseJsonBykey.
 * Parse failures are caught and printed. List methods then return an empty list, and the
 * single-object ones return null or "". Two helpers turn server markup or a search keyword into
 * coloured HTML for Html.fromHtml.
 */
package com.zenbefen.android.factory.utils;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.SearchFliterBaseBean;
import com.zenbefen.android.factory.bean.SearchFliterBean;
import com.zenbefen.android.factory.bean.SearchHotBean;
import com.zenbefen.android.factory.bean.SearchResultBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the search module's replies.
 */
public class SearchParseJson {

    /** [{name}] into hot keywords; an unparsable reply gives an empty list. */
    public static ArrayList<SearchHotBean> getHotList(String json) {
        ArrayList<SearchHotBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Entries that are not objects (strings, numbers, null) are skipped, so one bad
                // entry does not fail the whole list.
                if (obj == null) {
                    continue;
                }
                SearchHotBean bean = new SearchHotBean();
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** {type:[{title, bundle_id}], time:[{title, day}]}; null when unparsable. */
    public static SearchFliterBaseBean getFliterList(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            SearchFliterBaseBean bean = new SearchFliterBaseBean();
            // A missing "type" or "time" array gives an empty list rather than null, so callers
            // can loop over both.
            bean.setType(getFliters(obj.optJSONArray("type")));
            bean.setTime(getFliters(obj.optJSONArray("time")));
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static ArrayList<SearchFliterBean> getFliters(JSONArray array) {
        ArrayList<SearchFliterBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            SearchFliterBean bean = new SearchFliterBean();
            bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
            // Every filter reads all three keys, whether its entry is a type filter or a time
            // filter.
            bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
            bean.setDay(JsonUtil.parseJsonBykey(obj, "day"));
            list.add(bean);
        }
        return list;
    }

    /**
     * Unlike getNewsResultBean(String), a reply that is not an array gives an empty list, not
     * null.
     */
    public static ArrayList<SearchResultBean> getNewsResultBeanList(String json) {
        try {
            return getNewsResultBeanList(new JSONArray(json));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Also used for the nested mask_word arrays, so each masked word is itself a full result bean.
     */
    public static ArrayList<SearchResultBean> getNewsResultBeanList(JSONArray array) {
        ArrayList<SearchResultBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(getNewsResultBean(obj));
            }
        }
        return list;
    }

    /** A single object: the masked-word / locked-account reply. */
    public static SearchResultBean getNewsResultBean(String json) {
        try {
            return getNewsResultBean(new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SearchResultBean getNewsResultBean(JSONObject obj) {
        SearchResultBean bean = new SearchResultBean();
        bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
        bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
        bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
        bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
        bean.setSearch_status(JsonUtil.parseJsonBykey(obj, "search_status"));
        bean.setSearch_msg(JsonUtil.parseJsonBykey(obj, "search_msg"));
        // optJSONObject gives null when indexpic is a plain string, so both forms are read. An
        // object is joined as host + dir + filepath + filename: host "h/", dir "d/", filepath "f/"
        // and filename "x.jpg" give "h/d/f/x.jpg".
        JSONObject pic = obj.optJSONObject("indexpic");
        if (pic != null) {
            bean.setIndexpic(JsonUtil.parseJsonBykey(pic, "host") + JsonUtil.parseJsonBykey(pic, "dir")
                    + JsonUtil.parseJsonBykey(pic, "filepath") + JsonUtil.parseJsonBykey(pic, "filename"));
        } else {
            bean.setIndexpic(JsonUtil.parseJsonBykey(obj, "indexpic"));
        }
        // Without a mask_word array the bean's mask word list is left untouched.
        JSONArray mask = obj.optJSONArray("mask_word");
        if (mask != null) {
            bean.setMask_word(getNewsResultBeanList(mask));
        }
        return bean;
    }

    /** The message of an {"error_message": …} reply. */
    public static String parseInvalidWord(String json) {
        try {
            // The reply may be an object, or an array whose first element holds the message. The
            // trim is used only for this check, because both JSON parsers skip leading whitespace
            // themselves.
            Object value = json.trim().startsWith("[") ? new JSONArray(json).optJSONObject(0) : new JSONObject(json);
            return JsonUtil.parseJsonBykey((JSONObject) value, "error_message");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Words the server wrapped in <tag>…</tag> become red HTML. */
    public static String setWordColorByLabel(String text, String tag) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Plain string replacement with no regex: with tag "em", "<em>news</em>" becomes "<font
        // color='#f44336'>news</font>".
        return text.replace("<" + tag + ">", "<font color='#f44336'>").replace("</" + tag + ">", "</font>");
    }

    /** Each occurrence of the keyword in the text becomes HTML of the given colour. */
    public static String setWordColorByLabel2(String text, String color, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            // Nothing to colour, so the text comes back unchanged, possibly null.
            return text;
        }
        // Pattern.quote makes the keyword literal, so "." or "+" match only themselves; matching
        // is case-sensitive.
        Matcher m = Pattern.compile(Pattern.quote(keyword)).matcher(text);
        // quoteReplacement keeps a "$" or "\" in the colour or keyword from being read as a group
        // reference. For example, keyword "a" in "cat" with colour "#00f" gives "c<font
        // color='#00f'>a</font>t".
        return m.replaceAll(Matcher.quoteReplacement("<font color='" + color + "'>" + keyword + "</font>"));
    }
}
