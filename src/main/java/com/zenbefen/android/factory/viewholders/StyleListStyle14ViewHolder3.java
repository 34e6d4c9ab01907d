/*
 * Shows a large cover image above a horizontal strip of selectable entries. The strip adapter is
 * created once in initView and receives the selection listener and the inherited sign; initData
 * loads the bean's cover and replaces the strip contents. Selecting an entry swaps the cover image
 * and sets the title. It also stores a video bean, built from the entry and this holder's adapter
 * position, as the cover's tag. Tapping the cover forwards the view to the inherited cover click
 * listener, so a receiver can read that tag from it.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModStyleListStyle14ViewHolder3Adapter;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listener.OnLiveVideoSelectedListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * 主播选择列表
 */
public class StyleListStyle14ViewHolder3 extends StyleListStyle14BaseHolder {

    private RecyclerView mRecyclerView;
    private RoundedImageView ivCover;
    private TextView tvTitle;

    private ModStyleListStyle14ViewHolder3Adapter mAdapter;
    private StyleListBean selectedBean;

    public StyleListStyle14ViewHolder3(Context mContext, ViewGroup parent) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.style_list_style_14_item_3_layout, parent, false));
    }

    @Override
    public void initView() {
        mRecyclerView = retrieveView(R.id.rv_style_list_style_14_item_3);
        ivCover = retrieveView(R.id.iv_style14_item_3_cover);
        tvTitle = retrieveView(R.id.tv_style14_item_3_title);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ModStyleListStyle14ViewHolder3Adapter(mContext);
        // Selections made in the strip are delivered to the listener field declared at the bottom
        // of this class.
        mAdapter.setListener(listener);
        mAdapter.setSign(mSign);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData(final StyleListBean bean, int position) {
        // Only the cover is loaded here; the title text is set only when an entry is selected.
        ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), ivCover, R.drawable.default_logo_loading_400);
        ivCover.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // If no cover click listener has been registered, a tap on the cover does nothing.
                if (videoCoverClickListener != null) {
                    videoCoverClickListener.onVideoCoverClicked(view);
                }
            }
        });
        ArrayList<StyleListBean> subDatas = bean.getSubStyeListBeans();
        // Clearing before appending replaces the items, so a rebind does not add to the list and
        // an empty list leaves it empty.
        mAdapter.clearData();
        if (ListUtils.isEmpty(subDatas)) {
            return;
        }
        mAdapter.appendData(subDatas);
    }

    @Override
    public void initListener() {
    }

    /**
     * Each selection overwrites the cover shown by initData. The tag's position is read when the
     * selection happens, not when the row was bound.
     */
    private OnLiveVideoSelectedListener listener = new OnLiveVideoSelectedListener() {
        @Override
        public void onLiveVideoSelected(View view, StyleListBean bean) {
            selectedBean = bean;
            Util.setText(tvTitle, bean.getTitle());
            ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), ivCover, R.drawable.default_logo_loading_400);
            ivCover.setTag(convertToVideoBean(bean, getAdapterPosition()));
        }
    };

}
