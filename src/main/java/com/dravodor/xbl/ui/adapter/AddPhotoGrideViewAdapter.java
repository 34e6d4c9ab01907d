/*
 * Backs a photo-picking grid that shows the chosen files plus one trailing add cell, with at most
 * nine cells. getCount decides whether the add cell exists. getView draws the add image in that
 * last cell and a Glide thumbnail with a delete button in every other cell. A delete removes its
 * file from the shared list and refreshes the grid.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravodor.xbl.R;

import java.io.File;
import java.util.List;

public class AddPhotoGrideViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<File> mBeans;
    private Context mContext;
    /**
     * Caps the cell count; once the list holds 9 files the add cell is no longer shown.
     */
    private final int MAX = 9;

    public AddPhotoGrideViewAdapter(Context context, List<File> list) {
        mBeans = list;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Examples: a null or empty list gives 1 (only the add cell), 4 files give 5 cells, and 9 or
     * more files give 9.
     */
    public int getCount() {
        int temp;
        if (mBeans == null || mBeans.size() < 1) {
            temp = 1;
        } else if (mBeans.size() < MAX) {
            temp = mBeans.size() + 1;
        } else {
            temp = MAX;
        }
        return temp;
    }

    public Object getItem(int position) {
        return mBeans.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A fresh row is inflated on every call and convertView is ignored, so no holder state carries
     * over between positions.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.gv_add_photo, null);
        holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
        holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
        convertView.setTag(holder);

        // The last cell is the add cell only while the list size differs from MAX; with exactly 9
        // files the last cell is the ninth photo and keeps its delete button.
        if (position == getCount() - 1 && mBeans.size() != MAX) { //最后一个
            holder.iv_delete.setVisibility(View.GONE);
        } else {
            holder.iv_delete.setVisibility(View.VISIBLE);
        }
        try {
            if (position == getCount() - 1 && mBeans.size() != MAX) {
                holder.iv_photo.setImageResource(R.drawable.baoliao_tianjia);
            } else {
                File temp = mBeans.get(position);
                Glide.with(mContext).load(temp).placeholder(R.drawable.baoliao_tianjia)
                        .centerCrop()
                        .into(holder.iv_photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The add cell's delete button is GONE, so removal only applies to photo cells; the
        // removal shifts later files down, and notifyDataSetChanged rebinds the rows so their
        // listeners capture the new positions.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBeans.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        private ImageView iv_photo;
        private ImageView iv_delete;
    }

}
