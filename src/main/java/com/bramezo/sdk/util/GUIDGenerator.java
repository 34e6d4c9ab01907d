/*
 * Returns a random version-4 UUID in its 36-character hyphenated form.
 */
package com.bramezo.sdk.util;

import java.util.UUID;

public class GUIDGenerator {

	public static String generate() {
		return UUID.randomUUID().toString();
	}
}
