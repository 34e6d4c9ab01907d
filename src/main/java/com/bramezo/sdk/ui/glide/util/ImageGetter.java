/*
 * Supplies Html with drawables for image sources. getDrawable returns a UrlDrawable at once,
 * holding the placeholder resource, and starts a Glide load whose result replaces the placeholder
 * when ready. UrlDrawable forwards drawing to whichever drawable it currently holds and takes on
 * that drawable's bounds.
 */
package com.bramezo.sdk.ui.glide.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Html.ImageGetter that shows the placeholder first and the image loaded by Glide once it
 * arrives.
 */
public class ImageGetter implements Html.ImageGetter {
	private final Context mContext;
	private final int mPlaceholder;

	public ImageGetter(Context context, int placeholder) {
		this.mContext = context;
		this.mPlaceholder = placeholder;
	}

	@Override
	public Drawable getDrawable(String source) {
		final UrlDrawable urlDrawable = new UrlDrawable();
		Drawable placeholder = mContext.getResources().getDrawable(mPlaceholder);
		// Bounds are set to the intrinsic size, since a drawable with empty bounds takes no space
		// in the text layout.
		placeholder.setBounds(0, 0, placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight());
		urlDrawable.setDrawable(placeholder);
		Glide.with(mContext).load(source).into(new SimpleTarget<GlideDrawable>() {
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
				urlDrawable.setDrawable(resource);
			}
		});
		return urlDrawable;
	}

	private static class UrlDrawable extends android.graphics.drawable.BitmapDrawable {
		private Drawable drawable;

		void setDrawable(Drawable drawable) {
			this.drawable = drawable;
			// invalidateSelf asks the drawable's callback, if any, to redraw with the new content.
			setBounds(drawable.getBounds());
			invalidateSelf();
		}

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null)
				drawable.draw(canvas);
		}
	}
}
