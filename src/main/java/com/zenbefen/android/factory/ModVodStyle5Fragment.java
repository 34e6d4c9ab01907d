/*
 * Shows a column-tabbed list of video items. Each tab pages its items from the network, and
 * slide-flagged items go into an image carousel header. loadTab fetches the column list, from the
 * local cache first and then from the network, and hands it to Vod2DataList as tabs. The list then
 * calls back onLoadMore for each tab page, and getListItems parses the response and pulls out the
 * carousel items. The methods share state: tag_list feeds getTagIds, offset is set in onLoadMore
 * and read by getListItems, and headerItems is read later by the carousel image callback.
 */
package com.zenbefen.android.factory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyel5.R;
import com.zenbefen.android.factory.style.Vod2DataList;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.NewsJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.Vod2Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

public class ModVodStyle5Fragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent{

    /**
     * Replaced on every successful parse of the column response, whether cached or fresh; null
     * until the first parse.
     */
    private ArrayList<TagBean> tag_list;
    private BaseDataList dataView;
    /**
     * Set true only after an item page loads from the network; while false, onStart reloads the
     * tabs on each start.
     */
    private boolean dataIsInView = false;

    /**
     * Start index of the page being requested; getListItems passes it to NewsJsonUtil, so it must
     * be set before parsing.
     */
    int offset = 0;

    /**
     * Slide items of the latest refreshed page, kept as a field because the carousel loads images
     * through a callback after getListItems returns.
     */
    private ArrayList<NewsBean> headerItems = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    /**
     * Joins every column id with commas and drops the trailing comma, e.g. ids 3 and 7 give "3,7";
     * a null or empty tag_list gives "".
     */
    public String getTagIds() {
        StringBuilder sb = new StringBuilder();
        if (tag_list != null) {
            for (int i = 0; i < tag_list.size(); i++) {
                sb.append(tag_list.get(i).getId() + ",");
            }
        }
        // The length check keeps deleteCharAt from throwing when no ids were appended.
        if (sb.length() > 0){
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout main_layout = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        main_layout.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/globalBackground", ""));
        initBaseViews(main_layout);

        // This static flag is read by loadTab to pick the column endpoint, so it has to be set
        // here before any tab load.
        Vod2Util.is_tvplay = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/is_tvplay", ""));
        // The constructor flag and enableTabBar read the same openColumn key, but with defaults
        // "0" and "" respectively.
        dataView = new Vod2DataList(mContext, module_data, actionBar,
                ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompColumnBar/openColumn", "0")));
        dataView.setDataLoadListener(this);
        dataView.enableTabBar(ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompColumnBar/openColumn", "")));
        dataView.getView().setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", ""));
        // Inserted at index 0 so the list is drawn beneath the children already in main_layout.
        main_layout.addView(dataView.getView(), 0);
        setListener();
        return main_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tabs are reloaded while no page has arrived from the network, so a screen left on the
        // spinner or failure view retries when it comes back.
        if (!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            loadTab();
        }
        if(dataView != null){
            // Runs on every start, even when data is already shown.
            dataView.reinit();
        }
    }


    private void setListener() {

        // Tapping the failure view retries the column request and switches back to the loading
        // view.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTab();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        // A load-more continues after the rows already shown, e.g. 20 rows give offset=20; a
        // refresh restarts at 0.
        if (!isRefresh) {
            offset = adapter.getSize();
        } else {
            offset = 0;
        }
        TabData tabData = xListLayout.getTab();
        final String columnIds;
        // The tab titled "NO" asks for all columns at once, e.g. "&column_id=3,7"; any other tab
        // must carry a TagBean as its tag, or the cast fails.
        if("NO".equals(tabData.getTitle())) {
            columnIds = "&column_id=" + getTagIds();
        }else {
            columnIds = "&column_id=" + ((TagBean) tabData.getTag()).getId();
        }
        final String url = ConfigureUtils.getUrl(api_data, "vod_zw")
                + "&count=" + Variable.DEFAULT_COUNT
                + "&offset=" + offset
                + columnIds;
        // On the first refresh of an empty list, the cached response for the same URL is shown
        // first, so content appears before the network replies.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<NewsBean> list = getListItems(xListLayout,isRefresh, dbListBean.getData());
                adapter.clearData();
                xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                adapter.appendData(list);
                xListLayout.showData(false);
            }
        }
        // Local lists stop here and only ever show the cached page.
        if(xListLayout.isLocal()){
            return;
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String responseInfo) {
                // Invalid responses return without changing the list or its state.
                if(!ValidateHelper.isValidData(mActivity, responseInfo)) {
                    return;
                }
                if (isRefresh) {
                    // Only refresh pages are cached, keyed by their full URL with offset 0, which
                    // is the key the cache lookup above uses.
                    Util.save(fdb, DBListBean.class, responseInfo, url);
                }
                ArrayList<NewsBean> list = getListItems(xListLayout,isRefresh, responseInfo);
                // An empty load-more shows a toast; an empty refresh leaves the current rows in
                // place.
                if (list.size() == 0) {
                    if(!isRefresh) {
                        CustomToast.showToast(mContext, Util.getString(R.string.no_more_data),0);
                    }
                } else {

                    if (isRefresh) {
                        adapter.clearData();
                        xListLayout.updateRefreshTime();
                    }
                    adapter.appendData(list);
                }
                // The size is counted after carousel items are removed, so 20 returned items with
                // 3 slides leave 17 rows and turn paging off when DEFAULT_COUNT is 20.
                xListLayout.setPullLoadEnable((list.size() >= Variable.DEFAULT_COUNT));
                dataIsInView = true;
                xListLayout.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {
                // The failure state replaces the list; dataIsInView stays as it was.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity,message);
            }
        });
    }

