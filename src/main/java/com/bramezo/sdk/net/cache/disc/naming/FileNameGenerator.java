/*
 * Maps a URI string to the name of the file that stores it.
 */
package com.bramezo.sdk.net.cache.disc.naming;

public interface FileNameGenerator {
	String generate(String imageUri);
}
