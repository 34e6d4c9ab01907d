/*
 * Reads the backend's JSON replies into beans with org.json and writes beans out with fastjson.
 * Every list parser goes through toArray, so an empty, null or non-array reply yields an empty
 * list instead of an exception. Each field is read with parseJsonBykey, so a missing key becomes
 * "" rather than null. Array entries that are not objects are skipped, and comments are read
 * recursively so replies keep their tree shape.
 */
package com.zenbefen.android.factory.util.json;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.TagBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsers of the factory backend's shared reply shapes.
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /** The value of key as text: "" when the object is null or the value missing or null. */
    public static String parseJsonBykey(JSONObject object, String key) {
        // JSONObject.NULL counts as missing: {"a":null} gives "" rather than the text "null".
        if (object == null || key == null || !object.has(key) || object.isNull(key)) {
            return "";
        }
        // Non-text values come back in text form: 12 gives "12", true gives "true", and a nested
        // object gives its JSON text.
        return String.valueOf(object.opt(key));
    }

    /** A bean as JSON text. */
    public static String getJsonString(Object bean) {
        // A null bean gives "" rather than the text "null".
        return bean == null ? "" : JSON.toJSONString(bean);
    }

    /** The columns of app_head: [{"id", "module_id", "name", "outlink"}]. */
    public static List<ModuleBean> parseModule(String json) {
        List<ModuleBean> list = new ArrayList<>();
        JSONArray array = toArray(json);
        // A null array from toArray ends the loop at once, giving an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Entries that are not objects, such as a bare number or a nested array, are skipped.
            if (object == null) {
                continue;
            }
            ModuleBean bean = new ModuleBean();
            bean.setId(parseJsonBykey(object, "id"));
            bean.setModule_id(parseJsonBykey(object, "module_id"));
            bean.setName(parseJsonBykey(object, "name"));
            bean.setOutlink(parseJsonBykey(object, "outlink"));
            list.add(bean);
        }
        return list;
    }

    /** Columns: [{"id", "name"}]. */
    public static ArrayList<TagBean> getTagBeanList(String json) {
        ArrayList<TagBean> list = new ArrayList<>();
        JSONArray array = toArray(json);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                list.add(new TagBean(parseJsonBykey(object, "id"), parseJsonBykey(object, "name")));
            }
        }
        return list;
    }

    /**
     * Comments: [{"id", "title", "content", "avatar", "username", "user_id", "like_num",
     * "praise_num", "is_praise", "useful", "pub_time" (epoch seconds), "content_id",
     * "app_uniqueid", "mod_uniqueid", "client_url", "replies": [comments]}].
     */
    public static ArrayList<CommentBean> getCommentBeanList(String json) {
        ArrayList<CommentBean> list = new ArrayList<>();
        JSONArray array = toArray(json);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                list.add(getCommentBean(object));
            }
        }
        return list;
    }

    /**
     * Reads one comment and, by recursing on "replies", all of its replies to any depth; a missing
     * or non-array "replies" leaves an empty list, never null.
     */
    private static CommentBean getCommentBean(JSONObject object) {
        CommentBean bean = new CommentBean();
        bean.setId(parseJsonBykey(object, "id"));
        bean.setTitle(parseJsonBykey(object, "title"));
        bean.setContent(parseJsonBykey(object, "content"));
        bean.setAvatar(parseJsonBykey(object, "avatar"));
        bean.setUserName(parseJsonBykey(object, "username"));
        bean.setUserID(parseJsonBykey(object, "user_id"));
        bean.setLikeNum(parseJsonBykey(object, "like_num"));
        bean.setPraiseNum(parseJsonBykey(object, "praise_num"));
        bean.setIs_praise(parseJsonBykey(object, "is_praise"));
        bean.setUseful(parseJsonBykey(object, "useful"));
        bean.setPubTime(parseJsonBykey(object, "pub_time"));
        bean.setContentID(parseJsonBykey(object, "content_id"));
        bean.setApp_uniqueid(parseJsonBykey(object, "app_uniqueid"));
        bean.setMod_uniqueid(parseJsonBykey(object, "mod_uniqueid"));
        bean.setClient_url(parseJsonBykey(object, "client_url"));
        List<CommentBean> replies = new ArrayList<>();
        JSONArray array = object.optJSONArray("replies");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject reply = array.optJSONObject(i);
            if (reply != null) {
                replies.add(getCommentBean(reply));
            }
        }
        bean.setReplies(replies);
        return bean;
    }

    /** The state of a new comment: {"state": 1} published, 0 waiting for review; -1 otherwise. */
    public static int getCommentState(String json) {
        try {
            JSONObject object;
            // The reply may come wrapped in an array, and only its first element counts:
            // "[{\"state\":0}]" gives 0, while "[]" gives -1 because there is no object at index
            // 0.
            if (json != null && json.trim().startsWith("[")) {
                object = new JSONArray(json).optJSONObject(0);
            } else {
                object = new JSONObject(json);
            }
            if (object == null || !object.has("state")) {
                return -1;
            }
            // optInt also accepts numeric text, so "1" gives 1; a non-number such as "ok" gives
            // -1.
            return object.optInt("state", -1);
        } catch (JSONException | NullPointerException e) {
            // A null or malformed reply ends here with -1.
            return -1;
        }
    }

    /**
     * Null means no usable array. Malformed text is logged together with the reply before null is
     * returned.
     */
    private static JSONArray toArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            Log.w(TAG, "not a JSON array: " + json);
            return null;
        }
    }
}