    /**
     * Parses the page, and on a non-empty refresh rebuilds the carousel from items marked as
     * slides, returning only the remaining rows.
     */
    private ArrayList<NewsBean> getListItems(DataListView xListLayout, boolean isRefresh,String responseInfo) {
        ArrayList<NewsBean> items = NewsJsonUtil.getNewsBeanList(fdb, responseInfo, offset);
        if (isRefresh && items.size() > 0) {
            headerItems.clear();
            titles.clear();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSlide()) {
                    headerItems.add(items.get(i));
                    titles.add(items.get(i).getTitle());
                }
            }
            // Without slide items the header is hidden, and the rows keep every parsed item.
            if (headerItems.size() == 0) {
                Util.setVisibility(xListLayout.getHeaderView(), View.GONE);
            } else {
                Util.setVisibility(xListLayout.getHeaderView(), View.VISIBLE);
                SliderImageViewBase imaView = (SliderImageViewBase) xListLayout.getHeaderView();
                if (imaView != null) {
                    int headerWidth = Variable.WIDTH;
                    // The configured slideHeight is the fallback; a non-empty, non-"0" ratio
                    // replaces it, e.g. width 1080 × 0.563 gives 608.
                    int height = Util.parseSize320(ConfigureUtils.getMultiNum(module_data, "attrs/slideHeight", 200));
                    //获得轮播焦点图的大小
                    String slide_aspect_ratio = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/slider_aspect_ratio", "0.563");
                    if (!TextUtils.isEmpty(slide_aspect_ratio) && !"0".equals(slide_aspect_ratio)) {
                        height = (int) (headerWidth * ConvertUtils.toFloat(slide_aspect_ratio, 1));
                    }
                    imaView.setAttr(mContext, module_data, headerWidth, height);
                    String showTitle = ConfigureUtils.getMultiValue(module_data, "attrs/shouldShowSlideTitle", "1");
                    imaView.setPageIndicator(0);
                    imaView.setShowTitle(ConvertUtils.toBoolean(showTitle));
                    imaView.setTitles(titles);
                    imaView.setHeadItems(headerItems);
                    // Each carousel position is filled lazily through initImageView, which reads
                    // the shared headerItems list.
                    imaView.setImages(headerItems.size() - 2, new LoadImageCallback() {
                        @Override
                        public void loadImage(final int pos, SliderImageViewItem slideItem) {
                            initImageView(headerItems,pos,slideItem);
                        }
                    });
                    imaView.show(mContext);

                }
                // The slides are removed from the rows so they don't appear in both the header and
                // the list; removeAll matches with equals.
                items.removeAll(headerItems);
            }
        }
        return items;
    }


    /**
     * Binds one carousel slide. Positions past the end of the list are ignored, e.g. with 3 header
     * items pos 3 returns at once.
     */
    private void initImageView(final ArrayList<NewsBean> headerItems,final int pos, SliderImageViewItem slideItem){
        if (pos > headerItems.size() - 1) {
            return;
        }
        final NewsBean bean = headerItems.get(pos);

        // The overlay date and title are set only when the slide has a suspend view.
        if(slideItem.getSlider_suspend_view() != null){
            slideItem.getSuspend_date().setText(DataConvertUtil.formatTime(bean.getPublish_time(),"MM\u6708dd\u65e5"));
            slideItem.getSuspend_title().setText(bean.getTitle());
        }

        ImageView pImageView = slideItem.getImageView();
        if(pImageView == null){
            return;
        }
        int w = Variable.WIDTH;
        // The decode size uses a fixed 0.56 ratio, e.g. 1080 × 0.56 gives 604, separate from the
        // configured slider height.
        int h = (int) (Variable.WIDTH * 0.56);
        if(!TextUtils.isEmpty(bean.getImgUrl())) {
            ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), pImageView, ImageLoaderUtil.loading_400, w, h);
        }else{
            // Items without an image URL show the loading placeholder instead.
            ThemeUtil.setImageResource(pImageView,ImageLoaderUtil.loading_400);
        }
        pImageView.setOnClickListener( new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Tapping a slide opens its detail with the item's id and outlink.
                Vod2Util.goDtail(mContext, sign, module_data, bean.getId(), null, bean.getOutlink(),null);
            }
        });
    }

    /**
     * 加载栏目标签
     */

    public void loadTab() {
        // TV-play mode uses a different column endpoint; the same URL is also the cache key.
        final String url = ConfigureUtils.getUrl(api_data, Vod2Util.is_tvplay ? "column_tv_play" : "column_vod");

        // Cached columns are shown right away, and the network request below still runs to refresh
        // them.
        DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (dbListBean != null) {
            try {
                tag_list = JsonUtil.getTagBeanList(dbListBean.getData());
                if (tag_list != null && tag_list.size() > 0) {

                    List<TabData> defaultValues = new ArrayList<>();
                    for (int i = 0; i < tag_list.size(); i++) {
                        defaultValues.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
                    }
                    // The raw ArrayList cast is needed because setTabs takes an ArrayList, not a
                    // List.
                    dataView.setTabs((ArrayList) defaultValues);
                }
                dataView.show(true);
            } catch (Exception e) {
            }finally{
                // Parse errors of cached data are swallowed, and the loading and failure views are
                // hidden either way.
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String responseInfo) {
                try {
                    if(!ValidateHelper.isValidData(mActivity, responseInfo)) {
                        return;
                    }
                    // The raw response is cached before parsing, so even a response that yields no
                    // columns replaces the cache.
                    Util.save(fdb, DBListBean.class, responseInfo, url);
                    tag_list = JsonUtil.getTagBeanList(responseInfo);
                    // An empty column list shows a toast and returns; the finally block still
                    // hides both overlay views.
                    if (tag_list == null || tag_list.size() == 0) {
                        CustomToast.showToast(mContext, getString(R.string.vod_no_column_data), 0);
                        return;
                    }
                    List<TabData> defaultValues = new ArrayList<>();
                    for (int i = 0; i < tag_list.size(); i++) {
                        defaultValues.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
                    }
                    dataView.setTabs((ArrayList) defaultValues);
                    dataView.show(false);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {
                ValidateHelper.showFailureError(mActivity,message);
                mRequestLayout.setVisibility(View.GONE);
                // The failure view appears only when no tabs are loaded at all; otherwise the
                // cached tabs stay on screen.
                if( tag_list == null || tag_list.size() == 0 ){
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }else{
                    dataView.show(false);
                }
            }
        });
    }

    @Override
    protected void dynamicChangeTab() {
        // Switches to the tab at index after a fixed delay; any exception, for example when the
        // view pager is not ready, is swallowed.
        Util.getHandler(mContext).postDelayed(new Runnable() {

            @Override
            public void run() {
                try {

                    dataView.getViewPager().setCurrentItem(index, true);
                } catch (Exception e) {

                }
            }
        }, Variable.DYNAMIC_TAB_DELAY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is created in getContentView, so this null check covers a fragment destroyed
        // before its view was built.
        if(dataView != null){
            dataView.destory();
        }
    }

    @Override
    public void goBack() {

    }
}
