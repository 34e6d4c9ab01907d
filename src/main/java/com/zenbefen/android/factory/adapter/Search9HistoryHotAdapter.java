/*
 * Shows a ranked list of hot search keywords, one row per SearchHotBean, all using one inflated
 * row layout. Binding writes the 1-based rank and the keyword, then picks the rank colour and icon
 * visibility from the position. Tapping a row hands the keyword back to the owning
 * ModSearchStyle9Fragment, which only the three-argument constructor sets.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.ModSearchStyle9Fragment;
import com.zenbefen.android.factory.bean.SearchHotBean;
import com.zenbefen.android.factory.modsearchstyle9.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

public class Search9HistoryHotAdapter extends BaseSimpleSmartRecyclerAdapter<SearchHotBean, RVBaseViewHolder> {

    private String sign;
    private ModSearchStyle9Fragment mFragment;

    /**
     * Built this way the adapter has no fragment, so rows still render but taps do nothing.
     */
    public Search9HistoryHotAdapter(Context mContext) {
        super(mContext);
    }

    public Search9HistoryHotAdapter(Context mContext, String sign) {
        super(mContext);
        this.sign = sign;
    }

    public Search9HistoryHotAdapter(Context mContext, String sign, ModSearchStyle9Fragment fragment) {
        super(mContext);
        this.sign = sign;
        mFragment = fragment;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Every row uses the same layout, so viewType and isItem are not consulted here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search9_hot_item_layout, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder rvBaseViewHolder, final int position, final boolean isItem) {
        super.onBindViewHolder(rvBaseViewHolder, position, isItem);
        final SearchHotBean bean = items.get(position);
        RelativeLayout rl_search_hot_item = (RelativeLayout) rvBaseViewHolder.retrieveView(R.id.rl_search_hot_item);
        TextView tv_search_hot_rank_num = (TextView) rvBaseViewHolder.retrieveView(R.id.tv_search_hot_rank_num);
        TextView tv_search_hot_keyword = (TextView) rvBaseViewHolder.retrieveView(R.id.tv_search_hot_keyword);
        ImageView iv_search_hot_icon = (ImageView) rvBaseViewHolder.retrieveView(R.id.iv_search_hot_icon);
        // The rank is the position plus one, so the first row reads "1" and the tenth reads "10".
        Util.setText(tv_search_hot_rank_num, position + 1 + "");
        Util.setText(tv_search_hot_keyword, bean.getName());
        // Every branch sets both the colour and the icon visibility, so a recycled row never keeps
        // the styling of the position it showed before. Positions 0 and 1 show the icon and every
        // later position hides it. Positions 0, 1 and 2 each get their own colour, and all the
        // rest share one.
        if (position == 0) {
            tv_search_hot_rank_num.setTextColor(Color.parseColor("#FF5B5F"));
            Util.setVisibility(iv_search_hot_icon, View.VISIBLE);
        } else if (position == 1) {
            tv_search_hot_rank_num.setTextColor(Color.parseColor("#FE6700"));
            Util.setVisibility(iv_search_hot_icon, View.VISIBLE);
        } else if (position == 2) {
            tv_search_hot_rank_num.setTextColor(Color.parseColor("#FEA608"));
            Util.setVisibility(iv_search_hot_icon, View.GONE);
        } else {
            tv_search_hot_rank_num.setTextColor(Color.parseColor("#333333"));
            Util.setVisibility(iv_search_hot_icon, View.GONE);
        }
        // A new listener is attached on each bind and captures this position's bean, so a recycled
        // row searches for the keyword it now shows.
        rl_search_hot_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mFragment != null) {
                    // The second argument is true on every tap from this list.
                    mFragment.goSearchList(bean.getName(), true);
                }
            }
        });
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
