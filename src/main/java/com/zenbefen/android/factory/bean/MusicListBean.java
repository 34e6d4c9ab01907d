/*
 * Plain holder with no logic: an int id plus eighteen string fields, each with a getter and setter
 * that store and return the value unchanged. Prices, stock counts and times all stay text, so
 * sorting, sums or comparisons need the caller to parse them first.
 */
package com.zenbefen.android.factory.bean;

/**
 * A show of the music module (also a performance or a ticket price in the order screen). Saved as a
 * FinalDb row for the member's favourite shows; id is the table's own key, mid the show's id.
 */
public class MusicListBean {
    /**
     * Reads 0 until set; it is separate from mid, so setting one never changes the other.
     */
    private int id;
    private String mid;
    private String title;
    private String brief;
    /**
     * sale_state and sale_state_name are two independent fields; nothing here keeps the code and
     * its label in step.
     */
    private String sale_state;
    private String show_time;
    /**
     * venue, address, venue_name and venue_address are four separate fields; which of them a reply
     * fills is up to the code that sets them.
     */
    private String venue;
    private String address;
    /**
     * price and low_price are both strings; comparing "100" with "80" as text puts "100" first
     * because '1' sorts before '8', so parse before comparing.
     */
    private String price;
    private String low_price;
    private String price_notes;
    /**
     * start_time and end_time are stored as given, with no check that one comes before the other.
     */
    private String start_time;
    private String end_time;
    /**
     * goods_total and goods_total_left are counts kept as text; nothing checks that the left count
     * stays at or below the total.
     */
    private String goods_total;
    private String goods_total_left;
    private String venue_name;
    private String venue_address;
    private String sale_state_name;
    /**
     * Stored unchanged; no check that it is a usable address.
     */
    private String index_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public String getSale_state() {
        return sale_state;
    }

    public void setSale_state(String sale_state) {
        this.sale_state = sale_state;
    }

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLow_price() {
        return low_price;
    }

    public void setLow_price(String low_price) {
        this.low_price = low_price;
    }

    public String getPrice_notes() {
        return price_notes;
    }

    public void setPrice_notes(String price_notes) {
        this.price_notes = price_notes;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getGoods_total() {
        return goods_total;
    }

    public void setGoods_total(String goods_total) {
        this.goods_total = goods_total;
    }

    public String getGoods_total_left() {
        return goods_total_left;
    }

    public void setGoods_total_left(String goods_total_left) {
        this.goods_total_left = goods_total_left;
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

    public String getSale_state_name() {
        return sale_state_name;
    }

    public void setSale_state_name(String sale_state_name) {
        this.sale_state_name = sale_state_name;
    }

    public String getIndex_url() {
        return index_url;
    }

    public void setIndex_url(String index_url) {
        this.index_url = index_url;
    }
}
