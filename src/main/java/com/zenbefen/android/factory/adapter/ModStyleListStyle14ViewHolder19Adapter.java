/*
 * Shows a row of poster images from a list of StyleListBean items and opens an item's target
 * through StyleListStyle14GoUtil when its image is tapped. Each image is one third of the screen
 * width left after 38dp of spacing, with its height set from that width. The constructor keeps the
 * caller's list by reference, so appendData and clearData change that same list.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14GoUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;

public class ModStyleListStyle14ViewHolder19Adapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private Context mContext;
    private ArrayList<StyleListBean> items = new ArrayList<>();

    private int ivPicWidth;
    private int ivPicHeight;

    public ModStyleListStyle14ViewHolder19Adapter(Context context, ArrayList<StyleListBean> items) {
        this.mContext = context;
        this.items = items;

        // Three images share the width left after 38dp. For example, WIDTH 1080 with dip2px(38) =
        // 114 gives (1080 - 114) / 3 = 322 px.
        ivPicWidth = (Variable.WIDTH - Util.dip2px(38)) / 3;
        // Keeps a 106:147 width-to-height ratio using integer math, so 322 * 147 / 106 = 446 px,
        // with the fraction dropped.
        ivPicHeight = ivPicWidth * 147 / 106;
    }

    //添加数据
    public void appendData(ArrayList<StyleListBean> data) {
        if (data == null) return;
        items.addAll(data);
        notifyDataSetChanged();
    }

    //清除所有数据
    public void clearData() {
        // Empties the list without notifying, so RecyclerView keeps its current rows until the
        // next notify, such as the one in appendData.
        items.clear();
    }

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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_list_style_14_item_19_child_layout, parent, false);
        RVBaseViewHolder holder = new RVBaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, int position) {
        // A position past the end of the list returns without binding anything.
        if (items == null || items.size() <= position) {
            return;
        }
        final StyleListBean styleListBean = items.get(position);
        if (styleListBean != null) {
            ImageView ivChildPic = (ImageView) holder.retrieveView(R.id.iv_style14_item19_child_pic);
            // The size is set again on every bind because a recycled holder may come from any row.
            // The values are the ones computed once in the constructor.
            ivChildPic.getLayoutParams().width = ivPicWidth;
            ivChildPic.getLayoutParams().height = ivPicHeight;
            ImageLoaderUtil.loadingImg(mContext, styleListBean.getImgUrl(), ivChildPic, R.drawable.default_logo_loading_400);
        }

        // The listener is set on every bind, outside the bean check, so a recycled view always
        // opens the bean captured for its current position.
        holder.retrieveView(R.id.iv_style14_item19_child_pic).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                StyleListStyle14GoUtil.goTo(mContext, styleListBean, null, null);
            }
        });

    }
}
