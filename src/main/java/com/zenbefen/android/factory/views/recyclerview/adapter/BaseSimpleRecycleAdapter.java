/*
 * Holds an untyped row list and routes RecyclerView's two-argument create and bind calls to
 * three-argument forms, always with isItem true. View type and count go through
 * getAdapterItemViewType and getAdapterItemCount, which subclasses may override. Subclasses must
 * supply getViewHolder and the three-argument onCreateViewHolder; binding does nothing unless
 * overridden.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter base of {@link com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout}:
 * holds the rows in {@link #items} and maps RecyclerView's calls to the three-argument forms.
 * Header rows are added by the layout, so positions here are item positions.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseSimpleRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected LayoutInflater inflater;
    // This is the same list object that getItems returns, so edits made through either one are
    // seen by the adapter without copying.
    protected ArrayList items = new ArrayList();

    public BaseSimpleRecycleAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public void onBindViewHolder(VH holder, int position, boolean isItem) {
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder RecyclerView asks for is created as an item.
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, true);
    }

    @Override
    public int getItemViewType(int position) {
        return getAdapterItemViewType(position);
    }

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount();
    }

    public int getAdapterItemCount() {
        // Overriding this, not getItemCount, changes the count RecyclerView sees, because
        // getItemCount only delegates here.
        return items == null ? 0 : items.size();
    }

    public void appendData(ArrayList data) {
        if (data != null) {
            items.addAll(data);
        }
        // This runs even when data is null, and it rebinds the whole list rather than only the
        // inserted range.
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    // Changes made through this list need a notify call before the RecyclerView shows them.
    public List getItems() {
        return items;
    }
}
