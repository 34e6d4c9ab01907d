/*
 * Shows search results for a keyword in a pull-to-refresh list, with type and time filter rows
 * built from a filter list that is read first from the local database and then refreshed over the
 * network. getContentView wires the views once, then on every call sets up the list, the
 * listeners, filter loading and the subscribe button. Rebuilding the filter rows selects the first
 * type and time and starts a refresh through onLoadMore, which builds the list URL from bundle_id,
 * time, keyword and offset. A sequence counter drops responses from requests that a newer refresh
 * has replaced. A response may be a result array, an object with a subscribe header and content,
 * or an object about masked words or a locked account, which opens an alert.
 */
package com.zenbefen.android.factory.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.SearchStyle9ResultAdapter;
import com.zenbefen.android.factory.adapter.SearchStyle9SubscribeAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.Search9SubscribeBean;
import com.zenbefen.android.factory.bean.Search9SubscribeResult;
import com.zenbefen.android.factory.bean.SearchFliterBaseBean;
import com.zenbefen.android.factory.bean.SearchFliterBean;
import com.zenbefen.android.factory.bean.SearchResultBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.constants.SearchApi;
import com.zenbefen.android.factory.modsearchstyle9.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.LoginBaseUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.utils.SearchParseJson;
import com.zenbefen.android.factory.utils.SearchStyle9DataUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.listener.OnSearchContentListener;
import com.zenbefen.android.factory.views.recyclerview.SpaceItemDecoration;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.factory.views.tab.ColumnSortUtil;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SmartRecyclerDataLoadListener, so the list calls onLoadMore for both pull-to-refresh
 * (isRefresh true) and load-more (isRefresh false); the filter listeners and setFliterLayout call
 * it directly to refresh.
 */
public class Search9ResultFragment extends BaseSimpleFragment implements SmartRecyclerDataLoadListener {
    /**
     * keyword is set by startSearch and feeds the list URL, both adapters and the subscription
     * lookups; subscribeSign comes from the global config and is appended to the broadcast action
     * and handed to ColumnSortUtil.
     */
    private String keyword, subscribeSign;
    /**
     * Query values for the list URL. They start empty, so a request sent before the filters load
     * carries empty bundle_id and time parameters; setFliterLayout and the radio listeners
     * overwrite them.
     */
    private String bundle_id = "", time = "";
    /**
     * Filter list parsed from the cache or the network; keeping it lets errorResponse still build
     * the filter rows when the network request fails.
     */
    private SearchFliterBaseBean mSearchFliterBaseBean;
    private LinearLayout search_result_fliter_layout;
    private RadioGroup search_result_type_rg, search_result_time_rg;
    private CheckedTextView search_result_filter_tv;
    private LinearLayout search_result_time_layout;
    /**
     * One shared 50x25 dp layout params object is reused for every filter button in both groups.
     */
    private RadioGroup.LayoutParams fliterpar;
    private SmartRecyclerViewLayout recyclerView;
    private SearchStyle9ResultAdapter mAdapter;
    private SearchStyle9SubscribeAdapter headerAdapter;
    private RecyclerView headerRecycler;
    private View headerView;
    private TextView headerTitle;
    /**
     * Fade animations played when the time filter row is shown or hidden.
     */
    private Animation anim_fade_in, anim_fade_out;

    /**
     * Read from config with a "#448aff" default; used for selected filter text, the filter toggle
     * and the subscribe pill.
     */
    private int buttonColor;

    private TextView search_dy;
    private RelativeLayout search_dy_bootom;

    private boolean canSubscribe;
    private ColumnSortUtil sortUtil;
    /**
     * Bumped on each refresh and captured by every request. Example: refresh A captures 1, a
     * filter change starts refresh B with 2, then A's late response sees 1 != 2 and is ignored.
     * Load-more captures the current value, so a later refresh also discards it.
     */
    private int refreshSeq;

    /**
     * Handed to the list inside setListener, so it only takes effect if set before getContentView
     * runs.
     */
    private OnSearchContentListener onSearchContentListener;

