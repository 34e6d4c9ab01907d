/* Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a small working
 * replacement. A vertical LinearLayout holding the refreshable view; a downward drag at the top
 * calls onPullDownToRefresh, an upward drag at the bottom calls onPullUpToRefresh, as the Mode
 * allows. No header animation. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    /**
     * The mode is not read from an XML ptrMode attribute as the library does, so only setMode
     * changes it.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener2;
    private boolean mRefreshing;
    private float mDownY;
    private final int mTouchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    private void pull(boolean fromStart) {
        if (mRefreshing || (fromStart ? !mMode.allowsStart() : !mMode.allowsEnd())) {
            return;
        }
        mRefreshing = true;
        if (mListener2 != null) {
            if (fromStart) {
                mListener2.onPullDownToRefresh(this);
            } else {
                mListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                // The refresh fires during the move, as soon as the drag passes four touch slops.
                // The library waits for a release past the header's height.
                if (dy > mTouchSlop && isReadyForPullStart()) {
                    pull(true);
                    mDownY = ev.getY();
                } else if (-dy > mTouchSlop && isReadyForPullEnd()) {
                    pull(false);
                    mDownY = ev.getY();
                }
                break;
            default:
                break;
        }
        // The touch is never taken over, so the inner view keeps scrolling and is not moved as it
        // is in the library.
        return false;
    }

    /** Drags that start where no child takes the touch (e.g. an empty list) come here. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        onInterceptTouchEvent(ev);
        return true;
    }
}
