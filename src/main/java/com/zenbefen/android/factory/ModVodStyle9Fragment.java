/*
 * Shows a tabbed list with up to two pages: a "recommend" page of programs loaded from the
 * "column" API and an "all" page of channels loaded from "ccolumn". Each channel row can expand
 * into a two-column grid of sub-columns fetched from "sub_column". getContentView reads the module
 * config, then getViews builds the pages and setListeners wires paging, pull-to-refresh, retry and
 * clicks. Selecting a page posts the tab id to mLoadDataHandler, which shows cached rows from fdb
 * and then requests fresh data, once per tab as tracked in stateMap. onResume syncs the
 * audio-playing highlight in the program list.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyle9.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.tab.SimplePagerViewOfTabLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModVodStyle9Fragment extends BaseSimpleFragment implements ModuleBackEvent {

    /**
     * Set in getContentView before getViews runs, because getViews and both adapters inflate their
     * layouts with it.
     */
    private LayoutInflater mInflater;
    private RelativeLayout mContentView;
    private LinearLayout mProgramRequsetLayout;
    private LinearLayout mChannelRequsetLayout;
    private LinearLayout mProgramFailedLayout;
    private LinearLayout mChannelFailedLayout;
    private XListView mProgramList;
    private XListView mChannelList;

    /**
     * Keys into stateMap, one per tab; they are not the tab ids, which come from columnTags.
     */
    private final String TAB_PROGRAME = "programe";// 节目
    private final String TAB_CHANNEL = "channel";// 频道

    private ArrayList<VodBean> programs;
    private ArrayList<VodBean> channels;

    private ProgramAdapter mProgramAdapter;
    private ChannelAdapter mChannelAdapter;

    /**
     * Card spacing after Util.toDip; rows get card margins only when one of these is greater than
     * zero.
     */
    private int card_Horizontal_Space = 0;
    private int card_Vertical_Space = 0;
    private int dividerColor = 0;
    private String detailClassName;
    private SimplePagerViewOfTabLayout dataView;
    private List<View> views = new ArrayList<>();
    /**
     * Per tab, true once setProgramData or setChannelData has received a non-null result, even if
     * parsing gave no rows; mLoadDataHandler skips the cache-and-network load for a tab marked
     * true.
     */
    private HashMap<String, Boolean> stateMap = new HashMap<>();
    //二级网格
    private HashMap<String, Boolean> channelColumnMap = new HashMap<>();
    /**
     * After getViews this list holds one tag per ViewPager page in page order, so a page position
     * indexes it directly in onPageSelected.
     */
    private List<TagBean> columnTags;

    //嵌入栏目容器的标示
    private int menuHight;

    /**
     * Reads all config before building views, since getViews and the adapters depend on menuHight,
     * the card spacing, dividerColor and detailClassName.
     */
    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = new RelativeLayout(mContext);
        //嵌入栏目容器的标示
        if (getArguments() != null) {
            menuHight = getArguments().getInt(Constants.MENU_HEIGHT);
        }
        // When no menu height was passed in the arguments and the module is not a "more" module,
        // uses the global menuActualHeight, then menuHeight, then 0.
        if (menuHight == 0 && !ConfigureUtils.isMoreModule(sign)) {
            menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }
        //设置属性
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/globalBackground", "")));
        // Both spacings and the divider colour fall back to Variable defaults when the module
        // config lacks them.
        card_Horizontal_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", Variable.Card_Horizontal_Space));
        card_Vertical_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", Variable.Card_Vertical_Space));
        dividerColor = ConfigureUtils.getMultiColor(module_data, "attrs/dividerColor", Variable.DividerColor);
        //跳转类名
        detailClassName = ConfigureUtils.getMultiValue(module_data, "attrs/detailClassName", "");

        // Must be assigned before getViews, which inflates both page layouts with it.
        mInflater = inflater;
        getViews();
        setListeners();
        return mContentView;
    }

    @Override
    public void onResume() {
        // "playing" or "play" highlights the stored vod_play_id. "pause" or an empty value sets
        // the id "a", so audio rows show the normal icon unless a row id equals "a". Any other
        // value leaves the adapter as it is. Before the programs load the adapter is null and
        // nothing happens.
        if (("playing".equals(mSharedPreferenceService.get("broadcast_play", ""))
                || "play".equals(mSharedPreferenceService.get("broadcast_play", "")))
                && mProgramAdapter != null) {
            mProgramAdapter.setSelectedId(mSharedPreferenceService.get("vod_play_id", ""));
            mProgramAdapter.notifyDataSetChanged();
        } else if ("pause".equals(mSharedPreferenceService.get("broadcast_play", "")) ||
                Util.isEmpty(mSharedPreferenceService.get("broadcast_play", ""))) {
            if (mProgramAdapter != null) {
                mProgramAdapter.setSelectedId("a");
                mProgramAdapter.notifyDataSetChanged();
            }
        }
        super.onResume();
    }

    /**
     * Builds both pages from the same list layout, though only pages whose tag id is configured
     * are added. Then it schedules the load for the first tab.
     */
    private void getViews() {
        dataView = new SimplePagerViewOfTabLayout(mContext, module_data, null);
        dataView.setModuleData(module_data);
        //栏目接口
        //id==recommend
        String columnSet = ConfigureUtils.getMultiValue(module_data, "attrs/columnSet", "");
        columnTags = new ArrayList<>();
        try {
            // columnSet is "id=title" pairs joined by commas, so "recommend=A,all=B" gives two
            // tags. An entry without "=" throws on temp[1], and that ends the loop while keeping
            // the tags parsed before it. An empty columnSet therefore yields no tags.
            String[] cuIds = columnSet.split(",");
            for (int i = 0; i < cuIds.length; i++) {
                String[] temp = cuIds[i].split("=");
                columnTags.add(new TagBean(temp[0], temp[1]));
            }
        } catch (Exception e) {

        }
        // Guarantees at least one tag, so the columnTags.get(0) below cannot fail.
        if (columnTags.size() == 0) {
            columnTags.add(new TagBean("recommend", "节目推荐"));
        }
        int tabBarHeight = 0;
        // The tab bar is shown only when openColumn is true (default "1") and there are two or
        // more tags. Its height is 35 minus the raw card_vertical_space setting, so a setting of 5
        // gives Util.toDip(30).
        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompColumnBar/openColumn", "1")) && columnTags.size() > 1) {
            dataView.enableTabBar(true);
            tabBarHeight = Util.toDip(35 - ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0")));
        }

        //节目Listview
        View v_program = mInflater.inflate(R.layout.vod9_live_list, null);
        mProgramList = (XListView) v_program.findViewById(R.id.list_view);
        mProgramList.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/globalBackground", "")));
        // Both lists get the same tab-bar and menu heights, so both pages are laid out the same
        // way.
        mProgramList.init(tabBarHeight, Util.toDip(menuHight));
        mProgramRequsetLayout = (LinearLayout) v_program.findViewById(R.id.request_layout);
        mProgramFailedLayout = (LinearLayout) v_program.findViewById(R.id.loading_failure_layout);
        //频道Listview
        View v_channel = mInflater.inflate(R.layout.vod9_live_list, null);
        mChannelList = (XListView) v_channel.findViewById(R.id.list_view);
        mChannelList.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/globalBackground", "")));
        mChannelList.init(tabBarHeight, Util.toDip(menuHight));
        mChannelRequsetLayout = (LinearLayout) v_channel.findViewById(R.id.request_layout);
        mChannelFailedLayout = (LinearLayout) v_channel.findViewById(R.id.loading_failure_layout);

        // Only the ids "recommend" and "all" get a page. Any other id gets no view, and its tag
        // is dropped whenever at least one page exists.
        List<TagBean> pageTags = new ArrayList<>();
        for (TagBean tagBean : columnTags) {
            if (TextUtils.equals("recommend", tagBean.getId())) {
                views.add(v_program);
                pageTags.add(tagBean);
            } else if (TextUtils.equals("all", tagBean.getId())) {
                views.add(v_channel);
                pageTags.add(tagBean);
            }
        }
        // When no tag matched "recommend" or "all", columnTags keeps the unfiltered tags even
        // though views is empty.
        if (pageTags.size() > 0) {
            columnTags = pageTags;
        }
        dataView.setViewPagerAdapter(views, columnTags, true);
        mContentView.addView(dataView);

        // The first tab's load is posted with a 300 ms delay instead of running inline, and it
        // goes through the same handler path as later page switches.
        Message msg = new Message();
        msg.obj = columnTags.get(0).getId();
        mLoadDataHandler.sendMessageDelayed(msg, 300);
    }

    private void setListeners() {
        // Each page switch posts that page's tag id. The bounds check guards against positions
        // beyond columnTags.
        dataView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (columnTags != null && position < columnTags.size()) {
                    Message msg = new Message();
                    msg.obj = columnTags.get(position).getId();
                    mLoadDataHandler.sendMessageDelayed(msg, 300);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Pull-to-refresh always goes to the network and bypasses the stateMap check. Load-more
        // does nothing, since setProgramData turns it off.
        mProgramList.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                getProgramData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        mChannelList.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                getChannelData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // The click position is reduced by two before indexing programs, so the first two list
        // positions never count as program rows. The range check also ignores positions past the
        // list end.
        mProgramList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - 2;
                if (position >= 0 && position < programs.size()) {
                    VodBean bean = programs.get(position);
                    // A configured detailClassName routes through goNewDianboDetail with only the
                    // id. Otherwise goDetail opens ModVodStyle9Detail1 with the id, name and audio
                    // flag.
                    if (!TextUtils.isEmpty(detailClassName)) {
                        Map<String, String> temp = new ArrayMap<>();
                        temp.put("id", bean.getId());
                        goNewDianboDetail(temp);
                    } else {
                        goDetail(bean);
                    }
                }
            }
        });

        // The retry tap swaps the failure view for the loading view and refetches. Cached data is
        // not reread here.
        mProgramFailedLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                mProgramFailedLayout.setVisibility(View.GONE);
                mProgramRequsetLayout.setVisibility(View.VISIBLE);
                getProgramData();
            }
        });

        mChannelFailedLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                mChannelFailedLayout.setVisibility(View.GONE);
                mChannelRequsetLayout.setVisibility(View.VISIBLE);
                getChannelData();
            }
        });
    }

    /**
     * Builds the route from this module's sign, the configured class name and the given
     * parameters, and passes empty outlink and go values.
     */
    private void goNewDianboDetail(Map<String, String> temp) {
        String url = Go2Util.join(sign, detailClassName, temp);
        Go2Util.goTo(mContext, url, "", "", null);
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs the fragment. msg.obj carries a tab id: "recommend" loads programs, and every
     * other id loads channels. A tab already marked in stateMap is not reloaded when it is
     * selected again.
     */
    private Handler mLoadDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (TextUtils.equals("recommend", (String) msg.obj)) {
                if (stateMap.get(TAB_PROGRAME) == null || !stateMap.get(TAB_PROGRAME)) {
                    getProgramDataFromDB();
                }
            } else {
                if (stateMap.get(TAB_CHANNEL) == null || !stateMap.get(TAB_CHANNEL)) {
                    getChannelDataFromDB();
                }
            }
        }
    };


    /**
     * ************************************************************** 节目
     **/
    /**
     * 初始化处理列表
     */ 
    private void getProgramDataFromDB() {
        // Cached rows are shown first and the spinner is hidden, then a network request always
        // follows, whether or not cached rows were found.
        String url = ConfigureUtils.getUrl(api_data, "column");
        DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (bean != null) {
            mProgramRequsetLayout.setVisibility(View.GONE);
            setProgramData(bean.getData(), bean.getSave_time());
        }
        getProgramData();
    }

    /**
     * 列表请求,执行object节目解析
     */
    private void getProgramData() {
        // Without a connection it shows a toast and still issues the request. The error callback
        // then handles the failure.
        String url = ConfigureUtils.getUrl(api_data, "column");
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                // Saves the raw response under the request URL, so the next getProgramDataFromDB
                // shows it before the network answers.
                Util.save(fdb, DBListBean.class, t, url);
                mProgramRequsetLayout.setVisibility(View.GONE);
                mProgramList.stopRefresh();
                setProgramData(t, System.currentTimeMillis() + "");
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                mProgramRequsetLayout.setVisibility(View.GONE);
                mProgramList.stopRefresh();
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                // The failure view appears only when no programs are displayed yet. On a failed
                // refresh, rows already shown from cache or an earlier load stay visible.
                if (programs == null || programs.size() <= 0) {
                    mProgramFailedLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * 解析json，写入listview
     */
    private void setProgramData(String result, String time) {
        // stateMap is marked before parsing, so even an unparsable response stops the handler from
        // reloading this tab on later page switches.
        if (result != null) {
            stateMap.put(TAB_PROGRAME, true);
            mProgramList.setRefreshTime(time);
            try {
                // If parsing throws, programs keeps its previous value, and the list shown before
                // remains.
                programs = VodJsonParse.getVodList(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new adapter replaces the old one on every non-empty result. An empty result leaves
            // the old adapter and its rows in place.
            if (programs != null && programs.size() > 0) {
                mProgramFailedLayout.setVisibility(View.GONE);
                mProgramAdapter = new ProgramAdapter(programs);
                mProgramList.setAdapter(mProgramAdapter);
                mProgramList.setPullLoadEnable(false);
            }
        }
    }


    /**
     * ************************************************************** 频道（排行）
     **/

    /**
     * 初始化处理列表
     */
    private void getChannelDataFromDB() {
        // Same cache-then-network flow as the program tab, using the "ccolumn" URL.
        String url = ConfigureUtils.getUrl(api_data, "ccolumn");
        DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (bean != null) {
            mChannelRequsetLayout.setVisibility(View.GONE);
            setChannelData(bean.getData(), bean.getSave_time());
        }
        getChannelData();
    }

    /**
     * 列表请求,执行object频道解析
     */
    private void getChannelData() {
        // Same as getProgramData, but it updates the channel views and the channels list.
        String url = ConfigureUtils.getUrl(api_data, "ccolumn");
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                Util.save(fdb, DBListBean.class, t, url);
                mChannelRequsetLayout.setVisibility(View.GONE);
                mChannelList.stopRefresh();
                setChannelData(t, System.currentTimeMillis() + "");
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                mChannelRequsetLayout.setVisibility(View.GONE);
                mChannelList.stopRefresh();
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                // As with programs, the failure view only shows when no channel rows are
                // displayed.
                if (channels == null || channels.size() <= 0) {
                    mChannelFailedLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 解析json，写入listview
     */
    private void setChannelData(String result, String time) {
        // stateMap is marked before parsing here too. A parse failure keeps the previous channels,
        // and an empty result keeps the previous adapter.
        if (result != null) {
            stateMap.put(TAB_CHANNEL, true);
            mChannelList.setRefreshTime(time);
            try {
                channels = VodJsonParse.getVodList(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (channels != null && channels.size() > 0) {
                mChannelFailedLayout.setVisibility(View.GONE);
                mChannelAdapter = new ChannelAdapter(channels);
                mChannelList.setAdapter(mChannelAdapter);
                mChannelList.setPullLoadEnable(false);
            }
        }
    }

    /**
     * Used by both adapters, each filling only the fields its layout has. isOpen records whether a
     * channel row's sub-column grid is expanded, and it starts false for every new holder.
     */
    static class ViewHolder {
        public ImageView mLogo;
        public TextView mName;
        public TextView mProgram;
        public ImageView mMark;
        public LinearLayout mVodLayout;
        public ImageView mArrow;
        public NoScrollGridView mGrid;
        public LinearLayout mLayout01;
        public LinearLayout mLayout02;
        public FrameLayout mLayout03;
        public View mLine;
        boolean isOpen = false;
    }

    /**
     * Binds programs to rows. getItem returns null and getItemId returns 0, so callers must index
     * the list themselves, as the item click listener does.
     */
    private class ProgramAdapter extends BaseAdapter {
        private ArrayList<VodBean> list;
        /**
         * Compared with each audio row's id to choose the playing icon. It starts empty and is
         * changed only by onResume.
         */
        private String selectedId = "";

        public ProgramAdapter(ArrayList<VodBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
        }

        /**
         * Reuses convertView and its holder. Margins and colours are applied only when a row is
         * first inflated, and the name, time, logo and mark are rebound on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View v;
            if (convertView == null) {
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.vod9_live_list_item, null);
                holder.mLogo = (ImageView) v.findViewById(R.id.item_logo);
                holder.mName = (TextView) v.findViewById(R.id.item_name);
                holder.mProgram = (TextView) v.findViewById(R.id.item_program);
                holder.mMark = (ImageView) v.findViewById(R.id.video_item_mark);
                holder.mVodLayout = (LinearLayout) v.findViewById(R.id.vod_layout);
                holder.mLine = v.findViewById(R.id.item_layout_line);
                if (card_Horizontal_Space > 0 || card_Vertical_Space > 0) {
                    LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) holder.mVodLayout.getLayoutParams();
                    // Left, top and right margins get the card spacing. The bottom stays 0, so
                    // vertical gaps come from each row's top margin.
                    lps.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
                    holder.mVodLayout.setLayoutParams(lps);
                }
                holder.mLine.setBackgroundColor(dividerColor);
                holder.mVodLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", Variable.Card_Color));
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            VodBean bean = list.get(position);
            holder.mName.setText(bean.getName());
            // With showTime "1", content_update_time is read as seconds and multiplied by 1000
            // into milliseconds for Date. A missing or non-numeric value throws and clears the
            // text.
            if (ConfigureUtils.getMultiValue(module_data, "attrs/showTime", "0").equals("1")) {
                holder.mProgram.setVisibility(View.VISIBLE);
                try {
                    holder.mProgram.setText("最新更新：" + new SimpleDateFormat("MM月dd日").format(new Date(Long.parseLong(bean.getContent_update_time()) * 1000)));
                } catch (Exception e) {
                    holder.mProgram.setText("");
                }
            } else {
                holder.mProgram.setVisibility(View.GONE);
            }

            // The icon is preferred, and indexpic is used when the icon is empty.
            String logoImg = TextUtils.isEmpty(bean.getIcon()) ? bean.getIndexpic() : bean.getIcon();
            ImageLoaderUtil.loadingImg(mContext, logoImg, holder.mLogo, Util.toDip(80), Util.toDip(50));

            // Audio rows show the headphone icon, in its playing form when the row id matches
            // selectedId. Video rows always show the play icon.
            if (ConvertUtils.toBoolean(bean.getIs_audio())) {
                if (selectedId.equals(bean.getId())) {
                    ThemeUtil.setImageResource(holder.mMark, R.drawable.vod_icon_headphone_l_playing_2x);
                } else {
                    ThemeUtil.setImageResource(holder.mMark, R.drawable.vod_icon_headphone_l_2x);
                }
            } else {
                ThemeUtil.setImageResource(holder.mMark, R.drawable.vod_icon_play_l_2x);
            }
            return v;
        }
    }

    /**
     * Binds channels to rows, each with a logo sized from the screen width and a sub-column grid
     * loaded on demand.
     */
    private class ChannelAdapter extends BaseAdapter {
        private ArrayList<VodBean> list;
        private float imageWidthAsScreenRatio;
        private float imageHeightAsWidthRatio;
        private int height;

        public ChannelAdapter(ArrayList<VodBean> list) {
            this.list = list;
            // The ratios default to 0.25 of the screen width and 0.5625 of that width for the
            // height. With Variable.WIDTH 1080 the logo is 270 by 151 after truncation.
            imageWidthAsScreenRatio = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data, "attrs/imageWidthAsScreenRatio", "0.25"));
            imageHeightAsWidthRatio = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data, "attrs/imageHeightAsWidthRatio", "0.5625"));
            height = (int) (Variable.WIDTH * imageWidthAsScreenRatio * imageHeightAsWidthRatio) + Util.dip2px(10);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Ignores convertView and inflates a new row with a new holder on every call. So expansion
         * resets whenever a row is rebuilt, and requestColumnData runs each time a row is bound.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder = new ViewHolder();
            View v = mInflater.inflate(R.layout.vod9_channel_list_item, null);
            holder.mVodLayout = (LinearLayout) v.findViewById(R.id.item_layout_main);
            holder.mLogo = (ImageView) v.findViewById(R.id.item_logo);
            holder.mName = (TextView) v.findViewById(R.id.item_name);
            holder.mArrow = (ImageView) v.findViewById(R.id.item_arrow);
            holder.mGrid = (NoScrollGridView) v.findViewById(R.id.item_grid);
            holder.mLayout01 = (LinearLayout) v.findViewById(R.id.item_layout_1);
            holder.mLayout02 = (LinearLayout) v.findViewById(R.id.item_layout_2);
            holder.mLayout03 = (FrameLayout) v.findViewById(R.id.item_layout_3);
            holder.mLine = v.findViewById(R.id.item_layout_line);
            if (card_Horizontal_Space > 0 || card_Vertical_Space > 0) {
                LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) holder.mVodLayout.getLayoutParams();
                lps.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
                holder.mVodLayout.setLayoutParams(lps);
            }
            holder.mLine.setBackgroundColor(dividerColor);
            holder.mVodLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", Variable.Card_Color));

            if (holder.mLogo.getLayoutParams() != null) {
                holder.mLogo.getLayoutParams().width = (int) (Variable.WIDTH * imageWidthAsScreenRatio);
                holder.mLogo.getLayoutParams().height = (int) (Variable.WIDTH * imageWidthAsScreenRatio * imageHeightAsWidthRatio);
            }
            // The sub-column grid always has two columns with 10 dp gaps, and a transparent
            // selector hides the press highlight.
            holder.mGrid.setNumColumns(2);
            holder.mGrid.setHorizontalSpacing(Util.dip2px(10));
            holder.mGrid.setVerticalSpacing(Util.dip2px(10));
            holder.mGrid.setSelector(android.R.color.transparent);

            final VodBean bean = list.get(position);

            ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), holder.mLogo, (int) (Variable.WIDTH * imageWidthAsScreenRatio), (int) (Variable.WIDTH * imageWidthAsScreenRatio * imageHeightAsWidthRatio));
            String name = bean.getName();
            String id = bean.getId();
            // Sub-columns are requested per channel by appending its id as fid to the sub_column
            // URL.
            String url = ConfigureUtils.getUrl(api_data, "sub_column") + "&fid=" + id;
            holder.mName.setText(name);
            requestColumnData(url, holder);

            // The grid tag holds the sub-column count. If the tag is 0 or was never set, the cast
            // or unboxing fails and childCount stays 0, so the tap opens the channel detail.
            // Otherwise it toggles between expanded (up arrow, light background, grid visible) and
            // collapsed.
            holder.mLayout01.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    int childCount = 0;
                    try {
                        childCount = (Integer) holder.mGrid.getTag();
                    } catch (Exception e) {
                    }
                    if (childCount == 0) {
                        goDetail(bean);
                    } else {
                        if (holder.isOpen) {
                            ThemeUtil.setImageResource(holder.mArrow, R.drawable.vod_item_collapse_arrow_down_2x);
                            holder.mLayout02.setBackgroundColor(Color.WHITE);
                            holder.mLayout03.setVisibility(View.GONE);
                            holder.isOpen = false;
                        } else {
                            ThemeUtil.setImageResource(holder.mArrow, R.drawable.vod_item_collapse_arrow_up_2x);
                            holder.mLayout02.setBackgroundColor(0xfffafafa);
                            holder.mLayout03.setVisibility(View.VISIBLE);
                            holder.isOpen = true;
                        }
                    }
                }
            });
            return v;
        }
    }

    //动态请求二级栏目
    private void requestColumnData(final String url, final ViewHolder holder) {
        DBListBean dbBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (dbBean != null) {
            adapterColumnData(dbBean.getData(), holder);
            if (channelColumnMap.get(url) != null && channelColumnMap.get(url)) {
                return;
            }
        }
        channelColumnMap.put(url, true);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                // An empty response changes nothing. A non-empty one is cached under the URL and
                // rebinds the grid of the holder that made the request.
                if (!TextUtils.isEmpty(t)) {
                    Util.save(fdb, DBListBean.class, t, url);
                    adapterColumnData(t, holder);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                // A failed request sets the count to 0, even when cached data already set a count,
                // so tapping the row then opens the channel detail instead of expanding.
                holder.mGrid.setTag(0);
            }
        });
    }

    //解析二级栏目gridview
    private void adapterColumnData(String result, final ViewHolder holder) {
        final ArrayList<HashMap<String, String>> data = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject temp = array.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("id", JsonUtil.parseJsonBykey(temp, "id"));
                map.put("name", JsonUtil.parseJsonBykey(temp, "name"));
                map.put("content", JsonUtil.parseJsonBykey(temp, "content"));
                map.put("is_audio", JsonUtil.parseJsonBykey(temp, "is_audio"));
                map.put("outlink", JsonUtil.parseJsonBykey(temp, "outlink"));
                String imgUrl = "";
                try {
                    // The image URL joins host, dir, filepath and filename from
                    // icon.icon_1.default. If any of those nested objects is missing, img_url
                    // stays empty.
                    JSONObject tempImg = temp.getJSONObject("icon").getJSONObject("icon_1").getJSONObject("default");
                    imgUrl = JsonUtil.parseJsonBykey(tempImg, "host") + JsonUtil.parseJsonBykey(tempImg, "dir")
                            + JsonUtil.parseJsonBykey(tempImg, "filepath") + JsonUtil.parseJsonBykey(tempImg, "filename");
                } catch (Exception e) {
                }
                map.put("img_url", imgUrl);
                data.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the fragment has no activity, it returns before touching the grid, leaving the grid
        // tag and adapter as they were.
        if (getActivity() == null) return;
        if (data.size() > 0) {
            // The tag is the count read by the row's click listener. Any count above zero makes
            // the row expandable.
            holder.mGrid.setTag(data.size());
            // Only "name" is bound to the grid cell. getItemId parses each entry's "id" as a long.
            SimpleAdapter gridAdapter = new SimpleAdapter(getActivity(), data, R.layout.vod9_channel_gridview_item, new String[]{"name"}, new int[]{R.id.vod_2_item_gridview_item_name}) {
                @Override
                public long getItemId(int position) {
                    String item = (String) ((HashMap<String, String>) getItem(position)).get("id");
                    return Long.parseLong(item.toString());
                }
            };
            holder.mGrid.setAdapter(gridAdapter);
        } else {
            holder.mGrid.setTag(0);
        }

        // Set even when data is empty. A tap opens ModVodStyle9Detail1 with the whole entry map as
        // parameters, passing the entry's outlink and this module's go setting.
        holder.mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> temp = data.get(position);
                String url = Go2Util.join((String) module_data.get("uniqueid"), "ModVodStyle9Detail1", temp);
                Go2Util.goTo(mContext, url, (String) temp.get("outlink"), ConfigureUtils.getMultiValue(module_data, "go/ModVodStyle9", ""), null);
            }
        });

    }

    /**
     * Opens ModVodStyle9Detail1 under this module's uniqueid with the id, name and "Is_audio"
     * parameters, plus the bean's outlink and the go/ModVodStyle9 setting.
     */
    private void goDetail(VodBean bean) {
        Map<String, String> temp = new HashMap<>();
        temp.put("id", bean.getId());
        temp.put("name", bean.getName());
        temp.put("Is_audio", bean.getIs_audio());
        String url = Go2Util.join((String) module_data.get("uniqueid"), "ModVodStyle9Detail1", temp);
        Go2Util.goTo(mContext, url, bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/ModVodStyle9", ""), null);
    }

    /**
     * Handles back events from the ModuleBackEvent interface, and does nothing here.
     */
    @Override
    public void goBack() {
    }
}
