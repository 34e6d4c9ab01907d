/*
 * Turns JSON text from server responses into lists of beans for stars, regions, shows, columns,
 * consignees, orders, comments, tabs and user settings. Each static method parses a JSON array,
 * walks it in index order, copies named keys into a fresh bean through JsonUtil.parseJsonBykey and
 * appends it, so output order matches input order. Nested image objects are flattened into one URL
 * by joining host, dir, filepath and filename. The methods share no state and can be called in any
 * order; all but getSettingList swallow parse errors and return what was built so far, while
 * getSettingList lets top-level errors reach its caller.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.MineRemindBean;
import com.zenbefen.android.factory.bean.MusicColumnsBean;
import com.zenbefen.android.factory.bean.MusicCommentsBean;
import com.zenbefen.android.factory.bean.MusicConsigneeBean;
import com.zenbefen.android.factory.bean.MusicDataBean;
import com.zenbefen.android.factory.bean.MusicListBean;
import com.zenbefen.android.factory.bean.MusicOrderListBean;
import com.zenbefen.android.factory.bean.MusicStarBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless holder of static parse methods; nothing here needs an instance.
 */
public class MusicJsonParse {

    /**
     * Returns null rather than an empty list when the text is empty or the literal "null", so
     * callers must null-check; an empty list instead means an empty array or a parse failure
     * before the first element.
     */
    public static List<MusicStarBean> getStarData(String jsonArray) {
        if (TextUtils.isEmpty(jsonArray) || jsonArray.equals("null")) {
            return null;
        }
        List<MusicStarBean> startlist = new ArrayList<>();
        try {
            // A parse error here or in any element ends the loop at the outer catch, but beans
            // already added are kept, so a malformed element at index 3 yields a list of the first
            // three.
            JSONArray array = new JSONArray(jsonArray);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject beanJson = array.getJSONObject(i);
                MusicStarBean bean = new MusicStarBean();
                bean.setSid(JsonUtil.parseJsonBykey(beanJson, "id"));
                bean.setName(JsonUtil.parseJsonBykey(beanJson, "name"));
                bean.setTrip_num(JsonUtil.parseJsonBykey(beanJson, "trip_num"));
                // The logo is optional: if "logo" is missing or not an object, getJSONObject
                // throws, the inner catch drops it, and the bean is still added without a logo
                // URL.
                try {
                    JSONObject logo = beanJson.getJSONObject("logo");
                    String host = JsonUtil.parseJsonBykey(logo, "host");
                    String dir = JsonUtil.parseJsonBykey(logo, "dir");
                    String filePath = JsonUtil.parseJsonBykey(logo, "filepath");
                    String fileName = JsonUtil.parseJsonBykey(logo, "filename");
                    // Parts are joined with no separators, so slashes must already be in them:
                    // host "h/", dir "d/", filepath "p/" and filename "f.jpg" give "h/d/p/f.jpg".
                    bean.setLogo_url(host + dir + filePath + fileName);
                } catch (Exception e) {
                }
                startlist.add(bean);
            }
        } catch (Exception e) {
        }
        return startlist;
    }

    /**
     * Expects the regions one level down, inside the first element of an outer array, as in
     * [[{"id":..,"name":..}]]; a flat array fails at getJSONArray(0) and the method returns an
     * empty list.
     */
    public static List<MusicDataBean> getRegionData(String jsonArray) {
        List<MusicDataBean> regionlist = new ArrayList<>();
        try {
            // There is no empty or "null" guard here; such input makes the constructor throw,
            // which the catch turns into an empty list rather than null.
            JSONArray array = new JSONArray(jsonArray).getJSONArray(0);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject beanJson = array.getJSONObject(i);
                MusicDataBean bean = new MusicDataBean();
                bean.setDataId(JsonUtil.parseJsonBykey(beanJson, "id"));
                bean.setName(JsonUtil.parseJsonBykey(beanJson, "name"));
                regionlist.add(bean);
            }
        } catch (Exception e) {
        }
        return regionlist;
    }

    /**
     * Shares getStarData's contract: null for empty or "null" text, otherwise a list cut short at
     * the first malformed element.
     */
    public static List<MusicListBean> getListData(String jsonArray) {

        if (TextUtils.isEmpty(jsonArray) || jsonArray.equals("null")) {
            return null;
        }
        List<MusicListBean> musicList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonArray);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject beanJson = array.getJSONObject(i);
                MusicListBean bean = new MusicListBean();
                bean.setMid(JsonUtil.parseJsonBykey(beanJson, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(beanJson, "title"));
                bean.setBrief(JsonUtil.parseJsonBykey(beanJson, "brief"));
                bean.setSale_state(JsonUtil.parseJsonBykey(beanJson, "sale_state"));
                bean.setShow_time(JsonUtil.parseJsonBykey(beanJson, "show_time"));
                bean.setVenue(JsonUtil.parseJsonBykey(beanJson, "venue"));
                bean.setAddress(JsonUtil.parseJsonBykey(beanJson, "address"));
                bean.setPrice(JsonUtil.parseJsonBykey(beanJson, "price"));
                bean.setLow_price(JsonUtil.parseJsonBykey(beanJson, "low_price"));
                bean.setPrice_notes(JsonUtil.parseJsonBykey(beanJson, "price_notes"));
                bean.setStart_time(JsonUtil.parseJsonBykey(beanJson, "start_time"));
                bean.setEnd_time(JsonUtil.parseJsonBykey(beanJson, "end_time"));
                bean.setGoods_total(JsonUtil.parseJsonBykey(beanJson, "goods_total"));
                bean.setGoods_total_left(JsonUtil.parseJsonBykey(beanJson, "goods_total_left"));
                bean.setVenue_name(JsonUtil.parseJsonBykey(beanJson, "venue_name"));
                bean.setVenue_address(JsonUtil.parseJsonBykey(beanJson, "venue_address"));
                bean.setSale_state_name(JsonUtil.parseJsonBykey(beanJson, "sale_state_name"));
                // The cover image is optional in the same way as the star logo; a missing
                // "index_url" leaves the bean's URL unset but keeps the bean.
                try {
                    JSONObject index_url = beanJson.getJSONObject("index_url");
                    String host = JsonUtil.parseJsonBykey(index_url, "host");
                    String dir = JsonUtil.parseJsonBykey(index_url, "dir");
                    String filePath = JsonUtil.parseJsonBykey(index_url, "filepath");
                    String fileName = JsonUtil.parseJsonBykey(index_url, "filename");
                    bean.setIndex_url(host + dir + filePath + fileName);
                } catch (Exception e) {

                }
                musicList.add(bean);
            }
        } catch (Exception e) {
        }
        return musicList;
    }

    /**
     * Uses the same nested [[...]] shape as getRegionData and reads the key "column_id" where the
     * other lists read "id".
     */
    public static List<MusicColumnsBean> getColumnData(String jsonArray) {
        List<MusicColumnsBean> columnlist = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonArray).getJSONArray(0);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject beanJson = array.getJSONObject(i);
                MusicColumnsBean bean = new MusicColumnsBean();
                bean.setColumn_id(JsonUtil.parseJsonBykey(beanJson, "column_id"));
                bean.setTitle(JsonUtil.parseJsonBykey(beanJson, "title"));
                columnlist.add(bean);
            }
        } catch (Exception e) {

        }
        return columnlist;
    }

    /**
     * Reads a flat array; every field, including is_default and delivery_fee, is stored exactly as
     * parseJsonBykey returns it, with no conversion, so callers interpret the values.
     */
    public static List<MusicConsigneeBean> getConsigneeData(String jsonArray) {
        List<MusicConsigneeBean> consigneeList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonArray);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject beanJson = array.getJSONObject(i);
                MusicConsigneeBean bean = new MusicConsigneeBean();
                bean.setCid(JsonUtil.parseJsonBykey(beanJson, "id"));
                bean.setConsignee_name(JsonUtil.parseJsonBykey(beanJson, "consignee_name"));
                bean.setTelephone(JsonUtil.parseJsonBykey(beanJson, "telephone"));
                bean.setProvince(JsonUtil.parseJsonBykey(beanJson, "province"));
                bean.setCity(JsonUtil.parseJsonBykey(beanJson, "city"));
                bean.setArea(JsonUtil.parseJsonBykey(beanJson, "area"));
                bean.setAddress(JsonUtil.parseJsonBykey(beanJson, "address"));
                bean.setDelivery_fee(JsonUtil.parseJsonBykey(beanJson, "delivery_fee"));
                bean.setEmail(JsonUtil.parseJsonBykey(beanJson, "email"));
                bean.setPostcode(JsonUtil.parseJsonBykey(beanJson, "postcode"));
                bean.setIs_default(JsonUtil.parseJsonBykey(beanJson, "is_default"));
                consigneeList.add(bean);
            }
        } catch (Exception e) {

        }
        return consigneeList;
    }

    /**
     * Order-level fields come from each top-level object, while the show being ordered is
     * described in its nested "extensions" object.
     */
    public static List<MusicOrderListBean> getOrderList(String jsonArray) {
        List<MusicOrderListBean> orderList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonArray);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject beanJson = array.getJSONObject(i);
                MusicOrderListBean bean = new MusicOrderListBean();
                bean.setOid(JsonUtil.parseJsonBykey(beanJson, "id"));
                bean.setOrder_id(JsonUtil.parseJsonBykey(beanJson, "order_id"));
                bean.setOrder_status(JsonUtil.parseJsonBykey(beanJson, "order_status"));
                bean.setOrder_status_title(JsonUtil.parseJsonBykey(beanJson, "order_status_title"));
                bean.setOrder_value(JsonUtil.parseJsonBykey(beanJson, "order_value"));
                bean.setOrder_quantity(JsonUtil.parseJsonBykey(beanJson, "order_quantity"));
                bean.setPay_status(JsonUtil.parseJsonBykey(beanJson, "pay_status"));
                bean.setPay_status_title(JsonUtil.parseJsonBykey(beanJson, "pay_status_title"));
                // Orders without "extensions" keep only their order fields. If "extensions" exists
                // but is not an object, getJSONObject throws outside the inner try, so the outer
                // catch ends the loop and this order and all later ones are left out.
                if (beanJson.has("extensions")) {
                    JSONObject extensionJson = beanJson.getJSONObject("extensions");
                    // The show image inside "extensions" is optional on its own; its absence does
                    // not stop the show fields below from being read.
                    try {
                        JSONObject index_url = extensionJson.getJSONObject("index_url");
                        String host = JsonUtil.parseJsonBykey(index_url, "host");
                        String dir = JsonUtil.parseJsonBykey(index_url, "dir");
                        String filePath = JsonUtil.parseJsonBykey(index_url, "filepath");
                        String fileName = JsonUtil.parseJsonBykey(index_url, "filename");
                        bean.setIndex_url(host + dir + filePath + fileName);
                    } catch (Exception e) {
                    }

                    // The show id comes from the "id" inside "extensions", separate from the
                    // order's own "id" stored in oid above.
                    bean.setShow_id(JsonUtil.parseJsonBykey(extensionJson, "id"));
                    bean.setTitle(JsonUtil.parseJsonBykey(extensionJson, "title"));
                    bean.setBrief(JsonUtil.parseJsonBykey(extensionJson, "brief"));
                    bean.setShow_time(JsonUtil.parseJsonBykey(extensionJson, "show_time"));
                    bean.setStart_time(JsonUtil.parseJsonBykey(extensionJson, "start_time"));
                    bean.setVenue(JsonUtil.parseJsonBykey(extensionJson, "venue"));
                    bean.setAddress(JsonUtil.parseJsonBykey(extensionJson, "address"));
                    bean.setVenue_name(JsonUtil.parseJsonBykey(extensionJson, "venue_name"));
                    bean.setVenue_address(JsonUtil.parseJsonBykey(extensionJson, "venue_address"));

                }
                orderList.add(bean);
            }
        } catch (Exception e) {

        }
        return orderList;
    }

    /**
     * Each comment has two optional nested objects, each in its own try, so a missing avatar does
     * not prevent the reply from being read, and the reverse.
     */
    public static List<MusicCommentsBean> getComments(String jsonArray) {
        List<MusicCommentsBean> commentsList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonArray);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject beanJson = array.getJSONObject(i);
                MusicCommentsBean bean = new MusicCommentsBean();
                bean.setCid(JsonUtil.parseJsonBykey(beanJson, "id"));
                bean.setContent_title(JsonUtil.parseJsonBykey(beanJson, "content_title"));
                bean.setContent(JsonUtil.parseJsonBykey(beanJson, "content"));
                bean.setUser_name(JsonUtil.parseJsonBykey(beanJson, "username"));
                bean.setTime(JsonUtil.parseJsonBykey(beanJson, "pub_time"));
                bean.setMember_id(JsonUtil.parseJsonBykey(beanJson, "member_id"));
                bean.setMember_type(JsonUtil.parseJsonBykey(beanJson, "member_type"));
                try {
                    // The commenter's avatar URL is built from the parts in "member_info" and
                    // stored as the bean's logo URL.
                    JSONObject member_info = beanJson.getJSONObject("member_info");
                    String host = JsonUtil.parseJsonBykey(member_info, "host");
                    String dir = JsonUtil.parseJsonBykey(member_info, "dir");
                    String filePath = JsonUtil.parseJsonBykey(member_info, "filepath");
                    String fileName = JsonUtil.parseJsonBykey(member_info, "filename");
                    bean.setLogo_url(host + dir + filePath + fileName);
                } catch (Exception e) {
                }
                try {
                    // Only the content and time of "last_reply" are kept; if it is absent, both
                    // reply fields stay unset.
                    JSONObject last_reply = beanJson.getJSONObject("last_reply");
                    bean.setReply(JsonUtil.parseJsonBykey(last_reply, "content"));
                    bean.setReply_time(JsonUtil.parseJsonBykey(last_reply, "pub_time"));
                } catch (Exception e) {

                }
                commentsList.add(bean);
            }
        } catch (Exception e) {
        }
        return commentsList;
    }

    /**
     * Same id and name mapping as getRegionData, but over a flat array rather than one nested in
     * an outer array.
     */
    public static List<MusicDataBean> getTabData(String jsonArray) {
        List<MusicDataBean> tabList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonArray);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject beanJson = array.getJSONObject(i);
                MusicDataBean bean = new MusicDataBean();
                bean.setDataId(JsonUtil.parseJsonBykey(beanJson, "id"));
                bean.setName(JsonUtil.parseJsonBykey(beanJson, "name"));
                tabList.add(bean);
            }
        } catch (Exception e) {

        }
        return tabList;
    }

    /**
     * Unlike the other parsers, top-level parse errors propagate to the caller; empty input
     * returns an empty list, never null.
     */
    public static ArrayList<UserBean> getSettingList(String result) throws Exception {
        ArrayList<UserBean> list = new ArrayList<UserBean>();
        if (TextUtils.isEmpty(result)) {
            return list;
        }
        JSONArray array = null;
        // Two shapes are accepted: an object whose raw text contains "config" and starts with "{",
        // with the users under "plat", or a bare array. The check is on the raw text, so any other
        // object is routed to new JSONArray and throws.
        if (result.contains("config") && result.startsWith("{")) {
            JSONObject json = new JSONObject(result);
            // When parseJsonBykey reports "plat" as empty, array stays null and the method returns
            // the empty list below.
            if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(json, "plat"))) {
                array = json.getJSONArray("plat");
            }
        } else {
            array = new JSONArray(result);
        }
        if (array == null) {
            return list;
        }
        int len = array.length();
        for (int i = 0; i < len; i++) {
            UserBean bean = new UserBean();
            // A non-object element throws here, outside any inner try, so the whole call fails and
            // the partly built list is discarded.
            JSONObject obj = array.getJSONObject(i);
            bean.setAbout(JsonUtil.parseJsonBykey(obj, "about"));
            bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
            bean.setMark(JsonUtil.parseJsonBykey(obj, "mark"));
            bean.setType(JsonUtil.parseJsonBykey(obj, "type"));
            bean.setAccess_token(JsonUtil.parseJsonBykey(obj, "access_token"));
            bean.setMember_name(JsonUtil.parseJsonBykey(obj, "member_name"));
            bean.setNick_name(JsonUtil.parseJsonBykey(obj, "nick_name"));
            bean.setMember_id(JsonUtil.parseJsonBykey(obj, "member_id"));
            bean.setIsBind(JsonUtil.parseJsonBykey(obj, "is_bind"));
            bean.setIs_bind_mobile(JsonUtil.parseJsonBykey(obj, "is_bind_mobile"));
            bean.setMobile(JsonUtil.parseJsonBykey(obj, "mobile"));
            bean.setEmail(JsonUtil.parseJsonBykey(obj, "email"));
            bean.setGraname(JsonUtil.parseJsonBykey(obj, "graname"));
            bean.setIsSign(JsonUtil.parseJsonBykey(obj, "isSign"));
            bean.setDigital(JsonUtil.parseJsonBykey(obj, "digital"));
            bean.setDigitalname(JsonUtil.parseJsonBykey(obj, "digitalname"));
            bean.setNextgraderate(JsonUtil.parseJsonBykey(obj, "nextgraderate"));
            bean.setNextgrade(JsonUtil.parseJsonBykey(obj, "nextgrade"));
            bean.setCopywriting_credit(JsonUtil.parseJsonBykey(obj, "copywriting_credit"));
            // The extension telephone is filled from the "brief" key.
            bean.setExtensionTel(JsonUtil.parseJsonBykey(obj, "brief"));

            // Credit is optional; a missing or non-object "credit" is only printed, and the bean
            // keeps going without credit values.
            try {
                JSONObject json = obj.getJSONObject("credit");
                if (json != null) {
                    bean.setCredit1(JsonUtil.parseJsonBykey(json, "credit1"));
                    bean.setCredit2(JsonUtil.parseJsonBykey(json, "credit2"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bean.setIs_exist_password(JsonUtil.parseJsonBykey(obj, "is_exist_password"));

            try {
                JSONObject avatarObj = obj.getJSONObject("avatar");
                if (avatarObj != null) {
                    String host = JsonUtil.parseJsonBykey(avatarObj, "host");
                    String dir = JsonUtil.parseJsonBykey(avatarObj, "dir");
                    String filepath = JsonUtil.parseJsonBykey(avatarObj, "filepath");
                    String filename = JsonUtil.parseJsonBykey(avatarObj, "filename");
                    // The avatar is set only when both host and filename are non-empty and not the
                    // literal "null"; dir and filepath are joined without a check.
                    if (!TextUtils.isEmpty(host) && !"null".equals(host) && !TextUtils.isEmpty(filename) && !"null".equals(filename)) {
                        bean.setAvatar(host + dir + filepath + filename);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //此段解析用于查出各个插件的未读消息数
            try {
                // The value is tested three ways before parsing because getString renders a JSON
                // null as the text "null", which would otherwise reach getJSONArray and throw.
                if (obj.has("myData") && !TextUtils.isEmpty(obj.getString("myData")) && !"null".equals(obj.getString("myData"))) {
                    JSONArray array2 = obj.getJSONArray("myData");
                    ArrayList<MineRemindBean> resultList = new ArrayList<MineRemindBean>();
                    // Each element becomes one MineRemindBean. If one element fails, the catch
                    // skips setMyDate, so the partial remind list is dropped while the user bean
                    // is still kept.
                    for (int i2 = 0; i2 < array2.length(); i2++) {
                        MineRemindBean mineRemindBean = new MineRemindBean();
                        JSONObject json2 = array2.getJSONObject(i2);
                        mineRemindBean.setTitle(JsonUtil.parseJsonBykey(json2, "title"));
                        mineRemindBean.setMark(JsonUtil.parseJsonBykey(json2, "mark"));
                        mineRemindBean.setTotal(JsonUtil.parseJsonBykey(json2, "total"));
                        mineRemindBean.setUrl(JsonUtil.parseJsonBykey(json2, "url"));
                        resultList.add(mineRemindBean);
                    }
                    bean.setMyDate(resultList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each user bean is added even when its credit, avatar or myData parts failed, since
            // those failures are caught and printed above.
            list.add(bean);
        }
        return list;
    }
}
