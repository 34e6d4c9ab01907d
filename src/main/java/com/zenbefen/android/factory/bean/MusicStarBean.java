package com.zenbefen.android.factory.bean;

/**
 * A star (performer). Saved as a FinalDb row for the stars the member follows; sid is the star's id.
 */
public class MusicStarBean {
    private int id;
    private String sid;
    private String name;
    private String trip_num;
    private String logo_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTrip_num() {
        return trip_num;
    }

    public void setTrip_num(String trip_num) {
        this.trip_num = trip_num;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }
}
