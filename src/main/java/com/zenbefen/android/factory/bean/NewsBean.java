/*
 * Serializable holder of one news item: eight string fields and a slide flag, each read and
 * written only through a plain getter and setter with no checks.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

public class NewsBean implements Serializable {
    /**
     * id and content_fromid are separate fields; setting one never fills the other.
     */
    private String id;
    private String title;
    private String brief;
    /**
     * Stored unchanged; an absent picture reads null, not an empty string, unless a caller stores
     * one.
     */
    private String imgUrl;
    private String outlink;
    private String module_id;
    private String content_fromid;
    /**
     * Held as text in whatever form the setter receives; nothing here parses or orders it.
     */
    private String publish_time;
    /**
     * Reads false until setSlide(true) is called.
     */
    private boolean slide;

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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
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

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public boolean isSlide() {
        return slide;
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }
}
