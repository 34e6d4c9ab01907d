/*
 * Hosts a single IPagerNavigator and relays the pager's scroll, selection and scroll-state events
 * to it. setNavigator detaches the old navigator and clears the strip. When the new navigator is a
 * View, it is added with the stored layout params (or match-parent both ways) and then told it is
 * attached. A navigator that is not a View is kept and receives the relayed events, but it is
 * never added or told of attachment. Each relay method does nothing while no navigator is set.
 */
package com.zenbefen.android.factory.views.tab.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.views.tab.magicindicator.abs.IPagerNavigator;

/**
 * Tab strip host: holds one navigator (e.g. a
 * {@link com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator})
 * and passes the pager's scroll events on to it.
 */
public class MagicIndicator extends FrameLayout {
    private IPagerNavigator navigator;
    private FrameLayout.LayoutParams magicLayoutParams;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(IPagerNavigator navigator) {
        // Setting the same navigator again returns early, so it is not detached, re-added or
        // rebuilt.
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            this.navigator.onDetachFromMagicIndicator();
        }
        this.navigator = navigator;
        // Runs even when the new navigator is null, which leaves the strip empty.
        removeAllViews();
        if (navigator instanceof View) {
            addView((View) navigator, magicLayoutParams != null ? magicLayoutParams
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Called after addView, so the navigator already has this strip as its parent when it
            // builds its views.
            navigator.onAttachToMagicIndicator();
        }
    }

    public IPagerNavigator getNavigator() {
        return navigator;
    }

    /**
     * Layout of the navigator inside this strip (e.g. wrap its width and centre it).
     */
    public void setMagicLayoutParams(FrameLayout.LayoutParams params) {
        this.magicLayoutParams = params;
        // Params set before any navigator exists are only stored, and the next setNavigator uses
        // them.
        if (navigator instanceof View && params != null) {
            ((View) navigator).setLayoutParams(params);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
