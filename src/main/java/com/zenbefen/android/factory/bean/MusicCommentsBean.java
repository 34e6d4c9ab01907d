/*
 * Plain string holder for one comment and the reply beneath it: ten fields, each with a getter and
 * setter that store and return the value as given, with no parsing of times or ids.
 */
package com.zenbefen.android.factory.bean;

/**
 * A comment (consulting question) on a show with the last reply to it.
 */
public class MusicCommentsBean {
    private String cid;
    private String content_title;
    private String content;
    private String user_name;
    /**
     * Both times are kept as text in whatever form the caller sets; nothing here compares time
     * with reply_time or orders them.
     */
    private String time;
    private String member_id;
    /**
     * Kept as text; any meaning of its values is decided by callers, not here.
     */
    private String member_type;
    /**
     * Stored as given; no check that it is a well-formed address.
     */
    private String logo_url;
    /**
     * reply and reply_time are set independently, and until a caller sets them both read null
     * rather than an empty string.
     */
    private String reply;
    private String reply_time;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getContent_title() {
        return content_title;
    }

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMember_type() {
        return member_type;
    }

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }
}
