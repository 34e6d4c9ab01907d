/*
 * Builds its whole layout in code: a full-width title area beneath two side containers pinned left
 * and right. Back and menu views are image views sized to the action bar height, each wired to the
 * single listener given at construction; menu views carry their id as a tag so removeMenu can find
 * them. setVisibility is overridden so a screen can keep the bar hidden.
 */
package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

/**
 * The action bar of the factory screens: a back view on the left, a title (or a custom title view)
 * across the bar, menu items on the right. Taps reach the listener's onMenuClick; the back view
 * comes as {@link #MENU_BACK}.
 */
public class HGLActionBar extends RelativeLayout {
    /**
     * Menu ids given to addMenu should differ from this, or onMenuClick cannot tell that item from
     * the back view.
     */
    public static final int MENU_BACK = -2;

    public interface OnMenuClickListener {
        void onMenuClick(int id, View view);
    }

    /**
     * May be null; taps then do nothing.
     */
    private final OnMenuClickListener listener;
    private final RelativeLayout layout_title;
    private final LinearLayout layout_left;
    private final LinearLayout layout_right;
    private final TextView titleView;
    private boolean hide_actionBar;

    public HGLActionBar(Context context, OnMenuClickListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.WHITE);

        layout_title = new RelativeLayout(context);
        // Added first, so it lies beneath the side containers, which draw over it and get touches
        // first where they overlap.
        addView(layout_title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Centered in the whole bar, not between the side views, so the title stays centered
        // whatever the sides hold.
        titleParams.addRule(CENTER_IN_PARENT);
        layout_title.addView(titleView, titleParams);

        layout_left = new LinearLayout(context);
        layout_left.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(layout_left, leftParams);

        layout_right = new LinearLayout(context);
        layout_right.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(layout_right, rightParams);
    }

    /** Shows the back view (the default image) on the left. */
    public void showBackView() {
        setBackView(R.drawable.fwcore_nav_back);
    }

    public void setBackView(int drawableRes) {
        // Clearing first keeps at most one view on the left.
        layout_left.removeAllViews();
        ImageView back = new ImageView(getContext());
        back.setId(R.id.fwcore_actionbar_back);
        back.setImageResource(drawableRes);
        back.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int size = getResources().getDimensionPixelSize(R.dimen.fwcore_actionbar_height);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClick(MENU_BACK, v);
                }
            }
        });
        layout_left.addView(back, new LinearLayout.LayoutParams(size, size));
    }

    public void removeAllLeftView() {
        layout_left.removeAllViews();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /** Takes every view out of the title area (the title text too). */
    public void removeTitleViews() {
        layout_title.removeAllViews();
    }

    /** Puts view in the title area instead of what was there. */
    public void setTitleView(View view) {
        // titleView goes too, so setTitle then changes text that is no longer in the bar.
        layout_title.removeAllViews();
        // A view can have only one parent, and addView throws if it still has one, so the view is
        // detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        layout_title.addView(view);
    }

    public ViewGroup getLayout_right() {
        return layout_right;
    }

    /** Adds a menu item showing drawableRes. */
    public void addMenu(int id, int drawableRes) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(drawableRes);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addMenu(id, image);
    }

    /** Adds a view as menu item id. */
    public void addMenu(final int id, View view) {
        // The id tag is how removeMenu finds the view; views added straight into getLayout_right
        // have no tag and are never removed by it.
        view.setTag(R.id.fwcore_actionbar_menu_id, id);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClick(id, v);
                }
            }
        });
        int size = getResources().getDimensionPixelSize(R.dimen.fwcore_actionbar_height);
        // Each item is a square as tall as the bar, appended after the items already there.
        layout_right.addView(view, new LinearLayout.LayoutParams(size, size));
    }

    public void removeMenu(int id) {
        // Walking from the end keeps removals from shifting the indexes still to visit; every item
        // with the id goes, not just the first.
        for (int i = layout_right.getChildCount() - 1; i >= 0; i--) {
            Object tag = layout_right.getChildAt(i).getTag(R.id.fwcore_actionbar_menu_id);
            if (tag instanceof Integer && (Integer) tag == id) {
                layout_right.removeViewAt(i);
            }
        }
    }

    /** Marks the bar as hidden by its screen: while marked, it is not shown again. */
    public void setHide_actionBar(boolean hide) {
        // Setting the flag does not hide the bar by itself; it only blocks later requests to show
        // it.
        hide_actionBar = hide;
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE and INVISIBLE still pass while the flag is set.
        if (hide_actionBar && visibility == VISIBLE) {
            return;
        }
        super.setVisibility(visibility);
    }
}
