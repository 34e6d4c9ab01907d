/*
 * Mutable holder for one feed row with no parsing of its own: strings, three booleans, a single
 * picture and lists of pictures and of child rows, all written and read through plain accessors. A
 * grouped row nests further StyleListBean objects in subStyeListBeans, so one bean can be the root
 * of a tree that serializes as a whole. Nearly every value, counts and flags included, is kept as
 * a string, so numeric or yes/no meaning is the caller's to parse. Getters return the stored
 * objects themselves, so changes made through a returned list show up in the bean.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the style-list feed (or one child of a grouped row), as parsed by StyleList14JsonUtil.
 */
public class StyleListBean implements Serializable {

    /**
     * Stored as given; no check that it is a valid colour string.
     */
    private String backgroundColor;
    private String brief;
    /**
     * click_num and virtual_click_num are separate strings; nothing here chooses between them or
     * adds them.
     */
    private String click_num;
    private String column_id;
    private String column_index_pic;
    private String column_name;
    /**
     * content_fromid, content_id and id are three independent fields; setting one never fills
     * another.
     */
    private String content_fromid;
    private String content_id;
    private String content_url;
    private String cssid;
    /**
     * Text stored as given; nothing here converts it to a number of seconds.
     */
    private String format_duration;
    private String id;
    private String imgUrl;
    private String innerurl;
    /**
     * isTop and is_top are two distinct fields: setIs_top writes only is_top and getIsTop reads
     * only isTop, so a value set through one accessor is not seen through the other.
     */
    private String isTop;
    private String is_top;
    private String is_hot;
    /**
     * Flags such as is_svideo, is_hot and is_have_content_video are strings, so tests on them need
     * equals rather than ==, and a null value must be handled first.
     */
    private String is_svideo;
    private String is_have_content_video;
    private String linkurl;
    private String module_id;
    /**
     * name and title are separate fields with their own accessors.
     */
    private String name;
    /**
     * outlink, linkurl, innerurl and content_url are four independent address fields; nothing here
     * picks which one a row should open.
     */
    private String outlink;
    private String publish_time;
    private String site_id;
    private String source;
    private String subTitle;
    /**
     * The subscribe fields and subscribe_siteId are set one by one; none is derived from site_id.
     */
    private String subscribeAvatar;
    private String subscribeNickName;
    private String subscribe_siteId;
    private String time_status;
    private String title;
    private String tuji_num;
    /**
     * A single string; nothing here splits or checks it.
     */
    private String video;
    private String videoInfoType;
    private String infoId;
    private String infoType;
    /**
     * praise_num and praise_count are separate text counts; each has its own setter and neither
     * updates the other.
     */
    private String praise_num;
    /**
     * Kept as text; nothing here maps it to a content type.
     */
    private String bundle_id;
    private String articleNum;
    private String author;
    private String avatar;
    private String comment_num;
    private String create_user;
    private String curProgram;
    private String extend_name;
    private String is_ouput;
    private String keywords;
    private String nextProgram;
    private String praise_count;
    private String subscribeBrief;
    private String subscribeNum;
    private String tag;
    private String tagColor;
    private String virtual_click_num;
    /**
     * Reads false until setIs_subscribe(true) is called, so a bean built without that call reads
     * as not subscribed.
     */
    private boolean is_subscribe;
    private boolean praise;
    /**
     * Reads false on a new bean and turns true only through setLast(true), the one member of this
     * class that writes it.
     */
    private boolean last;
    /**
     * Child rows of a grouped row; starts null, so callers must check before iterating, and each
     * child may hold children of its own, all serialized together with this bean.
     */
    private ArrayList<StyleListBean> subStyeListBeans;
    /**
     * Starts as an empty ArrayList made per instance, so getChildDataBeans returns a usable list
     * on a new bean and two beans never share it unless a caller sets the same list into both.
     */
    private ArrayList<IndexPicBean> childDataBeans = new ArrayList<>();
    /**
     * Starts null, unlike childDataBeans; the setter stores the caller's list itself.
     */
    private ArrayList<IndexPicBean> indexPicsBean;
    /**
     * One picture, distinct from the lists above; starts null.
     */
    private IndexPicBean indexpicBean;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_index_pic() {
        return column_index_pic;
    }

