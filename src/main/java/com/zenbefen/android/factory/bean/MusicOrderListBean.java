/*
 * Plain holder for one order row: eighteen string fields, each with a getter and setter that store
 * and return the value as given. Order and payment fields sit beside copies of the show's details;
 * only show_id ties the row to a show, and no value is parsed or checked here.
 */
package com.zenbefen.android.factory.bean;

/**
 * A row of the member's order list with the show it is for.
 */
public class MusicOrderListBean {
    /**
     * oid and order_id are separate fields; setting one leaves the other untouched.
     */
    private String oid;
    private String order_id;
    /**
     * Each status has a code field and a title field that are set independently, so nothing here
     * keeps a code and its title in agreement.
     */
    private String order_status;
    private String order_status_title;
    /**
     * Value and quantity are text; in Java "2" + "3" joins to "23", so both must be parsed before
     * any sum or total is worked out.
     */
    private String order_value;
    private String order_quantity;
    private String pay_status;
    private String pay_status_title;
    private String index_url;
    /**
     * Links the order to its show; it is a string like every other field and is not checked
     * against any show list here.
     */
    private String show_id;
    private String title;
    private String brief;
    /**
     * show_time and start_time are two fields kept side by side; neither is derived from the
     * other.
     */
    private String show_time;
    private String start_time;
    private String venue;
    private String address;
    /**
     * venue_name and venue_address sit beside venue and address; all four are set independently.
     */
    private String venue_name;
    private String venue_address;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_status_title() {
        return order_status_title;
    }

    public void setOrder_status_title(String order_status_title) {
        this.order_status_title = order_status_title;
    }

    public String getOrder_value() {
        return order_value;
    }

    public void setOrder_value(String order_value) {
        this.order_value = order_value;
    }

    public String getOrder_quantity() {
        return order_quantity;
    }

    public void setOrder_quantity(String order_quantity) {
        this.order_quantity = order_quantity;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getPay_status_title() {
        return pay_status_title;
    }

    public void setPay_status_title(String pay_status_title) {
        this.pay_status_title = pay_status_title;
    }

    public String getIndex_url() {
        return index_url;
    }

    public void setIndex_url(String index_url) {
        this.index_url = index_url;
    }

    public String getShow_id() {
        return show_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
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

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVenue_name() {
        return venue_name;
    }

    public void setVenue_name(String venue_name) {
        this.venue_name = venue_name;
    }

    public String getVenue_address() {
        return venue_address;
    }

    public void setVenue_address(String venue_address) {
        this.venue_address = venue_address;
    }
}
