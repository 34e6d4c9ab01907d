/*
 * Reuses all the grid adapter's binding and tap handling and swaps only the row layout for one
 * item per row.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.modvodstyle9.R;

import java.util.Map;

/**
 * Item list of a VOD column page, one item per row.
 */
public class VodNewSingleListAdapter extends VodNewTwoWayListAdapter {

    public VodNewSingleListAdapter(Context context, Map<String, String> module_data) {
        super(context, module_data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // The list layout must hold the same vod9_item_* ids, since ItemHolder looks them up.
        View view = LayoutInflater.from(mContext).inflate(R.layout.vod9_new_list_item, parent, false);
        return new ItemHolder(view);
    }
}
