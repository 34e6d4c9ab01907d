/*
 * Binds one feed item with a title, a cover image with an optional play icon and duration, and
 * either a subscription header or a source/date footer, chosen by whether the item has a
 * subscription site id. initView looks up the views once and applies a configured switch for the
 * read-aloud button. initData writes to those views and replaces every click handler with one that
 * captures the current bean, so it must run after initView. Cover clicks go to the base holder's
 * video-cover listener or to the item's link, the header opens a site page, and the subscribe
 * button reports back through a callback.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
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
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14GoUtil;
import com.zenbefen.android.util.ConvertUtils;

import java.util.HashMap;

/**
 * 竖排视频 带直接订阅的头部
 */
public class StyleListStyle14ViewHolder11 extends StyleListStyle14BaseHolder {

    private TextView tvTitle;
    private ImageView ivPic;
    private ImageView ivPlayIcon;
    private TextView tvDuration;
    private ConstraintLayout clHeader;
    private TextView tvHeaderSubscribe;
    private LinearLayout llCommonFooter;
    private TextView tvCommonFooterInfo;
    private TextView tvCommonFooterSource;
    private TextView tvCommonFooterDate;

    private LinearLayout llCommonFooterClickListen;
    private ImageView ivCommonFooterClickListen;

    public StyleListStyle14ViewHolder11(Context context, ViewGroup parent) {
        super(context, LayoutInflater.from(context).inflate(R.layout.style_list_style_14_item_11_layout, parent, false));
    }

    @Override
    public void initView() {
        tvTitle = retrieveView(R.id.tv_style14_item11_title);
        ivPic = retrieveView(R.id.iv_style14_item11_pic);
        ivPlayIcon = retrieveView(R.id.iv_style14_item11_play);
        tvDuration = retrieveView(R.id.tv_style14_item_11_duration);
        clHeader = retrieveView(R.id.ll_style14_item11_subscribe_header);
        tvHeaderSubscribe = retrieveView(R.id.tv_style14_item_subscribe_header_subscribe);
        llCommonFooter = retrieveView(R.id.ll_style14_item9_common_footer);
        tvCommonFooterInfo = retrieveView(R.id.tv_style14_item_common_footer_info);
        tvCommonFooterSource = retrieveView(R.id.tv_style14_item_common_footer_source);
        tvCommonFooterDate = retrieveView(R.id.tv_style14_item_common_footer_date);
        llCommonFooterClickListen = retrieveView(R.id.ll_style14_item_common_footer_listen);
        ivCommonFooterClickListen = retrieveView(R.id.iv_style14_item_common_footer_listen);

        //是否显示点击朗读按钮
        String showListen = ConfigureUtils.getMultiValue(moduleData, "attrs/showNewListen", "1");
        // The value is read from the module configuration under attrs/showNewListen, with "1"
        // passed as the default, and turned into a boolean; when false the listen button is set
        // GONE, so it takes no space and cannot be clicked.
        boolean isShow = ConvertUtils.toBoolean(showListen);
        Util.setVisibility(llCommonFooterClickListen, isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData(final StyleListBean bean, int position) {
        // A null bean returns before anything is written, so the recycled views keep whatever the
        // previous binding put in them.
        if (bean == null) {
            return;
        }
        Util.setText(tvTitle, bean.getTitle());
        ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), ivPic, R.drawable.default_logo_50);
        // Both branches set visibility because a recycled holder may still show the play icon from
        // an earlier item.
        if (isVod(bean)) {
            Util.setVisibility(ivPlayIcon, View.VISIBLE);
        } else {
            Util.setVisibility(ivPlayIcon, View.GONE);
        }
        Util.setText(tvDuration, bean.getFormat_duration());
        // TextUtils.isEmpty treats null and "" alike, so either case shows the source/date footer
        // and hides the header; otherwise the header is shown and filled by setSubscribeInfo while
        // the footer is hidden, leaving exactly one of the two visible.
        if (TextUtils.isEmpty(bean.getSubscribe_siteId())) {
            Util.setVisibility(clHeader, View.GONE);
            Util.setVisibility(llCommonFooter, View.VISIBLE);
            Util.setText(tvCommonFooterSource, bean.getSource());
            Util.setText(tvCommonFooterDate, getFormatTime(bean.getPublish_time()));
        } else {
            Util.setVisibility(clHeader, View.VISIBLE);
            Util.setVisibility(llCommonFooter, View.GONE);
            setSubscribeInfo(bean);
        }
        // The tag holds the video bean built from this item with the adapter position at bind
        // time.
        ivPic.setTag(convertToVideoBean(bean, getAdapterPosition()));
        setInfo(tvCommonFooterInfo, bean);
        // Handlers are set here rather than in initListener because each must capture the bean
        // being bound, and each bind replaces the previous one.
        ivPic.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // A vod item goes to the video-cover listener when one is set; every other case
                // navigates with the link URL, falling back to the outlink when the link URL is
                // empty.
                if (videoCoverClickListener != null && isVod(bean)) {
                    videoCoverClickListener.onVideoCoverClicked(v);
                } else {
                    StyleListStyle14GoUtil.goTo(mContext, bean, TextUtils.isEmpty(bean.getLinkurl()) ? bean.getOutlink() : bean.getLinkurl(), tvTitle);
                }
            }
        });
        clHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("id", bean.getSubscribe_siteId());
                Go2Util.goTo(mContext, Go2Util.join("harvest", "", params), null, null, null);
            }
        });
        tvHeaderSubscribe.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Only success changes the UI, through updateSubscribe on the button; the start
                // and error callbacks do nothing, so a failed request leaves the button as it was.
                StyleListStyle14GoUtil.goSubscribe(mContext, mSign, bean, new ISubscribeCallback() {

                    @Override
                    public void startSubscribe(boolean hasLogin) {

                    }

                    @Override
                    public void subscribeSuccess(boolean isSubscribe, String tips) {
                        updateSubscribe(isSubscribe, tvHeaderSubscribe);
                    }

                    @Override
                    public void subscribeError(boolean isSubscribe, String tips) {

                    }
                });
            }
        });
        llCommonFooterClickListen.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                setReadContent(ivCommonFooterClickListen, bean);
            }
        });
    }

    /**
     * TextUtils.equals accepts null, so a bean with a null module id is simply not vod.
     */
    private boolean isVod(StyleListBean bean) {
        return TextUtils.equals("vod", bean.getModule_id());
    }

    @Override
    public void initListener() {

    }
}
