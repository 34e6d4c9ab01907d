/*
 * Serializable holder of one delivery address: eleven string fields, each with a getter and setter
 * that store and return the value unchanged. Every field is a String and so serializable, and the
 * fixed serialVersionUID decides whether a serialized copy can be read back into this class.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A consignee (delivery address) of the member; handed back to the order screen as an Intent extra.
 */
public class MusicConsigneeBean implements Serializable {
    /**
     * Java compares this id when reading a serialized copy; keeping it at 1 lets copies made
     * before a field was added still load, with the new field left null.
     */
    private static final long serialVersionUID = 1L;

    private String cid;
    private String consignee_name;
    private String telephone;
    private String province;
    private String city;
    private String area;
    private String address;
    /**
     * A fee held as text; nothing here parses it, so arithmetic needs the caller to convert it
     * first.
     */
    private String delivery_fee;
    private String email;
    private String postcode;
    /**
     * A flag kept as a string rather than a boolean; its accepted values are not fixed here.
     */
    private String is_default;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public void setConsignee_name(String consignee_name) {
        this.consignee_name = consignee_name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(String delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
