package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.listeners.OnVodSelectedListener;
import com.zenbefen.android.factory.modvodstyel5.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.SizeUtils;

/**
 * Episode picker laid out as a grid of numbered cells, five per row; it keeps one selected index
 * and reports a change of selection to an OnVodSelectedListener. selectedPosition starts at 0, so
 * the first episode is highlighted until another is tapped.
 */
public class Vod5Detail2EpisodeAdapter extends BaseSimpleSmartRecyclerAdapter<VodBean, RVBaseViewHolder> {

    private String sign;
    /**
     * Index of the highlighted cell; it is compared with the bound position on every bind, so any
     * change needs a full redraw.
     */
    private int selectedPosition;
    public OnVodSelectedListener listener;

    public Vod5Detail2EpisodeAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isRefresh) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod5_detail_2_item_episode_layout, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isRefresh) {
        super.onBindViewHolder(holder, position, isRefresh);
        final VodBean vodBean = items.get(position);

        LinearLayout llEpisode = (LinearLayout) holder.retrieveView(R.id.ll_episode);
        // five items per row
        int itemWidth = (Variable.WIDTH - Util.dip2px(70)) / 5;
        // The cast requires the item to be laid out by a GridLayoutManager; the height is fixed at
        // 48dp.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) llEpisode.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = SizeUtils.dp2px(48);

        TextView tvEpisode = (TextView) holder.retrieveView(R.id.tv_episode);
        if (position == selectedPosition) {
            tvEpisode.setTextColor(Color.parseColor("#FFFFFF"));
            tvEpisode.setBackgroundResource(R.drawable.vod5_detail_2_episode_selected_bg);
        } else {
            tvEpisode.setTextColor(Color.parseColor("#222222"));
            tvEpisode.setBackgroundResource(R.drawable.vod5_detail_2_episode_unselect_bg);
        }
        // Cells are labelled by their 1-based position, not by any field of the bean.
        Util.setText(tvEpisode, (position + 1) + "");

        tvEpisode.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Tapping the already selected cell does not notify the listener, but the
                // selection is still stored and the list redrawn.
                if (listener != null && position != selectedPosition) {
                    listener.onVodSelected(vodBean);
                }
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setListener(OnVodSelectedListener listener) {
        this.listener = listener;
    }
}
