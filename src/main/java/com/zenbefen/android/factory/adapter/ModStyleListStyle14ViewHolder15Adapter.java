/*
 * Shows StyleListBean entries as picture-and-title cells and, on tap, opens the bean through
 * StyleListStyle14GoUtil.goTo, passing the title view along. Data only grows through appendData
 * until clearData, and every position uses the same layout.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14GoUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;

public class ModStyleListStyle14ViewHolder15Adapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private Context mContext;
    private ArrayList<StyleListBean> items = new ArrayList<>();


    public ModStyleListStyle14ViewHolder15Adapter(Context context) {
        mContext = context;
    }

    /**
     * Null is ignored. Otherwise the beans are appended after the existing ones and the whole list
     * is redrawn.
     */
    public void appendData(ArrayList<StyleListBean> styleListBeans) {
        if (styleListBeans == null) {
            return;
        }
        items.addAll(styleListBeans);
        notifyDataSetChanged();
    }

    /**
     * Clears without notifying the RecyclerView; a later appendData call triggers the redraw.
     */
    public void clearData() {
        items.clear();
    }

    /**
     * The inherited default gives all positions one view type, so one layout is inflated for every
     * cell.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_list_style_14_item_15_child_layout, parent, false);
        return new RVBaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        // A position at or past the end of the list leaves the holder unbound instead of throwing.
        if (items == null || items.size() <= position) {
            return;
        }
        final StyleListBean styleListBean = items.get(position);
        ImageView ivPic = (ImageView) holder.retrieveView(R.id.iv_style14_item_15_child_pic);
        // The title view is final so the click listener below can capture the exact view bound in
        // this pass.
        final TextView tvChildTitle = (TextView) holder.retrieveView(R.id.iv_style14_item_15_child_title);
        ImageLoaderUtil.loadingImg(mContext, styleListBean.getImgUrl(), ivPic, R.drawable.default_logo_loading_400);
        Util.setText(tvChildTitle, styleListBean.getTitle());
        holder.retrieveView(R.id.rl_style14_item_15_child_container).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (styleListBean == null) return;
                // The title TextView bound for this bean goes in as the last argument, alongside
                // the bean itself.
                StyleListStyle14GoUtil.goTo(mContext, styleListBean, null, tvChildTitle);
            }
        });

    }

}
