/*
 * Fetches one order's details by id from the configured "OrderDetail" API, parses the JSON reply
 * into string fields, and fills the detail layout with either self-pickup or express-delivery
 * labels. onCreate reads the id, wires views and listeners, starts the request, and builds a
 * payment helper by reflection. The success callback runs parseData and then setData, which reads
 * only the fields parseData leaves behind. The pay button copies Alipay settings into static key
 * fields and invokes the helper's goAlipay method reflectively, and every outcome is turned into a
 * message code for payHandler. The cancel button asks for confirmation, calls the "OrderDelete"
 * API and reloads the details on success.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.core.dialog.MMProgress;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.constants.AlipayKeys;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.listeners.OrderPayCallBack;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.HGLNet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Every order value is kept in a string field written by parseData and read by setData. Fields are
 * never reset between loads, so a reload after cancelling overwrites only the keys it manages to
 * parse.
 */
public class MusicOrderDetailActivity extends BaseSimpleActivity {

    /**
     * Order id from the launching bundle's "id" entry. It is sent as the id parameter of both the
     * detail request and the delete request.
     */
    private String id_2 = "";
    private String title = "";
    private String brief = "";
    private String venue = "";
    private String time = "";
    private String index_url = "";
    private String order_id = "";
    private String order_status = "";
    private String order_status_title = "";
    private String order_value = "";
    private String create_time = "";
    private String perform = "";
    private String goods_value = "";
    private String goods_num = "";
    private String delivery_fee = "";
    /**
     * Event start in milliseconds, the "start_time" value multiplied by 1000 before it is
     * formatted into time.
     */
    private long begainTime;
    private String contact_name = "";
    private String contact_tel = "";
    private String ticket_address = "";
    private String consignee_name = "";
    private String consignee_tel = "";
    private String consignee_province = "";
    private String consignee_city = "";
    private String consignee_area = "";
    private String consignee_address = "";

