/*
 * Shows two images side by side, each opening its own child item. setImageSize sizes both images
 * from the screen width, the item padding and a 13dp gap. initData binds the first two children of
 * the bean and hides an image whose child is missing.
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
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14GoUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;

//双图--左右各一个图片；左右图片分别可以点击；图片左右各显示一半；图片比例166:65；左右图片间隔13dp
public class StyleListStyle14ViewHolder16 extends StyleListStyle14BaseHolder {

    private RoundImageView ivPic1, ivPic2;

    public StyleListStyle14ViewHolder16(Context context, ViewGroup parent) {
        super(context, LayoutInflater.from(context).inflate(R.layout.style_list_style_14_item_16_layout, parent, false));
    }

    @Override
    public void initView() {
        ivPic1 = retrieveView(R.id.iv_style14_item_16_pic1);
        ivPic2 = retrieveView(R.id.iv_style14_item_16_pic2);
    }

    @Override
    public void setImageSize() {
        float padding = mContext.getResources().getDimension(R.dimen.style_list_14_item_padding);
        float spacing = SizeUtils.dp2px(13);
        // The padding is subtracted twice, once for each edge, then the 13dp gap, and the rest is
        // split between the two images. For example, with WIDTH 1080, padding 36 and a 39 px gap,
        // (1080 - 72 - 39) / 2 = 484.5, which is truncated to 484.
        int imgWidth = (int) ((Variable.WIDTH - padding * 2 - spacing) / 2);//图片宽度
        // The height keeps the 166:65 ratio in integer arithmetic: 484 * 65 = 31460, and 31460 /
        // 166 = 189 with the remainder dropped.
        int imgHeight = (int) (imgWidth * 65 / 166);
        // Sizes are written only into existing layout params; a view without params keeps its
        // layout size.
        if (ivPic1.getLayoutParams() != null) {
            ivPic1.getLayoutParams().width = imgWidth;
            ivPic1.getLayoutParams().height = imgHeight;
        }
        if (ivPic2.getLayoutParams() != null) {
            ivPic2.getLayoutParams().width = imgWidth;
            ivPic2.getLayoutParams().height = imgHeight;
        }
    }

    @Override
    public void initData(StyleListBean bean, int position) {
        ArrayList<StyleListBean> beans = bean.getSubStyeListBeans();
        // With no children, both images are hidden and no click handlers are set.
        if (ListUtils.isEmpty(beans)) {
            Util.setVisibility(ivPic1, View.GONE);
            Util.setVisibility(ivPic2, View.GONE);
            return;
        }
        final StyleListBean bean1 = beans.get(0);
        // The image is set VISIBLE again when its child is present, since an earlier bind of this
        // recycled holder may have hidden it.
        if (bean1 != null) {
            ImageLoaderUtil.loadingImg(mContext, bean1.getImgUrl(), ivPic1, R.drawable.default_logo_loading_400);
            Util.setVisibility(ivPic1, View.VISIBLE);
        } else {
            Util.setVisibility(ivPic1, View.GONE);
        }
        // bean1 is final so the anonymous handler can capture it; goTo gets no link and no view.
        ivPic1.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                StyleListStyle14GoUtil.goTo(mContext, bean1, null, null);
            }
        });

        // With a single child, only the left image shows and the right one is hidden.
        if (beans.size() >= 2) {
            final StyleListBean bean2 = beans.get(1);
            if (bean2 != null) {
                ImageLoaderUtil.loadingImg(mContext, bean2.getImgUrl(), ivPic2, R.drawable.default_logo_loading_400);
                Util.setVisibility(ivPic2, View.VISIBLE);
            } else {
                Util.setVisibility(ivPic2, View.GONE);
            }
            ivPic2.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    StyleListStyle14GoUtil.goTo(mContext, bean2, null, null);
                }
            });
        } else {
            Util.setVisibility(ivPic2, View.GONE);
        }
    }

    @Override
    public void initListener() {

    }

}
