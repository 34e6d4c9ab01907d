/*
 * A plain Serializable holder of one playable item, with no checks in its getters or setters;
 * canplay starts true, and the other fields start null or false until set.
 */
package com.zenbefen.android.factory.player.bean;

import java.io.Serializable;

/**
 * What the player plays: the stream url (m3u8 or any url the platform player opens), its title
 * and cover image, and whether it is live or audio only.
 */
public class PlayBean implements Serializable {
    private String id;
    private String title;
    private boolean live;
    /**
     * Starts true, so a bean whose setCanplay is never called reports playable.
     */
    private boolean canplay = true;
    private String m3u8;
    private String img;
    /**
     * Kept as a String, unlike live; this class does not read its value.
     */
    private String is_audio;
    private String bundle_id;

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

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isCanplay() {
        return canplay;
    }

    public void setCanplay(boolean canplay) {
        this.canplay = canplay;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }
}