    public void setColumn_index_pic(String column_index_pic) {
        this.column_index_pic = column_index_pic;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public String getFormat_duration() {
        return format_duration;
    }

    public void setFormat_duration(String format_duration) {
        this.format_duration = format_duration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getInnerurl() {
        return innerurl;
    }

    public void setInnerurl(String innerurl) {
        this.innerurl = innerurl;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_svideo() {
        return is_svideo;
    }

    public String getIs_have_content_video() {
        return is_have_content_video;
    }

    public void setIs_have_content_video(String is_have_content_video) {
        this.is_have_content_video = is_have_content_video;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubscribeAvatar() {
        return subscribeAvatar;
    }

    public void setSubscribeAvatar(String subscribeAvatar) {
        this.subscribeAvatar = subscribeAvatar;
    }

    public String getSubscribeNickName() {
        return subscribeNickName;
    }

    public void setSubscribeNickName(String subscribeNickName) {
        this.subscribeNickName = subscribeNickName;
    }

    public String getSubscribe_siteId() {
        return subscribe_siteId;
    }

    public void setSubscribe_siteId(String subscribe_siteId) {
        this.subscribe_siteId = subscribe_siteId;
    }

    public String getTime_status() {
        return time_status;
    }

    public void setTime_status(String time_status) {
        this.time_status = time_status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTuji_num() {
        return tuji_num;
    }

    public void setTuji_num(String tuji_num) {
        this.tuji_num = tuji_num;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoInfoType() {
        return videoInfoType;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getInfoType() {
        return infoType;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public void setArticleNum(String articleNum) {
        this.articleNum = articleNum;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public void setCurProgram(String curProgram) {
        this.curProgram = curProgram;
    }

    public void setExtend_name(String extend_name) {
        this.extend_name = extend_name;
    }

    public void setIs_ouput(String is_ouput) {
        this.is_ouput = is_ouput;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setNextProgram(String nextProgram) {
        this.nextProgram = nextProgram;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public void setSubscribeBrief(String subscribeBrief) {
        this.subscribeBrief = subscribeBrief;
    }

    public void setSubscribeNum(String subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public void setVirtual_click_num(String virtual_click_num) {
        this.virtual_click_num = virtual_click_num;
    }

    public boolean isIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(boolean is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public boolean isPraise() {
        return praise;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    /**
     * Returns the stored list itself, so adding to it changes this bean's children.
     */
    public ArrayList<StyleListBean> getSubStyeListBeans() {
        return subStyeListBeans;
    }

    /**
     * Stores the caller's list as given; later changes the caller makes to it also change this
     * bean's children.
     */
    public void setSubStyeListBeans(ArrayList<StyleListBean> subStyeListBeans) {
        this.subStyeListBeans = subStyeListBeans;
    }

    /**
     * Declared as List but backed by the ArrayList field; callers get the same object, so changes
     * through it reach this bean.
     */
    public List<IndexPicBean> getChildDataBeans() {
        return childDataBeans;
    }

    /**
     * Replaces the list; passing null makes getChildDataBeans return null, so the empty-list
     * default no longer holds.
     */
    public void setChildDataBeans(ArrayList<IndexPicBean> childDataBeans) {
        this.childDataBeans = childDataBeans;
    }

    /**
     * Stores the list reference; no copy is taken.
     */
    public void setIndexPicsBean(ArrayList<IndexPicBean> indexPicsBean) {
        this.indexPicsBean = indexPicsBean;
    }

    public void setIndexpicBean(IndexPicBean indexpicBean) {
        this.indexpicBean = indexpicBean;
    }
}
