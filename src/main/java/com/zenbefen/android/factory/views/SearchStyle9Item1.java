/*
 * Inflates the search9_result_item1 row layout and passes the resulting view, with the context, to
 * SearchStyle9BaseItem.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenbefen.android.factory.modsearchstyle9.R;

/**
 * Search result row: title and time.
 */
public class SearchStyle9Item1 extends SearchStyle9BaseItem {

    public SearchStyle9Item1(Context context, ViewGroup parent) {
        // The row is inflated without being attached, so the parent's layout params still shape
        // its root.
        super(context, LayoutInflater.from(context).inflate(R.layout.search9_result_item1, parent, false));
    }
}
