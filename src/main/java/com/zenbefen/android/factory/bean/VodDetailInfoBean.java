/*
 * A plain holder of five String fields, with getters and setters that store and return the values
 * unchanged; any field not yet set stays null.
 */
package com.zenbefen.android.factory.bean;

/**
 * Header data of a VOD column page: name, brief, cover and grade.
 */
public class VodDetailInfoBean {
    private String id;
    private String name;
    private String brief;
    private String indexpic;
    /**
     * grade is text, not a number, so any numeric use of it needs parsing by the caller.
     */
    private String grade;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
