/*
 * A ListView that keeps a pull-to-refresh flag set through setPullRefreshEnable.
 */
package com.dravodor.xbl.ui.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView with switchable pull-to-refresh (off unless enabled).
 */
public class XListView extends ListView {

    /**
     * False until setPullRefreshEnable(true); that setter is the only code here that writes it.
     */
    private boolean mEnablePullRefresh;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }
}
