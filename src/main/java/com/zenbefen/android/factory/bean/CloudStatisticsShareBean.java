/*
 * Carries one piece of content as plain strings: its identifiers, title, publish time, type,
 * praise count and share link, with a getter and setter for each field. Nothing is validated or
 * converted. Every field starts null, and a getter returns exactly what its setter last stored.
 * Being Serializable, an instance can be written into a Bundle or Intent extra and read back.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes instances serialized earlier fail to read back.
 */
public class CloudStatisticsShareBean implements Serializable {
    private String id;
    private String site_id;
    private String bundle_id;
    private String column_id;
    private String column_name;
    private String content_fromid;
    private String content_id;
    /**
     * Kept as the string it was set with; no date format is enforced here.
     */
    private String publish_time;
    private String title;
    private String module_id;
    private String content_type;
    /**
     * A count held as text. Callers must parse it themselves, and it may be null or non-numeric,
     * since the setter accepts any string.
     */
    private String praise_num;
    private String stsatis_sign;
    private String shareUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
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

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getStsatis_sign() {
        return stsatis_sign;
    }

    public void setStsatis_sign(String stsatis_sign) {
        this.stsatis_sign = stsatis_sign;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
