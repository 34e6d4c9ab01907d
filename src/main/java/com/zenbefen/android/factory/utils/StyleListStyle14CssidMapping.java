/*
 * Maps integer list view types to style-14 CSS id strings and checks whether a CSS id string
 * belongs to a group style. Each instance fills its own SparseArray in the constructor, and
 * mapping() reads from it, falling back to STYLE_DEFAULT_CSSID for unknown types. The group-style
 * set is static and shared by all callers. It is built lazily on the first isGroupType call, so no
 * instance needs to exist first.
 */
package com.zenbefen.android.factory.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashSet;

/**
 * 14style的映射关系
 */
public class StyleListStyle14CssidMapping {

    /**
     * Keys are view types and values are CSS ids, for example 1000 maps to "1", 10 maps to the
     * default "8", and 90 maps to "90"; a new instance refills the table.
     */
    public final SparseArray<String> STYLE_14_CSSID_ARRAY = new SparseArray<>();
    public static final String STYLE_DEFAULT_CSSID = "8";
    /**
     * Stays null until the first isGroupType call; later calls reuse the same set.
     */
    private static HashSet<String> STYLE_14_GROUP_STYLE;

    public StyleListStyle14CssidMapping() {
        STYLE_14_CSSID_ARRAY.put(1000, "1");
        STYLE_14_CSSID_ARRAY.put(1001, "2");
        STYLE_14_CSSID_ARRAY.put(1002, "3");
        STYLE_14_CSSID_ARRAY.put(1003, "4");
        STYLE_14_CSSID_ARRAY.put(1004, "5");
        STYLE_14_CSSID_ARRAY.put(1005, "6");
        STYLE_14_CSSID_ARRAY.put(1, "7");
        STYLE_14_CSSID_ARRAY.put(10, STYLE_DEFAULT_CSSID);
        STYLE_14_CSSID_ARRAY.put(5, "9");
        STYLE_14_CSSID_ARRAY.put(13, "10");
        STYLE_14_CSSID_ARRAY.put(21, "11");
        STYLE_14_CSSID_ARRAY.put(1006, "12");
        STYLE_14_CSSID_ARRAY.put(1007, "13");
        STYLE_14_CSSID_ARRAY.put(1008, "14");
        STYLE_14_CSSID_ARRAY.put(1009, "15");
        STYLE_14_CSSID_ARRAY.put(24, "16");
        STYLE_14_CSSID_ARRAY.put(1010, "17");
        STYLE_14_CSSID_ARRAY.put(1011, "18");
        STYLE_14_CSSID_ARRAY.put(1012, "19");
        STYLE_14_CSSID_ARRAY.put(90, "90");
    }

    private static void initGroupType() {
        STYLE_14_GROUP_STYLE = new HashSet<>();
        STYLE_14_GROUP_STYLE.add("90");

        STYLE_14_GROUP_STYLE.add("1000");
        STYLE_14_GROUP_STYLE.add("1002");
        STYLE_14_GROUP_STYLE.add("1003");
        STYLE_14_GROUP_STYLE.add("1004");
        STYLE_14_GROUP_STYLE.add("1005");
        STYLE_14_GROUP_STYLE.add("1006");
        STYLE_14_GROUP_STYLE.add("1007");
        STYLE_14_GROUP_STYLE.add("1008");
        STYLE_14_GROUP_STYLE.add("1009");
        STYLE_14_GROUP_STYLE.add("24");
        STYLE_14_GROUP_STYLE.add("1010");
        STYLE_14_GROUP_STYLE.add("1011");
        STYLE_14_GROUP_STYLE.add("1012");
    }

    /**
     * The argument is matched as an exact string against the set entries, so "1000" is a group
     * type while "1001" and "7" are not.
     */
    public static boolean isGroupType(String cssid) {
        if (STYLE_14_GROUP_STYLE == null) {
            initGroupType();
        }
        return STYLE_14_GROUP_STYLE.contains(cssid);
    }

    public String mapping(int viewType) {
        String s = STYLE_14_CSSID_ARRAY.get(viewType);
        // SparseArray.get returns null for an absent key and TextUtils.isEmpty treats null as
        // empty, so an unknown type such as 2 yields "8".
        if (TextUtils.isEmpty(s)) {
            return STYLE_DEFAULT_CSSID;
        }
        return s;
    }
}
