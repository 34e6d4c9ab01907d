/*
 * Wraps Android Base64: encoding gives one line with no line breaks (NO_WRAP), and decoding uses
 * the DEFAULT flags.
 */
package com.bramezo.sdk.algo;

import android.util.Base64;

/**
 * BASE64 编码/解码
 */
public class Coder {

	public static String encryptBASE64(byte[] data) throws Exception {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decryptBASE64(String data) throws Exception {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
