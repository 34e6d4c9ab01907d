/*
 * Turns a JSON response describing columns into a flat list of StyleListBean rows for a list
 * screen. getStyleList14Beans walks each column and then each inner group, and passes each group's
 * data array to getItemBeanList. getItemBeanList builds one bean per item and calls itself for
 * nested special_content and fuse_content arrays. A group whose cssid the mapping reports as a
 * group type becomes one bean that holds its items; any other group's items are spliced in
 * directly. An optional header row can go before a column's rows. The static offset grows by the
 * number of item rows each parse adds, and within this class only setOffset sets it back.
 */
package com.zenbefen.android.factory.utils;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so offset is a single counter shared by every caller in the process.
 */
public class StyleList14JsonUtil {

    /**
     * Used only by the warning logged in getMoreStyleList14Beans.
     */
    private static final String TAG = "StyleList14JsonUtil";
    /**
     * Cssid given to the synthetic header row that parseStyleListItem puts before a column's items
     * when the column asks for its title to be shown.
     */
    private static final String HEADER_TITLE_CSS_ID = "1001";
    //累计解析出的条目数
    public static int offset;

    /**
     * Returns the running item count without changing it.
     */
    public static int getOffset() {
        return offset;
    }

    /**
     * Sets the running count directly, for example to 0 before a fresh first page, because neither
     * parse method resets it.
     */
    public static void setOffset(int offset) {
        StyleList14JsonUtil.offset = offset;
    }

