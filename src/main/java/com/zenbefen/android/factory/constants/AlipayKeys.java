package com.zenbefen.android.factory.constants;

/**
 * The Alipay keys of the app: copied from the api map ("aliPay/pid", "aliPay/private_key",
 * "aliPay/public_key") before every payment.
 */
public class AlipayKeys {
    public static String DEFAULT_PARTNER = "";
    public static String DEFAULT_SELLER = "";
    public static String PRIVATE = "";
    public static String PUBLIC = "";
}
