/*
 * Shows an item's children as a horizontally scrolling list inside one feed row. initView builds
 * the layout manager and the adapter once, handing the adapter the sign and module data; initData
 * relies on that adapter already existing and swaps in the children of the bound bean.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModStyleListStyle14ViewHolder12Adapter;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;

//横比列表RecycleView
public class StyleListStyle14ViewHolder12 extends StyleListStyle14BaseHolder {

    private RecyclerView mRecyclerView;
    private ModStyleListStyle14ViewHolder12Adapter mAdapter;

    public StyleListStyle14ViewHolder12(Context context, ViewGroup parent) {
        super(context, LayoutInflater.from(context).inflate(R.layout.style_list_style_14_item_12_layout, parent, false));
    }

    @Override
    public void initView() {
        mRecyclerView = retrieveView(R.id.rv_stylelist14_item_12);
        // A horizontal LinearLayoutManager makes the nested list scroll sideways within the
        // vertical feed.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        String subscribeButtonStyleStr = ConfigureUtils.getMultiValue(moduleData, "attrs/subscribeButtonStyle", "0");
        int subscribeButtonStyle = ConvertUtils.toInt(subscribeButtonStyleStr);
        // The adapter is created once per holder and reused across binds; only its data changes in
        // initData.
        mAdapter = new ModStyleListStyle14ViewHolder12Adapter(mContext, 1);
        mAdapter.setSign(mSign);
        mAdapter.setModuleData(moduleData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData(final StyleListBean bean, int position) {
        // The bean itself is not null-checked here, so callers must pass a non-null bean.
        ArrayList<StyleListBean> beans = bean.getSubStyeListBeans();
        // The adapter is cleared first, so rebinding replaces the children instead of adding to
        // them, and a null or empty child list leaves it empty.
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
