/*
 * Binds VodBean items to grid cells: title, publish date, cover image and an audio or video mark.
 * The module's "uniqueid" becomes the sign that, with className, forms the detail target built on
 * each tap. Subclasses change only the inflated layout; ItemHolder binds both layouts by the same
 * ids.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyle9.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Item list of a VOD column page, two items per row (a grid). A tap opens the item's outlink or
 * the item page of the module's style (className + "Detail2", e.g. ModVodStyle9Detail2).
 */
public class VodNewTwoWayListAdapter extends BaseSimpleRecycleAdapter<RecyclerView.ViewHolder> {
    protected Map<String, String> module_data;
    protected String sign;
    /**
     * Null until setClassName; the tap then uses "ModVodStyle9".
     */
    protected String className;

    public VodNewTwoWayListAdapter(Context context, Map<String, String> module_data) {
        super(context);
        this.module_data = module_data;
        // A missing "uniqueid" gives an empty sign.
        this.sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Same holder type as onCreateViewHolder returns, so the cast in onBindViewHolder holds
        // for either.
        return new ItemHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vod9_new_grid_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // Every item must be a VodBean or this cast throws.
        final VodBean bean = (VodBean) items.get(position);
        Util.setText(itemHolder.title, bean.getTitle());
        // An empty publish_time shows as empty text instead of being formatted.
        Util.setText(itemHolder.time, Util.isEmpty(bean.getPublish_time()) ? ""
                : DataConvertUtil.formatTime(bean.getPublish_time(), "yyyy-MM-dd"));
        // loading_400 is the placeholder passed to the loader.
        ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), itemHolder.img, ImageLoaderUtil.loading_400);
        // is_audio read as true picks the headphone mark; any other value picks the play mark.
        ThemeUtil.setImageResource(itemHolder.mark, ConvertUtils.toBoolean(bean.getIs_audio())
                ? R.drawable.vod_icon_headphone_l_2x : R.drawable.vod_icon_play_l_2x);
        // Set again on every bind, so a reused row opens the item it now shows, not the one it
        // held before.
        itemHolder.layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("id", bean.getId());
                // Example: with className null, the sign is joined with "ModVodStyle9Detail2" and
                // a map holding the bean's id, and the outlink is passed along too.
                Go2Util.goTo(mContext, Go2Util.join(sign, (TextUtils.isEmpty(className) ? "ModVodStyle9" : className) + "Detail2", params),
                        bean.getOutlink(), "", null);
            }
        });
    }

    static class ItemHolder extends RVBaseViewHolder {
        View layout;
        ImageView img;
        TextView title;
        TextView time;
        ImageView mark;

        /**
         * Any id missing from the inflated layout leaves that field null.
         */
        ItemHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.vod9_item_layout);
            img = (ImageView) view.findViewById(R.id.vod9_item_img);
            title = (TextView) view.findViewById(R.id.vod9_item_title);
            time = (TextView) view.findViewById(R.id.vod9_item_time);
            mark = (ImageView) view.findViewById(R.id.vod9_item_mark);
        }
    }
}
