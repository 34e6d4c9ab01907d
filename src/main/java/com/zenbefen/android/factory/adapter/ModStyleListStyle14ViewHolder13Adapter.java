/*
 * Shows StyleListBean entries as picture-and-title cells in a RecyclerView and opens a tapped bean
 * through StyleListStyle14GoUtil.goTo. Beans accumulate through appendData and are bound by
 * position, and every cell uses the same single layout.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Map;

public class ModStyleListStyle14ViewHolder13Adapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private Context mContext;
    private ArrayList<StyleListBean> items = new ArrayList<>();
    private String mSign;
    protected Map<String, String> moduleData;

    public ModStyleListStyle14ViewHolder13Adapter(Context context) {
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
     * Clears without notifying the RecyclerView; a following appendData call triggers the redraw.
     */
    public void clearData() {
        items.clear();
    }

    /**
     * The inherited default returns the same type for every position, matching the single layout
     * inflated below.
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_list_style_14_item_13_child_layout, parent, false);
        return new RVBaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        // A position at or past the end of the list leaves the holder unbound instead of throwing.
        if (items == null || items.size() <= position) {
            return;
        }
        final StyleListBean styleListBean = items.get(position);
        final LinearLayout itemLayout = (LinearLayout) holder.retrieveView(R.id.ll_style14_item_13_child_container);
        ImageView ivPic = (ImageView) holder.retrieveView(R.id.iv_style14_item_13_child_pic);
        TextView tvTitle = (TextView) holder.retrieveView(R.id.tv_style14_item_13_child_title);
        // user_default_icon is the placeholder drawable handed to the image loader for this
        // picture.
        ImageLoaderUtil.loadingImg(mContext, styleListBean.getImgUrl(), ivPic, R.drawable.user_default_icon);
        Util.setText(tvTitle, styleListBean.getTitle());
        // Each bind installs a fresh listener that captures this bind's bean, so a recycled cell
        // always opens the bean it currently shows.
        itemLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (styleListBean == null) return;
                // Only the context and the bean are passed; both optional arguments are null.
                StyleListStyle14GoUtil.goTo(mContext, styleListBean, null, null);
            }
        });
    }


    public void setSign(String sign) {
        mSign = sign;
    }

    public void setModuleData(Map<String, String> module_data) {
        this.moduleData = module_data;

    }
}
