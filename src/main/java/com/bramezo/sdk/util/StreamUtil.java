/*
 * Reads a file or any stream fully into a byte array, and writes a bitmap to a file in a format
 * chosen by the path's extension.
 */
package com.bramezo.sdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

	public static byte[] convertToBytes(String path) throws IOException {
		return convertToBytes(new File(path));
	}

	public static byte[] convertToBytes(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return convertToBytes(in);
		} finally {
			// Only the stream this method opened is closed; convertToBytes(InputStream) leaves
			// closing its stream to the caller.
			in.close();
		}
	}

	public static byte[] convertToBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Copies in 8192-byte chunks until read returns -1; a 20000-byte stream arrives as 8192,
		// 8192 and 3616 bytes.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** PNG for a ".png" path, JPEG otherwise */
	public static boolean saveBitmap(String path, Bitmap bitmap, int quality) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// Creates missing parent folders so the stream can open; a bare file name has no
			// parent and skips this.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			return bitmap.compress(format, quality, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			IoUtils.closeSilently(out);
		}
	}
}
