package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text shown in a few lines (3, or the layout's maxLines) that opens to its full length on a tap
 * and closes again on the next.
 */
public class ExpandableTextView extends TextView {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;
    private final int collapsedLines;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int max = getMaxLines();
        collapsedLines = max > 0 && max < Integer.MAX_VALUE ? max : COLLAPSED_LINES;
        setMaxLines(collapsedLines);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
            }
        });
    }

    public boolean isExpanded() {
        return expanded;
    }
}
