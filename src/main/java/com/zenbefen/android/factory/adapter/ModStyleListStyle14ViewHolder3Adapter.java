/*
 * Shows a strip of live-stream thumbnails in which one item is marked selected with a border and a
 * live icon, and reports that item to an OnLiveVideoSelectedListener. The selection lives only in
 * selectedPosition. Before any tap it is -1 and position 0 counts as selected. A tap stores the
 * tapped position, rebinds every row and posts a destroy_video_home event under mSign. Call
 * setListener before the first bind, because binding the selected row calls the listener without a
 * null check. setModuleData supplies the border color.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class ModStyleListStyle14ViewHolder3Adapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private Context mContext;
    private ArrayList<StyleListBean> items = new ArrayList<>();
    /**
     * -1 means nothing has been tapped yet, and onBindViewHolder then treats position 0 as the
     * selected row.
     */
    private int selectedPosition = -1;
    private OnLiveVideoSelectedListener listener;
    private String mSign;
    /**
     * Stays 0 until setModuleData runs, so rows bound before that get a border color of 0.
     */
    private int borderColor;
    private Map<String, String> module_data;

    public ModStyleListStyle14ViewHolder3Adapter(Context context) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.style_list_style_14_item_3_child_layout, parent, false);
        RVBaseViewHolder holder = new RVBaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position) {
        if (items == null || items.size() <= position) {
            return;
        }
        final StyleListBean styleListBean = items.get(position);
        RoundedImageView ivChildPic = (RoundedImageView) holder.retrieveView(R.id.iv_style14_item_3_child_pic);
        ImageView ivLive = (ImageView) holder.retrieveView(R.id.iv_style14_item_3_child_live);
        ThemeUtil.setImageResource(ivLive, R.drawable.style_list_style_14_live_icon);


        ImageLoaderUtil.loadingImg(mContext, styleListBean.getImgUrl(), ivChildPic, R.drawable.default_logo_loading_400);
        ivChildPic.setBorderColor(borderColor);
        // With no tap yet, the first row gets a 1dp border, a visible live icon and a listener
        // callback. Every full rebind runs this again, so the callback can fire more than once for
        // the same item.
        if (selectedPosition == -1 && position == 0) {
            ivChildPic.setBorderWidth((float) Util.dip2px(1));
            Util.setVisibility(ivLive, View.VISIBLE);
            listener.onLiveVideoSelected(ivChildPic, styleListBean);
        } else {
            if (selectedPosition == position) {
                ivChildPic.setBorderWidth((float) Util.dip2px(1));
                Util.setVisibility(ivLive, View.VISIBLE);
                listener.onLiveVideoSelected(ivChildPic, styleListBean);
            } else {
                // Unselected rows clear the border and hide the icon. This is needed because a
                // holder may be recycled from a row that was selected.
                ivChildPic.setBorderWidth(0f);
                Util.setVisibility(ivLive, View.GONE);
            }
        }

        holder.retrieveView(R.id.rl_style14_item_3_child_container).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (styleListBean == null) {
                    return;
                }
                // Uses the position captured at bind time. The full rebind that follows moves the
                // border to this row and fires the listener for it.
                selectedPosition = position;
                notifyDataSetChanged();
                //通知关闭并释放视频
                EventUtil.getInstance().post(mSign, "destroy_video_home", null);
            }
        });
    }

    public void setListener(OnLiveVideoSelectedListener listener) {
        this.listener = listener;
    }

    public void setSign(String sign) {
        this.mSign = sign;
    }

    public void setModuleData(Map<String, String> moduleData) {
        this.module_data = moduleData;
        // Reads attrs/selectBorderColor from the module config and falls back to #EAB445. The
        // module map itself is stored but not read anywhere else in this class.
        borderColor = ConfigureUtils.getMultiColor(moduleData,
                "attrs/selectBorderColor", "#EAB445");
    }


}
