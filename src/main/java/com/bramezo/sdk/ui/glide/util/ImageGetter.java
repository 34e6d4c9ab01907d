package com.bramezo.sdk.ui.glide.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Html image getter that shows the placeholder at once and swaps in the picture Glide loads.
 */
public class ImageGetter implements Html.ImageGetter {

	private Context mContext;
	private int mPlaceholder;

	public ImageGetter(Context context, int placeholderResId) {
		mContext = context;
		mPlaceholder = placeholderResId;
	}

	@Override
	public Drawable getDrawable(String source) {
		final LevelListDrawable drawable = new LevelListDrawable();
		Drawable empty = mContext.getResources().getDrawable(mPlaceholder);
		drawable.addLevel(0, 0, empty);
		drawable.setBounds(0, 0, Math.max(1, empty.getIntrinsicWidth()), Math.max(1, empty.getIntrinsicHeight()));
		Glide.with(mContext).load(source).into(new SimpleTarget<GlideDrawable>() {
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
				drawable.addLevel(1, 1, resource);
				drawable.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
				drawable.setLevel(1);
			}
		});
		return drawable;
	}
}
