/*
 * Shows a bean's sub-items in a horizontal RecyclerView strip. The layout manager and adapter are
 * created once in initView and reused across binds. initData only swaps the adapter's items, so
 * initView must have run before initData.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModStyleListStyle14ViewHolder4Adapter;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;

import java.util.ArrayList;

/**
 * 横向滑动列表
 */
public class StyleListStyle14ViewHolder4 extends StyleListStyle14BaseHolder {

    private RecyclerView mRecyclerView;

    private ModStyleListStyle14ViewHolder4Adapter mAdapter;

    public StyleListStyle14ViewHolder4(Context mContext, ViewGroup parent) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.style_list_style_14_item_4_layout, parent, false));
    }

    @Override
    public void initView() {
        mRecyclerView = retrieveView(R.id.rv_stylelist14_item_4);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // A single adapter serves the holder for its whole life; a rebind replaces the adapter's
        // data, not the adapter itself.
        mAdapter = new ModStyleListStyle14ViewHolder4Adapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData(final StyleListBean bean, int position) {
        // The bean is dereferenced without a null check, so callers must pass a non-null bean.
        ArrayList<StyleListBean> subDatas = bean.getSubStyeListBeans();
        // Clearing before appending keeps the strip from growing on rebind, and an empty list
        // leaves it empty.
        mAdapter.clearData();
        if (ListUtils.isEmpty(subDatas)) {
            return;
        }
        mAdapter.appendData(subDatas);
    }

    @Override
    public void initListener() {

    }

}
