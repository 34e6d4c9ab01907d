/*
 * Binds one search result to a row view. The caller sets up the views with assignView and the
 * colours with setParams, sets the keyword, and then calls setData on each bind. setData needs the
 * keyword colour from setParams and a title view. The title shows the server's <em> marks in red
 * and then each keyword match in the theme colour, rendered through Html.fromHtml.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SearchResultBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modsearchstyle9.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.SearchParseJson;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.Map;

/**
 * A search result row: the title with the keyword coloured, the time, and (in the layouts that
 * have them) the brief and the picture. A tap opens the result's link.
 */
public class SearchStyle9BaseItem extends RVBaseViewHolder {
    protected Context mContext;
    protected String sign;
    protected Map<String, String> module_data;
    protected String bundleId;
    protected String keyword;
    protected String keywordColor;
    protected TextView titleView;
    protected TextView briefView;
    protected TextView timeView;
    protected ImageView imageView;
    protected int imageWidth;
    protected int imageHeight;

    public SearchStyle9BaseItem(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
    }

    public void assignView() {
        titleView = (TextView) retrieveView(R.id.search9_item_title);
        briefView = (TextView) retrieveView(R.id.search9_item_brief);
        timeView = (TextView) retrieveView(R.id.search9_item_time);
        imageView = (ImageView) retrieveView(R.id.search9_item_image);
    }

    /**
     * Stores the module settings and works out keywordColor. A colour of 0xfff44336 prints as hex
     * "fff44336", and dropping two characters leaves "#f44336".
     */
    public void setParams(String sign, Map<String, String> module_data) {
        this.sign = sign;
        this.module_data = module_data;
        // the theme colour without alpha, as the subscribe header colours the keyword
        keywordColor = "#" + Integer.toHexString(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#fff44336")).substring(2);
    }

    public void setImageSize() {
        if (imageView != null && imageView.getLayoutParams() != null) {
            // Copies the picture's layout size; both stay 0 when there is no picture view or it
            // has no layout params.
            imageWidth = imageView.getLayoutParams().width;
            imageHeight = imageView.getLayoutParams().height;
        }
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setData(final SearchResultBean bean, int position) {
        // The red <em> marks go in first, then the keyword. With keyword "rain", "<em>Rain</em>
        // and rain" colours only the lower-case match in the theme colour, since matching is
        // case-sensitive.
        String title = SearchParseJson.setWordColorByLabel(bean.getTitle(), "em");
        if (!TextUtils.isEmpty(keyword)) {
            title = SearchParseJson.setWordColorByLabel2(title, keywordColor, keyword);
        }
        titleView.setText(Html.fromHtml(title));
        Util.setText(briefView, bean.getBrief());
        Util.setText(timeView, bean.getPublish_time());
        if (imageView != null) {
            // Hidden when there is no picture URL, so the row keeps no empty gap.
            Util.setVisibility(imageView, TextUtils.isEmpty(bean.getIndexpic()) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getIndexpic())) {
                ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), imageView);
            }
        }
        // A new listener on each bind, so a tap uses this bean and not the one the recycled row
        // held before.
        itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // A result without an outlink does nothing on tap.
                if (!TextUtils.isEmpty(bean.getOutlink())) {
                    Go2Util.goTo(mContext, "", bean.getOutlink(), "", null);
                }
            }
        });
    }
}
