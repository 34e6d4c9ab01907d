/*
 * Holds one parsed on-demand entry as mutable fields, with pass-through getters and setters and no
 * logic between them. It implements Serializable, so it can be written out whole, including
 * ad_basebean. Whatever object ad_basebean holds at run time must itself be serializable for that
 * to succeed. Most fields are Strings; ratioWidth and ratioHeight are ints that default to 0, and
 * unset references stay null.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * One on-demand item, column or channel as the VOD parsers read it (VodJsonParse, Vod2JsonParse).
 */
public class VodBean implements Serializable {
    private String id;
    private String title;
    private String name;
    private String brief;
    private String video;
    private String column_id;
    private String column_name;
    private String bundle_id;
    private String module_id;
    private String content_id;
    private String content_fromid;
    private String content_url;
    private String content_update_time;
    private String publish_time;
    /**
     * comment_num is text, so a count that is shown or compared as a number has to be parsed, and
     * null means it was not set.
     */
    private String comment_num;
    private String icon;
    private String indexpic;
    /**
     * is_audio is a String flag, so tests on it need equals on its text, not ==.
     */
    private String is_audio;
    private String logo;
    private String outlink;
    private String rid;
    private String type;
    private String site_id;
    /**
     * A ratio of 0 means it was never set; int division by a ratioHeight of 0 throws
     * ArithmeticException, so callers check before dividing.
     */
    private int ratioWidth;
    private int ratioHeight;
    /**
     * ad_basebean is typed Object, so readers cast it, and a wrong cast throws ClassCastException
     * in the reader, not here. Because it is part of the serialized state, a value that is not
     * serializable makes serializing the whole bean fail with NotSerializableException.
     */
    private Object ad_basebean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getContent_update_time() {
        return content_update_time;
    }

    public void setContent_update_time(String content_update_time) {
        this.content_update_time = content_update_time;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public int getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(int ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    /**
     * Returns the stored object as Object; the caller chooses the type to cast it to.
     */
    public Object getAd_basebean() {
        return ad_basebean;
    }

    public void setAd_basebean(Object ad_basebean) {
        this.ad_basebean = ad_basebean;
    }
}
