/*
 * Glide transformation that scales the source uniformly until it covers the target size, then
 * draws it into a pooled or new bitmap. The image is always centred horizontally and placed
 * vertically by the crop type, so whatever overflows is cut off.
 */
package com.bramezo.sdk.ui.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CropTransformation extends BitmapTransformation {

	private int mWidth;
	private int mHeight;

	public enum CropType {
		TOP, CENTER, BOTTOM
	}

	private CropType mCropType = CropType.CENTER;

	public CropTransformation(Context context) {
		this(context, 0, 0);
	}

	public CropTransformation(Context context, int width, int height) {
		this(context, width, height, CropType.CENTER);
	}

	public CropTransformation(Context context, int width, int height, CropType cropType) {
		super(context);
		mWidth = width;
		mHeight = height;
		mCropType = cropType;
	}

	@Override
	public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// A size of 0 means the source's own size. The resolved value is used for this call only,
		// so the fields and getId keep the configured size.
		int width = (mWidth == 0) ? toTransform.getWidth() : mWidth;
		int height = (mHeight == 0) ? toTransform.getHeight() : mHeight;

		// Falls back to ARGB_8888 when the source reports no config; a matching pooled bitmap is
		// reused, and otherwise a new one is allocated.
		Bitmap.Config config =
				toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
		Bitmap bitmap = pool.get(width, height, config);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, config);
		}

		float scaleX = (float) width / toTransform.getWidth();
		float scaleY = (float) height / toTransform.getHeight();
		// The larger ratio makes the scaled image cover both sides: a 200x100 source into 100x100
		// gives scale 1 and left -50, so 50 px are cut from each side.
		float scale = Math.max(scaleX, scaleY);

		float scaledWidth = scale * toTransform.getWidth();
		float scaledHeight = scale * toTransform.getHeight();
		float left = (width - scaledWidth) / 2;
		float top = getTop(scaledHeight, height);
		RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(toTransform, null, targetRect, null);

		return bitmap;
	}

	/**
	 * TOP keeps 0, CENTER splits the overflow and BOTTOM shifts all of it up; a 200-high drawing
	 * in a 100-high target gives 0, -50 and -100.
	 */
	private float getTop(float scaledHeight, int height) {
		float top = 0;
		switch (mCropType) {
		case TOP:
			break;
		case CENTER:
			top = (height - scaledHeight) / 2;
			break;
		case BOTTOM:
			top = height - scaledHeight;
			break;
		}

		return top;
	}

	@Override
	public String getId() {
		// The id includes size and crop type, so instances configured differently give different
		// Glide cache keys.
		return "CropTransformation(width=" + mWidth + ", height=" + mHeight + ", cropType=" + mCropType + ")";
	}

}
