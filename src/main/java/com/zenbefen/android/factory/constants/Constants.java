package com.zenbefen.android.factory.constants;

public class Constants {
    /** Bundle key: the height (px) of the host's bottom menu. */
    public static final String MENU_HEIGHT = "menu_height";
}
