/*
 * Decodes images from a file or a byte array at a reduced power-of-two sample size, optionally
 * resizes them to an exact size, crops them into a circle or rounds their corners, and compresses
 * a bitmap to JPEG bytes. Each decode runs twice. The first pass reads bounds only, so sampleSize
 * can use outWidth and outHeight. The second pass decodes the pixels at that sample size, and
 * scale then finishes the size.
 */
package com.bramezo.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.ByteArrayOutputStream;

/**
 * 缩略图与圆角处理; width/height 为 0 时不缩放
 */
public class ThumbnailUtil {

	public static Bitmap getImageThumbnail(String path, int width, int height, boolean scaleTarget) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return scale(BitmapFactory.decodeFile(path, options), width, height, scaleTarget);
	}

	public static Bitmap getImageThumbnail(byte[] data, int width, int height, boolean scaleTarget) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return scale(BitmapFactory.decodeByteArray(data, 0, data.length, options), width, height, scaleTarget);
	}

	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int sample = 1;
		if (width > 0 && height > 0) {
			// Doubles the sample while halving again still leaves both sides at least the target.
			// A 4000x3000 image for 1000x700 goes to 2, then 4, and stops because 500 is below
			// 1000, so it decodes at 1000x750.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		return sample;
	}

	/** scaleTarget: the result has exactly width x height */
	private static Bitmap scale(Bitmap bm, int width, int height, boolean scaleTarget) {
		// Resizes only when an exact size was asked for, both sides are positive and the decoded
		// size differs; a null decode passes through as null.
		if (bm != null && scaleTarget && width > 0 && height > 0
				&& (bm.getWidth() != width || bm.getHeight() != height)) {
			return Bitmap.createScaledBitmap(bm, width, height, true);
		}
		return bm;
	}

	/** 圆形 */
	public static Bitmap getRoundImage(Bitmap bm) {
		// The circle's diameter is the shorter side, and the canvas shifts so the source's centre
		// lands on the square output's centre. A 200x100 bitmap gives a 100x100 circle cut from
		// its middle.
		int size = Math.min(bm.getWidth(), bm.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(null);
		paint.setShader(shader);
		canvas.translate(-(bm.getWidth() - size) / 2f, -(bm.getHeight() - size) / 2f);
		float r = size / 2f;
		canvas.drawCircle(bm.getWidth() / 2f, bm.getHeight() / 2f, r, paint);
		return out;
	}

	/** 圆角 */
	public static Bitmap getRoundImage(Bitmap bm, int radius) {
		Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, bm.getWidth(), bm.getHeight()), radius, radius, paint);
		return out;
	}

	public static byte[] getImageThumbnailBytes(Bitmap bm, int quality) {
		if (bm == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}
}
