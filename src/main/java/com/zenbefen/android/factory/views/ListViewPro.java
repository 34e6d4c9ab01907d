package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A list whose header (set by setBgView) stretches while the list is pulled down at its top and
 * springs back on release.
 */
public class ListViewPro extends ListView {
    private View bgView;
    private int bgHeight = -1;
    private float lastY = -1;

    public ListViewPro(Context context) {
        super(context);
    }

    public ListViewPro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgView(View header) {
        this.bgView = header;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (bgView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getRawY() - lastY;
                    lastY = ev.getRawY();
                    if (getFirstVisiblePosition() == 0 && bgView.getTop() >= 0 && (dy > 0 || isStretched())) {
                        if (bgHeight < 0) {
                            bgHeight = bgView.getHeight();
                        }
                        setBgHeight(Math.max(bgHeight, bgView.getHeight() + (int) (dy / 2)));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isStretched()) {
                        setBgHeight(bgHeight);
                    }
                    lastY = -1;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private boolean isStretched() {
        return bgHeight >= 0 && bgView.getHeight() > bgHeight;
    }

    private void setBgHeight(int height) {
        ViewGroup.LayoutParams lp = bgView.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            bgView.setLayoutParams(lp);
        }
    }
}
