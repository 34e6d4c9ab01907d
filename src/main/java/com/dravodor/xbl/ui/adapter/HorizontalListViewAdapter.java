/*
 * Shows an array of category labels as tappable items with one highlighted: the item whose index
 * equals def. Tapping a label stores its position in def and redraws all items, so the highlight
 * moves to it. def starts at the value passed to the constructor.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravodor.xbl.R;

/***
 * @ClassName: HorizontalListViewAdapter
 * @Description: 分类
 */
public class HorizontalListViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Stored as given; getCount reads its length, so it must not be null.
     */
    private String[] mBeans;
    /**
     * Selected index; a value outside 0 to length-1 leaves every item unhighlighted.
     */
    private int def=0;

    public HorizontalListViewAdapter(Context context, String[] Beans,int def) {
        this.mBeans = Beans;
        this.def = def;
        mContext = context;
        inflater = LayoutInflater.from(mContext);

    }

    public int getCount() {
        return mBeans.length;
    }

    public Object getItem(int position) {
        return mBeans[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final String temp = mBeans[position];
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_horizontal_item, null);
            holder = new ViewHolder();

            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        // Both branches set the text color and the background because recycled items keep their
        // previous styling.
        if(position==def){

            holder.tv_title.setTextColor(0xffb33a00);
            holder.tv_title.setBackgroundResource(R.drawable.pm2_5_1bg);
        }else{
            holder.tv_title.setTextColor(0xff606060);
            // Alpha is zero in this ARGB value, so the background is fully transparent.
            holder.tv_title.setBackgroundColor(0x00ff0000);
        }

        holder.tv_title.setText(temp);
        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is kept only in this adapter; the click handler does not notify
                // any other object.
                def=position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        private TextView tv_title;
    }

}
