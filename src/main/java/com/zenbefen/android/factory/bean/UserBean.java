/*
 * Holds a member's profile as plain mutable fields, each with a getter and setter that store and
 * return the value unchanged, with no validation, conversion or defaults. Every field but one is a
 * String, so yes/no flags and numeric amounts stay text and each caller must parse them. The
 * exception is myDate, a list of MineRemindBean. Any field not yet set is null, so readers must
 * check before use.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * The member's profile as the member API answers it.
 */
public class UserBean {
    /**
     * Every field starts null, and nothing in this class fills it, so a value exists only after
     * its setter runs.
     */
    private String about;
    private String name;
    private String mark;
    private String type;
    /**
     * The token is kept as text next to the profile fields; this class neither checks it nor
     * clears it.
     */
    private String access_token;
    private String member_name;
    private String nick_name;
    private String member_id;
    /**
     * isBind and is_bind_mobile are text, not booleans, so testing them needs String.equals,
     * because == on Strings compares references, not contents.
     */
    private String isBind;
    private String is_bind_mobile;
    private String mobile;
    private String email;
    private String graname;
    /**
     * isSign is a text flag too; a null here means it was never set, not that it is false.
     */
    private String isSign;
    private String digital;
    private String digitalname;
    private String nextgraderate;
    private String nextgrade;
    private String copywriting_credit;
    private String extensionTel;
    /**
     * credit1 and credit2 are Strings, so any arithmetic on them needs parsing first, and parsing
     * fails on null or non-numeric text.
     */
    private String credit1;
    private String credit2;
    private String is_exist_password;
    private String avatar;
    /**
     * myDate is the only field that is not a String, and it stays null until set, not an empty
     * list.
     */
    private ArrayList<MineRemindBean> myDate;

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public String getIs_bind_mobile() {
        return is_bind_mobile;
    }

    public void setIs_bind_mobile(String is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGraname() {
        return graname;
    }

    public void setGraname(String graname) {
        this.graname = graname;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getDigital() {
        return digital;
    }

    public void setDigital(String digital) {
        this.digital = digital;
    }

    public String getDigitalname() {
        return digitalname;
    }

    public void setDigitalname(String digitalname) {
        this.digitalname = digitalname;
    }

    public String getNextgraderate() {
        return nextgraderate;
    }

    public void setNextgraderate(String nextgraderate) {
        this.nextgraderate = nextgraderate;
    }

    public String getNextgrade() {
        return nextgrade;
    }

    public void setNextgrade(String nextgrade) {
        this.nextgrade = nextgrade;
    }

    public String getCopywriting_credit() {
        return copywriting_credit;
    }

    public void setCopywriting_credit(String copywriting_credit) {
        this.copywriting_credit = copywriting_credit;
    }

    public String getExtensionTel() {
        return extensionTel;
    }

    public void setExtensionTel(String extensionTel) {
        this.extensionTel = extensionTel;
    }

    public String getCredit1() {
        return credit1;
    }

    public void setCredit1(String credit1) {
        this.credit1 = credit1;
    }

    public String getCredit2() {
        return credit2;
    }

    public void setCredit2(String credit2) {
        this.credit2 = credit2;
    }

    public String getIs_exist_password() {
        return is_exist_password;
    }

    public void setIs_exist_password(String is_exist_password) {
        this.is_exist_password = is_exist_password;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by every
     * holder of this bean.
     */
    public ArrayList<MineRemindBean> getMyDate() {
        return myDate;
    }

    /**
     * Stores the given reference as is, null included, so later changes to that list also show
     * through this bean.
     */
    public void setMyDate(ArrayList<MineRemindBean> myDate) {
        this.myDate = myDate;
    }
}
