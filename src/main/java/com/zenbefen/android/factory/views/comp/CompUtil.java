package com.zenbefen.android.factory.views.comp;

import android.content.Context;

import java.util.Map;

/**
 * Builds the view of a module embedded in another module's list.
 */
public class CompUtil {

    /**
     * The embedded view for a module's data, or null without module data.
     */
    public static CompModuleBase getCompModule(Context context, Map<String, String> module_data) {
        if (context == null || module_data == null) {
            return null;
        }
        return new CompModuleBase(context, module_data);
    }
}
