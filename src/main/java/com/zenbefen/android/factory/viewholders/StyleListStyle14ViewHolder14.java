/*
 * Shows a large live cover above a horizontal strip of child items; picking a child updates the
 * cover, title and play-state text. The adapter receives the selection listener in initView, and
 * the listener writes straight into this holder's view fields. initData loads the parent bean's
 * image into the cover and refills the strip, and cover clicks go to the video-cover listener when
 * one is set.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModStyleListStyle14ViewHolder14Adapter;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listener.OnLiveVideoSelectedListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14UiUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

//直播 横排列表
public class StyleListStyle14ViewHolder14 extends StyleListStyle14BaseHolder {

    private RecyclerView mRecyclerView;
    private RoundedImageView ivCover;
    private TextView tvTitle, tvPlayState;
    private ModStyleListStyle14ViewHolder14Adapter mAdapter;
    /**
     * Overwritten by the selection listener each time a child is chosen.
     */
    private StyleListBean selectedBean;

    public StyleListStyle14ViewHolder14(Context context, ViewGroup parent) {
        super(context, LayoutInflater.from(context).inflate(R.layout.style_list_style_14_item_14_layout, parent, false));
    }

    @Override
    public void initView() {
        mRecyclerView = retrieveView(R.id.rv_style_list_style_14_item_14);
        ivCover = retrieveView(R.id.iv_style14_item_14_cover);
        tvTitle = retrieveView(R.id.tv_style14_item_14_title);
        tvPlayState = retrieveView(R.id.tv_style14_item_14_play_state);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new ModStyleListStyle14ViewHolder14Adapter(mContext);
        // The adapter reports child selections through this listener, which is how the strip
        // drives the cover above it.
        mAdapter.setListener(listener);
        mAdapter.setSign(mSign);
        mAdapter.setModuleData(moduleData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData(final StyleListBean bean, int position) {
        // Each bind resets the cover to the parent's image, but title and play state are written
        // only by the selection listener, so they keep the last selected child's values until
        // another child is chosen.
        ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), ivCover, R.drawable.default_logo_loading_400);
        ivCover.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // With no video-cover listener set, tapping the cover does nothing.
                if (videoCoverClickListener != null) {
                    videoCoverClickListener.onVideoCoverClicked(v);
                }
            }
        });
        ArrayList<StyleListBean> beans = bean.getSubStyeListBeans();
        mAdapter.clearData();
        if (ListUtils.isEmpty(beans)) {
            return;
        }
        mAdapter.appendData(beans);
    }

    @Override
    public void initListener() {
    }

    /**
     * On selection, the title, the play-state text derived from the child's time_status code and
     * the cover image all switch to the chosen child. The cover tag gets that child's video bean
     * paired with this holder's adapter position, not the child's position in the strip.
     */
    private OnLiveVideoSelectedListener listener = new OnLiveVideoSelectedListener() {
        @Override
        public void onLiveVideoSelected(View view, StyleListBean bean) {
            selectedBean = bean;
            Util.setText(tvTitle, bean.getTitle());
            Util.setText(tvPlayState, StyleListStyle14UiUtil.getPlayStateByCode(bean.getTime_status()));
            ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), ivCover, R.drawable.default_logo_loading_400);
            ivCover.setTag(convertToVideoBean(bean, getAdapterPosition()));
        }
    };
}
