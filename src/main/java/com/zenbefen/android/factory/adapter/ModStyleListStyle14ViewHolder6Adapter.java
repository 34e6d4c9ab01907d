/*
 * Binds a horizontal list of video cards, each showing an image, a title and a formatted duration,
 * and opens a card's target through StyleListStyle14GoUtil when it is tapped. On each bind the
 * container's horizontal margin is recalculated from the item's position in the full list, using a
 * 6dp gap plus the style_list_14_item_padding dimension. New items are added with appendData,
 * which notifies the whole data set.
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

public class ModStyleListStyle14ViewHolder6Adapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private Context mContext;
    private ArrayList<StyleListBean> items = new ArrayList<>();

    public ModStyleListStyle14ViewHolder6Adapter(Context context) {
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
        // Clears the backing list without a notify, so the visible rows stay until something else
        // notifies, for example the next appendData.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_list_style_14_item_6_child_layout, parent, false);
        RVBaseViewHolder holder = new RVBaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        // Returns early for a position that is not inside the list.
        if (items == null || items.size() <= position) {
            return;
        }
        final StyleListBean styleListBean = items.get(position);

        // The dimension is read in pixels and truncated to int, so 15.75 px becomes 15.
        int padding = (int) mContext.getResources().getDimension(R.dimen.style_list_14_item_padding);
        // Recomputed each bind because the holder may have been laid out for another position
        // before.
        StyleListStyle14UiUtil.calculateItemHorizontalMargin(holder.retrieveView(R.id.ll_style14_item_6_child_container), items, position, Util.dip2px(6), padding);

        ImageView ivChildPic = (ImageView) holder.retrieveView(R.id.iv_style14_item_6_child_pic);
        TextView tvChildDuration = (TextView) holder.retrieveView(R.id.tv_style14_item_6_child_duration);
        final TextView tvChildTitle = (TextView) holder.retrieveView(R.id.iv_style14_item_6_child_title);


        ImageLoaderUtil.loadingImg(mContext, styleListBean.getImgUrl(), ivChildPic, R.drawable.default_logo_loading_400);
        Util.setText(tvChildTitle, styleListBean.getTitle());
        // Title color is chosen by the helper from #333333 and #858585 and reset on each bind so
        // recycled rows do not carry over colors.
        StyleListStyle14UiUtil.setTextViewColor(styleListBean, tvChildTitle, Color.parseColor("#333333"), Color.parseColor("#858585"));
        // The duration text comes already formatted from the bean. It is set on each bind so a
        // recycled row shows its own value.
        Util.setText(tvChildDuration, styleListBean.getFormat_duration());


        holder.retrieveView(R.id.ll_style14_item_6_child_container).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (styleListBean == null) {
                    return;
                }
                // Passes the bound title TextView to goTo along with the bean, so that view must
                // be final for the inner class.
                StyleListStyle14GoUtil.goTo(mContext, styleListBean, null, tvChildTitle);
            }
        });
    }


}
