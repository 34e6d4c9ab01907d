package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * One custom ad of an ad position: its picture (material) and the link a tap opens.
 */
public class CustomAdBean implements Serializable {

    private String ad_material;
    private String ad_outlink;

    public String getAd_material() {
        return ad_material;
    }

    public void setAd_material(String ad_material) {
        this.ad_material = ad_material;
    }

    public String getAd_outlink() {
        return ad_outlink;
    }

    public void setAd_outlink(String ad_outlink) {
        this.ad_outlink = ad_outlink;
    }
}