    public void setOnSearchContentListener(OnSearchContentListener onSearchContentListener) {
        this.onSearchContentListener = onSearchContentListener;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The layout is inflated and its views looked up only once; later calls reuse
        // mContentView.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.search9_result_layout, null);
            actionBar.setHide_actionBar(true);
            actionBar.setVisibility(View.GONE);
            initView();
        }
        // A reused view may still be attached to an earlier container; Android throws if a view
        // that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // Must be set before initSubscribe and the listeners, which paint with buttonColor.
        buttonColor = ModuleData.getButtonBgColor(ConfigureUtils.config_map, "#448aff");
        // This starts a refresh before the filters load, so the first request can go out with
        // empty bundle_id and time; setFliterLayout refreshes again once they are known.
        initListView();
        setListener();
        getFilterDataFromDB();
        initSubscribe();
        subscribeSign = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/subscribeSign", "");
        sortUtil = new ColumnSortUtil(fdb, subscribeSign);
        return mContentView;
    }

    /**
     * Defaults to white until getModuleData replaces it with the configured filter button color,
     * whose default is "#FFF4F9FF".
     */
    private int filterBtnBgColor = Color.WHITE;


    @Override
    protected void getModuleData() {
        super.getModuleData();
        filterBtnBgColor = ConfigureUtils.getMultiColor(module_data,
                "attrs/filter_btn_bg_color", "#FFF4F9FF");
    }


    /**
     * Looks up the list, filter groups and subscribe views. Called only on first inflation, so
     * these fields stay bound to the first layout.
     */
    private void initView() {
        recyclerView = (SmartRecyclerViewLayout) mContentView.findViewById(R.id.listView);
        search_result_fliter_layout = (LinearLayout) mContentView.findViewById(R.id.search_result_fliter_layout);
        search_result_type_rg = (RadioGroup) mContentView.findViewById(R.id.search_result_type_rg);

        search_result_filter_tv = mContentView.findViewById(R.id.search_result_filter_tv);
        search_result_time_layout = mContentView.findViewById(R.id.search_result_time_layout);
        search_result_time_rg = mContentView.findViewById(R.id.search_result_time_rg);


        search_dy = (TextView) mContentView.findViewById(R.id.search_dy);
        search_dy_bootom = (RelativeLayout) mContentView.findViewById(R.id.search_dy_bootom);
    }

    /**
     * Runs on every getContentView call, so a new result adapter replaces the old one each time.
     * It also loads the fade animations and sets the list's empty state.
     */
    private void initListView() {
        anim_fade_in = AnimationUtils.loadAnimation(mContext, R.anim.anim_fade_in);
        anim_fade_out = AnimationUtils.loadAnimation(mContext, R.anim.anim_fade_out);
        fliterpar = new RadioGroup.LayoutParams(Util.dip2px(50), Util.dip2px(25));
        recyclerView.setSmartRecycleDataLoadListener(this);
        recyclerView.setPullRefreshEnable(true);
        recyclerView.setPullLoadEnable(true);
        recyclerView.setEmptyTipColor(Color.parseColor("#999999"));
        recyclerView.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
        recyclerView.setEmptyImg(R.drawable.submit_icon_null_2x);
        recyclerView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f6f6f6"));
        // The adapter gets the keyword known now; startSearch passes later keywords to it.
        mAdapter = new SearchStyle9ResultAdapter(mContext, sign, module_data);
        mAdapter.setKeyword(keyword);
        recyclerView.setAdapter(mAdapter);
        recyclerView.startRefresh();
    }

    /**
     * Builds the horizontal subscribe header lazily on first use. The header and its adapter then
     * stay alive and are only cleared and refilled.
     */
    private void initHeader() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.search9_result_subscribe, null);
        headerRecycler = headerView.findViewById(R.id.search_header_list);
        headerTitle = headerView.findViewById(R.id.search_header_title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headerRecycler.setLayoutManager(linearLayoutManager);
        headerRecycler.addItemDecoration(new SpaceItemDecoration(10));
        headerAdapter = new SearchStyle9SubscribeAdapter(mContext, module_data);
        headerAdapter.setKeyword(keyword);
        headerRecycler.setAdapter(headerAdapter);
    }

    /**
     * Replaces the header's items with the new subscribe list. The header is attached to the list
     * only when the list is non-empty; otherwise it is removed, so no empty title row shows.
     */
    private void setHeaderData(Search9SubscribeResult result) {
        if (headerView == null) {
            initHeader();
        }
        if (headerAdapter != null) {
            headerAdapter.clearData();
        }
        ArrayList<Search9SubscribeBean> list = result.getList();
        if (list != null && list.size() > 0) {
            headerTitle.setText(result.getTitle());
            headerAdapter.appendData(list);
            recyclerView.setHeaderView(headerView);
        } else {
            recyclerView.removeHeaderView();
        }
    }

    /**
     * Sets the subscribe button's label and gives it the pill background in buttonColor.
     */
    private void setTextView(String breife) {
        search_dy.setText(breife);
        search_dy.setBackground(getGradientDrawable());
    }

    /**
     * Eight values are x/y radius pairs for the four corners, so every corner gets the same 15 dp
     * radius; the 1 px stroke uses the fill color, so the edge shows no separate border.
     */
    public GradientDrawable getGradientDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int radii = SizeUtils.dp2px(15);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(buttonColor);

        gradientDrawable.setCornerRadii(new float[]{radii, radii, radii, radii, radii, radii, radii, radii,});
        gradientDrawable.setStroke(1, buttonColor);
        return gradientDrawable;

    }

    /**
     * Wires the filter toggle, both filter groups and the subscribe button, then passes the
     * content listener to the list.
     */
    private void setListener() {

        search_result_filter_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checked state of the toggle decides whether the time row opens or closes;
                // unchecked text turns grey and checked text takes buttonColor.
                if (search_result_filter_tv.isChecked()) {
                    search_result_filter_tv.setChecked(false);
                    search_result_filter_tv.setTextColor(Color.parseColor("#999999"));
                    showFilter(false);
                } else {
                    search_result_filter_tv.setChecked(true);
                    search_result_filter_tv.setTextColor(buttonColor);
                    showFilter(true);
                }

            }
        });

        search_result_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Buttons carry their SearchFliterBean as the tag; only tagged buttons change
                // bundle_id and start a refresh. setFliterLayout styles the first button as
                // selected without checking it, so tapping it still reaches this listener.
                RadioButton choosed = (RadioButton) group.findViewById(checkedId);
                if (choosed.getTag() != null) {
                    SearchFliterBean fliterBean = (SearchFliterBean) choosed.getTag();
                    bundle_id = fliterBean.getBundle_id();
                    onLoadMore(recyclerView, true);
                }
                // Restyles every child so that only the tapped one shows the rounded background
                // and buttonColor; all others go back to white with dark text.
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb == choosed) {
                        rb.setBackground(getFilterBtnBgColor());
                        rb.setTextColor(buttonColor);
                    } else {
                        rb.setBackgroundColor(Color.WHITE);
                        rb.setTextColor(Color.parseColor("#262626"));
                    }
                }

            }
        });

        search_result_time_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton choosed = (RadioButton) group.findViewById(checkedId);
                // Same pattern as the type group, but the tag's day value becomes the time query
                // parameter.
                if (choosed.getTag() != null) {
                    SearchFliterBean fliterBean = (SearchFliterBean) choosed.getTag();
                    time = fliterBean.getDay();
                    onLoadMore(recyclerView, true);
                }
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb == choosed) {
                        rb.setBackground(getFilterBtnBgColor());
                        rb.setTextColor(buttonColor);
                    } else {
                        rb.setBackgroundColor(Color.WHITE);
                        rb.setTextColor(Color.parseColor("#262626"));
                    }
                }

            }
        });

        search_dy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No saved column for the keyword means not subscribed, so this saves it;
                // otherwise it deletes it. Either way a broadcast whose action ends with
                // subscribeSign tells listeners to reload their columns, and the label flips to
                // the opposite action.
                if (sortUtil.getColumnByKeyword(keyword) == null) {
                    sortUtil.saveSearcheColumn(keyword);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.zenbefen.android.factory.ModMixListStyle1Fragment.REFRESH_MIXTYPETWO_COLUMN." + subscribeSign));
                    setTextView(getString(R.string.search_cancle_subscribe));
                } else {
                    sortUtil.deleteSearchColumn(keyword);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.zenbefen.android.factory.ModMixListStyle1Fragment.REFRESH_MIXTYPETWO_COLUMN." + subscribeSign));
                    setTextView(getString(R.string.search_subscribe));
                }
            }
        });
        recyclerView.setOnSearchContentListener(onSearchContentListener);
    }

    private void initSubscribe() {
        // The bottom bar stays hidden unless attrs/canSubscribe is on, and the default "0" keeps
        // it off. When it shows, the label depends on whether any TagBean row matches the current
        // keyword.
        canSubscribe = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/canSubscribe", "0"));
        if (canSubscribe) {
            search_dy_bootom.setVisibility(View.VISIBLE);
            List<TagBean> tagBeans = fdb.findAllByWhere(TagBean.class, new String[]{"keyword"}, new String[]{keyword});
            if (tagBeans == null || tagBeans.size() == 0) {
                setTextView(getString(R.string.search_subscribe));
            } else {
                setTextView(getString(R.string.search_cancle_subscribe));
            }
        }
    }

    /**
     * 先从数据库获取筛选列表，展示以后再从网络拿数据更新数据库
     */
    private void getFilterDataFromDB() {
        // The request URL also serves as the database key for the cached filter response.
        String url = SearchApi.getSearchType(api_data);
        DBListBean listBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (listBean != null) {
            // A parse failure is only printed and leaves mSearchFliterBaseBean as it was.
            try {
                mSearchFliterBaseBean = SearchParseJson.getFliterList(listBean.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The network request always follows, whether or not the cache had data.
        getFilterDataFromNet();
    }


    private void getFilterDataFromNet() {
        final String url = SearchApi.getSearchType(api_data);
        (DataRequestUtil.getInstance(BaseApplication.getInstance())).request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // A non-empty response replaces the cache under the same URL key and rebuilds the
                // filter rows. An empty one hides the filter bar without touching the cached bean.
                if (!Util.isEmpty(response)) {
                    Util.setVisibility(search_result_fliter_layout, View.VISIBLE);
                    Util.save(fdb, DBListBean.class, response, url);
                    mSearchFliterBaseBean = SearchParseJson.getFliterList(response);
                    setFliterLayout();
                } else {
                    Util.setVisibility(search_result_fliter_layout, View.GONE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On failure, filters come from the cached bean if there is one; otherwise the
                // list shows its failure state.
                if (mSearchFliterBaseBean != null) {
                    setFliterLayout();
                } else {
                    recyclerView.showFailure();
                }
            }
        });

    }


    /**
     * Rebuilds both filter groups from mSearchFliterBaseBean and ends with a refresh, so each
     * rebuild (cache, network or error fallback) triggers one list reload. With no bean, the
     * filter bar is hidden and no refresh is started.
     */
    protected void setFliterLayout() {
        if (mSearchFliterBaseBean == null) {
            Util.setVisibility(search_result_fliter_layout, View.GONE);
            return;
        }
        Util.setVisibility(search_result_fliter_layout, View.VISIBLE);
        ArrayList<SearchFliterBean> fliterList_type = mSearchFliterBaseBean.getType();
        ArrayList<SearchFliterBean> fliterList_time = mSearchFliterBaseBean.getTime();
        RadioButton rb;
        // Clearing first stops a second rebuild, such as network after cache, from adding the
        // buttons twice.
        search_result_type_rg.removeAllViews();
        search_result_time_rg.removeAllViews();

        if (fliterList_type != null && fliterList_type.size() > 0) {
            int size = fliterList_type.size();
            for (int i = 0; i < size; i++) {
                SearchFliterBean item = fliterList_type.get(i);
                rb = new RadioButton(mContext);
                rb.setButtonDrawable(null);
                rb.setBackground(null);
                rb.setTag(item);
                rb.setText(item.getTitle());
                // The first item is styled as selected and its bundle_id becomes the active
                // filter. It gets 10 dp padding on both sides, while the others get left padding
                // only.
                if (i == 0) {
                    rb.setTextColor(buttonColor);
                    rb.setBackground(getFilterBtnBgColor());
                    rb.setPadding(SizeUtils.dp2px(10), 0, SizeUtils.dp2px(10), 0);
                    bundle_id = item.getBundle_id();
                } else {
                    rb.setTextColor(Color.parseColor("#000000"));
                    rb.setPadding(SizeUtils.dp2px(10), 0, 0, 0);
                }
                rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                // A transparent button drawable hides the radio circle so only the text and
                // background show.
                rb.setButtonDrawable(R.drawable.transparence);
                rb.setLayoutParams(fliterpar);
                if (Variable.HAS_NEW_FONT) {
                    ThemeUtil.setTextFont(mContext, rb);
                }
                search_result_type_rg.addView(rb, i);
            }
        }

        if (fliterList_time != null && fliterList_time.size() > 0) {
            int size = fliterList_time.size();
            for (int i = 0; i < size; i++) {
                SearchFliterBean item = fliterList_time.get(i);
                rb = new RadioButton(mContext);
                rb.setTag(item);
                rb.setText(item.getTitle());
                if (i == 0) {
                    rb.setTextColor(buttonColor);
                    rb.setBackground(getFilterBtnBgColor());
                    rb.setPadding(SizeUtils.dp2px(10), 0, SizeUtils.dp2px(10), 0);
                    // As with the type group, the first time item's day becomes the active time
                    // filter.
                    time = item.getDay();
                } else {
                    rb.setTextColor(Color.parseColor("#000000"));
                    rb.setPadding(SizeUtils.dp2px(10), 0, 0, 0);
                }
                rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                rb.setButtonDrawable(R.drawable.transparence);
                rb.setLayoutParams(fliterpar);
                if (Variable.HAS_NEW_FONT) {
                    ThemeUtil.setTextFont(mContext, rb);
                }
                search_result_time_rg.addView(rb, i);
            }
        }

        onLoadMore(recyclerView, true);
    }

    /**
     * Returns a new rounded rectangle with 3 dp corners filled with filterBtnBgColor on each call,
     * so each selected button gets its own drawable.
     */
    private Drawable getFilterBtnBgColor() {
        GradientDrawable mGroupDrawable = new GradientDrawable();
        mGroupDrawable.setShape(GradientDrawable.RECTANGLE);
        mGroupDrawable.setColor(filterBtnBgColor);
        mGroupDrawable.setCornerRadius(Util.dip2px(3));
        return mGroupDrawable;
    }


    /**
     * Only stores the keyword and passes it to the result adapter if one exists; it does not start
     * a request, so the next refresh or load-more uses it.
     */
    public void startSearch(String keyword) {
        this.keyword = keyword;
        if (mAdapter != null) {
            mAdapter.setKeyword(keyword);
        }
    }

    /**
     * Toggles the time filter row and plays the matching fade animation.
     */
    private void showFilter(boolean isShow) {
        if (isShow) {
            Util.setVisibility(search_result_time_layout, View.VISIBLE);
            search_result_time_layout.startAnimation(anim_fade_in);
        } else {
            Util.setVisibility(search_result_time_layout, View.GONE);
            search_result_time_layout.startAnimation(anim_fade_out);
        }
    }


    @Override
    public void onLoadMore(final SmartRecyclerListener smartRecycleListener, final boolean isRefresh) {
        // A refresh asks from offset 0; load-more uses the current item count, for example 20
        // loaded rows give offset=20.
        int size = 0;
        if (isRefresh) {
            size = 0;
        } else {
            size = mAdapter.getItemCount();
        }
        // The keyword is URL-encoded, so "a b" is sent as "a%20b"; column_id is always sent empty.
        final String url_no_size = SearchApi.getSearchList(api_data) + "&bundle_id=" + bundle_id
                + "&column_id=&time=" + time + "&search_text=" + Uri.encode(keyword) + "&offset=";
        final String url = url_no_size + size;
        final int seq = isRefresh ? ++refreshSeq : refreshSeq;
        // When a refresh starts on an empty list, rows cached under the same offset-0 URL are
        // shown at once while the request runs. The key includes bundle_id, time and keyword, so
        // each filter combination has its own cache entry.
        if (isRefresh && mAdapter.getItemCount() == 0) {
            DBListBean dbDetailBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbDetailBean != null) {
                mAdapter.clearData();
                ArrayList<SearchResultBean> list = SearchParseJson.getNewsResultBeanList(dbDetailBean.getData());
                mAdapter.setBundleId(bundle_id);
                mAdapter.appendData(list);
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (seq != refreshSeq) {
                    return;
                }
                // For invalid data the request ends here after showData. A refresh empties the
                // list. A load-more that got "[]" only shows the no-more-data toast.
                if (!ValidateHelper.isValidData(mActivity, response, false)) {
                    if (isRefresh) {
                        mAdapter.clearData();
                    }
                    if (!isRefresh && TextUtils.equals("[]", response)) {
                        ToastUtil.showToast(mContext, Util.getString(R.string.no_more_data));//有些栏目请假加载没数据了，所以toast提示下
                    }
                    recyclerView.showData(false);
                    return;
                }
                // A server error message replaces the empty-state tip, and the list shows its
                // empty state without changing the adapter.
                if (response.contains("error_message")) {
                    String error = SearchParseJson.parseInvalidWord(response);
                    recyclerView.setEmpty_tip(error);
                    smartRecycleListener.showEmpty();
                    return;
                }
                ArrayList<SearchResultBean> list = null;
                // An object with "subscribe" fills the header and reads results from "content".
                // Any other object is a masked-word or account-status reply, handled by
                // setSearchTips, and returns before showData.
                if (response.startsWith("{")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("subscribe")) {
                            JSONObject subscribeObject = jsonObject.optJSONObject("subscribe");
                            Search9SubscribeResult result = SearchStyle9DataUtil.getSubscribeData(subscribeObject);
                            setHeaderData(result);
                            JSONArray jsonArray = jsonObject.optJSONArray("content");
                            list = SearchParseJson.getNewsResultBeanList(jsonArray);
                        } else {
                            SearchResultBean bean = SearchParseJson.getNewsResultBean(response);
                            setSearchTips(bean);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only array responses from a refresh are cached, keyed by the offset-0 URL
                    // that the lookup above uses.
                    if (isRefresh) {
                        Util.save(fdb, DBListBean.class, response, url);
                    }
                    list = SearchParseJson.getNewsResultBeanList(response);
                }
                // An empty page on refresh clears stale rows; on load-more it keeps the rows and
                // only shows the no-more-data toast.
                if (list == null || list.size() == 0) {
                    if (isRefresh) {
                        mAdapter.clearData();
                    }
                    if (!isRefresh) {
                        CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                    }
                } else {
                    // The old rows are cleared only when the new ones are ready, so cached or
                    // earlier results stay visible until then.
                    if (isRefresh) {
                        mAdapter.clearData();
                    }
                    mAdapter.setBundleId(bundle_id);
                    mAdapter.appendData(list);
                }
                recyclerView.showData(false);

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Late failures from a superseded request are ignored, so they cannot put a
                // failure state over newer results.
                if (seq != refreshSeq) {
                    return;
                }
                recyclerView.showFailure();
            }
        });

    }

    /**
     * Does nothing without masked words. With status "1" it shows the masked titles joined by
     * commas, for example ["a","b"] gives "a,b", under the server message or a default text. Any
     * other status shows the account-locked alert.
     */
    private void setSearchTips(final SearchResultBean bean) {
        if (bean == null || bean.getMask_word() == null || bean.getMask_word().size() <= 0) {
            return;
        }
        if (TextUtils.equals("1", bean.getSearch_status())) {
            String word = "";
            for (int i = 0; i < bean.getMask_word().size(); i++) {
                if (i != 0) {
                    word += ",";
                }
                // Each element of the masked-word list is cast to SearchResultBean to read its
                // title.
                word += ((SearchResultBean) bean.getMask_word().get(i)).getTitle();
            }
            String tips = bean.getSearch_msg();
            if (Util.isEmpty(tips)) {
                tips = ResourceUtils.getString(R.string.search_9_sensitive_words);
            }
            MMAlert.showAlert(mContext, tips, word, ResourceUtils.getString(R.string.search_9_ok), null, null, false, buttonColor);
        } else {
            MMAlert.showAlert(mContext, ResourceUtils.getString(R.string.search_9_account_locked), null, ResourceUtils.getString(R.string.search_9_ok), null, new MMAlert.OnDialogClick() {
                @Override
                public void onOkListener(String s) {
                    // Confirming the locked-account alert logs the user out and leaves this
                    // screen; the cancel and pre-click callbacks do nothing.
                    LoginBaseUtil.loginOut(mContext, false, null);
                    goBack();
                }

                @Override
                public void onCancelListener(EditText editText) {

                }

                @Override
                public void onClickPreListener(EditText editText) {

                }
            }, false, buttonColor);
        }

    }

}
