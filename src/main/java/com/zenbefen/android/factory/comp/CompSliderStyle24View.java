/*
 * A slider style that reads colors and margins from the module configuration, inflates its own
 * layout with a title TextSwitcher and a numeric "index/total" indicator, and keeps both in step
 * with the pager. The values read in initModuleData are used in initBaseView, so they must be set
 * before the view is built. The switcher's view factory records measuredHeight, which
 * initTitleLayout later uses to size the title area. changPinctureText fills in the title and the
 * index text for the current position, and getTotalNum supplies the total it shows.
 */
package com.zenbefen.android.factory.comp;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.slider24.R;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class CompSliderStyle24View extends CompSliderBaseView {
    /**
     * Only wraps the constructor; it does no extra setup.
     */
    public static CompSliderStyle24View getInstance(Context context) {
        CompSliderStyle24View compSliderView = new CompSliderStyle24View(context);

        return compSliderView;
    }

    public CompSliderStyle24View(Context context) {
        super(context);
    }

    private TextSwitcher titleView;
    private RelativeLayout slider_title_rl;
    // 标题内容布局,用于标题的半透明背景显示
    private View slider_title_layout_bg;
    private TextView indicator_index_num;
    private TextView indicator_total_num;
    private RelativeLayout indicator_layout;
    private String onColor;
    private String offColor;
    private String title_bg_color;

    /**
     * Natural height of one title TextView, measured with unspecified specs when the switcher
     * factory builds a view; it stays 0 until makeView has run, and initTitleLayout reads it.
     */
    private int measuredHeight;

    //左右间距
    private int slider_horizontal_margin;
    //上下间距
    private int slider_vertical_margin;

    /**
     * The total number uses offColor (default white) and the current index uses onColor (default
     * #ef4850). An empty title_bg_color means no title color is configured. The margins are read
     * in dp and converted to pixels here, so the LayoutParams built later receive pixel values.
     */
    @Override
    public void initModuleData() {
        super.initModuleData();
        //获取自定义属性
        offColor = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/offColor", "#ffffff");
        onColor = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/onColor", "#ef4850");
        title_bg_color = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/title_bg_color", "");
        //左右、上下间距
        slider_horizontal_margin = SizeUtils.dp2px(ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/slider_horizontal_margin", 0));
        slider_vertical_margin = SizeUtils.dp2px(ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/slider_vertical_margin", 0));


    }

    /**
     * 初始化基本视图
     */
    @Override
    public void initBaseView() {
        // Inflated with no parent, so any root layout params in the XML are dropped and only
        // slidePar below decides the size. slideView is assigned before super.initBaseView() runs.
        slideView = LayoutInflater.from(getContext()).inflate(R.layout.slider_image_view24, null);
        super.initBaseView();
        slider_title_rl = slideView.findViewById(R.id.slider_title_rl);
        titleView = slideView.findViewById(R.id.slider_title);
        slider_title_layout_bg = slideView.findViewById(R.id.slider_title_layout_bg);
        indicator_layout = slideView.findViewById(R.id.indicator_layout);
        indicator_index_num = slideView.findViewById(R.id.indicator_index_num);
        indicator_total_num = slideView.findViewById(R.id.indicator_total_num);

        // The same horizontal margin goes on the left and the right, and the same vertical margin
        // on the top and the bottom. For example, a configured 10dp horizontal margin becomes
        // equal pixel insets on both sides.
        RelativeLayout.LayoutParams slidePar = new RelativeLayout.LayoutParams(width, height);
        slidePar.setMargins(slider_horizontal_margin, slider_vertical_margin, slider_horizontal_margin, slider_vertical_margin);
        addView(slideView, slidePar);

        //颜色
        indicator_index_num.setTextColor(ColorUtil.getColor(onColor));
        // The current index and the "/total" part get separate colors, so the two parts of the
        // indicator can contrast.
        indicator_total_num.setTextColor(ColorUtil.getColor(offColor));
        // Calls setPageStop when a touch begins and setPageStart when it ends, which ties the
        // paging to the user's finger.
        viewPager.setOnDispatchTouchEventListener(new SlideViewPager.OnDispatchTouchEventListener() {
            @Override
            public void onTouchDown() {
                setPageStop();
            }

            @Override
            public void onTouchUp() {
                setPageStart(getContext());
            }
        });


        // TextSwitcher needs its factory before setText can be used, and changPinctureText later
        // calls setText on titleView.
        initTextSwitcher();
    }

    /**
     * The switcher calls makeView for each child it creates. Each child gets the configured line
     * count, color, size and bold flag, ends long text with an ellipsis, fills the switcher, and
     * is centred vertically.
     */
    public void initTextSwitcher() {// 标题设置
        if (titleView == null) return;
        final FrameLayout.LayoutParams title_tvpar = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        titleView.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = Util.getNewTextView(getContext());
                t.setMaxLines(title_lines);
                t.setTextColor(title_textColor);
                t.setTextSize(title_font_size);
                t.setEllipsize(TextUtils.TruncateAt.END);
                // UNSPECIFIED specs measure the text view at its own size, apart from any parent.
                // The result is stored in measuredHeight for sizing the title bar.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                t.measure(w, h);
                measuredHeight = t.getMeasuredHeight();
                if (isFontBold) {
                    t.getPaint().setFakeBoldText(true);
                }
                t.setGravity(Gravity.CENTER_VERTICAL);
                t.setLayoutParams(title_tvpar);
                return t;
            }
        });
    }

    @Override
    public void initTitleLayout() {
        super.initTitleLayout();
        // Acts only when there is slider data or a title list; otherwise titleView is left as it
        // was.
        if ((sliderDatas != null && sliderDatas.size() > 0) || (titles != null && titles.size() > 0)) {
            if (showTitle) {
                Util.setVisibility(titleView, VISIBLE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titlelayout.getLayoutParams();
                layoutParams.width = width;
                // With no title_bg_color and more than one line, the title area takes half the
                // slider height: a height of 400 px gives 200 px. Otherwise the area is
                // measuredHeight plus 20dp in pixels.
                layoutParams.height = TextUtils.isEmpty(title_bg_color) && title_lines > 1 ? height / 2 : measuredHeight + SizeUtils.dp2px(20.0f);
                titlelayout.setLayoutParams(layoutParams);
                // Bottom gravity keeps the title at the lower edge when the area is taller than
                // the text.
                titlelayout.setGravity(Gravity.BOTTOM);

                // Background priority: first a shadow image whose drawable id resolves to nonzero,
                // then title_bg_color, and last the separate background view shown with the
                // default title drawable.
                if (isShowtitleBackground) {
                    int shadowImgId = 0;
                    if (!TextUtils.isEmpty(titleShadowImage)) {
                        shadowImgId = Util.getConfigDrawable(context, titleShadowImage);
                    }
                    if (shadowImgId != 0) {
                        titlelayout.setBackgroundResource(shadowImgId);
                    } else {
                        if (!TextUtils.isEmpty(title_bg_color)) {
                            titlelayout.setBackgroundColor(ColorUtil.getColor(title_bg_color));
                        } else {
                            slider_title_layout_bg.setVisibility(View.VISIBLE);
                            slider_title_layout_bg.setBackgroundResource(R.drawable.slide_item_title_bg);
                        }
                    }
                }
            } else {
                Util.setVisibility(titleView, GONE);
            }
        }
    }


    @Override
    public void initPageIndicator() {
        // Only the total is set here; the current index is filled in by changPinctureText.
        Util.setText(indicator_total_num, "/" + getTotalNum());
    }

    @Override
    public void changPinctureText() {
        super.changPinctureText();
        int realPosition = getRealPosition();
        if ((sliderDatas != null && sliderDatas.size() > 0) && showTitle) {
            if (titleView != null) {
                SliderDataBean itemData = null;
                // The title uses the pager's raw current item, checked against sliderDatas, while
                // the indicator uses getRealPosition. A raw item past the end of the list leaves
                // the previous title in place.
                if (sliderDatas != null && viewPager.getCurrentItem() < sliderDatas.size()) {
                    itemData = sliderDatas.get(viewPager.getCurrentItem());
                }
                if (itemData != null) {
                    String titleStr = itemData.getTitle();
                    titleView.setText(TextUtils.isEmpty(titleStr) ? "" : titleStr);
                }
            }
        } else {
            if (titles != null && titleView != null && showTitle) {
                // Works on a copy, so removing the first entry does not change titles itself. When
                // mCount is above 1, the first title is dropped and realPosition indexes the rest:
                // titles [A, B, C] with realPosition 0 shows B.
                List<String> moveTitles = new ArrayList<>();
                moveTitles.addAll(titles);
                if (mCount > 1) {// 如果移动了数据。需要做删除
                    moveTitles.remove(0);
                }
                String title = moveTitles.get(realPosition);
                titleView.setText(title);
            }
        }

        // With one page or none the indicator is hidden. Otherwise it shows realPosition counted
        // from 1, so realPosition 0 shows "1" followed by "/" and getTotalNum.
        if (mCount <= 1) {
            Util.setVisibility(indicator_layout, GONE);
        } else {
            String currentNum = ConvertUtils.toString(Integer.valueOf(realPosition + 1));
            Util.setText(indicator_index_num, "" + currentNum);
            Util.setText(indicator_total_num, "/" + getTotalNum());
        }
    }

    /**
     * Subtracts two from mCount when mCount exceeds 2, so 5 gives 3. For an mCount of 0, 1 or 2 it
     * returns 1, so the total shown is never zero.
     */
    @Override
    public int getTotalNum() {
        return mCount > 2 ? (mCount - 2) : 1;
    }

}
