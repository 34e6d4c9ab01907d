/*
 * Grid adapter for float column cells that highlights one selected cell and broadcasts taps.
 * Tapping a cell records its position through setClick, which redraws the grid after a short
 * delay. The tap also posts the tapped bean on the event bus under this adapter's sign with the
 * "special_refsh" key. setData swaps in a whole new list and redraws at once.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpecialFloatColumnBean;
import com.zenbefen.android.factory.modspecialstyle6.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.EventUtil;

import java.util.ArrayList;
import java.util.List;

public class SpecialDetailGridStyle6Type1Adapter extends BaseAdapter {
    private Context mContext;
    private String sign;
    private List<SpecialFloatColumnBean> mList = new ArrayList<SpecialFloatColumnBean>();
    /**
     * -1 means no cell is highlighted, and any position outside the list has the same effect.
     */
    private int mClick = -1;

    public SpecialDetailGridStyle6Type1Adapter(Context mContext, String sign) {
        this.mContext = mContext;
        this.sign = sign;
    }

    /**
     * The redraw is posted 100 ms later on the handler from Util.getHandler instead of running at
     * once, so the colour change appears after the click handler has returned.
     */
    public void setClick(int position) {
        this.mClick = position;
        Handler mHandler = Util.getHandler(mContext);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 100);
    }

    /**
     * Keeps the caller's list reference, so later changes made to that list show up on the next
     * redraw.
     */
    public void setData(List<SpecialFloatColumnBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        Holder holder = null;
        // Usual holder reuse: a new cell is inflated and tagged only when no convertView is passed
        // in.
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.specail6_item_specialgrid_2, parent, false);
            holder.specialGridText = (TextView) view
                    .findViewById(R.id.special_grid_text2);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) convertView.getTag();
        }
        if (mList.size() > 0) {
            // When the list is empty the text is left as it is.
            holder.specialGridText.setText(mList.get(position).getKey().toString());
        }
        // The colour is set on every bind in both branches, so a recycled cell never keeps an old
        // highlight. The selected cell takes the scheme colour from config, with its own fallback,
        // and every other cell gets one shared colour.
        if (mClick == position) {
            holder.specialGridText.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#E8442B"));
        } else {
            holder.specialGridText.setTextColor(Color.parseColor("#535353"));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClick(position);
                // The event is posted at once, before the delayed redraw runs.
                EventUtil.getInstance().post(sign, "special_refsh", mList.get(position));
            }
        });
        return view;

    }

    class Holder {
        private TextView specialGridText;
    }

}
