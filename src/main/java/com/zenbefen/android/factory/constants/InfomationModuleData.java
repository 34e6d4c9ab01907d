/*
 * Reads the navigation-bar colours and the bottom menu height from configuration maps through
 * ConfigureUtils, adding these getters to those inherited from ModuleData.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.Map;

/** Attributes of the information (column tabs) modules. */
public class InfomationModuleData extends ModuleData {
    public static final String NavBarBackground = "attrs/navBarBackground";
    public static final String NavBarTitleColor = "attrs/navBarTitleColor";

    public static int getNavBarBackground(Map<String, String> module_data) {
        // The module's own value wins. Otherwise the app-wide config_map value is used, and
        // "#ffffff" only when neither map has one; the title colour works the same way with
        // "#333333".
        return ConfigureUtils.getMultiColor(module_data, NavBarBackground,
                ConfigureUtils.getMultiValue(ConfigureUtils.config_map, NavBarBackground, "#ffffff"));
    }

    public static int getNavBarTitleColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(module_data, NavBarTitleColor,
                ConfigureUtils.getMultiValue(ConfigureUtils.config_map, NavBarTitleColor, "#333333"));
    }

    /** The height (px) of the app's bottom menu: menuActualHeight, else menuHeight (dp). */
    public static int getMenuHeight() {
        // menuActualHeight is tried first, then menuHeight, then 0. The chosen number always
        // passes through Util.toDip, so with neither key set the result is Util.toDip(0).
        int height = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight",
                ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        return Util.toDip(height);
    }
}
