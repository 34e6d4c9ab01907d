/*
 * Binds a list row that shows a title, up to three pictures, an optional gallery count tag, and
 * either a source/date footer with a listen button or a subscription header. initView looks up all
 * views once. initData first takes picture URLs from the bean's child beans and loads them into
 * the three slots. It then picks the tag, listen-button and footer-or-header visibility from the
 * bean's module id and subscribe site id. Last, it attaches click listeners that capture the
 * current bean. The header click, subscribe and listen behaviour works the same way as in the
 * single-picture holder.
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

import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.fusion.ISubscribeCallback;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14GoUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14UiUtil;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标题 三图 footer - 带收听
 */
public class StyleListStyle14ViewHolder9 extends StyleListStyle14BaseHolder {

    private TextView tvTitle;
    private ImageView ivPic1;
    private ImageView ivPic2;
    private ImageView ivPic3;
    /**
     * Tag container that is shown, with tvTujiNum as its count text, only for beans whose module
     * id is tuji.
     */
    private LinearLayout llTujiTag;
    private TextView tvTujiNum;
    private LinearLayout llCommonFooter;
    private TextView tvCommonFooterInfo;
    private TextView tvCommonFooterSource;
    private TextView tvCommonFooterDate;
    private LinearLayout llCommonFooterClickListen;
    private ImageView ivCommonFooterClickListen;

    private ConstraintLayout clHeader;
    private TextView tvHeaderSubscribe;

    public StyleListStyle14ViewHolder9(Context context, ViewGroup parent) {
        super(context, LayoutInflater.from(context).inflate(R.layout.style_list_style_14_item_9_layout, parent, false));
    }

