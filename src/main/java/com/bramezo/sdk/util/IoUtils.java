package com.bramezo.sdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
	public static final int BUFFER_SIZE = 32 * 1024;

	/**
	 * Copies the stream; the listener may stop the copy by returning false, which gives false.
	 */
	public static boolean copyStream(InputStream is, OutputStream os, CopyListener listener, int total)
			throws IOException {
		int current = 0;
		byte[] bytes = new byte[BUFFER_SIZE];
		int count;
		while ((count = is.read(bytes, 0, BUFFER_SIZE)) != -1) {
			os.write(bytes, 0, count);
			current += count;
			if (listener != null && !listener.onBytesCopied(current, total)) {
				return false;
			}
		}
		os.flush();
		return true;
	}

	public static void closeSilently(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception ignored) {
			}
		}
	}

	public interface CopyListener {
		/** @return false to stop copying */
		boolean onBytesCopied(int current, int total);
	}
}
