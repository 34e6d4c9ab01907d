/*
 * Binds a horizontal list of StyleListBean cards, each with an image and a title, and opens a
 * card's target through StyleListStyle14GoUtil when it is tapped. Each bind recomputes the
 * container's horizontal margin from the whole list and the item's position, using a 6dp gap and
 * the style_list_14_item_padding dimension. Items arrive through appendData, which redraws the
 * whole list.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.zenbefen.android.factory.utils.StyleListStyle14UiUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;

public class ModStyleListStyle14ViewHolder4Adapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private Context mContext;
    private ArrayList<StyleListBean> items = new ArrayList<>();

    public ModStyleListStyle14ViewHolder4Adapter(Context context) {
        this.mContext = context;
    }


    //添加数据
    public void appendData(ArrayList<StyleListBean> data) {
        if (data == null) return;
        items.addAll(data);
        notifyDataSetChanged();
    }

    //清除所有数据
    public void clearData() {
        // Empties the list without notifying, so rows already on screen stay until the next
        // notify, such as the one in appendData.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_list_style_14_item_4_child_layout, parent, false);
        RVBaseViewHolder holder = new RVBaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, final int position) {
        // A position at or beyond the list size returns without binding.
        if (items == null || items.size() <= position) {
            return;
        }
        final StyleListBean styleListBean = items.get(position);

        // getDimension returns pixels as a float, and the cast drops the fraction, so 15.75
        // becomes 15.
        int padding = (int) mContext.getResources().getDimension(R.dimen.style_list_14_item_padding);
        // Runs on every bind because a recycled container may keep margins from a different
        // position.
        StyleListStyle14UiUtil.calculateItemHorizontalMargin(holder.retrieveView(R.id.ll_style14_item_4_child_container), items, position, Util.dip2px(6), padding);

        ImageView ivChildPic = (ImageView) holder.retrieveView(R.id.iv_style14_item_4_child_pic);
        final TextView tvChildTitle = (TextView) holder.retrieveView(R.id.iv_style14_item_4_child_title);

        ImageLoaderUtil.loadingImg(mContext, styleListBean.getImgUrl(), ivChildPic, R.drawable.default_logo_loading_400);
        Util.setText(tvChildTitle, styleListBean.getTitle());
        // Passes #333333 and #858585 to the helper as the two title colors. It runs on every bind
        // so a recycled TextView does not keep another item's color.
        StyleListStyle14UiUtil.setTextViewColor(styleListBean, tvChildTitle, Color.parseColor("#333333"), Color.parseColor("#858585"));
        holder.retrieveView(R.id.ll_style14_item_4_child_container).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // A null bean makes the tap do nothing, although the image and title calls above
                // have already read from it.
                if (styleListBean == null) {
                    return;
                }
                // Hands goTo the same title TextView bound above, which is why it is declared
                // final.
                StyleListStyle14GoUtil.goTo(mContext, styleListBean, null, tvChildTitle);
            }
        });
    }


}
