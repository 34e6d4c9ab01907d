/*
 * Shows a bean's sub-items in a horizontal RecyclerView strip. The layout manager and adapter are
 * created once in initView; initData replaces the adapter's items.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModStyleListStyle14ViewHolder6Adapter;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;

import java.util.ArrayList;

/**
 * 横向滑动列表
 */
public class StyleListStyle14ViewHolder6 extends StyleListStyle14BaseHolder {

    private RecyclerView mRecyclerView;

    private ModStyleListStyle14ViewHolder6Adapter mAdapter;

    public StyleListStyle14ViewHolder6(Context mContext, ViewGroup parent) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.style_list_style_14_item_6_layout, parent, false));
    }

    @Override
    public void initView() {
        mRecyclerView = retrieveView(R.id.rv_stylelist14_item_6);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ModStyleListStyle14ViewHolder6Adapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData(final StyleListBean bean, int position) {
        ArrayList<StyleListBean> subDatas = bean.getSubStyeListBeans();
        // Items are replaced only when the new list has entries; a null or empty list leaves the
        // adapter's current items untouched.
        if (ListUtils.isEmpty(subDatas)) {
            return;
        }
        // Clearing before appending makes the new list replace the old items instead of extending
        // them.
        mAdapter.clearData();
        mAdapter.appendData(subDatas);
    }

    @Override
    public void initListener() {

    }

}
