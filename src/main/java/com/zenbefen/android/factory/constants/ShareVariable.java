package com.zenbefen.android.factory.constants;

/**
 * Share settings of the app: the address that content share links start with (none set: the
 * content's own address is shared).
 */
public class ShareVariable {
    public static String share_url_prefix = "";
}