    private RelativeLayout music_order_detail_main;
    private ImageView mPreview, mTimeIcon;
    private TextView mTitle, mBrief, mLocation, mTime, mCount, mTicket, mPrice,
            mOrderNumber, mOrderTime, mOrderState, mTotalPrice,
            mConsignee, mShippingAddress, mMode, mConsigneeText,
            mShippingAddressText, mCancelBtn, mPayBtn;
    private LinearLayout mAddressLayout, mRequestLayout, mFailureLayout,
            mBottomLayout;
    private ProgressDialog mDialog;
    private ScrollView mScrollView;
    /**
     * Delivery mode set by parseData: 1 when the delivery mark is "GetBySelf", 2 for
     * "GetByExpress". Otherwise it keeps its previous value (0 on the first load), and setData
     * then writes none of the contact or address labels.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_order_detail);
        getViews();
        setListener();
        // The id is read before the empty check, so a missing or empty id closes the screen
        // through goBack and no request is sent.
        id_2 = this.bundle.getString("id");
        actionBar.setTitle("订单详情");
        if (TextUtils.isEmpty(id_2)) {
            goBack();
            return;
        }
        getData();
        // The payment helper is looked up by class name and constructed with this activity. If the
        // class or its Activity constructor is absent, the exception is only printed and
        // aliPayUtil stays null.
        try {
            aliPayUtil = Class
                    .forName("com.zenbefen.android.factory.util.pay.AliPayUtil")
                    .getConstructor(Activity.class)
                    .newInstance(MusicOrderDetailActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Each time this screen starts, it finishes every activity held in
        // MusicDetailActivity.activityList. The list itself is not cleared here.
        if (!MusicDetailActivity.activityList.isEmpty()) {
            if (MusicDetailActivity.activityList.size() > 0) {
                for (int i = 0; i < MusicDetailActivity.activityList.size(); i++) {
                    MusicDetailActivity.activityList.get(i).finish();
                }
            }
        }
    }

    private void getViews() {
        music_order_detail_main = (RelativeLayout) findViewById(R.id.music_order_detail_main);
        music_order_detail_main.setBackgroundColor(ConfigureUtils
                .getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        mPreview = (ImageView) findViewById(R.id.music_order_detail_preview);
        mTimeIcon = (ImageView) findViewById(R.id.music_order_detail_time_icon);
        mTitle = (TextView) findViewById(R.id.music_order_detail_title);
        mBrief = (TextView) findViewById(R.id.music_order_detail_brief);
        mLocation = (TextView) findViewById(R.id.music_order_detail_location);
        mTime = (TextView) findViewById(R.id.music_order_detail_time);
        mCount = (TextView) findViewById(R.id.music_order_detail_count);
        mTicket = (TextView) findViewById(R.id.music_order_detail_ticket);
        mPrice = (TextView) findViewById(R.id.music_order_detail_price);
        mOrderNumber = (TextView) findViewById(R.id.music_order_detail_number);
        mOrderTime = (TextView) findViewById(R.id.music_order_detail_order_time);
        mOrderState = (TextView) findViewById(R.id.music_order_detail_state);
        mTotalPrice = (TextView) findViewById(R.id.music_order_detail_total_price);
        mConsignee = (TextView) findViewById(R.id.music_order_detail_consignee);
        mShippingAddress = (TextView) findViewById(R.id.music_order_detail_address);
        mMode = (TextView) findViewById(R.id.music_order_detail_mode);
        mConsigneeText = (TextView) findViewById(R.id.music_order_detail_consignee_text);
        mShippingAddressText = (TextView) findViewById(R.id.music_order_detail_address_text);
        mCancelBtn = (TextView) findViewById(R.id.music_order_detail_cancel_btn);
        mPayBtn = (TextView) findViewById(R.id.music_order_detail_pay_btn);
        mAddressLayout = (LinearLayout) findViewById(R.id.music_order_detail_address_layout);
        mFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
        mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
        mBottomLayout = (LinearLayout) findViewById(R.id.music_order_detail_bottom_layout);
        mScrollView = (ScrollView) findViewById(R.id.music_order_detail_main_layout);

        // The preview is 20% of Variable.WIDTH wide, and its height uses a 1.31 ratio, truncated
        // twice. For example, a width of 1080 gives 216 wide by (int)(216*1.31) = 282 pixels tall.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (Variable.WIDTH * 0.2),
                (int) ((int) ((Variable.WIDTH * 0.2)) * 1.31));
        params.topMargin = Util.dip2px(16);
        mPreview.setLayoutParams(params);
    }

    private void setListener() {
        mPayBtn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Payment starts only once an order value has been parsed. Until the detail load
                // succeeds, order_value is empty and taps do nothing.
                if (!TextUtils.isEmpty(order_value)) {
                    pay(order_id, title, brief, order_value);
                }
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button runs cancel() before dismissing the dialog; the negative
                // button only dismisses it.
                MMAlert.showAlertDefault(MusicOrderDetailActivity.this, null,
                        "确认取消订单?", "警告", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                cancel();
                                dialogInterface.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                dialogInterface.dismiss();
                            }
                        }, true);
            }
        });
    }

    /**
     * Instance of the payment helper loaded by reflection in onCreate, used as the target object
     * when goAlipay is invoked.
     */
    private Object aliPayUtil;

