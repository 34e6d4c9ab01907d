package com.zenbefen.android.factory.variable;

import android.content.Intent;

/**
 * The app's global settings and session state.
 */
public class Variable {
    /** Screen size in px; set when the app starts. */
    public static int WIDTH = 0;
    public static int HEIGHT = 0;
    public static float DESITY = 1f;

    public static boolean IS_DEBUG = false;
    public static String APP_NAME = "";

    /** The signed-in member; "" when nobody is signed in. */
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_NAME = "";
    public static String SETTING_USER_MOBILE = "";
    public static String SETTING_USER_AVATAR = "";
    public static String SETTING_USER_EMAIL = "";
    public static boolean USE_XY_MEMBER = false;

    /** Sign of the screen that takes the system back key for itself. */
    public static String InterceptSystemBackSign = "";

    public static String SHARE_Default_Link = "http://127.0.0.1:8765/factory/share/";
    public static String SHARE_URL_DEFAULT = "http://127.0.0.1:8765/factory/share/";
    public static String titlePostfix = "";
    public static String briefPrefix = "";

    /** Page size of the lists. */
    public static int DEFAULT_COUNT = 20;
    /** Delay (ms) before a tab switch asked for by a bundle is made. */
    public static int DYNAMIC_TAB_DELAY = 300;

    public static int Card_Horizontal_Space = 0;
    public static int Card_Vertical_Space = 0;
    public static String DividerColor = "#e5e5e5";
    public static String Card_Color = "#ffffff";
    public static boolean HAS_NEW_FONT = false;

    /** Screen capture (casting): request code and the result the system gave. */
    public static final int REQUEST_MEDIA_PROJECTION = 1001;
    public static Intent CAPTUREINTENT;
    public static int CAPTURERESULT;
}
