/*
 * Adds the order callback key to the keys inherited from ModuleData.
 */
package com.zenbefen.android.factory.constants;

public class MusicModuleData extends ModuleData {
    public static final String order_callback = "attrs/order_callback";
}
