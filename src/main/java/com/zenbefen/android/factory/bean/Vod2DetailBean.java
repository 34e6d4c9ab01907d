/*
 * Carries one playable item for a player screen: text, image and link fields as Strings, two int
 * ratio fields, and a share map built from four of them. The setters and getters pass values
 * through untouched, so the class keeps no rule between its fields. getShareMap is the only method
 * that combines fields. It reads their current values at call time, so it reflects any setter
 * called before it.
 */
package com.zenbefen.android.factory.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * One episode (or single item) of the VOD-5 player page. Stored in the local database, one row per
 * series (tv_play_id), to resume at see_duration.
 */
public class Vod2DetailBean {
    private String id;
    private String title;
    private String name;
    private String brief;
    private String video;
    private String typesign;
    private String logo;
    private String indexpic;
    private String content_url;
    private String mod_uniqueid;
    private String app_uniqueid;
    private String bundle_id;
    private String module_id;
    /**
     * see_duration is text, so a resume position has to be parsed by the caller, and null means it
     * was never set.
     */
    private String see_duration;
    private String outlink;
    private String content_fromid;
    private String column_id;
    private String column_name;
    private String content_id;
    private String publish_time;
    /**
     * tv_play_id is not checked here; a null value is kept and returned as null.
     */
    private String tv_play_id;
    /**
     * ratioWidth and ratioHeight default to 0 when never set, so a caller dividing one by the
     * other must guard against a zero divisor; for example, 16 / 0 in int division throws
     * ArithmeticException.
     */
    private int ratioWidth;
    private int ratioHeight;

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

    public String getTypesign() {
        return typesign;
    }

    public void setTypesign(String typesign) {
        this.typesign = typesign;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public void setMod_uniqueid(String mod_uniqueid) {
        this.mod_uniqueid = mod_uniqueid;
    }

    public String getApp_uniqueid() {
        return app_uniqueid;
    }

    public void setApp_uniqueid(String app_uniqueid) {
        this.app_uniqueid = app_uniqueid;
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

    public String getSee_duration() {
        return see_duration;
    }

    public void setSee_duration(String see_duration) {
        this.see_duration = see_duration;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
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

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getTv_play_id() {
        return tv_play_id;
    }

    public void setTv_play_id(String tv_play_id) {
        this.tv_play_id = tv_play_id;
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
     * The share fields of this item, for the share screen.
     */
    public Map<String, String> getShareMap() {
        // A new HashMap is built on each call, so callers may change it without touching this
        // bean. HashMap accepts null values, so unset fields appear as keys mapped to null rather
        // than being left out.
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("brief", brief);
        map.put("content_url", content_url);
        // The share picture comes from indexpic, under the key pic_url; logo is not used here. So
        // a bean with only logo set gives a null pic_url.
        map.put("pic_url", indexpic);
        return map;
    }
}
