/*
 * Binds a scrolling marquee row whose entries are an item's sub-items, next to a column icon. When
 * there are no sub-items, initData hides the marquee and the icon. Otherwise it colors the split,
 * sets the icon, gives the marquee the list and a callback that builds each entry through
 * getChildView, and then starts it. Each entry is a newly inflated title view whose click opens
 * that sub-item.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14GoUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14UiUtil;
import com.zenbefen.android.factory.views.MarqueeView;

import java.util.ArrayList;

public class StyleListStyle14ViewHolder1 extends StyleListStyle14BaseHolder {

    private MarqueeView marqueeView;
    private ImageView itemPic;
    /**
     * Split view under the row, colored from the listBackground config.
     */
    private View view_split;

    public StyleListStyle14ViewHolder1(Context context, ViewGroup parent) {
        super(context, LayoutInflater.from(context).inflate(R.layout.style_list_style_14_item_1_layout, parent, false));
    }

    @Override
    public void initView() {
        marqueeView = (MarqueeView) retrieveView(R.id.marquee_style14_item1);
        itemPic = (ImageView) retrieveView(R.id.marquee_style14_pic);
        view_split = retrieveView(R.id.view_split);
    }

    @Override
    public void initData(StyleListBean bean, int position) {
        final ArrayList<StyleListBean> subDatas = bean.getSubStyeListBeans();
        // Hides the marquee and icon, so a recycled holder shows nothing of the previous item.
        if (ListUtils.isEmpty(subDatas)) {
            marqueeView.setVisibility(View.GONE);
            itemPic.setVisibility(View.GONE);
            return;
        }
        marqueeView.setVisibility(View.VISIBLE);
        itemPic.setVisibility(View.VISIBLE);
        // The color comes from the listBackground config, with #f9f9f9 as the given default.
        view_split.setBackgroundColor(ConfigureUtils.getMultiColor(moduleData, "attrs/listBackground", "#f9f9f9"));
        String picUrl = bean.getColumn_index_pic();
        // An empty column picture url falls back to the bundled top icon.
        if (!TextUtils.isEmpty(picUrl)) {
            ImageLoaderUtil.loadingImg(mContext, picUrl, itemPic);
        } else {
            ThemeUtil.setImageResource(itemPic, R.drawable.style_list_style_14_top_icon);
        }

        marqueeView.setNewsList(subDatas);
        // The callback reads from the same list that was passed to setNewsList, so i has to be a
        // valid index into subDatas.
        marqueeView.setIMarqueeCallback(new MarqueeView.IMarqueeItem() {
            @Override
            public View getItemView(int i, Object o) {
                return getChildView(subDatas.get(i), i);
            }
        });
        marqueeView.start();
    }


    /**
     * No fixed listeners are set here, because each marquee entry gets its click handler in
     * getChildView.
     */
    @Override
    public void initListener() {

    }

    /**
     * Inflates a new entry on every call, with no parent, and tags it with its position. A null
     * bean gives an empty title but is still passed to the color helper and the click handler.
     */
    private View getChildView(final StyleListBean bean, int position) {
        View childView = LayoutInflater.from(mContext).inflate(R.layout.style_list_style_14_item_1_marquee_item_layout, null);
        final TextView tvTitle1 = childView.findViewById(R.id.tv_style14_item1_title_1);
        Util.setText(tvTitle1, bean != null ? bean.getTitle() : "");
        StyleListStyle14UiUtil.setTextViewColor(bean, tvTitle1, Color.parseColor("#666666"), Color.parseColor("#858585"));
        tvTitle1.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // A non-empty link url is passed through, and an empty one is passed as null.
                if (bean != null && !TextUtils.isEmpty(bean.getLinkurl())) {
                    StyleListStyle14GoUtil.goTo(mContext, bean, bean.getLinkurl(), tvTitle1);
                } else {
                    StyleListStyle14GoUtil.goTo(mContext, bean, null, tvTitle1);
                }
            }
        });

        childView.setTag(position);
        return childView;
    }

}
