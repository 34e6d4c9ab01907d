/*
 * Holds a shared list of filter words and masks them in text. add trims each word and ignores
 * empty input and duplicates, and replaceFilterWords replaces every occurrence of each stored word
 * with a single asterisk.
 */
package com.bramezo.util;

import com.bramezo.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterWordUtil {

    private static List<String> mFilterWords = new ArrayList<>();

    public static String replaceFilterWords(String word) {
        if (!StringUtil.isEmpty(word)) {
            for (String temp : mFilterWords) {
                // replaceAll reads each word as a regular expression, and the whole match becomes
                // one "*", so "bad word" in a sentence turns into "*" rather than one star per
                // character.
                word = word.replaceAll(temp, "*");
            }
        }
        return word;
    }

    public static void add(String value) {
        if (!StringUtil.isEmpty(value)) {
            String trimmed = value.trim();
            if (!mFilterWords.contains(trimmed)) {
                mFilterWords.add(trimmed);
            }
        }
    }

    /**
     * Although this is an instance method, it empties the static list shared by all callers.
     */
    public void clear() {
        mFilterWords.clear();
    }
}
