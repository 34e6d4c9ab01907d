/*
 * Tiles an item's children in a two-column grid with 3dp spacing between cells. The adapter is
 * built once in initView with the module data and refilled from the bound bean's children in
 * initData.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModStyleListStyle14ViewHolder17Adapter;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.views.recyclerview.GridSpacingItemDecoration;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;

//双列的平铺类型
public class StyleListStyle14ViewHolder17 extends StyleListStyle14BaseHolder {

    private RecyclerView mRecyclerView;
    private ModStyleListStyle14ViewHolder17Adapter mAdapter;

    public StyleListStyle14ViewHolder17(Context context, ViewGroup parent) {
        super(context, LayoutInflater.from(context).inflate(R.layout.style_list_style_14_item_17_layout, parent, false));
    }

    @Override
    public void initView() {
        mRecyclerView = retrieveView(R.id.rv_stylelist14_item_17);
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(manager);
        // The decoration is added once per holder in initView; RecyclerView keeps every decoration
        // added, so adding it on each bind would stack another 3dp of spacing every time.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(SizeUtils.dp2px(3)));
        mAdapter = new ModStyleListStyle14ViewHolder17Adapter(mContext, moduleData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData(final StyleListBean bean, int position) {
        ArrayList<StyleListBean> beans = bean.getSubStyeListBeans();
        // A null or empty child list clears the adapter and returns.
        if (ListUtils.isEmpty(beans)) {
            mAdapter.clearData();
            return;
        }
        // For a non-empty list, the old children are cleared before the new ones are appended, so
        // a rebind replaces them rather than adding to them.
        mAdapter.clearData();
        mAdapter.appendData(beans);
    }

    @Override
    public void initListener() {

    }

}