    /**
     * 第三方支付
     */
    private void pay(String tradeId, String subject, String body, String price) {
        // Before invoking, this copies the partner, seller, private-key and public-key values from
        // the "aliPay" section of api_map into the static AlipayKeys fields, so the helper sees
        // the current configuration.
        String callbackUrl = ConfigureUtils.getMultiValue(api_data, "attrs/order_callback", "");
        //支付宝支付
        AlipayKeys.DEFAULT_PARTNER = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "aliPay/pid", "");
        AlipayKeys.DEFAULT_SELLER = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "aliPay/pid", "");
        AlipayKeys.PRIVATE = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "aliPay/private_key", "");
        AlipayKeys.PUBLIC = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "aliPay/public_key", "");
        // An empty body falls back to the subject.
        goAlipayInvoke(subject, TextUtils.isEmpty(body) ? subject : body, price, tradeId, callbackUrl);
    }


    /**
     * Looks up goAlipay(String, String, String, OrderPayCallBack) by name and calls it with the
     * trade id, the literal "alipay" and the callback URL. Each callback and each reflection
     * failure becomes a message on payHandler, so all outcomes are shown in one place.
     */
    public void goAlipayInvoke(String title, String brief, String price,
                               String tradeId, String orderUrl) {
        try {
            Method goAlipay = Class.forName("com.zenbefen.android.factory.util.pay.AliPayUtil").getMethod("goAlipay", String.class, String.class, String.class, OrderPayCallBack.class);
            // The callbacks map to message codes: success sends 9000, failure sends -1 and cancel
            // sends 6001.
            goAlipay.invoke(aliPayUtil, tradeId, "alipay", orderUrl, new OrderPayCallBack() {
                        @Override
                        public void paySuccessListener() {
                            payHandler.sendEmptyMessage(9000);
                        }

                        @Override
                        public void payFailListener() {
                            payHandler.sendEmptyMessage(-1);
                        }

                        @Override
                        public void payCancleListener() {
                            payHandler.sendEmptyMessage(6001);
                        }
                    }
            );
        } catch (NoSuchMethodException e) {
            // Any lookup or invocation failure becomes code -1, the failure case. This includes an
            // exception thrown inside goAlipay, which arrives wrapped as
            // InvocationTargetException.
            e.printStackTrace();
            payHandler.sendEmptyMessage(-1);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            payHandler.sendEmptyMessage(-1);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            payHandler.sendEmptyMessage(-1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            payHandler.sendEmptyMessage(-1);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            payHandler.sendEmptyMessage(-1);
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity, and the toasts and finish() run there. Only code 9000 closes the
     * screen.
     */
    Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 9000) {
                showToast("支付成功", Toast.LENGTH_SHORT);
                finish();
            } else if (what == 6001) {
                showToast("取消操作", Toast.LENGTH_SHORT);
            } else {
                showToast("支付失败", Toast.LENGTH_SHORT);
            }
            super.handleMessage(msg);
        }

    };

    private void cancel() {
        // The progress dialog appears before the connectivity check. Both response callbacks
        // dismiss it.
        mDialog = MMProgress
                .showProgressDlg(this, null, "正在取消订单", false, true, null);
        // Appends a fixed count parameter and this order's id to the configured "OrderDelete"
        // endpoint.
        String url = ConfigureUtils.getUrl(api_data, "OrderDelete") + "&count=5" + "&id=" + id_2;
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String resultInfo) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Only the exact body "[1]" counts as a successful cancel. It then calls getData,
                // so the status label and buttons are redrawn from the server's reply.
                if (TextUtils.equals(resultInfo, "[1]")) {
                    showToast("取消订单成功", 0);
                    getData();
                } else {
                    showToast("取消订单失败", 0);
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String ErrorInfo) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                showToast("取消订单失败", 0);
                // The connection-error toast appears only when the device reports being online;
                // the offline case was already reported before the request.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private void getData() {
        // Detail request URL: the configured "OrderDetail" endpoint plus this order's id.
        String url = ConfigureUtils.getUrl(api_data, "OrderDetail") + "&id=" + id_2;
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String resultInfo) {
                // The loading layout is hidden on both outcomes. A body that contains "ErrorCode",
                // or is empty, "null" or "[]", is treated like a network error and replaced by the
                // failure layout.
                mRequestLayout.setVisibility(View.GONE);
                if (resultInfo.contains("ErrorCode")
                        || TextUtils.isEmpty(resultInfo)
                        || TextUtils.equals(resultInfo, "null")
                        || TextUtils.equals(resultInfo, "[]")) {
                    mScrollView.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                    mFailureLayout.setVisibility(View.VISIBLE);
                } else {
                    setData(resultInfo);
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String ErrorInfo) {
                mRequestLayout.setVisibility(View.GONE);
                mScrollView.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                mFailureLayout.setVisibility(View.VISIBLE);
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private void setData(String result) {
        // parseData must run first. An empty title, time, venue or brief hides the matching view
        // instead of showing blank text: an empty time also hides its icon, and an empty venue
        // hides the whole location row.
        parseData(result);
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        } else {
            mTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(time)) {
            mTime.setText(time);
        } else {
            mTime.setVisibility(View.GONE);
            mTimeIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(venue)) {
            mLocation.setText(venue);
        } else {
            mAddressLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(brief)) {
            mBrief.setText(brief);
        } else {
            mBrief.setVisibility(View.GONE);
        }
        ImageLoaderUtil.loadingImgWithOutAnim(mContext, index_url, mPreview,
                Util.toDip(65), Util.toDip(85));
        mCount.setText(goods_num);
        mTicket.setText(perform);
        mPrice.setText(goods_value);
        mOrderNumber.setText(order_id);
        mOrderTime.setText(create_time);
        mOrderState.setText(order_status_title);
        // All prices are shown with two decimals, e.g. 5 becomes "5.00".
        DecimalFormat df = new DecimalFormat("##0.00");
        float TotalPrice, order_price, deliveryPrice;
        order_price = 0;
        // order_price stays 0 when order_value is not a number.
        try {
            order_price = (float) Double.parseDouble(order_value);
        } catch (Exception e) {
        }
        // Without a delivery fee, the line shows only the order value. With a fee, it shows unit
        // price times count, plus the fee, equals the order value. For example, goods_value
        // "30.5", goods_num "2", delivery_fee "10" and order_value "71" give "61.00元  + 10.00元  =
        // 71.00元". The subtotal is computed here, but the result after "=" is the server's
        // order_value.
        if (TextUtils.isEmpty(delivery_fee)) {
            TotalPrice = order_price;
            mTotalPrice.setText(df.format(TotalPrice) + "元");
        } else {
            deliveryPrice = 0;
            TotalPrice = 0;
            // If goods_num is not an integer, Integer.parseInt throws before either assignment, so
            // the subtotal and fee both show 0.00.
            try {
                TotalPrice = (float) (Double.parseDouble(goods_value)
                        * Integer.parseInt(goods_num));
                deliveryPrice = (float) Double.parseDouble(delivery_fee);
            } catch (Exception e) {
            }
            mTotalPrice.setText(df.format(TotalPrice) + "元" + "  + "
                    + df.format(deliveryPrice) + "元" + "  = "
                    + df.format(order_price) + "元");
        }
        // For self-pickup the labels show the contact and ticket address; for express they show
        // the consignee and the joined province, city, area and address. Any other type leaves the
        // layout's own text.
        if (type == 1) {
            mConsigneeText.setText("    联系人：");
            mConsignee.setText(contact_name + "  " + contact_tel);
            mShippingAddressText.setText("取票地址：");
            mMode.setText("上门自取");
            mShippingAddress.setText(ticket_address);
        } else if (type == 2) {
            mConsigneeText.setText("    收货人：");
            mConsignee.setText(consignee_name + "  " + consignee_tel);
            mShippingAddressText.setText("收货地址：");
            mMode.setText("快递");
            mShippingAddress.setText(consignee_province + consignee_city
                    + consignee_area + consignee_address);
        }
        // Only status "21" shows the pay button and keeps cancel enabled. Any other status hides
        // payment and turns the cancel button into a disabled label showing the status title.
        if (order_status.equals("21")) {
            mPayBtn.setVisibility(View.VISIBLE);
            mCancelBtn.setEnabled(true);
        } else {
            mPayBtn.setVisibility(View.GONE);

            mCancelBtn.setEnabled(false);
            mCancelBtn.setText(order_status_title);
        }
        // Content becomes visible only after every field has been written, so the user never sees
        // a half-filled page.
        mScrollView.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each section sits in its own try, so a missing part skips only the rest of that section and
     * leaves earlier fields set. The outer catch swallows an invalid top-level JSON, leaving all
     * fields as they were.
     */
    private void parseData(String result) {
        try {
            JSONObject demoJson = new JSONObject(result);
            order_id = JsonUtil.parseJsonBykey(demoJson, "order_id");
            order_status = JsonUtil.parseJsonBykey(demoJson, "order_status");
            order_status_title = JsonUtil.parseJsonBykey(demoJson,
                    "order_status_title");
            order_value = JsonUtil.parseJsonBykey(demoJson, "order_value");
            create_time = JsonUtil.parseJsonBykey(demoJson, "create_time");
            try {
                // Only the first goodslist entry is read. A failure anywhere below skips the
                // remaining goods fields in this block, including perform.
                JSONObject goodslist = demoJson.getJSONArray("goodslist").getJSONObject(0);
                goods_value = JsonUtil.parseJsonBykey(goodslist, "goods_value");
                goods_num = JsonUtil.parseJsonBykey(goodslist, "goods_number");
                JSONObject extensions = goodslist.getJSONObject("extensions");
                title = JsonUtil.parseJsonBykey(extensions, "title");
                brief = JsonUtil.parseJsonBykey(extensions, "brief");
                try {
                    // start_time is in seconds and is converted to milliseconds, then formatted as
                    // yyyy-MM-dd in the device's default time zone. If parsing fails, time keeps
                    // its previous value.
                    begainTime = Long.parseLong(JsonUtil.parseJsonBykey(extensions, "start_time")) * 1000;
                    DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new java.util.Date(begainTime);
                    time = dateformat.format(date);
                } catch (Exception e) {
                }
                venue = JsonUtil.parseJsonBykey(extensions, "venue");
                ticket_address = JsonUtil.parseJsonBykey(extensions,
                        "ticket_address");//取票地址
                JSONObject index_url_map = extensions.getJSONObject("index_url");
                // The image URL is host, dir, filepath and filename joined as they are, with no
                // separators added.
                index_url = JsonUtil.parseJsonBykey(index_url_map, "host") + JsonUtil.parseJsonBykey(index_url_map, "dir") + JsonUtil.parseJsonBykey(index_url_map, "filepath") + JsonUtil.parseJsonBykey(index_url_map, "filename");
                JSONObject extension = goodslist.getJSONObject("extension");
                // The ticket label is the first string of the "session" array under extension.
                perform = extension.getJSONArray("session").getString(0);
            } catch (Exception e) {

            }
            try {
                JSONObject delivery = demoJson.getJSONObject("delivery");
                // A mark matching neither string leaves type unchanged.
                if (JsonUtil.parseJsonBykey(delivery, "mark").equals("GetBySelf")) {
                    type = 1;
                } else if (JsonUtil.parseJsonBykey(delivery, "mark").equals("GetByExpress")) {
                    type = 2;
                }
                // delivery_fee is read only for express orders. For self-pickup it stays empty on
                // the first load, so setData shows the simple total.
                if (type == 2) {
                    delivery_fee = JsonUtil.parseJsonBykey(delivery, "delivery_fee");
                }
            } catch (Exception e) {

            }
            if (type == 1) {
                try {
                    JSONObject contact = demoJson.getJSONObject("contact");
                    contact_name = JsonUtil.parseJsonBykey(contact, "contact_name");
                    contact_tel = JsonUtil.parseJsonBykey(contact, "telphone");
                } catch (Exception e) {
                }
            }
            if (type == 2) {
                // Unlike the contact block, this lookup has no try of its own. A missing
                // "consignee" object ends parseData through the outer catch, which skips only the
                // consignee fields because they are parsed last.
                JSONObject contact = demoJson.getJSONObject("consignee");
                consignee_name = JsonUtil.parseJsonBykey(contact,
                        "consignee_name");
                consignee_tel = JsonUtil.parseJsonBykey(contact, "telephone");
                consignee_province = JsonUtil.parseJsonBykey(contact,
                        "province_name");
                consignee_city = JsonUtil.parseJsonBykey(contact, "city_name");
                consignee_area = JsonUtil.parseJsonBykey(contact, "area_name");
                consignee_address = JsonUtil.parseJsonBykey(contact, "address");
            }
        } catch (Exception e) {
        }
    }

}
