/*
 * Renders one article row whose lower part depends on whether the bean names a subscription site.
 * Without one, a footer shows the source and formatted publish time; with one, a subscribe header
 * is shown and filled by setSubscribeInfo. The listen control's visibility is decided in initView
 * from the module configuration. initData re-attaches every click handler on each bind so they act
 * on the current bean. Taps open the article, open the subscription site's page, request a
 * subscription change, or pass the bean to the inherited setReadContent.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.fusion.ISubscribeCallback;
import com.zenbefen.android.factory.utils.StyleListStyle14GoUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14UiUtil;
import com.zenbefen.android.util.ConvertUtils;

import java.util.HashMap;

/**
 * Single item with a subscribe header or a common footer
 */
public class StyleListStyle14ViewHolder7 extends StyleListStyle14BaseHolder {

    private TextView tvTitle;
    private ConstraintLayout clHeader;
    private TextView tvHeaderSubscribe;
    private LinearLayout llCommonFooter;
    private TextView tvCommonFooterInfo;
    private TextView tvCommonFooterSource;
    private TextView tvCommonFooterDate;
    private LinearLayout llCommonFooterClickListen;
    private ImageView ivCommonFooterClickListen;

    public StyleListStyle14ViewHolder7(Context mContext, ViewGroup parent) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.style_list_style_14_item_7_layout, parent, false));
    }

    @Override
    public void initView() {
        tvTitle = retrieveView(R.id.tv_style14_item7_title);
        clHeader = retrieveView(R.id.ll_style14_item7_subscribe_header);
        tvHeaderSubscribe = retrieveView(R.id.tv_style14_item_subscribe_header_subscribe);
        llCommonFooter = retrieveView(R.id.ll_style14_item7_common_footer);
        tvCommonFooterInfo = retrieveView(R.id.tv_style14_item_common_footer_info);
        tvCommonFooterSource = retrieveView(R.id.tv_style14_item_common_footer_source);
        tvCommonFooterDate = retrieveView(R.id.tv_style14_item_common_footer_date);
        llCommonFooterClickListen = retrieveView(R.id.ll_style14_item_common_footer_listen);
        ivCommonFooterClickListen = retrieveView(R.id.iv_style14_item_common_footer_listen);
        // The flag is read from "attrs/showNewListen" in moduleData, with "1" passed as the
        // default value. initData does not re-evaluate it, so later binds keep the visibility set
        // here.
        boolean showNewListen = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(moduleData, "attrs/showNewListen", "1"));
        Util.setVisibility(llCommonFooterClickListen, showNewListen ? View.VISIBLE : View.GONE);
    }


    @Override
    public void initData(final StyleListBean bean, int position) {
        // A null bean leaves the previous content and handlers in place.
        if (bean == null) {
            return;
        }
        // 标题
        Util.setText(tvTitle, bean.getTitle());
        // Two colors, #333333 and #858585, are handed to StyleListStyle14UiUtil, which chooses
        // between them using the bean.
        StyleListStyle14UiUtil.setTextViewColor(bean, tvTitle, Color.parseColor("#333333"), Color.parseColor("#858585"));

        // An empty or null site id selects the plain footer; any non-empty id selects the
        // subscribe header.
        if (TextUtils.isEmpty(bean.getSubscribe_siteId())) {
            // 普通底部
            Util.setVisibility(clHeader, View.GONE);
            Util.setVisibility(llCommonFooter, View.VISIBLE);
            Util.setText(tvCommonFooterSource, bean.getSource());
            Util.setText(tvCommonFooterDate, getFormatTime(bean.getPublish_time()));
        } else {
            // 订阅头部
            Util.setVisibility(clHeader, View.VISIBLE);
            Util.setVisibility(llCommonFooter, View.GONE);
            setSubscribeInfo(bean);
        }
        // The info text is filled in both branches, even when the footer that contains it is
        // hidden.
        setInfo(tvCommonFooterInfo, bean);

        itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // The title view is passed to the routing helper together with the bean.
                StyleListStyle14GoUtil.goTo(mContext, bean, null, tvTitle);
            }
        });
        clHeader.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // The site id is sent as the "id" parameter of a link joined for "harvest", with
                // an empty middle part.
                HashMap<String, String> params = new HashMap<>();
                params.put("id", bean.getSubscribe_siteId());
                Go2Util.goTo(mContext, Go2Util.join("harvest", "", params), null, null, null);
            }
        });
        tvHeaderSubscribe.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Only the success callback changes the button; the start and error callbacks
                // leave it as it was.
                StyleListStyle14GoUtil.goSubscribe(mContext, mSign, bean, new ISubscribeCallback() {
                    @Override
                    public void startSubscribe(boolean showProgressView) {
                    }

                    @Override
                    public void subscribeSuccess(boolean isSubscribed, String msg) {
                        // The button is updated from the isSubscribed value returned by the
                        // callback, not from the state before the tap.
                        updateSubscribe(isSubscribed, tvHeaderSubscribe);
                    }

                    @Override
                    public void subscribeError(boolean isSubscribed, String msg) {
                    }
                });
            }
        });

        llCommonFooterClickListen.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // The listen tap passes the listen icon view and the current bean to the inherited
                // setReadContent.
                setReadContent(ivCommonFooterClickListen, bean);
            }
        });
    }


    @Override
    public void initListener() {
    }

}
