/*
 * Implements a sliding side menu as a horizontal scroll view whose single LinearLayout child holds
 * the menu and the main content side by side. A scroll offset of 0 shows the whole menu and an
 * offset of mMenuWidth shows only the content; the view starts closed after its first layout. On
 * release the view snaps to whichever end is nearer, and every scroll change rescales, fades and
 * shifts the menu and shrinks the content for a depth effect.
 */
package com.dravodor.xbl.ui.widget.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.bramezo.sdk.util.LogUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.dravodor.xbl.R;

@SuppressLint("ClickableViewAccessibility")
public class SlideMenuAndMainView extends HorizontalScrollView {

    private static final String VIEW_LOG_TAG = SlideMenuAndMainView.class.getName();
    private ViewGroup mMenu;
    private ViewGroup mContent;
    /**
     * True while the menu is open (scroll offset 0); openMenu, closeMenu and touch release keep it
     * in step with the scroll target.
     */
    private boolean isOpen;
    /**
     * Set after the first changed layout so onMeasure sizes the children only once.
     */
    private boolean isMeasured;
    private int mHalfMenuWidth;
    private int mMenuWidth;
    private int mScreenWidth;
    private int mMenuRightPadding;

    public SlideMenuAndMainView(Context context) {
        this(context, null);
    }

    public SlideMenuAndMainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideMenuAndMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        mScreenWidth = MDMUtils.mScreenWidth;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlideMenuAndMainView, defStyle, 0);
        // The menu width is the screen width minus this padding, e.g. 1080 px minus 150 px (50dp
        // at density 3) gives a 930 px menu.
        mMenuRightPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics());
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                // right padding of the menu, 50dp by default
                case 0:
                    mMenuRightPadding = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics()));
                    break;

                default:
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            LogUtil.d(VIEW_LOG_TAG, "onMeasure start");
            // Forces the menu to screen width minus padding and the content to the full screen
            // width, so the scroll range equals mMenuWidth; this must happen before
            // super.onMeasure measures the children.
            if (!isMeasured) {
                LinearLayout linearLayout = (LinearLayout) getChildAt(0);
                mMenu = (ViewGroup) linearLayout.getChildAt(0);
                mContent = (ViewGroup) linearLayout.getChildAt(1);
                mMenuWidth = mScreenWidth - mMenuRightPadding;
                mHalfMenuWidth = mMenuWidth / 2;
                mMenu.getLayoutParams().width = mMenuWidth;
                mContent.getLayoutParams().width = mScreenWidth;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // On a changed layout the view jumps to offset mMenuWidth, which hides the menu, and marks
        // measuring as done.
        super.onLayout(changed, l, t, r, b);
        LogUtil.d(VIEW_LOG_TAG, "onLayout start");
        if (isInEditMode()) {
            return;
        }
        if (changed) {
            this.scrollTo(mMenuWidth, 0);
            isMeasured = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = true;
        int action = ev.getAction();
        switch (action) {
            // Release is handled here instead of by super, so the normal fling is skipped and the
            // view always snaps. With a 930 px menu, an offset above 465 closes and anything up to
            // 465 opens.
            case MotionEvent.ACTION_UP:
                // snap to fully closed or fully open depending on how far it was dragged
                int scrollX = getScrollX();
                if (scrollX > mHalfMenuWidth) {
                    this.smoothScrollTo(mMenuWidth, 0);
                    isOpen = false;
                    Log.d(VIEW_LOG_TAG, "onTouchEvent");
                } else {
                    this.smoothScrollTo(0, 0);
                    isOpen = true;
                    Log.d(VIEW_LOG_TAG, "onTouchEvent2");
                }
                break;
            default:
                flag = super.onTouchEvent(ev);
        }
        return flag;
    }

    /**
     * Ignored when already open; otherwise scrolls to offset 0.
     */
    public void openMenu() {
        if (isOpen)
            return;
        isOpen = true;
        this.smoothScrollTo(0, 0);
    }

    /**
     * Only acts when open; scrolls back to the offset that hides the menu.
     */
    public void closeMenu() {
        if (isOpen) {
            isOpen = false;
            this.smoothScrollTo(mMenuWidth, 0);
        }
    }

    public void toggleMenu() {
        if (isOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // scale runs from 0 at offset 0 (open) to 1 at mMenuWidth (closed). When open the menu is
        // at scale 1, alpha 1 and no shift, and the content is at 0.8. When closed the menu is at
        // 0.7, alpha 0.6 and shifted by 0.7 × mMenuWidth, and the content is at 1.0.
        float scale = l * 1.0f / mMenuWidth;
        float leftScale = 1 - 0.3f * scale;
        float rightScale = 0.8f + 0.2f * scale;
        LogUtil.d(VIEW_LOG_TAG, "scale:" + scale + "\n" + "leftScale:" + leftScale + "\n" + "rightScale:" + rightScale);
        ViewHelper.setScaleX(mMenu, leftScale);
        ViewHelper.setScaleY(mMenu, leftScale);
        ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
        ViewHelper.setTranslationX(mMenu, mMenuWidth * scale * 0.7f);

        // Pivoting the content on its left edge at half height makes it shrink toward the menu
        // side while staying vertically centred.
        ViewHelper.setPivotX(mContent, 0);
        ViewHelper.setPivotY(mContent, mContent.getHeight() / 2);
        ViewHelper.setScaleX(mContent, rightScale);
        ViewHelper.setScaleY(mContent, rightScale);
    }

}
