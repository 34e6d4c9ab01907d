/*
 * A list adapter that shows music event rows from MusicListBean items. Each row shows a preview
 * sized from the screen width, plus title, brief, venue, start date and price, and each of these
 * is hidden when its value is empty. A coloured tag reflects the sale state. The list is replaced
 * by refreshData or extended by appendData, and both notify the view. Tapping a row opens the
 * detail route built from sign, passing the item's mid as id.
 */
package com.zenbefen.android.factory.style;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.MusicListBean;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MusicAdapter extends DataListAdapter {

    /**
     * The backing rows. refreshData adopts the caller's list object itself, so later appendData
     * and clearData calls change that same object.
     */
    private List<MusicListBean> list = new ArrayList<MusicListBean>();
    private RelativeLayout.LayoutParams params;
    private String sign;
    private Context context;

    /**
     * Leaves context, sign and the preview params unset.
     */
    public MusicAdapter() {
    }

    /**
     * The preview is 20% of Variable.WIDTH wide, with height at 1.31 times the width. At a width
     * of 1080 that gives 216 by 282 after truncation. This one params object is applied to every
     * row's preview.
     */
    public MusicAdapter(Context context, String sign) {
        this.context = context;
        this.sign = sign;
        int preview_width = (int) (Variable.WIDTH * 0.20);
        params = new RelativeLayout.LayoutParams(preview_width, (int) (preview_width * 1.31));
        params.topMargin = Util.dip2px(16);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the bean's mid parsed as a long, so mid must be a numeric string.
        return Long.parseLong(list.get(position).getMid());
    }

    public void refreshData(List<MusicListBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public void appendData(ArrayList data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        list.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Rows are inflated once, and their child views are cached in a ViewHolder stored as the
        // tag. Recycled rows reuse the holder, and every field below is set again on each bind so
        // values from an earlier item are not left behind.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.music_list_item, null);
            holder.flag = (ImageView) view.findViewById(R.id.item_flag);
            holder.preview = (ImageView) view.findViewById(R.id.item_preview);
            holder.timeIcon = (ImageView) view.findViewById(R.id.item_time_icon);
            holder.title = (TextView) view.findViewById(R.id.item_title);
            holder.brief = (TextView) view.findViewById(R.id.item_brief);
            holder.address = (TextView) view.findViewById(R.id.item_address);
            holder.time = (TextView) view.findViewById(R.id.item_time);
            holder.price = (TextView) view.findViewById(R.id.item_price);
            holder.addressLayout = (LinearLayout) view.findViewById(R.id.item_address_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.preview.setLayoutParams(params);
        final MusicListBean bean = list.get(position);

        ImageLoaderUtil.loadingImgWithOutAnim(context, bean.getIndex_url(), holder.preview, Util.toDip(65), Util.toDip(85));

        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.title.setText(bean.getTitle());
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getBrief())) {
            holder.brief.setText(bean.getBrief());
            holder.brief.setVisibility(View.VISIBLE);
        } else {
            holder.brief.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getVenue())) {
            holder.address.setText(bean.getVenue());
            holder.addressLayout.setVisibility(View.VISIBLE);
        } else {
            holder.addressLayout.setVisibility(View.GONE);
        }

        // start_time is read as seconds and multiplied by 1000 for Date, then shown as yyyy-MM-dd.
        // A non-numeric value throws and is shown as-is. A null value also throws and leaves date
        // null, which hides both the time text and its icon.
        String date = null;
        try {
            SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd");
            date = dtf.format(new Date(Long.parseLong(bean.getStart_time()) * 1000));
        } catch (Exception e) {
            date = bean.getStart_time();
        }
        if (!TextUtils.isEmpty(date)) {
            holder.time.setText(date);
            holder.time.setVisibility(View.VISIBLE);
            holder.timeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
            holder.timeIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getPrice_notes())) {
            // The price notes are shown with a yuan sign in front.
            holder.price.setText("¥" + bean.getPrice_notes());
            holder.price.setVisibility(View.VISIBLE);

        } else {
            holder.price.setVisibility(View.GONE);
        }

        // Sale states 1, 2 and 3 select the orange, blue and red tags. Any other value passes
        // resource 0, so a recycled row's previous tag is not reused.
        if (TextUtils.equals(bean.getSale_state(), "1")) {
            ThemeUtil.setImageResource(context, holder.flag, R.drawable.music_icon_tab_orange);
        } else if (TextUtils.equals(bean.getSale_state(), "2")) {
            ThemeUtil.setImageResource(context, holder.flag, R.drawable.music_icon_tab_blue);
        } else if (TextUtils.equals(bean.getSale_state(), "3")) {
            ThemeUtil.setImageResource(context, holder.flag, R.drawable.music_icon_tab_red);
        } else {
            ThemeUtil.setImageResource(context, holder.flag, 0);
        }

        // The listener is set again on every bind and captures this position's bean, so a recycled
        // row opens its current item. The detail route joins sign with MusicDetail.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getMid() + "");
                Go2Util.goTo(context, Go2Util.join(sign, "MusicDetail", null), "", "", bundle);
            }
        });
        return view;
    }

    /**
     * Holds the child views looked up once per inflated row.
     */
    static class ViewHolder {
        ImageView flag;
        ImageView preview;
        TextView name;
        TextView title;
        TextView brief;
        TextView address;
        TextView time;
        TextView price;
        LinearLayout addressLayout;
        ImageView timeIcon;
    }
}
