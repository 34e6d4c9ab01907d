package com.bramezo.sdk.net.down;

/**
 * 下载回调: status 0 开始, 1 进度(progress 1..100), 2 失败
 */
public interface DownCallback {
	void down(String url, String local, String id, int status, int progress);
}
