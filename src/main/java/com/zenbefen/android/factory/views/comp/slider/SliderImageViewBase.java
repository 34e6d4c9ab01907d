/*
 * Shows a ViewPager of slides built by the LoadImageCallback. A translucent bottom bar holds the
 * current slide's title and one dot per slide. Callers first set the size, the titles or slider
 * data, and the count with its callback. Then show installs the adapter, draws the dots, selects
 * page 0 and starts auto-turning. A main-thread Handler moves to the next page every TURN_INTERVAL
 * ms, wrapping to page 0 after the last. Touch down stops the turning and touch up restarts it;
 * detaching from the window drops the pending turn, and attaching resumes it if turning was on.
 */
package com.zenbefen.android.factory.views.comp.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picture slide show (list header / feed row): pages of images filled by a
 * {@link LoadImageCallback}, turning every few seconds (held while touched), with the current
 * page's title and a row of dots below. {@link #setImages} takes the number of slides minus
 * two, as its callers pass it.
 */
public class SliderImageViewBase extends RelativeLayout {
    /**
     * This is the delay between automatic page turns, in milliseconds.
     */
    private static final int TURN_INTERVAL = 4000;

    protected SlideViewPager viewPager;
    protected LinearLayout bottomLayout;
    protected TextView titleView;
    protected LinearLayout dotsLayout;

    protected Map<String, String> module_data;
    protected int width;
    protected int height;
    protected int pageIndicator;
    protected boolean showTitle = true;
    protected List<String> titles = new ArrayList<>();
    protected List<?> headItems = new ArrayList<>();
    protected List<SliderDataBean> sliderDatas = new ArrayList<>();
    /**
     * The number of slides, which is setImages's argument plus two and never below zero. It sets
     * the adapter count, the number of dots and whether turning runs.
     */
    protected int mCount;
    protected LoadImageCallback loadImageCallback;

    /**
     * Posting to the main looper keeps page changes on the UI thread, whichever thread started the
     * turning.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Records whether turning is on, so onAttachedToWindow can resume it after a detach removed
     * the pending callback.
     */
    private boolean turning;
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (mCount > 1) {
                // Wraps around: with 4 slides, page 3 goes to (3 + 1) % 4 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % mCount, true);
            }
            // The runnable reposts itself, so turning continues until stopTurning or a detach
            // removes it. With fewer than two slides it only waits.
            handler.postDelayed(this, TURN_INTERVAL);
        }
    };

    public SliderImageViewBase(Context context) {
        this(context, null);
    }

    public SliderImageViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new SlideViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        // 0x66000000 is black at about 40 % opacity, so the picture shows through behind the title
        // and dots.
        bottomLayout.setBackgroundColor(0x66000000);
        int padding = dp(8);
        bottomLayout.setPadding(padding, dp(4), padding, dp(4));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 lets the title take the space left of the dots, which keeps the
        // dots at the right end.
        bottomLayout.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.addView(dotsLayout);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLayout, bottomParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // Holding the pager stops auto-turning so the page doesn't change under the finger.
        // Lifting restarts it with a full interval.
        viewPager.setOnDispatchTouchEventListener(new SlideViewPager.OnDispatchTouchEventListener() {
            @Override
            public void onTouchDown() {
                stopTurning();
            }

            @Override
            public void onTouchUp() {
                startTurning();
            }
        });
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Module settings and the slide show's size in px.
     */
    public void setAttr(Context context, Map<String, String> module_data, int width, int height) {
        this.module_data = module_data;
        this.width = width;
        this.height = height;
        // Existing layout params are updated in place, so their type and other settings stay.
        // Without any, plain ViewGroup params with the new size are set.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        } else {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }
    }

    public void setPageIndicator(int pageIndicator) {
        this.pageIndicator = pageIndicator;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles == null ? new ArrayList<String>() : titles;
    }

    public void setHeadItems(List<?> headItems) {
        this.headItems = headItems == null ? new ArrayList<>() : headItems;
    }

    /**
     * Title (and brief) of each slide; the second argument is not used here.
     */
    public void setSliderData(List<SliderDataBean> sliderDatas, Object extra) {
        this.sliderDatas = sliderDatas == null ? new ArrayList<SliderDataBean>() : sliderDatas;
    }

    public void setImages(int countMinusTwo, LoadImageCallback callback) {
        // For example, setImages(3, cb) gives 5 slides. Any argument below -2 gives 0, so the
        // adapter shows no pages.
        this.mCount = Math.max(0, countMinusTwo + 2);
        this.loadImageCallback = callback;
    }

    public int getTotalNum() {
        return mCount;
    }

    /**
     * Builds the slides and starts turning them.
     */
    public void show(Context context) {
        // If the pager was moved out of this view, all children are cleared and the pager and
        // bottom bar are added back in their original order.
        if (viewPager.getParent() != this) {
            removeAllViews();
            addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            bottomParams.addRule(ALIGN_PARENT_BOTTOM);
            addView(bottomLayout, bottomParams);
        }
        // A new adapter on each call rebuilds every page with the current mCount and callback.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a fresh item, which the callback fills using the page position.
                // Without a callback the page stays an empty image.
                SliderImageViewItem item = new SliderImageViewItem(container.getContext());
                if (loadImageCallback != null) {
                    loadImageCallback.loadImage(position, item);
                }
                container.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buildDots();
        showPage(0);
        startTurning();
    }

    private void buildDots() {
        dotsLayout.removeAllViews();
        // One slide or none gets no dots. In that case showPage hides the bottom bar unless a
        // title is shown.
        if (mCount < 2) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < mCount; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = dp(4);
            dotsLayout.addView(dot, params);
        }
    }

    protected String getTitle(int position) {
        // A title from titles wins for any position the list covers. For example, with 2 titles
        // and 4 slider items, page 3 uses the slider item's title. A position beyond both lists
        // gives an empty string.
        if (position < titles.size()) {
            return titles.get(position);
        }
        if (position < sliderDatas.size() && sliderDatas.get(position) != null) {
            return sliderDatas.get(position).getTitle();
        }
        return "";
    }

    private void showPage(int position) {
        String title = getTitle(position);
        titleView.setText(title == null ? "" : title);
        // INVISIBLE keeps the title's weighted space, so hiding titles doesn't move the dots.
        titleView.setVisibility(showTitle ? VISIBLE : INVISIBLE);
        int onColor = Color.WHITE;
        int offColor = 0x88ffffff;
        if (module_data != null) {
            // Each module can override the dot colours under attrs/CompSlider. The fallbacks match
            // the defaults above.
            onColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompSlider/onColor", "#ffffff");
            offColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompSlider/offColor", "#88ffffff");
        }
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            // A new oval drawable is made for each dot on every page change, because each dot's
            // colour depends on the selected position.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? onColor : offColor);
            dotsLayout.getChildAt(i).setBackground(dot);
        }
        boolean hasTitle = showTitle && !TextUtils.isEmpty(title);
        // The bar is hidden only when there is neither a visible, non-empty title nor any dot.
        bottomLayout.setVisibility(hasTitle || dotsLayout.getChildCount() > 0 ? VISIBLE : GONE);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void startTurning() {
        // Clearing first keeps at most one turn pending, so repeated calls don't speed up the
        // turning.
        stopTurning();
        if (mCount > 1) {
            turning = true;
            // With one slide or none, turning stays off and nothing is posted.
            handler.postDelayed(turnPage, TURN_INTERVAL);
        }
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending turn is removed but the turning flag is kept, so onAttachedToWindow can
        // restart it.
        handler.removeCallbacks(turnPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            startTurning();
        }
    }
}
