/*
 * Keeps rows in one list that pages append to and clearData empties, notifying the view after each
 * change; subclasses supply the count and the row views.
 */
package com.zenbefen.android.factory.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/** The adapter of a DataListView page: rows appended page by page. */
public abstract class DataListAdapter extends BaseAdapter {
    protected ArrayList items = new ArrayList();

    public int getSize() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    public void appendData(ArrayList list) {
        // A null page adds nothing but still refreshes the view.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions.
        return position;
    }
}
