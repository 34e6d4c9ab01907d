/*
 * Shows one star's page: a header with avatar, name, background image and favourite button, above
 * a list of that star's items. onCreate and onNewIntent both read the star id and set the
 * favourite state from local MusicStarBean rows. Each then shows cached star info and a cached
 * list, keyed by request URL, before requesting both again from the network. The favourite button
 * adds or deletes the local row. Tapping the failure view retries both requests. Tapping a list
 * row opens MusicDetail with that row's id.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MusicListBean;
import com.zenbefen.android.factory.bean.MusicStarBean;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.style.MusicAdapter;
import com.zenbefen.android.factory.ui.views.imageview.RoundAngleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MusicJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewPro;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

public class MusicStarsDetailActivity extends BaseSimpleActivity {

    private String starId;
    private int options;
    private int default_user_option;
    private boolean isFavor;
    private ListViewPro mListView;
    private View header;
    private RoundAngleImageView header_img;
    private TextView header_name;
    private ImageView header_favor;
    private ImageView header_bg;
    private LinearLayout mRequestLayout;
    private LinearLayout mFailureLayout;
    private MusicAdapter adapter;
    private RelativeLayout music_stars_detail_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enabledActionBar(false);
        // Passed as the options argument to ImageLoaderUtil.loadingImg for the header background
        // image.
        options = 0xFF000000;
        default_user_option = R.drawable.music_default_user_2x;
        setContentView(R.layout.music_stars_detail);
        getViews();
        setListener();
        // The id is read only after the views exist, because the favourite check below sets the
        // header_favor image.
        starId = bundle.getString("id");

        // The star counts as a favourite when any stored row has this sid; escapeSql keeps an id
        // containing a quote inside the SQL literal.
        if (fdb.findAllByWhere(MusicStarBean.class, "sid='" + escapeSql(starId) + "'").size() > 0) {
            isFavor = true;
            ThemeUtil.setImageResource(mContext, header_favor, R.drawable.music_btn_like_over);
        } else {

            isFavor = false;
            ThemeUtil.setImageResource(mContext, header_favor, R.drawable.music_btn_like);

        }
        // Header data is loaded before the list; each step shows its cached copy first and then
        // makes a network request.
        getStarDataFromDB();
        getDataFromDB();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reused, the new id replaces starId and the favourite state, header
        // and list are all reloaded for it.
        starId = intent.getStringExtra("id");

        if (fdb.findAllByWhere(MusicStarBean.class, "sid='" + escapeSql(starId) + "'").size() > 0) {
            isFavor = true;

            ThemeUtil.setImageResource(mContext, header_favor, R.drawable.music_btn_like_over);

        } else {
            isFavor = false;

            ThemeUtil.setImageResource(mContext, header_favor, R.drawable.music_btn_like);

        }
        getStarDataFromDB();
        getDataFromDB();
    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL literal.
     */
    private static String escapeSql(String value) {
        // Doubling quotes turns O'Neil into O''Neil, which the SQL literal reads back as O'Neil;
        // null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    private void getViews() {
        music_stars_detail_main = (RelativeLayout) findViewById(R.id.music_stars_detail_main);
        music_stars_detail_main.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground",
                "#ffffff"));
        mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
        mFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);

        mListView = (ListViewPro) findViewById(R.id.music_stars_list);

        // The header is added to the list, so it scrolls with the rows and takes position 0; the
        // same view is given to setBgView.
        header = mLayoutInflater.inflate(R.layout.list_view_pro_header, null);
        header_img = (RoundAngleImageView) header.findViewById(R.id.header_img);
        header_name = (TextView) header.findViewById(R.id.header_name);
        header_favor = (ImageView) header.findViewById(R.id.header_favor_img);
        header_bg = (ImageView) header.findViewById(R.id.path_headimage);
        mListView.addHeaderView(header);
        mListView.setBgView(header);
    }

    private void setListener() {

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goBack();
            }
        });
        header_favor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Toggles the favourite: the local row is deleted or saved. The icon and flag
                // change only if the database call did not throw.
                if (isFavor) {
                    try {
                        fdb.deleteByWhere(MusicStarBean.class, "sid='" + escapeSql(starId) + "'");
                        ThemeUtil.setImageResource(mContext, header_favor, R.drawable.music_btn_like);
                        isFavor = false;
                        showToast("取消收藏成功", 0);
                    } catch (Exception e) {
                        showToast("取消收藏失败", 0);
                    }

                } else {
                    try {
                        MusicStarBean mMusicStarBean = new MusicStarBean();
                        mMusicStarBean.setSid(starId);
                        fdb.save(mMusicStarBean);

                        ThemeUtil.setImageResource(mContext, header_favor, R.drawable.music_btn_like_over);

                        isFavor = true;
                        showToast("收藏成功", 0);

                    } catch (Exception e) {
                        showToast("收藏失败", 0);
                    }

                }

            }
        });
        mFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A retry shows the loading view, hides the list and failure view, and repeats
                // both the header and list requests.
                mRequestLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mFailureLayout.setVisibility(View.GONE);
                getStarData();
                getData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {

                // Position 0 is the header view, so taps on it open nothing.
                if (index == 0) {
                    return;
                }
                Bundle mBundles = new Bundle();
                // The row id reported by the list is passed as the id of the MusicDetail screen.
                mBundles.putString("id", id + "");
                Go2Util.goTo(mContext, Go2Util.join(sign, "MusicDetail", null), "", null, mBundles);

            }
        });

    }

    private void getStarDataFromDB() {

        // The URL must match the one built in getStarData, because it is also the cache key
        // written there.
        String url = ConfigureUtils.getUrl(api_data, "ticket_star_trip") + "&star_ids=" + starId;
        DBListBean mDBListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (mDBListBean != null) {
            setStarData(mDBListBean.getData());
        }
        getStarData();
    }

    private void getStarData() {

        final String url = ConfigureUtils.getUrl(api_data, "ticket_star_trip") + "&star_ids=" + starId;
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                mRequestLayout.setVisibility(View.GONE);
                // Stores the raw response under the request URL that getStarDataFromDB looks up
                // next time.
                Util.save(fdb, DBListBean.class, result, url);
                setStarData(result);
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String errorInfo) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                mRequestLayout.setVisibility(View.GONE);
            }
        });
    }

    private void setStarData(String result) {

        List<MusicStarBean> mMusicStarBeans = MusicJsonParse.getStarData(result);
        // Only the first star in the response is used; a null or empty result leaves the header as
        // it was.
        if (mMusicStarBeans != null && mMusicStarBeans.size() > 0) {
            mFailureLayout.setVisibility(View.GONE);
            MusicStarBean mStarBean = mMusicStarBeans.get(0);
            // The avatar is loaded at 70 dp square; the background below uses the screen width and
            // 257 dp height.
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, mStarBean.getLogo_url(), header_img, default_user_option, Util.toDip(70), Util.toDip(70));
            header_name.setText(mStarBean.getName());
            ImageLoaderUtil.loadingImg(mContext, mStarBean.getLogo_url(), header_bg, options, Variable.WIDTH, Util.toDip(257));
        }

    }

    private void getDataFromDB() {

        // The same URL that getData builds, so the cached list for this star is found.
        String url = ConfigureUtils.getUrl(api_data, "ticket_list_new") + "&star_id=" + starId;
        DBListBean mDBListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (mDBListBean != null) {
            setData(mDBListBean.getData());
        }
        getData();
    }

    /**
     * 获取明星歌曲列表
     */
    private void getData() {

        final String url = ConfigureUtils.getUrl(api_data, "ticket_list_new") + "&star_id=" + starId;
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {

                mRequestLayout.setVisibility(View.GONE);
                // Error payloads and empty forms ("", "null", "[]", "[[]]") are turned into ""
                // before caching and display.
                if (result.contains("ErrorCode") || TextUtils.isEmpty(result) || TextUtils.equals(result, "null") || TextUtils.equals(result, "[]")
                        || TextUtils.equals(result, "[[]]")) {
                    result = "";
                }

                // The cache is overwritten even with "", so a stale list for this star is not
                // shown next time.
                Util.save(fdb, DBListBean.class, result, url);
                setData(result);
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String errorInfo) {
                // A failed list request shows the failure view and hides the list, even if a
                // cached list was on screen.
                mRequestLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mFailureLayout.setVisibility(View.VISIBLE);
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private void setData(String result) {
        // Each call builds a new adapter; with no items it gets an empty list, so the list and its
        // star header stay visible.
        List<MusicListBean> mMusicListBeans = MusicJsonParse.getListData(result);
        mRequestLayout.setVisibility(View.GONE);
        if (mMusicListBeans != null && mMusicListBeans.size() > 0) {
            adapter = new MusicAdapter(mContext, sign);
            adapter.appendData((ArrayList) mMusicListBeans);
        } else {
            adapter = new MusicAdapter(mContext, sign);
            adapter.appendData(new ArrayList<MusicListBean>());
        }

        mListView.setAdapter(adapter);
        // Any successful display clears a failure view left by an earlier error.
        mFailureLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }


}
