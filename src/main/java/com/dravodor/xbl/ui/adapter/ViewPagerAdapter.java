/*
 * Serves a fixed list of ready-made views as pager pages. Each page's key object is the view
 * itself, which is why isViewFromObject compares by identity.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the given views as the pages of a ViewPager.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<View> mViews;

	public ViewPagerAdapter(Context context, List<View> views) {
		mContext = context;
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// Detaches a view that is still attached elsewhere, since addView throws for a child that
		// already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
