package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * Row holder of the factory's recycler lists: finds a row's views once and keeps them, with
 * short setters for the common text, visibility, click and image bindings.
 */
public class RVBaseViewHolder extends RecyclerView.ViewHolder {
    // Own, assignable copy of the row view: subclasses set it again in their constructors.
    public View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public RVBaseViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T retrieveView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    public void setTextView(int id, String text) {
        View view = retrieveView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text == null ? "" : text);
        }
    }

    public void setVisibility(int id, int visibility) {
        View view = retrieveView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * true shows the view, false makes it INVISIBLE (keeps its space).
     */
    public void setInVisibiity(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        View view = retrieveView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setImageView(int id, String url, int width, int height) {
        setImageView(id, url, width, height, 0);
    }

    public void setImageView(int id, String url, int width, int height, int placeholderRes) {
        View view = retrieveView(id);
        if (view instanceof ImageView) {
            ImageLoaderUtil.loadingImg(view.getContext(), url, (ImageView) view, placeholderRes, width, height);
        }
    }
}
