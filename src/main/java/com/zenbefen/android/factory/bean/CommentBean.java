/*
 * Holds one comment as plain strings (text, author, counts, praise flags, publish time, ids and a
 * client link) plus a list of replies. Each reply is itself a CommentBean, so a comment forms a
 * tree of any depth. Getters and setters store and return values without checks, and every field
 * starts null. Being Serializable, a whole comment tree can pass through a Bundle or Intent extra.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {
    private String id;
    private String title;
    private String content;
    private String avatar;
    private String userName;
    private String userID;
    private String likeNum;
    private String praiseNum;
    /**
     * is_praise and useful are text, not booleans, so readers must test against whatever encoding
     * the setter received.
     */
    private String is_praise;
    private String useful;
    private String pubTime;
    private String contentID;
    private String app_uniqueid;
    private String mod_uniqueid;
    private String client_url;
    /**
     * Declared as List, which is not itself Serializable. Serializing the bean works only if the
     * list set here is a serializable implementation such as ArrayList, and each nested reply is
     * serialized recursively along with it.
     */
    private java.util.List<CommentBean> replies;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public String getUseful() {
        return useful;
    }

    public void setUseful(String useful) {
        this.useful = useful;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getApp_uniqueid() {
        return app_uniqueid;
    }

    public void setApp_uniqueid(String app_uniqueid) {
        this.app_uniqueid = app_uniqueid;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public void setMod_uniqueid(String mod_uniqueid) {
        this.mod_uniqueid = mod_uniqueid;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public java.util.List<CommentBean> getReplies() {
        // Returns the stored list itself, not a copy, so adding or removing items through the
        // result changes this comment's replies.
        return replies;
    }

    public void setReplies(java.util.List<CommentBean> replies) {
        this.replies = replies;
    }
}
