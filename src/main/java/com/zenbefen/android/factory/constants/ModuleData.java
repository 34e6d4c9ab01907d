/*
 * Supplies static lookups of shared module attributes from a module's configuration map through
 * ConfigureUtils, each falling back to a default given by the caller or built in.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.Map;

/** Attributes shared by the modules' configurations. */
public class ModuleData {
    public static final String ButtonBgColor = "attrs/button_backgroundcolor";
    public static final String SlideHeight = "attrs/slideHeight";
    public static final String SliderAspectRatio = "attrs/CompSlider/slider_aspect_ratio";

    public static int getButtonBgColor(Map<String, String> module_data) {
        // Delegates with "#448aff" as the fallback, so both overloads read the same key and differ
        // only in the default.
        return getButtonBgColor(module_data, "#448aff");
    }

    public static int getButtonBgColor(Map<String, String> module_data, String defaultColor) {
        return ConfigureUtils.getMultiColor(module_data, ButtonBgColor, defaultColor);
    }

    /** The slider height (px) for this screen, configured for a 320px-wide design. */
    public static int getSlideHeight(Map<String, String> module_data, int def) {
        // The configured number or the default both pass through Util.parseSize320, so def must be
        // given in the same 320-wide units, not in px.
        return Util.parseSize320(ConfigureUtils.getMultiNum(module_data, SlideHeight, def));
    }

    public static String getSliderAspectRatio(Map<String, String> module_data, String def) {
        // The ratio is returned as text, so the caller parses it; nothing here checks its form.
        return ConfigureUtils.getMultiValue(module_data, SliderAspectRatio, def);
    }
}
