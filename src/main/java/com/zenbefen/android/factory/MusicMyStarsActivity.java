/*
 * Shows the stars the user has saved in the local database, with how many upcoming shows each one
 * has. Every time the screen resumes, it reads all saved star records, joins their sids into one
 * request and fills the list from the server's reply. Tapping a row opens the star detail screen
 * with that row's sid. Long-pressing a row deletes the saved record after confirmation and then
 * reloads. The list, the request layout, the failure layout and the no-data layout are shown and
 * hidden in turn to match the current load state.
 */
package com.zenbefen.android.factory;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.MusicStarBean;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.RoundAngleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MusicJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.HGLNet;

import java.util.List;

public class MusicMyStarsActivity extends BaseSimpleActivity{
    
    private RelativeLayout music_my_stars_main;
    private XListView mListView;
    private MyAdapter adapter;
    /**
     * The request, failure and no-data layouts stand in for the list while loading, after an
     * error, or when nothing is saved.
     */
    private LinearLayout mRequestLayout;
    private LinearLayout mFailureLayout;
    private FrameLayout mNoDataLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_my_stars);
        
        getViews();
        setListener();
        actionBar.setTitle("我的明星");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt from the local records each time the screen becomes visible again.
        getData();
    }

    private void getViews() {
        music_my_stars_main = (RelativeLayout) findViewById(R.id.music_my_stars_main);
        // The background colour comes from the module's "attrs/listBackground" setting, with
        // "#ffffff" as the default.
        int bg = ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff");
        music_my_stars_main.setBackgroundColor(bg);
        
        mListView = (XListView) findViewById(R.id.list_view);
        mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
        mFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
        mNoDataLayout = (FrameLayout) findViewById(R.id.no_data_layout);
        mListView.init(0, 0);
    }

    private void setListener() {
        mListView.setOnItemClickListener((parent, view, position, id) -> {
                Bundle bundle = new Bundle();
                // The id passed here comes from MyAdapter.getItemId, which parses the star's sid,
                // so the detail screen receives that sid as a decimal string.
                bundle.putString("id", id + "");
                Go2Util.goTo(mContext, Go2Util.join(sign, "MusicStarsDetail", null), "", "", bundle);
        });
        
        mFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying shows the request layout and hides the failure layout before fetching
                // again.
                mRequestLayout.setVisibility(View.VISIBLE);
                mFailureLayout.setVisibility(View.GONE);
                getData();
            }
        });
        // Long press asks to remove the star from the saved list
        mListView.setOnItemLongClickListener((parent, view, position, id) -> {
            MMAlert.showAlert(MusicMyStarsActivity.this, "确认删除此条收藏吗?", "警告", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Rows are matched on sid against the long id from getItemId, quoted as a
                    // string. The reload that follows shows the no-data layout if this was the
                    // last record.
                    fdb.deleteByWhere(MusicStarBean.class, "sid" + "=" + "'" + id + "'");
                    dialog.dismiss();
                    getData();
                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            return true;
        });
    }

    private void getData() {
        List<MusicStarBean> list = fdb.findAll(MusicStarBean.class);
        // With nothing saved, only the no-data layout is shown and no request is made.
        if (list.size() < 1) {
            mListView.setVisibility(View.GONE);
            mRequestLayout.setVisibility(View.GONE);
            mFailureLayout.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The sids are joined with commas and the trailing comma is cut off. For example, sids 3
        // and 7 give "3,7," and then "3,7".
        String ids = "";
        for (MusicStarBean mStarBean : list) {
            ids += mStarBean.getSid() + ",";
        }
        try {
            ids = ids.substring(0, ids.lastIndexOf(","));
        } catch (Exception e) {

        }

        String url = ConfigureUtils.getUrl(api_data, "ticket_star_trip") + "&star_ids=" + ids;
        // When offline, the request is still sent; the user only gets a toast.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                mRequestLayout.setVisibility(View.GONE);
                // Each successful load replaces the adapter with a new one built from the parsed
                // reply.
                adapter = new MyAdapter(MusicJsonParse.getStarData(response));
                mListView.setAdapter(adapter);
                // Pull-to-load and pull-to-refresh are turned off because the whole set arrives in
                // one request.
                mListView.setPullLoadEnable(false);
                mListView.setPullRefreshEnable(false);
                mNoDataLayout.setVisibility(View.GONE);
                mFailureLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mRequestLayout.setVisibility(View.GONE);
                mFailureLayout.setVisibility(View.VISIBLE);
                // The error toast appears only when connected, since the offline case was already
                // reported before the request.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }
    
    private class MyAdapter extends BaseAdapter {

        private List<MusicStarBean> list;

        public MyAdapter(List<MusicStarBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }
        
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The sid is parsed as a long, and this value is the id that both the click and
            // long-click listeners receive. A non-numeric sid throws NumberFormatException here.
            MusicStarBean bean = list.get(position);
            String sid = bean.getSid();
            return Long.parseLong(sid);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row inflates its views once and keeps them in a ViewHolder tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.music_my_stars_list_item, null);
                holder.header = (RoundAngleImageView) convertView.findViewById(R.id.item_header_img);
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.brief = (TextView) convertView.findViewById(R.id.item_brief);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MusicStarBean bean = list.get(position);

            // The logo is loaded at 58dp square, with the default user drawable as the
            // placeholder.
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getLogo_url(), holder.header, R.drawable.music_default_user_2x, Util.toDip(58), Util.toDip(58));

            holder.name.setText(bean.getName());
            // The brief reads as "upcoming N shows", using the star's trip count.
            holder.brief.setText("即将有" + bean.getTrip_num() + "场演出");

            return convertView;
        }

    }

    static class ViewHolder {
        RoundAngleImageView header;
        TextView name;
        TextView brief;
    }
}
