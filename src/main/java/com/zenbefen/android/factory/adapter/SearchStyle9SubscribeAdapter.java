/*
 * Lists subscription search hits, each row showing a title, a round image and a goto button tinted
 * from module data. The constructor resolves the button colour and a fallback link, and
 * onCreateViewHolder styles the button. onBindViewHolder fills the title and image and, when a
 * keyword has been set, highlights it in the title in the scheme colour. A tap routes by app uuid
 * first, then by outlink, and otherwise opens the fallback link with the site and sort ids.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.Search9SubscribeBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modsearchstyle9.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpecialGo2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.utils.SearchParseJson;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.SizeUtils;

import java.util.Map;

public class SearchStyle9SubscribeAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    private CircleImageView ivSubPicIndex;
    private TextView tvSubTitle;
    private TextView tvSubGoto;

    /**
     * Integer.toHexString of an ARGB int gives eight hex digits here, and substring(2) drops the
     * alpha pair. For the default 0xfff44336 this yields "fff44336", then "f44336", so the field
     * holds "#f44336", a six-digit colour string used for the keyword highlight below.
     */
    private String columnCheckColor = "#" + Integer.toHexString(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#fff44336")).substring(2);
    private int buttonColor;
    private String harvestConfigLink;
    private String keyword;

    public SearchStyle9SubscribeAdapter(Context mContext, Map<String, String> module_data) {
        super(mContext);
        // The scheme colour is the fallback when module data gives no button colour.
        buttonColor = ModuleData.getButtonBgColor(module_data, columnCheckColor);
        // Empty when the module sets no harvest link; it is used only by the last branch of the
        // click routing.
        harvestConfigLink = ConfigureUtils.getMultiValue(module_data, "attrs/harvest_link", "");
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.search9_result_subscribe_item, parent, false);

        tvSubTitle = v.findViewById(R.id.search_sub_title);
        ivSubPicIndex = v.findViewById(R.id.search_sub_indexpic);
        tvSubGoto = v.findViewById(R.id.search_sub_goto);

        // The button is styled once per holder at creation rather than on each bind, because its
        // colour is fixed for the adapter's lifetime.
        tvSubGoto.setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(10.0f), Color.WHITE, SizeUtils.dp2px(0.8f), buttonColor));
        tvSubGoto.setTextColor(buttonColor);
        return getViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder rvBaseViewHolder, int position, boolean isItem) {
        final Search9SubscribeBean itemBean = (Search9SubscribeBean) items.get(position);
        // The views are re-read from the holder on each bind, so the title and image written here
        // belong to this row and not to whichever holder was created most recently.
        tvSubTitle = (TextView) rvBaseViewHolder.retrieveView(R.id.search_sub_title);
        ivSubPicIndex = (CircleImageView) rvBaseViewHolder.retrieveView(R.id.search_sub_indexpic);
        if (itemBean != null) {
            // Text marked with the em label is coloured first. If a keyword is set, the title is
            // then replaced with HTML in which the keyword is also coloured in the scheme colour.
            String name = SearchParseJson.setWordColorByLabel(itemBean.getName(), "em");
            Util.setText(tvSubTitle, name);
            if (!TextUtils.isEmpty(keyword)) {
                tvSubTitle.setText(Html.fromHtml(SearchParseJson.setWordColorByLabel2(name, columnCheckColor, keyword)));
            }
            ImageLoaderUtil.loadingImg(mContext, itemBean.getIndexpic(), ivSubPicIndex);
        }
        // If the bean is null, the row's views are left unchanged and a tap does nothing.
        rvBaseViewHolder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (itemBean != null) {
                    // A non-empty app uuid wins, then a non-empty outlink. Only when both are
                    // empty is the harvest link opened, with the item's site id passed as "id" and
                    // its sort_id as "sort_id".
                    if (!Util.isEmpty(itemBean.getApp_uuid())) {
                        SpecialGo2Util.appSwitchByUuid(mContext, itemBean.getApp_uuid());
                    } else if (!Util.isEmpty(itemBean.getOutlink())) {
                        Go2Util.goTo(mContext, "", itemBean.getOutlink(), "", null);
                    } else {
                        Bundle b = new Bundle();
                        b.putString("id", itemBean.getSite_id());
                        b.putString("sort_id", itemBean.getSort_id());

                        Go2Util.goTo(mContext, harvestConfigLink, "", "", b);
                    }
                }
            }
        });
    }
}
