/*
 * Feeds article covers into a Gallery, with each item filling the Gallery. Glide loads each cover
 * into a SimpleTarget rather than straight into the ImageView, so the scale type can change with
 * the load state. The placeholder is drawn CENTER_INSIDE while loading, and the loaded cover is
 * drawn CENTER_CROP. DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.ArticleListBean;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ArticleListBean> mBeans;
    public GalleryAdapter(Context context, List<ArticleListBean> mBeans) {
        this.mContext = context;
        this.mBeans = mBeans;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list counts as zero items; getItem and getView still use the list directly and
        // are reached only for positions below this count.
        return mBeans != null ? mBeans.size() : 0;
    }

    public Object getItem(int position) {
        return mBeans.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ArticleListBean temp = mBeans.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.top_gallery_list_item, null);
            holder = new ViewHolder();
            holder.list_item = (View) convertView.findViewById(R.id.list_item);
            holder.gallery_detail_img = (ImageView) convertView.findViewById(R.id.gallery_detail_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row is inflated with no parent, so it gets no layout params from its XML root; here
        // it gets Gallery.LayoutParams that fill both width and height.
        holder.list_item.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        try {
            // Copied into a final local so the anonymous target can reach the row's image view.
            final  ViewHolder holder1=holder;
            Glide.with(mContext)
                    .load(temp.cover)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_load_img)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            // The placeholder is shown centered without cropping; this scale type
                            // is reset on every load start because a recycled row may still carry
                            // CENTER_CROP.
                            holder1.gallery_detail_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            holder1.gallery_detail_img.setImageResource(R.drawable.default_load_img);
                        }

                        @Override
                        public void onResourceReady(GlideDrawable model, GlideAnimation<? super GlideDrawable> animation) {
                            // A null resource leaves the placeholder in place.
                            if(model!=null) {
                                holder1.gallery_detail_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                holder1.gallery_detail_img.setImageDrawable(model);
                            }
                        }
                    });
        } catch (Exception e) {
        }

        return convertView;
    }

    public final class ViewHolder {
        private View list_item;
        private ImageView gallery_detail_img;
    }
}
