/*
 * Order form for one show: on resume it fetches the show's performances and ticket tiers, selects
 * the first of each, and shows the total as price × count. The time and price rows open pickers,
 * or refetch when their text is still empty. Picking a performance refetches that performance's
 * ticket tiers. The plus and minus buttons keep the count between 1 and the chosen tier's
 * remaining stock. Submit sends the user to login when there is no token; otherwise it registers
 * this activity in MusicDetailActivity.activityList (removed again in onDestroy) and passes the
 * selection to the order confirm screen.
 */
package com.zenbefen.android.factory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.MusicListBean;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MusicJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.MyProgressDialog;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicOrderActivity extends BaseSimpleActivity{
    
    private MyProgressDialog mDialog;
    private TextView mCount;
    
    private LinearLayout mPriceBtn;
    private TextView mPrice;
    private TextView mTotalPrice;
    private TextView mSubmitBtn;
    private TextView mTitle;
    private LinearLayout mTimeBtn;
    private TextView mTime;
    private ImageView mLowBtn;
    private ImageView mAddBtn;
    
    private String title;
    /**
     * id_2 holds the show id from the launching bundle, and every performance request uses it.
     */
    private String id_2;
    /**
     * These lists back the two pickers. performBean and ticketBean are the current selection that
     * the count limits and submit read.
     */
    private List<MusicListBean> performs;
    private List<MusicListBean> tickets;
    private MusicListBean ticketBean;
    private MusicListBean performBean;
    private MyAdapter adapter;
    private boolean timeSpan2 = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_order);
        
        getViews();
        setListener();
        // The show id is read before onResume calls getPerform, which puts it in the request URL.
        id_2 = bundle.getString("id");
        title = bundle.getString("title");
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        } else {
            mTitle.setVisibility(View.GONE);
        }
        
        actionBar.setTitle("下单");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches the data and resets the selection to the first performance and
        // the first tier.
        getPerform();
    }

    @Override
    protected void onDestroy() {
        // This undoes the add made in checkLogin. If checkLogin never added the activity,
        // List.remove simply returns false.
        MusicDetailActivity.activityList.remove(this);
        super.onDestroy();
    }

    private void getViews() {
        mTimeBtn = (LinearLayout)findViewById(R.id.music_order_time_btn);
        mPriceBtn = (LinearLayout)findViewById(R.id.music_order_price_btn);
        mTime = (TextView) findViewById(R.id.music_order_time);
        mPrice = (TextView) findViewById(R.id.music_order_price);
        mTotalPrice = (TextView) findViewById(R.id.music_order_total);
        mCount = (TextView) findViewById(R.id.music_order_count);
        mSubmitBtn = (TextView) findViewById(R.id.music_order_submit_btn);
        mTitle = (TextView) findViewById(R.id.music_order_title);
        mLowBtn = (ImageView) findViewById(R.id.music_order_low_btn);
        mAddBtn = (ImageView) findViewById(R.id.music_order_add_btn);
        mDialog = MyProgressDialog.createDialog(this);
    }
    
    private void setListener() {
        mTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty time means the performance load has not filled anything in yet, so the
                // row retries the fetch instead of opening an empty picker.
                if (TextUtils.isEmpty(mTime.getText().toString().trim())) {
                    getPerform();
                } else {
                    showSelector(0);
                }
                
            }
        });
        mPriceBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty price with a chosen performance refetches that performance's tiers; in
                // every other case the tier picker opens.
                if (TextUtils.isEmpty(mPrice.getText().toString().trim()) && performBean != null) {
                    getTicket(performBean.getMid());
                } else {
                    showSelector(1);
                }
                
            }
        });
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The count text is the only stored count. For example, with 5 left and the count
                // at 5, num becomes 6, which is over the stock, so the toast shows and the count
                // stays at 5.
                long num = Long.parseLong(mCount.getText().toString()) + 1;
                if (ticketBean == null) {
                    return;
                }
                if (num > Long.parseLong(ticketBean.getGoods_total_left())) {
                    showToast("已超出总量", 0);
                    return;
                }
                mCount.setText("" + num);
                compute();
            }
        });
        mLowBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                long num = Long.parseLong(mCount.getText().toString()) - 1;
                // The count cannot go below 1, so minus does nothing when the count is 1.
                if (num < 1) {
                    return;
                }
                mCount.setText("" + num);
                compute();
            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Submit is blocked, as sold out, when the total or the count is "0" or empty.
                if (mTotalPrice.getText().toString().equals("0") || TextUtils.isEmpty(mTotalPrice.getText().toString()) || mCount.getText().toString().equals("0") || TextUtils.isEmpty(mCount.getText().toString())) {
                    showToast("该场次门票已售完", 0);
                } else {
                    checkLogin();
                }
            }
        });
    }
    
    private void checkLogin() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Go2Util.goLoginActivity(mContext, sign);
        } else {
            // whether the show starts more than two days from now
            timeSpan2 = DataConvertUtil.compareTimestamp(Long.parseLong(performBean.getStart_time()) * 1000,
                    System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000);
            
            // The activity is added to the shared list before moving on to the confirm screen;
            // onDestroy removes it.
            MusicDetailActivity.activityList.add(this);
            Bundle bundle1 = new Bundle();
            bundle1.putString("id", id_2);
            bundle1.putString("ticket_id", ticketBean.getMid());
            bundle1.putString("ticket_notes", ticketBean.getPrice_notes());
            bundle1.putString("perform_id", performBean.getMid());
            bundle1.putString("perform", performBean.getShow_time());
            bundle1.putString("ticket_num", mCount.getText().toString());
            bundle1.putBoolean("timespan2", timeSpan2);
            // The "元" suffix that compute appends is stripped, so "240.00元" becomes "240.00".
            bundle1.putString("ticket_total_price", mTotalPrice.getText().toString().replace("元", ""));
            Go2Util.goTo(mContext, Go2Util.join(sign, "MusicOrderConfirm", null), "", "", bundle1);
        }
    }

    private void getPerform() {
        // The progress dialog is dismissed either at the end of setPerform or in errorResponse.
        mDialog.show();
        String url = ConfigureUtils.getUrl(api_data, "ticket_perform") + "&show_id=" + id_2;
        // When offline, only a toast is shown; the request is still attempted.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                setPerform(response);

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }
    
    private void getTicket(String startId) {
        String url = ConfigureUtils.getUrl(api_data, "ticket_get_ticket") + "&perform_id=" + startId;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {

                try {
                    JSONArray array = new JSONArray(response);
                    // The reply is expected to be a JSON array whose first element is a string
                    // that MusicJsonParse turns into ticket tiers.
                    tickets = MusicJsonParse.getListData(array.getString(0));
                } catch (JSONException e) {
                    // On a parse failure the tier list is set to null, so the next block fails on
                    // tickets.get(0) and its catch blanks the price and the total.
                    tickets = null;
                    ticketBean = null;
                }

                try {
                    ticketBean = tickets.get(0);
                    mPrice.setText(ticketBean.getPrice());
                    // The count is lowered to the tier's stock. For example, with stock 2 and a
                    // count of 4, the count becomes 2 before compute updates the total.
                    if (Integer.parseInt(ticketBean.getGoods_total_left()) < Integer.parseInt(mCount.getText().toString())) {
                        mCount.setText(ticketBean.getGoods_total_left());
                    }
                    compute();
                } catch (Exception e) {
                    // This catch also covers an empty tier list, because get(0) then throws
                    // IndexOutOfBoundsException.
                    mPrice.setText("");
                    mTotalPrice.setText("");
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }

            }
        });
    }
    
    private void setPerform(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Each performance supplies "id", a "show_time" label and a "showtime" start
            // timestamp, which is stored as start_time.
            JSONArray array1 = json.getJSONArray("perform");
            performs = new ArrayList<MusicListBean>();
            int len = array1.length();
            for (int i = 0; i < len; i++) {
                JSONObject json1 = array1.getJSONObject(i);
                MusicListBean bean = new MusicListBean();
                bean.setMid(JsonUtil.parseJsonBykey(json1, "id"));
                bean.setShow_time(JsonUtil.parseJsonBykey(json1, "show_time"));
                bean.setStart_time(JsonUtil.parseJsonBykey(json1, "showtime"));
                performs.add(bean);
            }
            // The first performance is preselected. If the array is empty, get(0) throws, and the
            // catch skips everything below, leaving the fields unchanged.
            performBean = performs.get(0);

            JSONArray array = json.getJSONArray("ticket_info");
            tickets = new ArrayList<MusicListBean>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject json2 = array.getJSONObject(i);
                MusicListBean bean = new MusicListBean();
                bean.setMid(JsonUtil.parseJsonBykey(json2, "id"));
                bean.setPrice(JsonUtil.parseJsonBykey(json2, "price"));
                bean.setPrice_notes(JsonUtil.parseJsonBykey(json2, "price_notes"));
                bean.setGoods_total_left(JsonUtil.parseJsonBykey(json2, "goods_total_left"));
                tickets.add(bean);
            }
            // The first ticket tier is preselected the same way.
            ticketBean = tickets.get(0);

            mTime.setText(performBean.getShow_time());
            mPrice.setText(ticketBean.getPrice());
            // The count is lowered to the remaining stock, and a sold-out toast is shown when that
            // stock is "0".
            if (Integer.parseInt(ticketBean.getGoods_total_left()) < Integer.parseInt(mCount.getText().toString())) {
                String totalLeft = ticketBean.getGoods_total_left().trim();
                mCount.setText(totalLeft);
                if (TextUtils.equals(totalLeft, "0")) {
                    showToast("该场次门票已售完", 0);
                }
            }
            compute();
        } catch (Exception e) {
        }
        // The dialog is dismissed whether or not parsing succeeded.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
    
    /**
     * Type 0 picks a performance time and type 1 picks a ticket tier; the chosen row index indexes
     * the same list that backs the adapter.
     */
    private void showSelector(final int type) {
        String title = "";
        if (type == 0) {
            adapter = new MyAdapter(performs, type);
            title = "选择时间";
        } else if (type == 1) {
            adapter = new MyAdapter(tickets, type);
            title = "选择票价";
        }
        if (adapter == null) {
            return;
        }

        new AlertDialog.Builder(this).setTitle(title).setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 0) {
                    performBean = performs.get(which);
                    mTime.setText(performBean.getShow_time());
                    // Choosing a performance refetches its tiers, which resets ticketBean to that
                    // performance's first tier.
                    getTicket(performBean.getMid());
                } else if (type == 1) {
                    ticketBean = tickets.get(which);
                    mPrice.setText(ticketBean.getPrice());
                    // As with the other clamps, the count is lowered to the new tier's stock.
                    if (Integer.parseInt(ticketBean.getGoods_total_left()) < Integer.parseInt(mCount.getText().toString())) {
                        mCount.setText(ticketBean.getGoods_total_left());
                    }
                    compute();
                }
                dialog.dismiss();
            }
        }).create().show();
    }
    
    private void compute() {
        String price = mPrice.getText().toString().trim();
        // When the price or the count is blank, the method returns and the previous total text
        // stays.
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(mCount.getText().toString().trim())) {
            return;
        }
        // For example, price "80" and count 3 give 240.0, which is shown as "240.00元".
        float p = (float) (Double.parseDouble(price) * Integer.parseInt(mCount.getText().toString()));
        // The pattern always prints two decimals and at least one integer digit, so 0.5 becomes
        // "0.50".
        DecimalFormat df = new DecimalFormat("##0.00");
        mTotalPrice.setText(df.format(p) + "元");
    }
    
    private class MyAdapter extends BaseAdapter {

        private List<MusicListBean> list;
        private int type;

        public MyAdapter(List<MusicListBean> list, int type) {
            this.list = list;
            this.type = type;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The picker's click handler uses the position, never this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built on every call and convertView is not reused. The single text view
            // has weight 1 so it fills the row's width.
            LinearLayout view = new LinearLayout(MusicOrderActivity.this);
            view.setOrientation(LinearLayout.HORIZONTAL);
            view.setPadding(Util.dip2px(10), Util.dip2px(10), Util.dip2px(10), Util.dip2px(10));

            TextView tv = Util.getNewTextView(MusicOrderActivity.this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            view.addView(tv, params);

            MusicListBean b = list.get(position);
            if (type == 0) {
                tv.setText(b.getShow_time());
            }
            if (type == 1) {
                // A tier shows its price, followed by its notes in parentheses when there are any,
                // for example "80(VIP)".
                if (TextUtils.isEmpty(b.getPrice_notes())) {
                    tv.setText(b.getPrice());
                } else {
                    tv.setText(b.getPrice() + "(" + b.getPrice_notes() + ")");
                }
            }
            return view;
        }

    }
    
}
