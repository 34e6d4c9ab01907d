/*
 * Describes one viewed item as strings: its ids, title, image, links, publish time and the moment
 * it was browsed. Getters and setters store and return values unchanged, and every field is null
 * until set.
 */
package com.zenbefen.android.factory.bean;

/**
 * One entry of the local browse history (FinalDb row).
 */
public class DBBrowseHistoryBean {

    /**
     * Field names double as the row's column names, so renaming a field changes the stored layout
     * and stops older rows from mapping onto it.
     */
    private String content_id;
    private String id;
    private String content_fromid;
    private String imgUrl;
    private String outlink;
    private String module_id;
    private String title;
    private String publish_time;
    private String content_url;
    /**
     * Stored as a string, so sorting history by it orders text, not time, unless every value
     * shares one fixed-width format.
     */
    private String browse_time;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getBrowse_time() {
        return browse_time;
    }

    public void setBrowse_time(String browse_time) {
        this.browse_time = browse_time;
    }
}
