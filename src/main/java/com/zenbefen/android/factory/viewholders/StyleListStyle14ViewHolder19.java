/*
 * Shows a bean's sub-items in a horizontal RecyclerView. initView sets up the layout manager once.
 * Every initData then creates a fresh adapter over the current sub-item list and attaches it, so
 * no adapter state carries over between binds.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModStyleListStyle14ViewHolder19Adapter;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle14.R;

import java.util.ArrayList;

public class StyleListStyle14ViewHolder19 extends StyleListStyle14BaseHolder {

    private RecyclerView listview;
    private ModStyleListStyle14ViewHolder19Adapter mAdapter;

    public StyleListStyle14ViewHolder19(Context mContext, ViewGroup parent) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.style_list_style_14_item_19_layout, parent, false));
    }

    @Override
    public void initView() {
        listview = retrieveView(R.id.list_style14_item_19);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listview.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initData(final StyleListBean bean, int position) {
        // A null bean leaves the adapter from the previous bind attached.
        if (bean == null) {
            return;
        }

        ArrayList<StyleListBean> subStyeListBeans = bean.getSubStyeListBeans();
        // The sub-item list is handed over as returned, so whatever the adapter does with a null
        // list applies here.
        mAdapter = new ModStyleListStyle14ViewHolder19Adapter(mContext, subStyeListBeans);
        listview.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {

    }

}
