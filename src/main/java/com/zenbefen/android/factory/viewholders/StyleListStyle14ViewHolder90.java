/*
 * Shows a carousel row built from the bean's sub-items. setImageSize computes the pixel size each
 * slide image is requested at. On each bind, adapterSliderData clears the layout's container and
 * turns each sub-item into slider data. It then gets a slider view from StyleListSliderManager and
 * adds it to the container. The slider asks for each slide's image through a callback, which loads
 * the resized picture and sets a click that opens that sub-item.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.util.StyleListSliderManager;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14GoUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;

import java.util.ArrayList;
import java.util.List;

public class StyleListStyle14ViewHolder90 extends StyleListStyle14BaseHolder {

    private SliderImageViewBase sliderImageView;

    /**
     * Target size of each slide image in pixels; initImageView uses it to request a resized URL.
     */
    private int slideWidth, slideHeight;

    public StyleListStyle14ViewHolder90(Context context, ViewGroup parent) {
        super(context, LayoutInflater.from(context)
                .inflate(R.layout.style_list_style_14_item_90_layout, parent, false));
    }

    @Override
    public void setImageSize() {
        super.setImageSize();
        // Width is always the screen-wide Variable.WIDTH; height starts from the configured slide
        // height (default 200).
        slideWidth = Variable.WIDTH;
        slideHeight = ModuleData.getSlideHeight(moduleData, 200);
        String aspectRatio = ModuleData.getSliderAspectRatio(moduleData,  "0.563");
        // A non-empty ratio other than "0" replaces that height: with a width of 1080 and the
        // default "0.563", the height becomes (int) 608.04 = 608.
        if (!TextUtils.isEmpty(aspectRatio) && !"0".equals(aspectRatio)) {
            slideHeight = (int) (Variable.WIDTH * Float.parseFloat(aspectRatio));
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData(StyleListBean bean, int position) {
        adapterSliderData(bean);
    }

    @Override
    public void initListener() {

    }


    private void adapterSliderData(StyleListBean bean) {
        // Returns early when the layout has no slide container, so the rest never touches a null
        // view.
        if (retrieveView(R.id.rl_stylelist14_slide_rl) == null) {
            return;
        }
        RelativeLayout rl_slide = retrieveView(R.id.rl_stylelist14_slide_rl);
        // The container is cleared before the empty check, so a bean without sub-items leaves the
        // row empty instead of showing a stale carousel.
        rl_slide.removeAllViews();
        List<StyleListBean> headerItems = new ArrayList<>();
        List<SliderDataBean> sliderDataBeans = new ArrayList<>();
        //头部轮播
        headerItems.addAll(bean.getSubStyeListBeans());

        if (headerItems.size() == 0) {
            return;
        }

        for (int i = 0; i < headerItems.size(); i++) {
            SliderDataBean _item = new SliderDataBean();
            StyleListBean item = headerItems.get(i);
            // A slide's caption is the sub-item's subtitle when that is non-empty, otherwise its
            // title.
            if (TextUtils.isEmpty(item.getSubTitle())) {
                _item.setTitle(item.getTitle());
            } else {
                _item.setTitle(item.getSubTitle());
            }
            _item.setBrief(item.getBrief());
            sliderDataBeans.add(_item);
        }

        // Empties the slider from the previous bind before it is replaced by the one obtained
        // below.
        if (sliderImageView != null) {
            sliderImageView.removeAllViews();
        }

        sliderImageView = StyleListSliderManager.getInstance().getSlideImage(mContext, moduleData);
        // getSlideImage may yield null, in which case nothing is added and the container stays
        // empty.
        if (sliderImageView != null) {
            sliderImageView.setVisibility(View.VISIBLE);
            sliderImageView.setHeadItems(headerItems);
            sliderImageView.setSliderData(sliderDataBeans, null);
            sliderImageView.setImages(headerItems.size() - 2, new LoadImageCallback() {
                @Override
                public void loadImage(int index, SliderImageViewItem sliderImageViewItem) {
                    // The slider calls back with a slide index, which selects the matching entry
                    // in headerItems.
                    initImageView(headerItems, index, sliderImageViewItem);
                }
            });
            sliderImageView.show(mContext);
            rl_slide.addView(sliderImageView);
        }

    }


    private void initImageView(final List<StyleListBean> headerItems, int index, SliderImageViewItem view) {
        final StyleListBean bean = headerItems.get(index);
        try {
            ImageView image = view.getImageView();
            if (!TextUtils.isEmpty(bean.getImgUrl())) {
                // Requests the image resized to slideWidth × slideHeight, as set in setImageSize.
                String url = Util.getImageUrlByWidthHeight(bean.getImgUrl(), slideWidth, slideHeight);
                ImageLoaderUtil.loadingImg(mContext, url, image, R.drawable.default_logo_loading_400);
            } else {
                // A sub-item without an image URL shows the loading placeholder instead.
                ThemeUtil.setImageResource(mContext, image, R.drawable.default_logo_loading_400);
            }

            image.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    StyleListStyle14GoUtil.goTo(mContext, bean, null, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
