/*
 * Binds each CommentBean in the shared item list to a recycled row holding avatar, name, text and
 * publish time, inflating the row only when the list gives no view to reuse.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.modvodstyel5.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.util.DataConvertUtil;

/**
 * Comment rows of the VOD-5 player page: avatar, name, text and time.
 */
public class Vod2CommentAdapter extends DataListAdapter {
    private Context mContext;

    public Vod2CommentAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Same as the base getSize: one row per item.
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows keep their looked-up views in a ViewHolder tag, so reused rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vod2_comment_item, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.vod2_comment_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.vod2_comment_name);
            holder.content = (TextView) convertView.findViewById(R.id.vod2_comment_content);
            holder.time = (TextView) convertView.findViewById(R.id.vod2_comment_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every item must be a CommentBean or this cast throws.
        CommentBean bean = (CommentBean) items.get(position);
        // user_default_icon is the fallback image passed to the loader.
        ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), holder.avatar, R.drawable.user_default_icon);
        Util.setText(holder.name, bean.getUserName());
        Util.setText(holder.content, bean.getContent());
        // pubTime is in seconds; appending "000" turns it into milliseconds, e.g. "12" becomes
        // 12000. An empty value gives an empty time, and non-digits make parseLong throw.
        Util.setText(holder.time, Util.isEmpty(bean.getPubTime()) ? ""
                : DataConvertUtil.getRefrshTime(Long.parseLong(bean.getPubTime() + "000"), "yyyy-MM-dd HH:mm"));
        return convertView;
    }

    static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView content;
        TextView time;
    }
}
