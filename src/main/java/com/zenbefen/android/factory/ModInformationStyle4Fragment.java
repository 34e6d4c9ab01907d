/*
 * Builds a tabbed column page. It reads display settings from module_data, then loads the column
 * list from the "app_head" API URL: from the local cache first when there is no channel_id, then
 * from the network. Each parsed ModuleBean becomes one child fragment in a ViewPager, and
 * customActionBar puts a matching MagicIndicator tab strip into the action bar; one page-change
 * listener keeps the two in step. Dynamic bundles and the pause, resume and stop callbacks are
 * passed on to the children. Bus events, registered in getContentView and unregistered in
 * onDestroy, can hide the action bar, refresh the subscribe popup or return to the first tab.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.InformationPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.InfomationModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modinformationstyle4.R;
import com.zenbefen.android.factory.pop.ColumnSubscribePop;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.flutter.HogeFlutterBaseFragment;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.BlodTransitionPagerTitleView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModInformationStyle4Fragment extends BaseSimpleFragment {
    /**
     * Most recent parse of the column list; the tab adapter reads this field live, so tab count
     * and titles follow each new parse.
     */
    private List<ModuleBean> columnContent = new ArrayList<>();
    /**
     * One fragment per column, in column order; it is cleared and refilled in place, and the same
     * list object is handed to the adapter each time.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Reuse cache keyed by the column's getId() string joined with its position, e.g. id "12" at
     * position 3 gives "123", so a reload that keeps a column in place keeps its fragment.
     */
    private HashMap<String, Fragment> fragmentMap = new HashMap<>();
    private InformationPagerAdapter adapter;
    private ViewPager mViewPager;
    /**
     * Tab to select. It starts from attrs/default_selected_index, is overridden by a non-empty
     * columnIndex argument, and then by any column whose module id equals module_id; the pager
     * only moves to it after a network load or in setDynamicBundle.
     */
    private int index = 0;
    private ColumnSubscribePop subscribePop;
    private String module_id, channel_id;
    /**
     * Stays 0 when sign is a "more" module, because initViews skips it; each child receives it
     * under Constants.MENU_HEIGHT.
     */
    private int menuHeight;
    private int selectedColor;
    /**
     * Decides whether the changeTabTo0 event moves the pager back to the first page.
     */
    private Boolean appearSwitchDefaultIndex;
    private String navLogoStyle;//左侧logo样式
    /**
     * Util.toDip(50) when navLogoStyle is "1", otherwise 0; it is both the logo's square size and
     * the left width the tab strip leaves free.
     */
    private int navLogoHeight;
    private ImageView logoImage;
    private int actionBarBg;
    private int actionBarTitleColor;
    /**
     * True when attrs/columnLayoutStyle is false (default "0"); it turns on the navigator's adjust
     * mode and rules out the extra left margin for "more" modules.
     */
    private boolean isCenter;
    private boolean showScrollIndicator = true;
    private MagicIndicator titleView;
    /**
     * customActionBar can run twice, once for cached data and once for network data, so this flag
     * stops a second pager listener from being added.
     */
    private boolean viewPagerListenerAdded;

    /**
     * Reads the arguments bundle directly, so the fragment must be created with arguments. The
     * configured default index is read first so that a columnIndex argument can override it.
     */
    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.info_layout, null);
        module_id = getArguments().getString("info_module_id");
        channel_id = getArguments().getString("live7_channel_id");
        index = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/default_selected_index", "0"));
        showScrollIndicator = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showScrollIndicator", "1"));
        if (!TextUtils.isEmpty(getArguments().getString("columnIndex"))) {
            index = ConvertUtils.toInt(getArguments().getString("columnIndex"));
        }

        actionBarBg = InfomationModuleData.getNavBarBackground(module_data);
        actionBarTitleColor = InfomationModuleData.getNavBarTitleColor(module_data);

        // initViews must run before getAppModuleData: a cache hit calls adapterModuleData at once,
        // and that needs mViewPager, selectedColor and menuHeight.
        initBaseViews(mContentView);
        initViews();
        setListener();
        getAppModuleData();
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    /**
     * Reads the logo and layout attributes that initActionBar and customActionBar use later.
     */
    @Override
    protected void getModuleData() {
        super.getModuleData();
        navLogoStyle = ConfigureUtils.getMultiValue(module_data, "attrs/nav_left_button_style", "0");
        appearSwitchDefaultIndex = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/appearSwitchDefaultIndex", "0"));
        navLogoHeight = Util.toDip(TextUtils.equals(navLogoStyle, "1") ? 50 : 0);
        isCenter = !ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/columnLayoutStyle", "0"));
    }

    /**
     * Passes the bundle to every BaseSimpleFragment child, then picks a tab. A non-empty
     * columnIndex wins; otherwise the first column whose module id equals info_module_id is
     * chosen.
     */
    @Override
    public void setDynamicBundle(Bundle bundle) {
        super.setDynamicBundle(bundle);
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                if (fragmentList.get(i) instanceof BaseSimpleFragment) {
                    ((BaseSimpleFragment) fragmentList
                            .get(i)).setDynamicBundle(bundle);
                }
            }
        }


        String columnIndex = bundle.getString("columnIndex");
        if (!TextUtils.isEmpty(columnIndex)) {
            index = ConvertUtils.toInt(columnIndex);

            // The index is stored even when out of range, but the pager only moves if a column
            // exists there. E.g. "2" with three columns selects the third page; with two columns
            // nothing moves.
            if (columnContent != null && columnContent.size() > index) {
                mViewPager.setCurrentItem(index);
            }
        } else {
            String moduleId = bundle.getString("info_module_id");
            if (columnContent != null && columnContent.size() > 0) {
                for (int i = 0, size = columnContent.size(); i < size; i++) {
                    if (TextUtils.equals(moduleId, columnContent.get(i).getModule_id())) {
                        mViewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
        }

    }

    /**
     * Base handling runs only while the pager is on its first page; on any other page this call
     * does nothing.
     */
    @Override
    public void left2Right() {
        if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
            super.left2Right();
        }
    }

    /**
     * Clears the text title and adds the logo; the tab strip itself is only added once column data
     * has been parsed.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("");
        initCusNavLogo();
    }

    /**
     * Builds a fresh MagicIndicator on every call and puts it in place of the action bar's title
     * views.
     */
    private void customActionBar() {
        /*自定义actionbar上面的东西*/
        actionBar.removeTitleViews();
        titleView = new MagicIndicator(mContext);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(isCenter);
        // The listener reads the titleView field when it fires, so the one listener keeps driving
        // whichever indicator was built last.
        setViewPagerListener();
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return columnContent == null ? 0 : columnContent.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BlodTransitionPagerTitleView simplePagerTitleView = new BlodTransitionPagerTitleView(context);
                // Fewer than 4 columns get 10dp padding and 15-size text; 4 or more get 5dp and
                // 14, so 3 columns use 10dp and 15.
                int padding = columnContent.size() < 4 ? Util.dip2px(10f) : Util.dip2px(5f);//默认均分不多的情况下增加左右间距
                int fontSize = columnContent.size() < 4 ? 15 : 14;//默认均分不多的情况下字体增大
                simplePagerTitleView.setPadding(padding, 0, padding, 0);
                // Normal and selected colors are the same, so tabs differ by their scale (up to
                // 1.15) and not by color.
                simplePagerTitleView.setNormalColor(selectedColor);
                simplePagerTitleView.setMaxScale(1.15f);
                simplePagerTitleView.setSelectedColor(selectedColor);
                simplePagerTitleView.setTextColor(selectedColor);
                simplePagerTitleView.setTextSize(fontSize);
                simplePagerTitleView.setText(columnContent.get(index).getName());
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position parameter, not the index field; the pager listener
                        // then moves the indicator.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator lineDraw = new LinePagerIndicator(context);
                lineDraw.setMode(2);
                lineDraw.setYOffset(Util.dip2px(3f));
                lineDraw.setRoundRadius(Util.dip2px(3f));
                lineDraw.setColors(selectedColor);
                // INVISIBLE rather than GONE keeps the indicator's place in the layout.
                lineDraw.setVisibility(showScrollIndicator ? View.VISIBLE : View.INVISIBLE);
                return lineDraw;
            }
        });
        titleView.setNavigator(commonNavigator);
        FrameLayout.LayoutParams magicParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        magicParams.gravity = Gravity.CENTER;
        titleView.setMagicLayoutParams(magicParams);
        // Strip width is Variable.WIDTH minus the logo width minus a converted 38 per right-side
        // child. E.g. 1080 wide, logo 150 and two children at 114 each gives 1080 − 150 − 228 =
        // 702.
        int leftWidth = navLogoHeight == 0 ? 0 : navLogoHeight;
        int rightWidth = 0;
        if (actionBar.getLayout_right() != null && actionBar.getLayout_right().getChildCount() > 0) {
            rightWidth = actionBar.getLayout_right().getChildCount() * Util.toDip(38);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((Variable.WIDTH - leftWidth - rightWidth), RelativeLayout.LayoutParams.MATCH_PARENT);

        // The extra 45dp left margin applies only to a "more" module that is not in adjust mode.
        layoutParams.leftMargin = leftWidth + ((ConfigureUtils.isMoreModule(sign) && !isCenter) ? Util.dip2px(45f) : 0);
        layoutParams.rightMargin = rightWidth;
        titleView.setLayoutParams(layoutParams);
        actionBar.setTitleView(titleView);
    }

    /**
     * Acts only when attrs/nav_left_button_style is "1"; otherwise the base left views stay.
     */
    private void initCusNavLogo() {
        if (TextUtils.equals(navLogoStyle, "1")) {//左侧有logo
            logoImage = new ImageView(mContext);
            String icon = ConfigureUtils.getMultiValue(module_data, "attrs/navigate_left_action_icon", "");
            // The extension is stripped before ThemeUtil.getDrawable looks the name up, e.g.
            // "logo.png" becomes "logo"; ".png" is checked before ".jpg".
            if (icon.contains(".png")) {
                icon = icon.replace(".png", "");
            } else if (icon.contains(".jpg")) {
                icon = icon.replace(".jpg", "");
            }
            // With an empty icon name or no drawable found, the ImageView is still added and
            // clickable, just blank.
            if (!TextUtils.isEmpty(icon)) {
                Drawable drawable = ThemeUtil.getDrawable(icon);
                if (drawable != null) {
                    logoImage.setImageDrawable(drawable);
                }

            }

            RelativeLayout.LayoutParams logolayoutParams = new RelativeLayout.LayoutParams(navLogoHeight, navLogoHeight);
            logolayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            logolayoutParams.leftMargin = Util.toDip(5);
            logolayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
            logolayoutParams.bottomMargin = -Util.toDip(8);
            // The default left views are removed before the logo is added to layout_4, so the logo
            // takes their place.
            actionBar.removeAllLeftView();
            layout_4.addView(logoImage, logolayoutParams);

            logoImage.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // The action is read at click time from ConfigureUtils.getModuleData(sign),
                    // not from module_data. A tap shows the subscribe popup only for a non-numeric
                    // value that contains "/" and "ModColumnSubscribeStyle"; a tap while it is
                    // showing dismisses it.
                    String actionUrl = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(sign),
                            "attrs/navigate_left_action", "");
                    if (!TextUtils.isEmpty(actionUrl) && !Util.isNumeric(actionUrl)
                            && actionUrl.contains("/") && actionUrl.contains("ModColumnSubscribeStyle")) {
                        if (subscribePop != null && subscribePop.isShowing()) {
                            subscribePop.dismiss();
                            subscribePop = null;
                        } else {
                            // The popup id is the text before the first "/", e.g.
                            // "abc/ModColumnSubscribeStyle" gives "abc".
                            String id = actionUrl.substring(0, actionUrl.indexOf("/"));
                            subscribePop = null;
                            subscribePop = ColumnSubscribePop.getColumnSubscribePop(mContext);
                            if (subscribePop != null) {
                                subscribePop.init(id);
                                subscribePop.showPop(actionBar, true);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Passes every pager scroll, selection and state change to the current titleView.
     */
    private void setViewPagerListener() {
        if (viewPagerListenerAdded) return;
        viewPagerListenerAdded = true;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                titleView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                titleView.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                titleView.onPageScrollStateChanged(state);
            }
        });
    }


    private void initViews() {
        mViewPager = mContentView.findViewById(R.id.view_pager);
        // Tab and indicator colors use the same value as the nav bar title color.
        selectedColor = InfomationModuleData.getNavBarTitleColor(module_data);
        if (!ConfigureUtils.isMoreModule(sign)) {
            menuHeight = InfomationModuleData.getMenuHeight();
        }
    }

    private void setListener() {
        // Retry shows the progress view and repeats the whole cache-then-network load.
        if (mFailureRetryText != null) {
            mFailureRetryText.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    showProgressView(false, mViewPager);
                    getAppModuleData();
                }
            });
        }
    }

    /**
     * Cache first, then network. Cached data is shown only when channel_id is empty; with a
     * channel_id the page always waits for the network.
     */
    private void getAppModuleData() {
        String url = ConfigureUtils.getUrl(api_data, "app_head");

        final DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (bean != null && TextUtils.isEmpty(channel_id)) {
            adapterModuleData(bean.getData(), false);
            showContentView(false, mViewPager);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        // An invalid response leaves cached content in place; the failure view
                        // appears only when no cached content was shown.
                        if (!ValidateHelper.isValidData(mContext, response)) {
                            if (bean == null || !TextUtils.isEmpty(channel_id)) {
                                showLoadingFailureContainer(false, mViewPager);
                            }
                            return;
                        }

                        // The response is saved before it is applied, so the next start shows the
                        // latest list from the cache.
                        Util.save(fdb, DBListBean.class, response, url);
                        showContentView(false, mViewPager);
                        adapterModuleData(response, true);
                    }
                }
                , new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // As with an invalid response, a network error shows the failure view only
                        // when no cached content was shown.
                        if (bean == null || !TextUtils.isEmpty(channel_id)) {
                            showLoadingFailureContainer(false, mViewPager);
                        }
                    }
                });
    }

    /**
     * Parses the columns and rebuilds the tab strip and children. An empty or unparsable result
     * returns before the tab strip and pager are touched.
     */
    private void adapterModuleData(String json, boolean isNet) {
        columnContent = JsonUtil.parseModule(json);
        if (columnContent == null || columnContent.size() == 0)
            return;
        customActionBar();
        fragmentList.clear();
        int size = columnContent.size();
        for (int i = 0; i < size; i++) {
            ModuleBean moduleBean = columnContent.get(i);

            Bundle bundle = new Bundle();
            // The loop does not break, so if several columns match module_id, the last one sets
            // index.
            if (TextUtils.equals(module_id, moduleBean.getModule_id())) {
                index = i;
            }
            bundle.putInt(Constants.MENU_HEIGHT, menuHeight);
            // 隐藏actionbar
            bundle.putString("HIDE_ACTIONBAR", "1");

            String moduleId = moduleBean.getModule_id();

            // A module id that is an http or https URL becomes the outLink; otherwise the bean's
            // own outlink is used.
            if (!TextUtils.isEmpty(moduleId) && (moduleId.startsWith("http://") || moduleId.startsWith("https://"))) {
                bundle.putString("outLink", moduleId);
            } else {
                bundle.putString("outLink", moduleBean.getOutlink());
            }

            bundle.putInt("ActionBarBg", actionBarBg);
            bundle.putInt("ActionBarTitleColor", actionBarTitleColor);
            bundle.putBoolean("NORMAL_LOAD", true);
            // The module id can carry a query and a route; filterParams turns them into bundle
            // entries.
            Bundle params = filterParams(moduleBean.getModule_id(), bundle);
            if (!TextUtils.isEmpty(channel_id)) {
                params.putString("live7_channel_id", channel_id);
            }
            if (!TextUtils.isEmpty(getArguments().getString("firstColumn"))) {
                params.putString("firstColumn", getArguments().getString("firstColumn"));
            }
            Fragment fragment = fragmentMap.get(moduleBean.getId() + i);
            if (fragment == null) {
                fragment = ConfigureUtils.getFragment(mContext, params);
                fragmentMap.put(moduleBean.getId() + i, fragment);
            }
            // A blank Fragment keeps fragmentList the same length as columnContent, so page
            // positions still match tab positions; in debug builds a toast names the unconfigured
            // module.
            if (fragment == null) {
                fragment = new Fragment();

                if (Variable.IS_DEBUG) {

                    CustomToast.showToast(mContext, moduleBean.getModule_id() + "改模块未配置");
                }
            }

            fragmentList.add(fragment);
        }

        // The adapter is created once on the child fragment manager; later loads only swap its
        // list.
        if (adapter == null) {
            FragmentManager fm = getChildFragmentManager();
            adapter = new InformationPagerAdapter(fm, fragmentList);
            mViewPager.setAdapter(adapter);
        } else {
            adapter.setList(fragmentList);
        }

        // Only network results move the pager; a cache-only display keeps the pager's current
        // page.
        if (isNet) {
            mViewPager.setCurrentItem(index, true);
        }
    }

    private Bundle filterParams(String sign, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // A null or empty sign is stored as it is and returned at once.
        if (TextUtils.isEmpty(sign)) {
            bundle.putString("sign", sign);
            return bundle;
        }
        // Any exception during parsing is caught, and the bundle keeps the entries added before
        // it.
        try {
            if (sign.contains("?")) {
                String[] signAttributes = sign.split("\\?");
                String siginModel = signAttributes[0];
                if (signAttributes.length > 1) {
                    String[] params = signAttributes[1].split("&");
                    if (params != null && params.length > 0) {
                        for (String param : params) {
                            String[] keys = param.split("=");
                            if (keys.length > 1) {
                                // For "a=b=c" only keys[1] is kept, so "a" maps to "b".
                                bundle.putString(keys[0], keys[1]);
                            }
                        }
                    }
                }
                sign = siginModel;
            }

            // Stays "" when the sign has no "/", and the Flutter check then runs on the empty
            // string.
            String moduleSign = "";
            if (sign.startsWith("mxuinner://")) {
                sign = sign.replace("mxuinner://", "");
            }

            if (!TextUtils.isEmpty(sign)) {
                if (sign.contains("/")) {
                    String[] sigs = sign.split("/");
                    if (sigs != null && sigs.length > 0) {
                        moduleSign = sigs[0];
                        bundle.putString("module_id", moduleSign);

                        if (sigs.length > 1 && ConfigureUtils.isFlutterModule(moduleSign)) {
                            bundle.putString("native_ui", sigs[1]);
                        }
                    }
                }
            }

            if (ConfigureUtils.isFlutterModule(moduleSign)) {
                bundle.putString("sign", moduleSign);
            } else {
                bundle.putString("sign", sign);
            }
        } catch (Exception e) {
        }

        return bundle;
    }

    /**
     * Handles three events, and each one returns once handled. Type 2 hides the action bar, any
     * other type shows it; the event object is cast to int.
     */
    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, "hide_main_tab_sign", "hide_main_tab_action")) {
            int types = (int) eventBean.object;
            if (types == 2) {
                actionBar.setHide_actionBar(true);
                actionBar.setVisibility(View.GONE);
            } else {
                actionBar.setHide_actionBar(false);
                actionBar.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (TextUtils.equals("ACTION_UPDATE_POPWINDOW_CONTENT", eventBean.action)) {
            if (subscribePop != null && subscribePop.isShowing()) {
                subscribePop.updateContent();
            }
            return;
        }
        if (EventUtil.isEvent(eventBean, "", "changeTabTo0")) {
            // changeTabTo0 returns to the first page only when attrs/appearSwitchDefaultIndex is
            // on.
            if (appearSwitchDefaultIndex) {
                mViewPager.setCurrentItem(0);
            }
            return;
        }
    }


    @Override
    protected void dynamicChangeTab() {

    }

    /**
     * The subscribe popup gets the same pause and resume calls as the children.
     */
    @Override
    public void onPause() {
        super.onPause();
        onRelevant("onPause");
        if (subscribePop != null) subscribePop.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        onRelevant("onResume");
        if (subscribePop != null) subscribePop.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        onRelevant("onStop");
    }

    /**
     * Calls lifecycle methods directly on each non-null child. Resume skips
     * HogeFlutterBaseFragment children, but they still get pause and stop; unknown strings do
     * nothing.
     */
    private void onRelevant(String sign) {
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                if (fragmentList.get(i) != null) {
                    switch (sign) {
                        case "onPause":
                            fragmentList.get(i).onPause();
                            break;
                        case "onResume":
                            if (!(fragmentList.get(i) instanceof HogeFlutterBaseFragment))
                                fragmentList.get(i).onResume();
                            break;
                        case "onStop":
                            fragmentList.get(i).onStop();
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in getContentView.
        EventUtil.getInstance().unregister(this);
    }

}
