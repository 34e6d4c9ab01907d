/*
 * Shows StyleListBean entries as live-video thumbnails and keeps exactly one of them marked as
 * selected. The selected cell gets a 1dp border in a color read from module data and a visible
 * live icon, and its image view and bean are reported to the OnLiveVideoSelectedListener. Until
 * the first tap, position 0 counts as selected. A tap stores the new position, rebinds every cell
 * and posts a "destroy_video_home" event under the sign set by setSign. setListener must be called
 * before the first bind, because binding the selected cell calls the listener without a null
 * check.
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
import com.zenbefen.android.factory.listener.OnLiveVideoSelectedListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.library.EventUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Map;

public class ModStyleListStyle14ViewHolder14Adapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private Context mContext;
    private ArrayList<StyleListBean> items = new ArrayList<>();
    /**
     * -1 means nothing has been tapped yet, and binding then treats position 0 as the selected
     * cell.
     */
    private int selectedPosition = -1;
    private OnLiveVideoSelectedListener listener;
    private Map<String, String> module_data;
    private String mSign;
    /**
     * Stays 0 until setModuleData runs, and a color int of 0 is fully transparent.
     */
    private int borderColor;

    public ModStyleListStyle14ViewHolder14Adapter(Context mContext) {
        this.mContext = mContext;
    }

    public void appendData(ArrayList<StyleListBean> styleListBeans) {
        if (styleListBeans == null) {
            return;
        }
        items.addAll(styleListBeans);
        notifyDataSetChanged();
    }

    /**
     * Clears without notifying the RecyclerView, and selectedPosition is kept, so after new data
     * the same index stays selected.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_list_style_14_item_14_child_layout, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position) {
        if (items == null || items.size() <= position) {
            return;
        }
        final StyleListBean styleListBean = items.get(position);
        RoundedImageView ivPic = (RoundedImageView) holder.retrieveView(R.id.iv_style14_item_14_child_pic);
        ImageView ivLive = (ImageView) holder.retrieveView(R.id.iv_style14_item_14_child_live);
        ThemeUtil.setImageResource(ivLive, R.drawable.style_list_style_14_live_icon);
        ImageLoaderUtil.loadingImg(mContext, styleListBean.getImgUrl(), ivPic, R.drawable.default_logo_loading_400);
        TextView tvTitle = (TextView) holder.retrieveView(R.id.tv_style14_item_14_child_title);
        Util.setText(tvTitle, styleListBean.getTitle());
        ivPic.setBorderColor(borderColor);
        // The listener fires on every bind of the selected cell, not only when the selection
        // changes, so each full rebind reports the same selection again.
        if (selectedPosition == -1 && position == 0) {
            ivPic.setBorderWidth((float) Util.dip2px(1));
            Util.setVisibility(ivLive, View.VISIBLE);
            listener.onLiveVideoSelected(ivPic, styleListBean);
        } else {
            if (selectedPosition == position) {
                ivPic.setBorderWidth((float) Util.dip2px(1));
                Util.setVisibility(ivLive, View.VISIBLE);
                listener.onLiveVideoSelected(ivPic, styleListBean);
            } else {
                // Unselected cells reset the border width and hide the icon, because a recycled
                // holder may still show an earlier selection.
                ivPic.setBorderWidth(0f);
                Util.setVisibility(ivLive, View.GONE);
            }
        }
        holder.retrieveView(R.id.rl_style14_item_14_child_container).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (styleListBean == null) return;
                // Stores the position captured at bind time, then rebinds every cell so the old
                // selection loses its border and the new one gains it and is reported.
                selectedPosition = position;
                notifyDataSetChanged();
                // notifyDataSetChanged only schedules the rebind, so this event is posted before
                // the listener hears of the new selection.
                EventUtil.getInstance().post(mSign, "destroy_video_home", null);
            }
        });
    }


    public void setListener(OnLiveVideoSelectedListener listener) {
        this.listener = listener;
    }

    public void setSign(String sign) {
        mSign = sign;
    }

    public void setModuleData(Map<String, String> module_data) {
        this.module_data = module_data;
        // The border color is read once here from attrs/selectBorderColor, with the given default,
        // and is applied to every cell on each bind, so it should be set before the list is shown.
        borderColor = ConfigureUtils.getMultiColor(module_data, "attrs/selectBorderColor", "#EAB445");
    }
}
