/*
 * Shows loading-screen ad thumbnails in a Gallery, one image per LoadingAd, with each item
 * stretched to fill the Gallery. getCount and getItem accept a null list, giving zero items and a
 * null item. getView is reached only for positions below getCount. It loads thumb with Glide,
 * center-cropped over a placeholder.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.LoadingAd;

import java.util.List;

public class LoadTopGalleryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<LoadingAd> mBeans;

    public LoadTopGalleryAdapter(Context context, List<LoadingAd> mBeans) {
        this.mBeans = mBeans;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return mBeans != null ? mBeans.size() : 0;
    }

    public Object getItem(int position) {
        // A negative position gives null; a position past the end still reaches List.get and
        // throws.
        return mBeans != null && position >= 0 ? mBeans.get(position)
                : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final LoadingAd temp = mBeans.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.load_gallery_item, null);
            holder = new ViewHolder();
            holder.list_item = (View) convertView.findViewById(R.id.list_item);
            holder.goods_detail_img = (ImageView) convertView
                    .findViewById(R.id.goods_detail_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row is inflated with no parent, so it has no layout params of its own; here it is
        // set to fill the Gallery in both directions.
        holder.list_item.setLayoutParams(new Gallery.LayoutParams(
                Gallery.LayoutParams.MATCH_PARENT,
                Gallery.LayoutParams.MATCH_PARENT));

        Glide.with(mContext)
                .load(temp.thumb)
                .placeholder(R.drawable.default_load_img)
                .centerCrop()
                .into(holder.goods_detail_img);
        return convertView;
    }

    public final class ViewHolder {
        private View list_item;
        private ImageView goods_detail_img;
    }
}
