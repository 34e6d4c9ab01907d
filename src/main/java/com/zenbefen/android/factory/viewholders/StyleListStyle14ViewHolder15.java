/*
 * Shows an item's children as a horizontal row of cards laid out by ScaleLayoutManager. The
 * adapter is built once in initView and refilled from the bound bean's children in initData.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModStyleListStyle14ViewHolder15Adapter;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.manager.ScaleLayoutManager;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;

//缩放卡片style
public class StyleListStyle14ViewHolder15 extends StyleListStyle14BaseHolder {

    private RecyclerView mRecyclerView;
    private ModStyleListStyle14ViewHolder15Adapter mAdapter;

    public StyleListStyle14ViewHolder15(Context context, ViewGroup parent) {
        super(context, LayoutInflater.from(context).inflate(R.layout.style_list_style_14_item_15_layout, parent, false));
    }

    @Override
    public void initView() {
        mRecyclerView = retrieveView(R.id.rv_stylelist14_item_15);
        // The manager gets a 2dp gap converted to pixels by Util.dip2px, and the two 0.25f values
        // are passed to its constructor as given; it is then set to a minimum scale of 0.85 and
        // horizontal orientation.
        ScaleLayoutManager scaleLayoutManager = new ScaleLayoutManager(mContext, Util.dip2px(2), 0.25f, 0.25f);
        scaleLayoutManager.setMinScale(0.85f);
        scaleLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(scaleLayoutManager);
        // This adapter is given neither the sign nor the module data.
        mAdapter = new ModStyleListStyle14ViewHolder15Adapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData(final StyleListBean bean, int position) {
        ArrayList<StyleListBean> beans = bean.getSubStyeListBeans();
        // The adapter is cleared first so rebinding replaces the cards, and a null or empty child
        // list leaves it empty.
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
