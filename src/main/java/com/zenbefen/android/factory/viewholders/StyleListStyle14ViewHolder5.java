/*
 * Shows one banner image taken from the first of the bean's sub-items. Tapping the banner routes
 * to that sub-item through StyleListStyle14GoUtil, and any further sub-items are ignored.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14GoUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * 单图横幅
 */
public class StyleListStyle14ViewHolder5 extends StyleListStyle14BaseHolder {

    private RoundedImageView ivItem5Banner;

    public StyleListStyle14ViewHolder5(Context mContext, ViewGroup parent) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.style_list_style_14_item_5_layout, parent, false));
    }

    @Override
    public void initView() {
        ivItem5Banner = retrieveView(R.id.iv_style14_item_5_banner);
    }

    @Override
    public void initData(StyleListBean bean, int position) {
        ArrayList<StyleListBean> subDatas = bean.getSubStyeListBeans();
        // With a null or empty sub-item list, the method returns before any image is loaded or
        // click handler is set.
        if(ListUtils.isEmpty(subDatas)){
            return;
        }
        // Only index 0 is used; for example, a list of three entries shows only the first one's
        // image.
        final StyleListBean subBean = subDatas.get(0);
        if (subBean != null) {
            ImageLoaderUtil.loadingImg(mContext, subBean.getImgUrl(), ivItem5Banner, R.drawable.default_logo_loading_400);
        }
        // The handler is set anew on each bind, so a tap routes to the sub-item captured in this
        // bind.
        ivItem5Banner.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                StyleListStyle14GoUtil.goTo(mContext, subBean, null, null);
            }
        });
    }

    @Override
    public void initListener() {

    }

}
