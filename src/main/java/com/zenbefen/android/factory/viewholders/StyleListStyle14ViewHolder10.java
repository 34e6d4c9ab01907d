/*
 * Binds a single-picture item that can carry a subscribe header. initData sets the title, its
 * color and the picture, and shows the header only when the item has a subscribe site id, filling
 * it through the base setSubscribeInfo. It then wires three clicks: the row opens the item, the
 * header opens the site page, and the subscribe button runs the subscribe flow and repaints itself
 * from the result. All listeners are set again on each bind, so they capture the current bean.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.fusion.ISubscribeCallback;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14GoUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14UiUtil;

import java.util.HashMap;

/**
 * 单图订阅
 */
public class StyleListStyle14ViewHolder10 extends StyleListStyle14BaseHolder {
    private ImageView ivPic;
    private TextView tvTitle;
    private ConstraintLayout clHeader;
    /**
     * Found by the same id that setSubscribeInfo looks up, so updateSubscribe in the callback
     * repaints the visible button.
     */
    private TextView tvHeaderSubscribe;

    public StyleListStyle14ViewHolder10(Context context, ViewGroup parent) {
        super(context, LayoutInflater.from(context).inflate(R.layout.style_list_style_14_item_10_layout, parent, false));
    }

    @Override
    public void initView() {
        tvTitle = (TextView) retrieveView(R.id.tv_style14_item10_title);
        ivPic = (ImageView) retrieveView(R.id.iv_style14_item10_pic);
        clHeader = (ConstraintLayout) retrieveView(R.id.ll_style14_item10_subscribe_header);
        tvHeaderSubscribe = (TextView) retrieveView(R.id.tv_style14_item_subscribe_header_subscribe);
    }


    @Override
    public void initData(final StyleListBean bean, int position) {
        if (bean == null) return;
        Util.setText(tvTitle, bean.getTitle());
        StyleListStyle14UiUtil.setTextViewColor(bean, tvTitle, Color.parseColor("#333333"), Color.parseColor("#858585"));
        ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), ivPic, R.drawable.default_logo_loading_400);
        // An empty subscribe site id hides the header. Otherwise the base helper fills in the
        // avatar, name, date, brief and button state.
        if (TextUtils.isEmpty(bean.getSubscribe_siteId())) {
            Util.setVisibility(clHeader, View.GONE);
        } else {
            Util.setVisibility(clHeader, View.VISIBLE);
            setSubscribeInfo(bean);
        }
        itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                StyleListStyle14GoUtil.goTo(mContext, bean, null, tvTitle);
            }
        });
        // Set even while the header is hidden. It builds a harvest target with the site id as the
        // id parameter and opens it through Go2Util.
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
                // Only the success callback acts, repainting the button with the returned state.
                // The error and start callbacks leave the button as it is.
                StyleListStyle14GoUtil.goSubscribe(mContext, mSign, bean, new ISubscribeCallback() {
                    @Override
                    public void subscribeSuccess(boolean isSubscribe, String message) {
                        updateSubscribe(isSubscribe, tvHeaderSubscribe);
                    }

                    @Override
                    public void subscribeError(boolean subscribe, String s) {

                    }

                    @Override
                    public void startSubscribe(boolean isSubscribe) {

                    }

                });
            }
        });
    }

    /**
     * Empty, because every click is wired in initData, where the bound bean is available.
     */
    @Override
    public void initListener() {

    }
}
