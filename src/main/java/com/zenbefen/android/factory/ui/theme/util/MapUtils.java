/*
 * Null-safe emptiness check for maps: a null map counts as empty.
 */
package com.zenbefen.android.factory.ui.theme.util;

import java.util.Map;

public class MapUtils {
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
