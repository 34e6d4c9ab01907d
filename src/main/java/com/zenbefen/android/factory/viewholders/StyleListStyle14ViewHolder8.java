/*
 * Binds one list row that shows a title and a single picture, plus either a source/date footer
 * with a listen button or a subscription header. initView looks up the views once and shows or
 * hides the listen button from the module's configuration. initData then fills those views from
 * each bean and attaches click listeners. The bean's subscribe site id decides which of the footer
 * or the header is visible. Clicks open the item, open the site's harvest page, subscribe to the
 * site, or toggle listening.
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
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14GoUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14UiUtil;
import com.zenbefen.android.util.ConvertUtils;

import java.util.HashMap;

/**
 * 单图 标题 footer - 带收听
 */
public class StyleListStyle14ViewHolder8 extends StyleListStyle14BaseHolder {

    /**
     * View references are looked up once in initView and reused by every initData call.
     */
    private TextView tvTitle;
    private ImageView ivPic;
    private LinearLayout llClickListen;
    private ImageView ivClickListen;
    private LinearLayout llCommonFooter;
    private TextView tvInfo;
    private TextView tvSource;
    private TextView tvDate;
    private TextView tvHeaderSubscribe;
    private ConstraintLayout clHeader;
    public StyleListStyle14ViewHolder8(Context context, ViewGroup parent) {
        super(context, LayoutInflater.from(context).inflate(R.layout.style_list_style_14_item_8_layout, parent, false));
    }

    @Override
    public void initView() {

        tvTitle = retrieveView(R.id.tv_style14_item8_title);
        ivPic = retrieveView(R.id.iv_style14_item8_pic);

        llCommonFooter = retrieveView(R.id.ll_style14_item8_common_footer);
        tvInfo = retrieveView(R.id.tv_style14_item8_info);
        tvSource = retrieveView(R.id.tv_style14_item8_source);
        tvDate = retrieveView(R.id.tv_style14_item8_date);
        llClickListen = retrieveView(R.id.ll_style14_item8_listen);
        ivClickListen = retrieveView(R.id.iv_style14_item8_listen);


        clHeader = retrieveView(R.id.ll_style14_item8_subscribe_header);
        tvHeaderSubscribe = retrieveView(R.id.tv_style14_item_subscribe_header_subscribe);


        // Reads the module's attrs/showNewListen setting (default "1") as a boolean; initData
        // never changes this row's visibility, so the setting holds for the holder's whole life.
        boolean showNewListen = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(moduleData, "attrs/showNewListen", "1"));
        Util.setVisibility(llClickListen, showNewListen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData(StyleListBean bean, int position) {
        // A null bean returns before any view or listener is touched, so the row keeps whatever
        // the previous bind put there.
        if (bean == null) {
            return;
        }
        Util.setText(tvTitle, bean.getTitle());
        // Passes two fixed greys; StyleListStyle14UiUtil decides which one applies to this bean.
        StyleListStyle14UiUtil.setTextViewColor(bean, tvTitle, Color.parseColor("#333333"), Color.parseColor("#858585"));


        ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), ivPic, R.drawable.default_logo_loading_400);

        setInfo(tvInfo,bean);
        // A null or empty subscribe site id selects the source/date footer, and any non-empty id
        // selects the subscription header; each branch shows one of the two and hides the other.
        if (TextUtils.isEmpty(bean.getSubscribe_siteId())) {
            Util.setVisibility(clHeader, View.GONE);
            Util.setVisibility(llCommonFooter, View.VISIBLE);
            Util.setText(tvSource, bean.getSource());
            Util.setText(tvDate, getStandard_MixListTime(bean.getPublish_time()));

            //听
            if (TextUtils.isEmpty(mNowReadNewsId) || !TextUtils.equals(mNowReadNewsId, bean.getId())) {
                // The selected icon is used only when mNowReadNewsId is non-empty and equals this
                // bean's id; with no current reading id, every row shows the unselected icon.
                ThemeUtil.setImageResource(ivClickListen, R.drawable.style_list_style_14_listen_unselect);
            } else {
                ThemeUtil.setImageResource(ivClickListen, R.drawable.style_list_style_14_listen_selected);
            }


        } else {
            Util.setVisibility(clHeader, View.VISIBLE);
            Util.setVisibility(llCommonFooter, View.GONE);

            setSubscribeInfo(bean);

        }

        // Listeners are set on every bind rather than in initListener, so each anonymous class
        // captures the bean now shown; setting them once would keep acting on the first bean bound
        // to this holder.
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
                // The subscribe site id becomes the id parameter of a harvest route built by
                // Go2Util.join, which is then opened.
                map.put("id", bean.getSubscribe_siteId());
                Go2Util.goTo(mContext, Go2Util.join("harvest", "", map), null, null, null);
            }
        });

        tvHeaderSubscribe.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                StyleListStyle14GoUtil.goSubscribe(mContext,mSign, bean, new ISubscribeCallback() {
                    @Override
                    public void subscribeSuccess(boolean isSubscribe, String message) {
                        // Only a successful result updates the button, through the inherited
                        // updateSubscribe; nothing here reacts to the start or error callbacks.
                        updateSubscribe(isSubscribe,tvHeaderSubscribe);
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
        llClickListen.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The icon chosen during binding reflects mNowReadNewsId only at that moment; taps
                // pass the icon and bean to setReadContent.
                setReadContent(ivClickListen, bean);
            }
        });
    }

    @Override
    public void initListener() {

    }


}
