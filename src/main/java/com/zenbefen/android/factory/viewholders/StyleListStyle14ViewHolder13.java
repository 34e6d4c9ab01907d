/*
 * Lays out an item's children in a five-column grid inside one feed row. The adapter is built once
 * in initView with the sign and module data, then refilled from the bound bean's children in
 * initData.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModStyleListStyle14ViewHolder13Adapter;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;

import java.util.ArrayList;

public class StyleListStyle14ViewHolder13 extends StyleListStyle14BaseHolder {

    private RecyclerView mRecyclerView;
    private ModStyleListStyle14ViewHolder13Adapter mAdapter;

    public StyleListStyle14ViewHolder13(Context context, ViewGroup parent) {
        super(context, LayoutInflater.from(context).inflate(R.layout.style_list_style_14_item_13_layout, parent, false));
    }

    @Override
    public void initView() {
        mRecyclerView = retrieveView(R.id.rv_stylelist14_item_13);
        // With five columns, seven children fill one row of 5 and a second row of 2.
        GridLayoutManager manager = new GridLayoutManager(mContext, 5);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new ModStyleListStyle14ViewHolder13Adapter(mContext);
        mAdapter.setSign(mSign);
        mAdapter.setModuleData(moduleData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData(final StyleListBean bean, int position) {
        // This relies on mAdapter from initView and on a non-null bean, which is not checked here.
        ArrayList<StyleListBean> beans = bean.getSubStyeListBeans();
        // The adapter is cleared first so a rebind does not accumulate children, and a null or
        // empty child list leaves it empty.
        mAdapter.clearData();
        if (ListUtils.isEmpty(beans)) {
            return;
        }
        mAdapter.appendData(beans);
    }

    @Override
    public void initListener() {

    }
}
