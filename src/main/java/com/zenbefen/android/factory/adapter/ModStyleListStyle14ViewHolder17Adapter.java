/*
 * Shows StyleListBean entries as cells with a picture, a title, a click count, a publish time and,
 * for "vod" beans only, a duration. The time format comes from attrs/listTimeFormat in the module
 * data given to the constructor, defaults to "0", and is read only there. StyleListStyle14UiUtil
 * supplies the title color and the count and time text. Tapping a cell opens the bean through
 * StyleListStyle14GoUtil.goTo together with its title view.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14GoUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14UiUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;
import java.util.Map;

public class ModStyleListStyle14ViewHolder17Adapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private Context mContext;
    private ArrayList<StyleListBean> items = new ArrayList<>();
    private Map<String, String> module_data;
    /**
     * Read once in the constructor, so later changes to module_data do not update it.
     */
    String listTimeFormat;

    /**
     * module_data must be supplied here, since the time format is taken from it in this
     * constructor and nowhere else.
     */
    public ModStyleListStyle14ViewHolder17Adapter(Context context, Map<String, String> module_data) {
        mContext = context;
        this.module_data = module_data;
        listTimeFormat = ConfigureUtils.getMultiValue(module_data, "attrs/listTimeFormat", "0");
    }

    /**
     * Null is ignored. Otherwise the beans are appended and every cell is redrawn.
     */
    public void appendData(ArrayList<StyleListBean> styleListBeans) {
        if (styleListBeans == null) {
            return;
        }
        items.addAll(styleListBeans);
        notifyDataSetChanged();
    }

    /**
     * Clears without notifying the RecyclerView; the next appendData call redraws.
     */
    public void clearData() {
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_list_style_14_item_17_child_layout, parent, false);
        return new RVBaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        // A position at or past the end of the list leaves the holder unbound instead of throwing.
        if (items == null || items.size() <= position) {
            return;
        }
        final StyleListBean styleListBean = items.get(position);
        // A null entry returns before any view is touched, so the holder keeps whatever it showed
        // before.
        if (styleListBean == null) {
            return;
        }
        ImageView ivPic = (ImageView) holder.retrieveView(R.id.item_child_pic);
        ImageLoaderUtil.loadingImg(mContext, styleListBean.getImgUrl(), ivPic, R.drawable.default_logo_loading_400);
        final TextView tvChildTitle = (TextView) holder.retrieveView(R.id.item_child_title);
        Util.setText(tvChildTitle, styleListBean.getTitle());
        // StyleListStyle14UiUtil picks one of the two given colors for the title, based on the
        // bean.
        StyleListStyle14UiUtil.setTextViewColor(styleListBean, tvChildTitle, Color.parseColor("#333333"), Color.parseColor("#858585"));
        holder.setTextView(R.id.item_child_click_num, StyleListStyle14UiUtil.getClickNum(styleListBean.getClick_num()));
        // The raw publish time and the format read in the constructor both go to
        // StyleListStyle14UiUtil, which returns the text to show.
        holder.setTextView(R.id.item_child_publish_time, StyleListStyle14UiUtil.getStandard_MixListTime(styleListBean.getPublish_time(), listTimeFormat));
        // TextUtils.equals accepts null, so a bean without a module id takes the else branch and
        // hides the duration.
        if (TextUtils.equals("vod", styleListBean.getModule_id())) {
            holder.setVisibility(R.id.item_child_duration_layout, View.VISIBLE);
            holder.setTextView(R.id.item_child_duration, styleListBean.getFormat_duration());
        } else {
            // The duration is hidden explicitly, because a recycled holder may still show one from
            // an earlier "vod" bean.
            holder.setVisibility(R.id.item_child_duration_layout, View.GONE);
        }
        holder.retrieveView(R.id.item_child_container).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The early return above guarantees the bean is not null here, so this listener
                // needs no check of its own.
                StyleListStyle14GoUtil.goTo(mContext, styleListBean, null, tvChildTitle);
            }
        });
    }

}
