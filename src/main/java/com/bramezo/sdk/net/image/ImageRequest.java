/*
 * Bundles what one image load needs: callback, URL, tag, target size, rounding value and scale
 * flag. bm holds a bitmap, and retry starts at 1.
 */
package com.bramezo.sdk.net.image;

import android.graphics.Bitmap;

/**
 * 图片请求
 */
public class ImageRequest {
	public ImageLoader.ImageCallback callback;
	public String url;
	public String imageTag;
	public int width;
	public int height;
	public int round;
	public boolean scaleTarget;
	public Bitmap bm;
	public int retry = 1;

	public ImageRequest(ImageLoader.ImageCallback callback, String url, String id, int width, int height, int round,
			boolean scaleTarget) {
		this.callback = callback;
		this.url = url;
		this.imageTag = id;
		this.width = width;
		this.height = height;
		this.round = round;
		this.scaleTarget = scaleTarget;
	}
}
