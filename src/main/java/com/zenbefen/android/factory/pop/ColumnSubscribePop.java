package com.zenbefen.android.factory.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.Map;

/**
 * The column-subscription pop-up of a column container: it drops below the action bar and shows
 * the column-subscription module (ModColumnSubscribeStyle) named by its id.
 */
public class ColumnSubscribePop extends PopupWindow {
    private final Context mContext;
    private final TextView contentView;
    private String moduleId;

    private ColumnSubscribePop(Context context) {
        super(context);
        mContext = context;
        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setBackgroundColor(Color.WHITE);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public static ColumnSubscribePop getColumnSubscribePop(Context context) {
        return context == null ? null : new ColumnSubscribePop(context);
    }

    /** The column-subscription module the pop-up shows. */
    public void init(String id) {
        moduleId = id;
        updateContent();
    }

    /** Shows the pop-up below the anchor. */
    public void showPop(View anchor, boolean animation) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        showAsDropDown(anchor);
    }

    /** Refreshes what the pop-up shows from the module's configuration. */
    public void updateContent() {
        Map<String, String> module = ConfigureUtils.getModuleData(moduleId);
        String name = module.get("name");
        contentView.setText(name == null ? "" : name);
        contentView.setPadding(0, Util.dip2px(20), 0, Util.dip2px(20));
    }

    public void onPause() {
    }

    public void onResume() {
        updateContent();
    }
}
