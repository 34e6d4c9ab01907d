/*
 * Uses the URI's String.hashCode in decimal as the file name.
 */
package com.bramezo.sdk.net.cache.disc.naming;

public class HashCodeFileNameGenerator implements FileNameGenerator {
	@Override
	public String generate(String imageUri) {
		return String.valueOf(imageUri.hashCode());
	}
}