    /**
     * 解析栏目列表数据
     */
    public static ArrayList<StyleListBean> getStyleList14Beans(String response, boolean rollNoticeIsTop) {
        // The result starts empty and is returned even if parsing fails, so callers never receive
        // null from this method.
        ArrayList<StyleListBean> styleListBeans = new ArrayList<>();
        try {
            // The response must be a JSON array text. Anything else throws into the catch below,
            // and the caller gets an empty list.
            JSONArray styleListArray = new JSONArray(response);

            if (styleListArray.length() > 0) {
                for (int i = 0; i < styleListArray.length(); i++) {
                    // An exception thrown while parsing one column escapes to the catch below.
                    // That ends the loop, and the columns already added are returned.
                    parseStyleListItem(styleListBeans, styleListArray, i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return styleListBeans;
    }

    private static void parseStyleListItem(ArrayList<StyleListBean> styleListBeans, JSONArray styleListArray, int i) {
        // A column entry that is not an object yields null here. The next line then throws and
        // ends the whole parse through the caller's catch.
        JSONObject styleListJson = styleListArray.optJSONObject(i);
        JSONObject extend = styleListJson.optJSONObject("_extend");
        StringBuilder column_index_pic = new StringBuilder();
        // The _ext_output flag is read once here and used after the group loop to decide whether a
        // header row is emitted.
        String _ext_output = JsonUtil.parseJsonBykey(extend, "_ext_output");    //是否输出栏目标题
        try {
            // The column picture URL is the plain concatenation of host, dir, filepath and
            // filename. If indexpic cannot be parsed as an object, the error is swallowed and the
            // builder stays empty.
            JSONObject indexPic = new JSONObject(JsonUtil.parseJsonBykey(styleListJson, "indexpic"));
            column_index_pic.append(JsonUtil.parseJsonBykey(indexPic, "host"));
            column_index_pic.append(JsonUtil.parseJsonBykey(indexPic, "dir"));
            column_index_pic.append(JsonUtil.parseJsonBykey(indexPic, "filepath"));
            column_index_pic.append(JsonUtil.parseJsonBykey(indexPic, "filename"));
        } catch (Exception e) {

        }
        // The inner link from _extend takes priority. linkurl is used only when that is empty.
        String column_link = JsonUtil.parseJsonBykey(extend, "_ext_innerlink");
        if (TextUtils.isEmpty(column_link)) {
            column_link = styleListJson.optString("linkurl");
        }
        // This link is different from column_link. It is passed down and stored on every item
        // through setLinkurl, while column_link only goes on group and header beans.
        String link = JsonUtil.parseJsonBykey(styleListJson, "link");
        String column_name = JsonUtil.parseJsonBykey(styleListJson, "name");
        JSONArray array = styleListJson.optJSONArray("data");
        if (array != null && array.length() > 0) {
            ArrayList<StyleListBean> itemBeanList = new ArrayList<>();
            // Declared outside the loop, so after the loop it holds the cssid of the last group
            // read. That includes groups later skipped by the continue.
            String cssid = "";
            for (int j = 0; j < array.length(); j++) {
                JSONObject closedItem = array.optJSONObject(j);
                JSONArray cloneArray = closedItem.optJSONArray("data");
                // Each group's cssid comes from cssid first, then css_id. The same value becomes
                // the default cssid for items in that group that have none or "0".
                cssid = JsonUtil.parseJsonBykey(closedItem, "cssid");
                if (TextUtils.isEmpty(cssid)) {
                    cssid = closedItem.optString("css_id");
                }
                ArrayList<StyleListBean> cloneItemBeanList = getItemBeanList(cloneArray, cssid, column_index_pic.toString(), link);

                // Groups with no usable items are dropped. They add no bean and do not count
                // toward offset.
                if (cloneItemBeanList == null || cloneItemBeanList.size() <= 0) {
                    continue;
                }

                //组合型css_id重新封组
                if (StyleListStyle14CssidMapping.isGroupType(cssid)) {
                    StyleListBean style8Item = new StyleListBean();
                    style8Item.setCssid(cssid);
                    style8Item.setSubStyeListBeans(cloneItemBeanList);
                    style8Item.setColumn_index_pic(column_index_pic.toString());
                    style8Item.setInnerurl(column_link);
                    style8Item.setColumn_name(column_name);
                    itemBeanList.add(style8Item);
                } else {
                    itemBeanList.addAll(cloneItemBeanList);
                }

            }
            // A column with no surviving items adds nothing, not even its header row.
            if (itemBeanList.size() > 0) {
                if (ConvertUtils.toBoolean(_ext_output)) {
                    StyleListBean styleFollow = new StyleListBean();
                    styleFollow.setColumn_name(JsonUtil.parseJsonBykey(styleListJson, "name"));
                    styleFollow.setCssid(HEADER_TITLE_CSS_ID);
                    styleFollow.setSite_id(JsonUtil.parseJsonBykey(styleListJson, "site_id"));
                    styleFollow.setExtend_name(JsonUtil.parseJsonBykey(extend, "_ext_name"));
                    styleFollow.setInnerurl(column_link);
                    styleFollow.setIs_ouput(_ext_output);
                    styleFollow.setColumn_index_pic(column_index_pic.toString());
                    // This compares the cssid of the last group in the column, not of any earlier
                    // group. Example: groups "1012" then "2000" leave cssid as "2000", so no white
                    // background is set.
                    if (TextUtils.equals(cssid, "1012")) {
                        styleFollow.setBackgroundColor("#FFFFFF");
                    }
                    styleListBeans.add(styleFollow);
                }

                // Offset counts the beans added from itemBeanList. A wrapped group counts as 1.
                // Example: a header plus two flattened items and one wrapped group raises offset
                // by 3 while adding 4 rows.
                offset = offset + itemBeanList.size();

                // The items go after the header row, so the header always comes first for its
                // column.
                styleListBeans.addAll(itemBeanList);
            }
        }
    }

    /**
     * Parses a bare array of items with no column or group wrapper. Items with an empty or "0"
     * cssid fall back to "0", and no column picture or link is attached.
     */
    public static ArrayList<StyleListBean> getMoreStyleList14Beans(String response) {
        ArrayList<StyleListBean> styleListBeans = new ArrayList<>();
        try {
            // A response that is not a JSON array lands in the catch. It is logged as a warning
            // and yields an empty list, with offset unchanged.
            JSONArray array = new JSONArray(response);
            if (array.length() > 0) {
                ArrayList<StyleListBean> itemBeanList = getItemBeanList(array, "0", "", "");
                // Every item built here counts toward offset. There is no header row or group
                // wrapping on this path.
                offset = offset + itemBeanList.size();
                styleListBeans.addAll(itemBeanList);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "exception occurred when parsing response in method getMoreStyleList14Beans");
        }
        return styleListBeans;
    }

    /**
     * Builds one StyleListBean per entry of cloneArray, in order, and never returns null. If
     * cloneArray is null, length() throws into the outer catch and an empty list comes back. Each
     * optional section below has its own try, so a malformed section leaves only its own fields
     * unset and the item is still added.
     */
    public static ArrayList<StyleListBean> getItemBeanList(JSONArray cloneArray, String defaultCssId, String column_index_pic, String linkUrl) {
        ArrayList<StyleListBean> itemBeanList = new ArrayList<>();
        try {
            // length is read once, before the loop. The last-item check near the end reads it
            // again, and both give the same value because the array is not changed here.
            for (int i = 0, length = cloneArray.length(); i < length; i++) {
                StyleListBean itemBean = new StyleListBean();
                JSONObject styleListJson = cloneArray.optJSONObject(i);
                itemBean.setColumn_index_pic(column_index_pic);
                itemBean.setId(JsonUtil.parseJsonBykey(styleListJson, "id"));
                itemBean.setSite_id(JsonUtil.parseJsonBykey(styleListJson, "site_id"));
                itemBean.setTitle(JsonUtil.parseJsonBykey(styleListJson, "title"));
                itemBean.setBrief(JsonUtil.parseJsonBykey(styleListJson, "brief"));
                itemBean.setModule_id(JsonUtil.parseJsonBykey(styleListJson, "module_id"));
                itemBean.setContent_id(JsonUtil.parseJsonBykey(styleListJson, "content_id"));
                itemBean.setOutlink(JsonUtil.parseJsonBykey(styleListJson, "outlink"));
                itemBean.setPublish_time(JsonUtil.parseJsonBykey(styleListJson, "publish_time"));
                itemBean.setSource(JsonUtil.parseJsonBykey(styleListJson, "source"));
                itemBean.setSubTitle(JsonUtil.parseJsonBykey(styleListJson, "subtitle"));
                itemBean.setTuji_num(JsonUtil.parseJsonBykey(styleListJson, "photo_count"));
                String cssid = JsonUtil.parseJsonBykey(styleListJson, "cssid");
                // Set first from the item's own is_subscribe. The subscribe block below overwrites
                // it when that object is present.
                itemBean.setIs_subscribe(ConvertUtils.toBoolean(JsonUtil.parseJsonBykey(styleListJson, "is_subscribe")));
                itemBean.setName(JsonUtil.parseJsonBykey(styleListJson, "name"));
                // Fallback rule: a missing or "0" cssid takes defaultCssId. Example: an item with
                // cssid "0" inside a "1012" group ends up with "1012".
                if (TextUtils.isEmpty(cssid) || TextUtils.equals("0", cssid)) {
                    itemBean.setCssid(defaultCssId);
                } else {
                    itemBean.setCssid(cssid);
                }
                itemBean.setContent_fromid(JsonUtil.parseJsonBykey(styleListJson, "content_fromid"));
                itemBean.setColumn_name(JsonUtil.parseJsonBykey(styleListJson, "column_name"));
                itemBean.setColumn_id(JsonUtil.parseJsonBykey(styleListJson, "column_id"));
                itemBean.setBundle_id(JsonUtil.parseJsonBykey(styleListJson, "bundle_id"));
                itemBean.setAuthor(JsonUtil.parseJsonBykey(styleListJson, "author"));
                itemBean.setComment_num(JsonUtil.parseJsonBykey(styleListJson, "comment_num"));
                itemBean.setClick_num(JsonUtil.parseJsonBykey(styleListJson, "click_num"));
                itemBean.setVirtual_click_num(JsonUtil.parseJsonBykey(styleListJson, "virtual_click_num"));
                itemBean.setKeywords(JsonUtil.parseJsonBykey(styleListJson, "keywords"));
                itemBean.setCreate_user(JsonUtil.parseJsonBykey(styleListJson, "create_user"));
                itemBean.setIs_have_content_video(JsonUtil.parseJsonBykey(styleListJson, "is_have_content_video"));

                itemBean.setPraise_count(JsonUtil.parseJsonBykey(styleListJson, "praise_count"));
                //点赞数
                itemBean.setPraise_num(JsonUtil.parseJsonBykey(styleListJson, "praise_num"));

                itemBean.setIs_top(JsonUtil.parseJsonBykey(styleListJson, "is_top"));
                itemBean.setIs_hot(JsonUtil.parseJsonBykey(styleListJson, "is_hot"));

                itemBean.setContent_url(JsonUtil.parseJsonBykey(styleListJson, "content_url"));

                //视频时长
                try {
                    // duration_format is split on ':' and its first two parts are rendered with
                    // apostrophes. Example: "03:25" becomes "03'25''", and "1:02:03" becomes
                    // "1'02''" because only split[0] and split[1] are used.
                    String duration = JsonUtil.parseJsonBykey(styleListJson, "duration_format");
                    if (!TextUtils.isEmpty(duration)) {
                        String[] split = duration.split(":");
                        // A value without a colon gives a single part, so no formatted duration is
                        // set.
                        if (split != null && split.length > 1) {
                            String time = String.format("%s'%s''", split[0], split[1]);
                            itemBean.setFormat_duration(time);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //认证
                try {
                    // The avatar URL is only built when catalog, auth_info and avatar are all
                    // present. Each level is checked with has and a null test before it is used.
                    JSONObject catalog = styleListJson.optJSONObject("catalog");
                    if (catalog != null && catalog.has("auth_info")) {
                        JSONObject auth_info = catalog.optJSONObject("auth_info");
                        if (auth_info != null && auth_info.has("avatar")) {
                            JSONObject avatar = auth_info.optJSONObject("avatar");
                            // Plain concatenation with no separators, the same pattern as the
                            // other image URLs in this class.
                            String url = JsonUtil.parseJsonBykey(avatar, "host") + JsonUtil.parseJsonBykey(avatar, "dir") +
                                    JsonUtil.parseJsonBykey(avatar, "filepath") + JsonUtil.parseJsonBykey(avatar, "filename");
                            itemBean.setAvatar(url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Only the first label and the first label colour are kept. A missing catalog
                    // makes the next line throw, and the empty catch leaves tag and tagColor
                    // unset.
                    JSONObject catalog = styleListJson.optJSONObject("catalog");
                    JSONArray labels = catalog.optJSONArray("labels");
                    JSONArray labels_colors = catalog.optJSONArray("labels_colors");
                    if (labels != null && labels.length() > 0) {
                        itemBean.setTag(labels.optString(0));
                    }
                    if (labels_colors != null && labels_colors.length() > 0) {
                        itemBean.setTagColor(labels_colors.optString(0));
                    }
                } catch (Exception e) {
                }

                try {
                    // All image steps share one catch, so a failure at any step skips every step
                    // after it. Example: an item without index_pics still gets imgUrl, but the
                    // loop below throws, and indexPicsBean, indexpicBean and the child images stay
                    // unset.
                    String indexPic = JsonUtil.parseJsonBykey(styleListJson, "indexpic");
                    JSONObject indexpicJSON = new JSONObject(indexPic);
                    StringBuilder path = new StringBuilder();
                    path.append(JsonUtil.parseJsonBykey(indexpicJSON, "host"));
                    path.append(JsonUtil.parseJsonBykey(indexpicJSON, "dir"));
                    path.append(JsonUtil.parseJsonBykey(indexpicJSON, "filepath"));
                    path.append(JsonUtil.parseJsonBykey(indexpicJSON, "filename"));
                    itemBean.setImgUrl(path.toString());
                    JSONArray indexpicsArray = styleListJson.optJSONArray("index_pics");
                    StringBuilder indexPicsPath;
                    ArrayList<IndexPicBean> indexPicsBeans = new ArrayList<>();
                    // Each index_pics entry becomes one IndexPicBean whose url is host, dir,
                    // filepath and filename joined. The order of the JSON array is kept.
                    for (int j = 0; j < indexpicsArray.length(); j++) {
                        IndexPicBean picBean = new IndexPicBean();
                        indexPicsPath = new StringBuilder();
                        JSONObject indexPicsJSON = indexpicsArray.optJSONObject(j);
                        indexPicsPath.append(JsonUtil.parseJsonBykey(indexPicsJSON, "host"));
                        indexPicsPath.append(JsonUtil.parseJsonBykey(indexPicsJSON, "dir"));
                        indexPicsPath.append(JsonUtil.parseJsonBykey(indexPicsJSON, "filepath"));
                        indexPicsPath.append(JsonUtil.parseJsonBykey(indexPicsJSON, "filename"));
                        picBean.setUrl(indexPicsPath.toString());
                        indexPicsBeans.add(picBean);
                    }
                    itemBean.setIndexPicsBean(indexPicsBeans);

                    // Stores a parsed IndexPicBean of the same indexpic object, alongside the flat
                    // imgUrl string built above.
                    IndexPicBean indexpicBean = IndexPicBean.parse(indexpicJSON);
                    itemBean.setIndexpicBean(indexpicBean);

                    /**
                     * childs_data 中的图片统一用
                     * <com.zenbefen.android.factory.bean.IndexPicBean>
                     * 实体来解析
                     */
                    JSONArray childs_data_array = styleListJson.optJSONArray("childs_data");
                    ArrayList<IndexPicBean> childDataBeans = new ArrayList<>();
                    // childs_data images are joined the same way as index_pics. A missing
                    // childs_data array throws here, after indexpicBean has already been set.
                    for (int j = 0; j < childs_data_array.length(); j++) {
                        IndexPicBean picBean = new IndexPicBean();

                        JSONObject childData = childs_data_array.optJSONObject(j);
                        StringBuilder childDataPath = new StringBuilder();

                        childDataPath.append(JsonUtil.parseJsonBykey(childData, "host"));
                        childDataPath.append(JsonUtil.parseJsonBykey(childData, "dir"));
                        childDataPath.append(JsonUtil.parseJsonBykey(childData, "filepath"));
                        childDataPath.append(JsonUtil.parseJsonBykey(childData, "filename"));

                        picBean.setUrl(childDataPath.toString());
                        childDataBeans.add(picBean);
                    }
                    itemBean.setChildDataBeans(childDataBeans);

                } catch (Exception e) {
                }

                try {
                    // Only a non-empty video value is parsed, and it must itself be a JSON object
                    // text.
                    if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(styleListJson, "video"))) {
                        String videoUrl = JsonUtil.parseJsonBykey(styleListJson, "video");
                        JSONObject videoJSON = new JSONObject(videoUrl);

                        StringBuilder videoPath = new StringBuilder();
                        videoPath.append(JsonUtil.parseJsonBykey(videoJSON, "host"));
                        videoPath.append(JsonUtil.parseJsonBykey(videoJSON, "dir"));
                        // Unlike the image URLs, a "/" is inserted between dir and filepath.
                        // Example: dir "d" and filepath "f" give "d/f" in the middle of the URL.
                        videoPath.append("/").append(JsonUtil.parseJsonBykey(videoJSON, "filepath"));
                        videoPath.append(JsonUtil.parseJsonBykey(videoJSON, "filename"));
                        itemBean.setVideo(videoPath.toString());
                    }
                } catch (Exception e) {
                }
                //组合CSS ID的子列表
                try {
                    // Nested items default to this item's cssid and inherit the same column
                    // picture and link. The recursion depth follows the nesting depth of the JSON.
                    if (styleListJson.has("special_content")) {
                        JSONArray subStyeListArray = styleListJson.optJSONArray("special_content");
                        ArrayList<StyleListBean> subStyleListItems = getItemBeanList(subStyeListArray, itemBean.getCssid(), column_index_pic, linkUrl);
                        itemBean.setSubStyeListBeans(subStyleListItems);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //融合内容的子列表
                try {
                    // This runs after special_content, so when both keys are present the
                    // fuse_content list replaces the special_content list on the same field.
                    if (styleListJson.has("fuse_content")) {
                        JSONArray subStyeListArray = styleListJson.optJSONArray("fuse_content");
                        ArrayList<StyleListBean> subStyleListItems = getItemBeanList(subStyeListArray, itemBean.getCssid(), column_index_pic, linkUrl);
                        itemBean.setSubStyeListBeans(subStyleListItems);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (styleListJson.has("subscribe")) {
                        JSONObject subscribe = styleListJson.optJSONObject("subscribe");
                        if (subscribe != null) {
                            itemBean.setSubscribe_siteId(JsonUtil.parseJsonBykey(subscribe, "site_id"));
                            itemBean.setSubscribeNickName(JsonUtil.parseJsonBykey(subscribe, "name"));
                            itemBean.setSubscribeBrief(JsonUtil.parseJsonBykey(subscribe, "brief"));
                            itemBean.setIs_subscribe(ConvertUtils.toBoolean(JsonUtil.parseJsonBykey(subscribe, "is_subscribe")));

                            // The subscribe avatar also appends a "path" key between dir and
                            // filepath, which the item image URLs above do not read.
                            String subscribe_indexpic = JsonUtil.parseJsonBykey(subscribe, "indexpic");
                            JSONObject subscribe_indexpicJSON = new JSONObject(subscribe_indexpic);

                            StringBuilder subcribe_indexpicPath = new StringBuilder();
                            subcribe_indexpicPath.append(JsonUtil.parseJsonBykey(subscribe_indexpicJSON, "host"));
                            subcribe_indexpicPath.append(JsonUtil.parseJsonBykey(subscribe_indexpicJSON, "dir"));
                            subcribe_indexpicPath.append(JsonUtil.parseJsonBykey(subscribe_indexpicJSON, "path"));
                            subcribe_indexpicPath.append(JsonUtil.parseJsonBykey(subscribe_indexpicJSON, "filepath"));
                            subcribe_indexpicPath.append(JsonUtil.parseJsonBykey(subscribe_indexpicJSON, "filename"));
                            itemBean.setSubscribeAvatar(subcribe_indexpicPath.toString());
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //处理直播数据，有直播地址时用作视频地址
                try {
                    // Only the first live_info entry is read. A non-empty url there replaces any
                    // video URL set from the video object above.
                    if (styleListJson.has("live_info")) {
                        JSONArray live_info = styleListJson.optJSONArray("live_info");
                        if (live_info.length() > 0) {
                            JSONObject videoitem = live_info.optJSONObject(0);
                            String url = JsonUtil.parseJsonBykey(videoitem, "url");
                            if (!TextUtils.isEmpty(url)) {
                                itemBean.setVideo(url);
                            }

                        }
                    }
                    // time_status sits in the same try as live_info. If live_info is present but
                    // not an array, the null from optJSONArray throws first and time_status is
                    // left unset.
                    itemBean.setTime_status(JsonUtil.parseJsonBykey(styleListJson, "time_status"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Every item in the array gets the same linkUrl passed in by the caller.
                itemBean.setLinkurl(linkUrl);

                // Marks only the final entry of this array. Nested sub-lists mark their own last
                // item separately.
                if (i == cloneArray.length() - 1) {
                    itemBean.setLast(true);
                }

                // The item is added even if some optional sections above failed, so the output has
                // one bean per input entry unless the loop itself throws.
                itemBeanList.add(itemBean);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return itemBeanList;
    }

    /**
     * 解析节目类型数据
     */
    public static ArrayList<StyleListBean> getProgramList(JSONArray cloneArray, String defaultCssId, String column_index_pic, String linkUrl) {

        // Program entries use a smaller mapping: the title comes from name rather than title, and
        // no counts, video or nested lists are read. Offset is not changed here.
        ArrayList<StyleListBean> itemBeanList = new ArrayList<>();
        try {
            for (int i = 0; i < cloneArray.length(); i++) {
                StyleListBean itemBean = new StyleListBean();
                JSONObject styleListJson = cloneArray.optJSONObject(i);
                itemBean.setColumn_index_pic(column_index_pic);
                itemBean.setId(JsonUtil.parseJsonBykey(styleListJson, "id"));
                itemBean.setSite_id(JsonUtil.parseJsonBykey(styleListJson, "site_id"));
                // The program title is taken from the name key.
                itemBean.setTitle(JsonUtil.parseJsonBykey(styleListJson, "name"));
                String cssid = JsonUtil.parseJsonBykey(styleListJson, "cssid");
                // Same cssid fallback as getItemBeanList: empty or "0" takes defaultCssId.
                if (TextUtils.isEmpty(cssid) || TextUtils.equals("0", cssid)) {
                    itemBean.setCssid(defaultCssId);
                } else {
                    itemBean.setCssid(cssid);
                }

                try {
                    // The current and next program texts are set only when the nested object has a
                    // program key and the value is non-empty. Otherwise the bean keeps its own
                    // default.
                    JSONObject cur_program_json = styleListJson.optJSONObject("cur_program");
                    if (cur_program_json != null && cur_program_json.has("program")) {
                        String cur_program = JsonUtil.parseJsonBykey(cur_program_json, "program");
                        if (!TextUtils.isEmpty(cur_program)) {
                            itemBean.setCurProgram(cur_program);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject next_program_json = styleListJson.optJSONObject("next_program");
                    if (next_program_json != null && next_program_json.has("program")) {
                        String next_program = JsonUtil.parseJsonBykey(next_program_json, "program");
                        if (!TextUtils.isEmpty(next_program)) {
                            itemBean.setNextProgram(next_program);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject logo = styleListJson.optJSONObject("logo");
                    // The logo image comes from logo.square, joined from host, dir, path, filepath
                    // and filename in that order.
                    if (logo != null && logo.has("square")) {
                        JSONObject square = logo.optJSONObject("square");
                        if (square != null) {
                            StringBuilder logo_path = new StringBuilder();
                            logo_path.append(JsonUtil.parseJsonBykey(square, "host"));
                            logo_path.append(JsonUtil.parseJsonBykey(square, "dir"));
                            logo_path.append(JsonUtil.parseJsonBykey(square, "path"));
                            logo_path.append(JsonUtil.parseJsonBykey(square, "filepath"));
                            logo_path.append(JsonUtil.parseJsonBykey(square, "filename"));

                            itemBean.setImgUrl(logo_path.toString());

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Here linkUrl goes into outlink rather than linkurl, unlike in getItemBeanList.
                itemBean.setOutlink(linkUrl);
                if (i == cloneArray.length() - 1) {
                    itemBean.setLast(true);
                }
                itemBeanList.add(itemBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemBeanList;
    }

    public static ArrayList<StyleListBean> getFuseItemBeanList(JSONArray cloneArray, String defaultCssId, String column_index_pic, String linkUrl) {
        // Builds one bean per fuse entry with subscription-style fields. Its fuse_content items
        // are built by getItemBeanList with this entry's cssid as their default. Offset is not
        // changed here.
        ArrayList<StyleListBean> itemBeanList = new ArrayList<>();
        try {
            for (int i = 0; i < cloneArray.length(); i++) {
                StyleListBean itemBean = new StyleListBean();
                JSONObject styleListJson = cloneArray.optJSONObject(i);
                itemBean.setColumn_index_pic(column_index_pic);
                itemBean.setSite_id(JsonUtil.parseJsonBykey(styleListJson, "site_id"));
                itemBean.setTitle(JsonUtil.parseJsonBykey(styleListJson, "name"));
                itemBean.setBrief(JsonUtil.parseJsonBykey(styleListJson, "brief"));
                String cssid = JsonUtil.parseJsonBykey(styleListJson, "cssid");

                if (TextUtils.isEmpty(cssid) || TextUtils.equals("0", cssid)) {
                    itemBean.setCssid(defaultCssId);
                } else {
                    itemBean.setCssid(cssid);
                }
                // article_num and num are copied as raw strings. Nothing here parses them into
                // numbers.
                itemBean.setArticleNum(JsonUtil.parseJsonBykey(styleListJson, "article_num"));
                itemBean.setSubscribeNum(JsonUtil.parseJsonBykey(styleListJson, "num"));

                try {
                    String indexPic = JsonUtil.parseJsonBykey(styleListJson, "indexpic");
                    JSONObject indexpicJSON = new JSONObject(indexPic);
                    StringBuilder path = new StringBuilder();
                    path.append(JsonUtil.parseJsonBykey(indexpicJSON, "host"));
                    path.append(JsonUtil.parseJsonBykey(indexpicJSON, "dir"));
                    // Like the subscribe avatar, this image URL includes the path key between dir
                    // and filepath.
                    path.append(JsonUtil.parseJsonBykey(indexpicJSON, "path"));
                    path.append(JsonUtil.parseJsonBykey(indexpicJSON, "filepath"));
                    path.append(JsonUtil.parseJsonBykey(indexpicJSON, "filename"));
                    itemBean.setImgUrl(path.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //融合内容的子列表
                try {
                    // The nested list is built by the full item parser, so sub-items get the
                    // complete field mapping, not this reduced one.
                    if (styleListJson.has("fuse_content")) {
                        JSONArray subStyeListArray = styleListJson.optJSONArray("fuse_content");
                        ArrayList<StyleListBean> subStyleListItems = getItemBeanList(subStyeListArray, itemBean.getCssid(), column_index_pic, linkUrl);
                        itemBean.setSubStyeListBeans(subStyleListItems);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The subscription flag comes from the entry's own is_subscribe string, converted
                // by ConvertUtils.toBoolean.
                itemBean.setIs_subscribe(ConvertUtils.toBoolean(JsonUtil.parseJsonBykey(styleListJson, "is_subscribe")));

                itemBean.setOutlink(linkUrl);
                if (i == cloneArray.length() - 1) {
                    itemBean.setLast(true);
                }
                itemBeanList.add(itemBean);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return itemBeanList;
    }

    /**
     * 每两条数据合并为一组
     */
    public static ArrayList<StyleListBean> splitItemBeanList(JSONArray cloneArray, String defaultCssId, String column_index_pic, String linkUrl) {
        ArrayList<StyleListBean> itemBeanList = new ArrayList<>();
        // Items are first built by the full parser and then paired. The pair wrappers have no
        // cssid or other fields of their own.
        ArrayList<StyleListBean> tempItemBeanList = getItemBeanList(cloneArray, defaultCssId, column_index_pic, linkUrl);
        if (ListUtils.isEmpty(tempItemBeanList)) {
            return itemBeanList;
        }
        int size = tempItemBeanList.size();
        // The number of pairs is size / 2 rounded up. Example: 5 items give 3 wrappers holding
        // [0,1], [2,3] and [4], so the last one holds a single item.
        for (int i = 0; i < Math.ceil(size / 2.0); i++) {
            StyleListBean itemBean = new StyleListBean();
            // The min keeps the final subList within bounds when size is odd.
            List<StyleListBean> list = tempItemBeanList.subList(i * 2, Math.min((i + 1) * 2, size));
            // subList is a view backed by tempItemBeanList, so each pair is copied into its own
            // ArrayList before it is stored.
            itemBean.setSubStyeListBeans(new ArrayList<>(list));
            itemBeanList.add(itemBean);
        }
        return itemBeanList;
    }

}
