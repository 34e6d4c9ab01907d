/*
 * Supplies the four main tab pages to a ViewPager. Each page widget is created lazily the first
 * time it is requested and is then kept in mTabViews for the adapter's life. instantiateItem and
 * destroyItem only attach and detach the cached view, so a page keeps its state while it is paged
 * out. Positions 0 to 3 map to the XBLMainTab1, 2, 4 and 5 widgets.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.dravodor.xbl.ui.widget.XBLMainTab1Widget;
import com.dravodor.xbl.ui.widget.XBLMainTab2Widget;
import com.dravodor.xbl.ui.widget.XBLMainTab4Widget;
import com.dravodor.xbl.ui.widget.XBLMainTab5Widget;

public class MainTabPagerAdapter extends PagerAdapter {
    private static final int TAB_COUNT = 4;
    private Context mContext;
    /**
     * Page views keyed by position; the map is public, so other code can reach a tab's widget once
     * it has been created.
     */
    public SparseArray<View> mTabViews;

    public MainTabPagerAdapter(Context context) {
        this.mContext = context;
        mTabViews = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only removed from the container and stays cached, so it is reused rather
        // than rebuilt when the page returns.
        View mView=getView(position);
        container.removeView(mView);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View mView=getView(position);
        container.addView(mView);

        return mView;
    }

    private View getView(int position) {
        View mView=mTabViews.get(position);
        if (mView==null) {
            switch (position) {
                case 0:
                    mView = new XBLMainTab1Widget(mContext);
                    break;
                case 1:
                    mView = new XBLMainTab2Widget(mContext);
                    break;

                case 2:
                    mView = new XBLMainTab4Widget(mContext);
                    break;
                case 3:
                    mView = new XBLMainTab5Widget(mContext);
                    break;

                default:
                    break;
            }
            // Only views that were created are cached; an unmapped position returns null.
            if(mView!=null) {
                mTabViews.put(position, mView);
            }

        }

        return mView;
    }
}
