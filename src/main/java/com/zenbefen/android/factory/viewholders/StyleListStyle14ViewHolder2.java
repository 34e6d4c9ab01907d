/*
 * Renders a section header row with a background color, an optional small icon, the column name
 * and a "more" link. Each initData sets all of these from the bean, so a recycled row is fully
 * reset; a null bean changes nothing. Tapping the more link opens the bean's inner URL through
 * Go2Util.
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

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

public class StyleListStyle14ViewHolder2 extends StyleListStyle14BaseHolder {

    private ImageView ivIcon;
    private TextView tvTitle;
    private LinearLayout llMore;
    private LinearLayout ll_root;

    public StyleListStyle14ViewHolder2(Context mContext, ViewGroup parent) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.style_list_style_14_item_2_layout, parent, false));
    }

    @Override
    public void initView() {
        ll_root = retrieveView(R.id.ll_root);
        ivIcon = retrieveView(R.id.iv_style14_item4_icon);
        tvTitle = retrieveView(R.id.tv_style14_item4_title);
        llMore = retrieveView(R.id.ll_style14_item4_more);
    }

    @Override
    public void initData(final StyleListBean bean, int position) {
        if (bean == null) {
            return;
        }
        // A non-empty color string is passed to ColorUtil with the gray resource as the fallback
        // argument; an empty string uses that gray directly.
        if(!TextUtils.isEmpty(bean.getBackgroundColor())){
            ll_root.setBackgroundColor(ColorUtil.getColor(bean.getBackgroundColor(),mContext.getResources().getColor(R.color.style_list_style_14_gray_3)));
        } else {
            ll_root.setBackgroundColor(mContext.getResources().getColor(R.color.style_list_style_14_gray_3));
        }
        String iconUrl = bean.getColumn_index_pic();
        // The icon is hidden when there is no URL; otherwise the image is requested at 17dp by
        // 17dp, converted to pixels.
        if (!TextUtils.isEmpty(iconUrl)) {
            ivIcon.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadingImg(mContext, iconUrl, ivIcon, R.drawable.default_logo_loading_400, Util.dip2px(17), Util.dip2px(17));
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        Util.setText(tvTitle, bean.getColumn_name());
        // The more link is shown only when the bean has an inner URL to open.
        if (TextUtils.isEmpty(bean.getInnerurl())) {
            Util.setVisibility(llMore, View.GONE);
        } else {
            Util.setVisibility(llMore, View.VISIBLE);
        }
        // The listener is replaced on every bind, so it reads the current bean's inner URL rather
        // than one from an earlier bind.
        llMore.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                Go2Util.goTo(mContext, "", bean.getInnerurl(), "", null);
            }
        });
    }

    @Override
    public void initListener() {

    }
}