    @Override
    public void initView() {

        tvTitle = retrieveView(R.id.tv_style14_item9_title);
        ivPic1 = retrieveView(R.id.iv_style14_item9_pic_1);
        ivPic2 = retrieveView(R.id.iv_style14_item9_pic_2);
        ivPic3 = retrieveView(R.id.iv_style14_item9_pic_3);
        llTujiTag = retrieveView(R.id.ll_style14_item9_tuji_num);
        tvTujiNum = retrieveView(R.id.tv_style14_item9_tuji_num);

        clHeader = retrieveView(R.id.ll_style14_item9_subscribe_header);
        tvHeaderSubscribe = retrieveView(R.id.tv_style14_item_subscribe_header_subscribe);


        llCommonFooter = retrieveView(R.id.ll_style14_item9_common_footer);
        tvCommonFooterInfo = retrieveView(R.id.tv_style14_item_common_footer_info);
        tvCommonFooterSource = retrieveView(R.id.tv_style14_item_common_footer_source);
        tvCommonFooterDate = retrieveView(R.id.tv_style14_item_common_footer_date);
        llCommonFooterClickListen = retrieveView(R.id.ll_style14_item_common_footer_listen);
        ivCommonFooterClickListen = retrieveView(R.id.iv_style14_item_common_footer_listen);

        // Whatever this config-based visibility sets is replaced on each bind, because initData
        // shows or hides the same view by module id.
        boolean showNewListen = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(moduleData, "attrs/showNewListen", "1"));
        Util.setVisibility(llCommonFooterClickListen, showNewListen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData(StyleListBean bean, int position) {
        if (bean == null) {
            return;
        }
        Util.setText(tvTitle, bean.getTitle());
        StyleListStyle14UiUtil.setTextViewColor(bean, tvTitle, Color.parseColor("#333333"), Color.parseColor("#858585"));


        // Keeps the child beans' order, so URL index 0, 1 and 2 feed ivPic1, ivPic2 and ivPic3.
        List<IndexPicBean> childDataBeans = bean.getChildDataBeans();
        List<String> picList = new ArrayList<>();
        for (IndexPicBean indexPicBean : childDataBeans) {
            picList.add(indexPicBean.getUrl());
        }
        // Only the first three URLs are used and any further ones are ignored. When a slot's URL
        // is missing or empty, nothing is loaded into that view, so it shows the default image.
        ivPic1.setImageResource(R.drawable.default_logo_50);
        // All three slots are reset on every bind before any load; otherwise a slot skipped below
        // would still show the picture from the previously bound bean.
        ivPic2.setImageResource(R.drawable.default_logo_50);
        ivPic3.setImageResource(R.drawable.default_logo_50);
        // The size checks keep get() in range: with two URLs, ivPic1 and ivPic2 are loaded and
        // ivPic3 keeps the default, while an empty list loads nothing.
        if (!ListUtils.isEmpty(picList)) {
            String pic1 = picList.get(0);
            if (!TextUtils.isEmpty(pic1)) {
                ImageLoaderUtil.loadingImg(mContext, pic1, ivPic1, R.drawable.default_logo_50);
            }
            if (picList.size() > 1) {
                String pic2 = picList.get(1);
                if (!TextUtils.isEmpty(pic2)) {
                    ImageLoaderUtil.loadingImg(mContext, pic2, ivPic2, R.drawable.default_logo_50);
                }
            }

            if (picList.size() > 2) {
                String pic3 = picList.get(2);
                if (!TextUtils.isEmpty(pic3)) {
                    ImageLoaderUtil.loadingImg(mContext, pic3, ivPic3, R.drawable.default_logo_50);
                }
            }
        }


        // The tag appears only when the module id equals "tuji"; any other or empty module id
        // hides it.
        if (!TextUtils.isEmpty(bean.getModule_id()) && TextUtils.equals(bean.getModule_id(), "tuji")) {
            Util.setVisibility(llTujiTag, View.VISIBLE);
            Util.setText(tvTujiNum, bean.getTuji_num());
        } else {
            Util.setVisibility(llTujiTag, View.GONE);
        }


        // The listen button is shown only for "news" items, so for every other module id it stays
        // hidden even when attrs/showNewListen is on.
        if (!TextUtils.isEmpty(bean.getModule_id()) && TextUtils.equals(bean.getModule_id(), "news")) {
            Util.setVisibility(llCommonFooterClickListen, View.VISIBLE);
        } else {
            Util.setVisibility(llCommonFooterClickListen, View.GONE);
        }

        // A null or empty subscribe site id selects the footer, and a non-empty one selects the
        // header; each branch makes one of the two visible and the other gone.
        if (TextUtils.isEmpty(bean.getSubscribe_siteId())) {
            Util.setVisibility(clHeader, View.GONE);
            Util.setVisibility(llCommonFooter, View.VISIBLE);
            Util.setText(tvCommonFooterSource, bean.getSource());
            Util.setText(tvCommonFooterDate, getStandard_MixListTime(bean.getPublish_time()));

            //听
            if (TextUtils.isEmpty(mNowReadNewsId) || !TextUtils.equals(mNowReadNewsId, bean.getId())) {
                // The selected icon is used only when mNowReadNewsId is non-empty and matches this
                // bean's id; otherwise the unselected icon is used.
                ThemeUtil.setImageResource(ivCommonFooterClickListen, R.drawable.style_list_style_14_listen_unselect);
            } else {
                ThemeUtil.setImageResource(ivCommonFooterClickListen, R.drawable.style_list_style_14_listen_selected);
            }
        } else {
            Util.setVisibility(clHeader, View.VISIBLE);
            Util.setVisibility(llCommonFooter, View.GONE);
            setSubscribeInfo(bean);

        }
        // Runs after the branch, so the footer info text is filled even when the footer itself is
        // hidden.
        setInfo(tvCommonFooterInfo,bean);
        // Listeners are set on every bind so each captures the bean now shown; setting them once
        // would keep using the first bean bound to this holder.
        itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                StyleListStyle14GoUtil.goTo(mContext,bean,null,tvTitle);
            }
        });

        clHeader.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                HashMap<String, String> map = new HashMap<>();
                // The site id is passed as the id parameter of a harvest route built by
                // Go2Util.join.
                map.put("id", bean.getSubscribe_siteId());
                Go2Util.goTo(mContext, Go2Util.join("harvest", "", map), null, null, null);
            }
        });

        tvHeaderSubscribe.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                StyleListStyle14GoUtil.goSubscribe(mContext, mSign, bean, new ISubscribeCallback() {
                    @Override
                    public void subscribeSuccess(boolean isSubscribe, String message) {
                        // Only success updates the subscribe button; the start and error callbacks
                        // do nothing here.
                        updateSubscribe(isSubscribe, tvHeaderSubscribe);
                    }

                    @Override
                    public void startSubscribe(boolean hasLogin) {

                    }

                    @Override
                    public void subscribeError(boolean isSubscribe, String message) {

                    }
                });
            }
        });
        llCommonFooterClickListen.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Taps pass the footer icon and the bean to setReadContent; the icon drawn during
                // binding reflects mNowReadNewsId only at that moment.
                setReadContent(ivCommonFooterClickListen, bean);
            }
        });
    }

    @Override
    public void initListener() {

    }


}
