/*
 * Builds a vertical list of rows from NewsBean items. Each row shows an optional 96x64 dp
 * centre-cropped picture and a title of at most two lines. initData clears the old rows first, so
 * calling it again replaces the list. Tapping a row joins the module's uniqueid sign with the
 * item's title and id, and passes that link with the item's outlink to Go2Util.goTo.
 */
package com.zenbefen.android.factory.views.comp;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An embedded module shown inside another module's list: the module's items as rows (picture
 * and title); a tap opens the item in its module, or its outlink.
 */
public class CompModuleBase extends LinearLayout {
    protected Map<String, String> module_data;
    protected String sign;
    protected String columnId;

    public CompModuleBase(Context context, Map<String, String> module_data) {
        super(context);
        setOrientation(VERTICAL);
        this.module_data = module_data;
        // sign comes from the module data's uniqueid and is empty without module data. The click
        // handler in createRow builds the target link from it.
        this.sign = module_data == null ? "" : ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
    }

    protected int dp(float value) {
        // Converts dp to px, rounded to the nearest pixel. For example, 12 dp at density 2.75
        // gives 33 + 0.5 = 33.5, which truncates to 33 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows the items of a column; the last argument is not used here.
     */
    public void initData(String columnId, List<NewsBean> items, Object extra) {
        this.columnId = columnId;
        // Rows are cleared before the null check, so a null list leaves the module empty instead
        // of keeping the old rows. Null items are skipped one by one.
        removeAllViews();
        if (items == null) {
            return;
        }
        for (NewsBean bean : items) {
            if (bean != null) {
                addView(createRow(bean));
            }
        }
    }

    protected View createRow(final NewsBean bean) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(12), dp(8), dp(12), dp(8));
        // Without an image URL no ImageView is added, and the title takes the whole row.
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams imageParams = new LayoutParams(dp(96), dp(64));
            imageParams.rightMargin = dp(10);
            row.addView(image, imageParams);
            ImageLoaderUtil.loadingImg(context, bean.getImgUrl(), image);
        }
        TextView title = new TextView(context);
        title.setText(bean.getTitle());
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 lets the title fill whatever space the picture leaves.
        row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("title", bean.getTitle());
                // The item's title and id travel as link params. The empty second argument to join
                // adds nothing to the sign.
                params.put("id", bean.getId());
                Go2Util.goTo(getContext(), Go2Util.join(sign, "", params), bean.getOutlink(), "", null);
            }
        });
        return row;
    }
}
