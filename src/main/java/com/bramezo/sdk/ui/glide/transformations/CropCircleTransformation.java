/*
 * A Glide transformation that cuts the largest centred square from the source. It draws that
 * square as an anti-aliased circle on a bitmap taken from Glide's pool or newly created. outWidth
 * and outHeight are not used.
 */
package com.bramezo.sdk.ui.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the centre square of the source and masks it to a circle.
 */
public class CropCircleTransformation extends BitmapTransformation {

	public CropCircleTransformation(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
		// Example: a 300x200 source gives size 200, dx 50 and dy 0, so the shader is shifted 50
		// pixels left to centre the square.
		float dx = (toTransform.getWidth() - size) / 2f;
		float dy = (toTransform.getHeight() - size) / 2f;

		Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		if (dx != 0 || dy != 0) {
			Matrix matrix = new Matrix();
			matrix.setTranslate(-dx, -dy);
			shader.setLocalMatrix(matrix);
		}
		paint.setShader(shader);
		paint.setAntiAlias(true);

		// A circle of radius size/2 at the centre touches all four edges, so only the corners are
		// left undrawn.
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		return bitmap;
	}

	@Override
	public String getId() {
		// Glide uses this id in its cache key, so it must change whenever the drawn output
		// changes.
		return "CropCircleTransformation()";
	}
}
