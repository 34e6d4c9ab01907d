/*
 * Feeds search results into one of three row holders, chosen by a list style that is read from
 * module data once at construction. onCreateViewHolder builds and configures the holder for that
 * style. onBindViewHolder pushes the current bundle id and keyword onto the holder before handing
 * it the bean.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.SearchResultBean;
import com.zenbefen.android.factory.constants.SearchConstants;
import com.zenbefen.android.factory.views.SearchStyle9BaseItem;
import com.zenbefen.android.factory.views.SearchStyle9Item1;
import com.zenbefen.android.factory.views.SearchStyle9Item2;
import com.zenbefen.android.factory.views.SearchStyle9Item3;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

import java.util.Map;

public class SearchStyle9ResultAdapter extends BaseSimpleSmartRecyclerAdapter<SearchResultBean, SearchStyle9BaseItem> {

    private static final int VIEW_STYLE_DEFAULT = 1;
    private static final int VIEW_STYLE_CONFIG = 2;
    private static final int VIEW_STYLE_RIGHT_IMAGE = 3;
    private String sign;
    private String keyword;
    private String listStyle;
    private Map<String, String> module_data;
    private String bundleId;

    public SearchStyle9ResultAdapter(Context mContext, String sign, Map<String, String> module_data) {
        super(mContext);
        this.sign = sign;
        this.module_data = module_data;
        // Read only once, so a later change to module_data does not switch this adapter's row
        // type; "0" is the fallback passed in.
        listStyle = SearchConstants.getSearchListStyle(module_data, "0");
    }

    /**
     * Takes effect only for rows bound after the call; rows already on screen keep their old
     * keyword until they are rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    @Override
    public SearchStyle9BaseItem getViewHolder(View view) {
        return new SearchStyle9BaseItem(mContext, view);
    }

    /**
     * The type depends only on listStyle, never on position, so every row shares one holder class:
     * "1" gives the config row, "2" the right-image row, and anything else, including null, the
     * default row.
     */
    @Override
    public int getAdapterItemViewType(int position) {
        if (TextUtils.equals(listStyle, "1")) {
            return VIEW_STYLE_CONFIG;
        } else if (TextUtils.equals(listStyle, "2")) {
            return VIEW_STYLE_RIGHT_IMAGE;
        } else {
            return VIEW_STYLE_DEFAULT;
        }
    }

    @Override
    public SearchStyle9BaseItem onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        SearchStyle9BaseItem holder;
        if (viewType == VIEW_STYLE_CONFIG) {
            holder = new SearchStyle9Item2(mContext, parent);
        } else if (viewType == VIEW_STYLE_RIGHT_IMAGE) {
            holder = new SearchStyle9Item3(mContext, parent);
        } else {
            holder = new SearchStyle9Item1(mContext, parent);
        }
        // Each holder is set up once at creation, in this order: views are assigned, then the
        // parameters are set, then the image size.
        holder.assignView();
        holder.setParams(sign, module_data);
        holder.setImageSize();
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchStyle9BaseItem holder, final int position, boolean isItem) {
        SearchResultBean bean = items.get(position);
        // Bundle id and keyword are set before setData, so the holder already has them while the
        // bean is bound.
        holder.setBundleId(bundleId);
        holder.setKeyword(keyword);
        holder.setData(bean, position);
    }

}
