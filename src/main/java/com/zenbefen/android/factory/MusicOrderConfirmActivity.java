/*
 * Confirms a ticket order for a show. It reads the show, ticket, count and price from the
 * launching bundle, loads the show details and, when express delivery is allowed, the first saved
 * consignee, and lets the user choose pickup or express delivery. The delivery type, consignee and
 * delivery fee live in fields that the network callbacks, the address-picker result and selectType
 * all update, and each of these rewrites the payable text and final_price. Submitting validates
 * the form and builds an order-create URL. Once the server returns an order_id, that id goes to a
 * reflectively loaded AliPayUtil, and payment outcomes reported by its callback or by a reflection
 * failure are routed through payHandler.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.core.dialog.MMProgress;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MusicConsigneeBean;
import com.zenbefen.android.factory.constants.AlipayKeys;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.listeners.OrderPayCallBack;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MusicJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses fields from BaseSimpleActivity such as bundle, actionBar, api_data, module_data,
 * mDataRequestUtil, fdb, mContext and sign, all read only after super.onCreate has run.
 */
public class MusicOrderConfirmActivity extends BaseSimpleActivity {

    private String index_url = "";
    private String title = "";
    private String time = "";
    private String venue_name = "";
    private String brief = "";
    private String perform = "";
    /**
     * ticket_id keys the goods entry of the order URL, and id_2 keys both the show entry and the
     * ticket_detail_new request.
     */
    private String ticket_id = "";
    private String id_2 = "";
    /**
     * Kept as the raw bundle string: it is shown in the count view and inserted unparsed as
     * goods_number.
     */
    private String ticket_num = "";
    private String ticket_notes = "";
    /**
     * When false, the express button only shows a toast and setData forces pickup mode; when true,
     * the consignee list is fetched at start.
     */
    private boolean timeSpan2 = false;
    /**
     * Parsed once from the bundle and used as the base of every payable text; it stays 0.0 if the
     * value is missing or not numeric.
     */
    private double ticket_total_price;
    private static final int TYPE_VISIT = 1;
    private static final int TYPE_EXPRESS = 2;
    /**
     * Starts as express and changes only through selectType; its numeric value (1 or 2) is sent as
     * delivery_id.
     */
    private int type = TYPE_EXPRESS;
    /**
     * Raw fee string from a consignee bean; it may be empty or the literal "null", and it is
     * appended unchanged to the express order URL.
     */
    private String delivery_fee = "";
    private String ticket_address = "";
    /**
     * Empty means no consignee is chosen yet, and submit then refuses an express order.
     */
    private String consignee_id = "";
    private String order_id = "";//order_id为订单的身份key
    private String oid = "";//oid为订单的数字ID
    private Animation anim_left_in;
    private Animation anim_left_out;
    private ImageView mPreview, mTimeIcon, mExpressIcon, mVisitIcon;
    private TextView mTitle, mTime, mBrief, mLocation, mTicket, mPrice, mCount, mPayable, mVisitAddress, mExpressAddress, mExpressName;
    private TextView mSubmitBtn, mVisitText, mExpressText;
    private LinearLayout mVisitLayout;
    private LinearLayout mExpressBtn, mVisitBtn, mLocationLayout, mInvoiceHeaderLayout;
    private RelativeLayout mExpressLayout, music_order_confirm_main, mHeaderLayout;
    private EditText mVisitNameInput, mVisitTelInput, mInvoiceInput;
    private CheckBox mCheckBox;
    /**
     * Amount handed to payment, built by concatenating a double, so a total of 110 becomes "110.0"
     * rather than the formatted "110.00".
     */
    private String final_price = "";
    private ProgressDialog mDialog;
    /**
     * Always two decimals with no grouping: 5 gives "5.00" and 1234.5 gives "1234.50".
     */
    DecimalFormat fromat = new DecimalFormat("##0.00");

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Loaded once here and reused by selectType for both the pickup and the express layouts.
        anim_left_in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        anim_left_out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
        setContentView(R.layout.music_order_confirm);

        actionBar.setTitle("订单确认");

        id_2 = bundle.getString("id");
        ticket_id = bundle.getString("ticket_id");
        ticket_num = bundle.getString("ticket_num");
        timeSpan2 = bundle.getBoolean("timespan2");
        try {
            // Double.valueOf throws on a null or non-numeric string; the exception is swallowed,
            // so a value like "abc" leaves the price at 0.0 and the view shows "0.00".
            ticket_total_price = Double.valueOf(bundle.getString("ticket_total_price"));
        } catch (Exception e) {
        }
        ticket_notes = bundle.getString("ticket_notes");
        perform = bundle.getString("perform");
        // Views must be found before listeners attach and before getData's callbacks try to fill
        // them.
        getViews();
        setListeners();
        getData();
        // Consignees are fetched only when express delivery is permitted.
        if (timeSpan2) {
            getConsigneeData();
        }
        mCount.setText(ticket_num);
        if (TextUtils.isEmpty(ticket_notes)) {
            mTicket.setText(perform);
        } else {
            mTicket.setText(perform + "(" + ticket_notes + ")");
        }
        // Shows the ticket total alone; the delivery fee appears only in the payable line.
        mPrice.setText(fromat.format(ticket_total_price) + "");
        try {
            // AliPayUtil is loaded by name and built with this activity as its constructor
            // argument; if the class or constructor is absent, the stack trace is printed and
            // aliPayUtil stays null.
            Class clazz = Class.forName("com.zenbefen.android.factory.util.pay.AliPayUtil");
            Constructor cons = clazz.getConstructor(new Class[]{Activity.class});
            aliPayUtil = cons.newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned intent with data is read as a picked consignee, whatever the request or
        // result code; returning without an intent leaves the current consignee and price
        // untouched.
        if (data != null) {
            MusicConsigneeBean bean = (MusicConsigneeBean) data.getSerializableExtra("data");
            consignee_id = bean.getCid();
            delivery_fee = bean.getDelivery_fee();
            mExpressName.setText(bean.getConsignee_name() + " " + bean.getTelephone());
            mExpressAddress.setText(bean.getProvince() + bean.getCity() + bean.getArea() + bean.getAddress());
            mExpressAddress.setVisibility(View.VISIBLE);
            // The fee is added unless it is empty or the literal "null": a total of 100 with fee
            // "10" shows "应付款:100.00元+10.00元(运费) = 110.00元" and sets final_price to "110.0".
            if (!TextUtils.isEmpty(bean.getDelivery_fee()) && !TextUtils.equals(bean.getDelivery_fee(), "null")) {
                double price = ticket_total_price + Double.parseDouble(bean.getDelivery_fee());
                mPayable.setText("应付款:" + fromat.format(ticket_total_price) + "元+" + fromat.format(Double.parseDouble(bean.getDelivery_fee())) + "元(运费) = " + fromat.format(price) + "元");
                final_price = price + "";
            } else {
                mPayable.setText("应付款: " + fromat.format(ticket_total_price) + "元");
                final_price = ticket_total_price + "";
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getViews() {
        music_order_confirm_main = (RelativeLayout)findViewById(R.id.music_order_confirm_main);
        music_order_confirm_main.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground","#ffffff"));
        mCheckBox = (CheckBox) findViewById(R.id.music_order_confirm_invoice_check);
        mExpressIcon = (ImageView) findViewById(R.id.music_order_confirm_express_icon);
        mVisitIcon = (ImageView) findViewById(R.id.music_order_confirm_visit_icon);
        mPreview = (ImageView) findViewById(R.id.music_order_confirm_preview);
        mTimeIcon = (ImageView) findViewById(R.id.music_order_confirm_time_icon);
        mTitle = (TextView) findViewById(R.id.music_order_confirm_title);
        mBrief = (TextView) findViewById(R.id.music_order_confirm_brief);
        mLocation = (TextView) findViewById(R.id.music_order_confirm_location);
        mTime = (TextView) findViewById(R.id.music_order_confirm_time);
        mCount = (TextView) findViewById(R.id.music_order_confirm_count);
        mTicket = (TextView) findViewById(R.id.music_order_confirm_ticket);
        mPrice = (TextView) findViewById(R.id.music_order_confirm_price);
        mExpressText = (TextView) findViewById(R.id.music_order_confirm_express_text);
        mVisitText = (TextView) findViewById(R.id.music_order_confirm_visit_text);
        mExpressName = (TextView) findViewById(R.id.music_order_confirm_express_name);
        mExpressAddress = (TextView) findViewById(R.id.music_order_confirm_express_address);
        mVisitAddress = (TextView) findViewById(R.id.music_order_confirm_visit_address);
        mPayable = (TextView) findViewById(R.id.music_order_confirm_payable);
        mSubmitBtn = (TextView) findViewById(R.id.music_order_confirm_submit_btn);
        mVisitNameInput = (EditText) findViewById(R.id.music_order_confirm_visit_name_input);
        mVisitTelInput = (EditText) findViewById(R.id.music_order_confirm_visit_tel_input);
        mInvoiceInput = (EditText) findViewById(R.id.music_order_confirm_invoice_input);
        mExpressBtn = (LinearLayout) findViewById(R.id.music_order_confirm_express_btn);
        mVisitBtn = (LinearLayout) findViewById(R.id.music_order_confirm_visit_btn);
        mVisitLayout = (LinearLayout) findViewById(R.id.music_order_confirm_visit_layout);
        mLocationLayout = (LinearLayout) findViewById(R.id.music_order_confirm_address_layout);
        mInvoiceHeaderLayout = (LinearLayout) findViewById(R.id.music_order_confirm_invoice_header_layout);
        mExpressLayout = (RelativeLayout) findViewById(R.id.music_order_confirm_express_layout);
        mHeaderLayout = (RelativeLayout) findViewById(R.id.music_order_confirm_header);
        // The preview is 20% of Variable.WIDTH wide and 1.31 times that tall; with WIDTH 1080 this
        // gives 216 by 282, since 282.96 is truncated by the int cast.
        int width = (int) (Variable.WIDTH * 0.2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (width * 1.31));
        params.topMargin = Util.dip2px(16);
        mPreview.setLayoutParams(params);

    }

    private void setListeners() {
        // Checking the box reveals the invoice-header input, and submit then requires that header
        // to be non-empty.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p1, boolean p2) {
                if (p2) {
                    mInvoiceHeaderLayout.setVisibility(View.VISIBLE);
                } else {
                    mInvoiceHeaderLayout.setVisibility(View.GONE);
                }
            }
        });
        //快递方式
        mExpressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // Express is refused when the show is too close; tapping the mode that is already
                // selected does nothing, so the animations do not replay.
                if (!timeSpan2) {
                    CustomToast.showToast(mContext, "距离表演开始时间太短，不可快递", Toast.LENGTH_SHORT);
                } else {
                    if (type == TYPE_VISIT) {
                        selectType(TYPE_EXPRESS);
                    }
                }
            }
        });

        mVisitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                //自取方式
                if (type == TYPE_EXPRESS) {
                    selectType(TYPE_VISIT);
                }
            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                submit();
            }
        });

        // Opens the MusicMyAddress screen with choiceAddress set to "order" and request code 111;
        // the picked consignee comes back through onActivityResult.
        mExpressLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("choiceAddress", "order");
                Go2Util.startDetailActivityForResult(mContext, null, sign, "MusicMyAddress", null, bundle, 111);
            }
        });
    }

    private void getData() {
        final String url = ConfigureUtils.getUrl(api_data, "ticket_detail_new") + "&id=" + id_2;
        // Being offline only triggers a warning; the request is still issued so that the error
        // path can fall back to the cache.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String arg0) {
                // The raw response is cached under the full URL, so a later failure for the same
                // show id can replay the last good response.
                Util.save(fdb, DBListBean.class, arg0, url);
                setData(arg0);
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String arg0) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                // Looks up the cache with the same URL key; if nothing is cached, setData is not
                // called and the layout stays as inflated.
                DBListBean dbBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
                if (dbBean != null) {
                    setData(dbBean.getData());
                }
            }
        });
    }

    private void setData(String content) {
        // An empty response, the literal "null", or any text containing ErrorCode hides the header
        // block.
        if (TextUtils.isEmpty(content) || content.equals("null") || content.contains("ErrorCode")) {
            mHeaderLayout.setVisibility(View.GONE);
        } else {
            try {
                // A parse failure hides the header, but the lines below still run with whatever
                // fields were parsed before the exception, and each empty field hides its own row.
                parseData(content);
            } catch (Exception e) {
                mHeaderLayout.setVisibility(View.GONE);
            }
            mVisitAddress.setText("取票地址:" + ticket_address);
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
            if (!TextUtils.isEmpty(venue_name)) {
                mLocation.setText(venue_name);
            } else {
                mLocationLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(brief)) {
                mBrief.setText(brief);
            } else {
                mBrief.setVisibility(View.GONE);
            }
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, index_url, mPreview, Util.toDip(65), Util.toDip(85));
        }
        // Whenever setData runs and the show is too close for express delivery, the screen
        // switches to pickup, even if the header was hidden.
        if (!timeSpan2) {
            selectType(TYPE_VISIT);
        }
    }

    private void parseData(String content) throws Exception {
        // Expects a JSON array and reads only its first object; an empty array throws and is
        // handled by setData.
        JSONArray array = new JSONArray(content);
        JSONObject object = array.getJSONObject(0);
        title = JsonUtil.parseJsonBykey(object, "title");
        try {
            // Keeps the first 11 characters of start_time; a shorter or missing value throws, time
            // stays empty, and setData then hides the time row and its icon.
            time = JsonUtil.parseJsonBykey(object, "start_time").substring(0, 11);
        } catch (Exception e) {
        }
        venue_name = JsonUtil.parseJsonBykey(object, "venue");
        brief = JsonUtil.parseJsonBykey(object, "brief");
        ticket_address = JsonUtil.parseJsonBykey(object, "ticket_address");
        try {
            JSONObject index_obj = object.getJSONObject("index_url");
            // The image URL is host, dir, filepath and filename concatenated; if there is no
            // index_url object, index_url keeps its previous value.
            index_url = JsonUtil.parseJsonBykey(index_obj, "host") + JsonUtil.parseJsonBykey(index_obj, "dir") + JsonUtil.parseJsonBykey(index_obj, "filepath") + JsonUtil.parseJsonBykey(index_obj, "filename");
        } catch (Exception e) {
        }
    }

    private void getConsigneeData() {
        // The progress dialog is dismissed in both the success and the error callbacks.
        mDialog = MMProgress.showProgressDlg(this, null, "请稍等...", false, true, null);
        final String url = ConfigureUtils.getUrl(api_data, "ConsigneeList");
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String arg0) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                List<MusicConsigneeBean> list = MusicJsonParse.getConsigneeData(arg0);
                if (list == null || list.size() < 1) {
                    mExpressName.setText("您还没有添加收货人信息，请点击添加");
                    mExpressAddress.setVisibility(View.GONE);
                } else {
                    // Only the first consignee in the list is preselected; the user can change it
                    // through the address picker.
                    MusicConsigneeBean bean = list.get(0);
                    consignee_id = bean.getCid();
                    delivery_fee = bean.getDelivery_fee();
                    mExpressName.setText(bean.getConsignee_name() + " " + bean.getTelephone());
                    mExpressAddress.setText(bean.getProvince() + bean.getCity() + bean.getArea() + bean.getAddress());
                    mExpressAddress.setVisibility(View.VISIBLE);
                    // The fee is included only while express is the current mode; if the user has
                    // already switched to pickup, the ticket total alone is shown, and selectType
                    // recomputes the amount on the next switch.
                    if (type == TYPE_EXPRESS && !TextUtils.isEmpty(bean.getDelivery_fee()) && !TextUtils.equals(bean.getDelivery_fee(), "null")) {
                        double price = ticket_total_price + Double.parseDouble(bean.getDelivery_fee());
                        mPayable.setText("应付款:" + fromat.format(ticket_total_price) + "元+" + fromat.format(Double.parseDouble(bean.getDelivery_fee())) + "元(运费) = " + fromat.format(price) + "元");
                        final_price = price + "";
                    } else {
                        mPayable.setText("应付款: " + fromat.format(ticket_total_price) + "元");
                        final_price = ticket_total_price + "";
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String arg0) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private void submit() {
        String url = "";
        String invoice_header = "";
        // Validation runs in this order: the invoice header first, then the fields of the chosen
        // mode. Each failure shows a toast and returns before any dialog or request.
        if (mCheckBox.isChecked()) {
            invoice_header = mInvoiceInput.getText().toString().trim();
            if (TextUtils.isEmpty(invoice_header)) {
                showToast("请填写发票抬头", 0);
                return;
            }
        }
        if (type == TYPE_VISIT) {
            String name = mVisitNameInput.getText().toString().trim();
            String tel = mVisitTelInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("请填写联系人姓名", 0);
                return;
            }
            if (TextUtils.isEmpty(tel)) {
                showToast("请填写联系人手机号码", 0);
                return;
            }
            // The phone number is checked only after trimming, against isMobileNum's 11-digit
            // rule.
            if (!isMobileNum(tel)) {
                showToast("您填写的手机号码格式错误", 0);
                return;
            }
            // Pickup order: ticket_id keys the goods entry, id_2 keys the show entry, and
            // delivery_id is 1; the phone, name and invoice header are URI-encoded.
            url = ConfigureUtils.getUrl(api_data, "OrderCreate") + "&goods[" + ticket_id + "][bundle_id]=ticket&goods[" + ticket_id + "][id]=" + ticket_id + "&goods[" + ticket_id + "][goods_number]=" + ticket_num + "&show_id[" + id_2 + "][id]=" + id_2 + "&show_id[" + id_2 + "][bundle_id]=ticket&delivery_id=" + type + "&telphone=" + Uri.encode(tel) + "&contact_name=" + Uri.encode(name) + "&bill_header_content=" + Uri.encode(invoice_header);
        } else if (type == TYPE_EXPRESS) {
            if (TextUtils.isEmpty(consignee_id)) {
                showToast("请选择收货人信息", 0);
                return;
            }
            // Express order: instead of a name and phone, delivery_fee and consignee_id are
            // appended as stored, with only the invoice header encoded.
            url = ConfigureUtils.getUrl(api_data, "OrderCreate") + "&goods[" + ticket_id + "][bundle_id]=ticket&goods[" + ticket_id + "][id]=" + ticket_id + "&goods[" + ticket_id + "][goods_number]=" + ticket_num + "&show_id[" + id_2 + "][id]=" + id_2 + "&show_id[" + id_2 + "][bundle_id]=ticket&delivery_id=" + type + "&delivery_fee=" + delivery_fee + "&consignee_id=" + consignee_id + "&bill_header_content=" + Uri.encode(invoice_header);
        }
        // The dialog appears only once validation has passed.
        mDialog = MMProgress.showProgressDlg(this, null, "正在提交订单", false, true, null);
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String arg0) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // An ErrorCode marker, an empty body, "null" or "[]" all count as a failed
                // submission.
                if (arg0.contains("ErrorCode") || TextUtils.isEmpty(arg0) || TextUtils.equals(arg0, "null") || TextUtils.equals(arg0, "[]")) {
                    showToast("提交失败", 0);
                } else {
                    try {
                        JSONObject obj = new JSONObject(arg0);
                        // order_id is the key passed to payment, while oid is the numeric id that
                        // payHandler later passes to the order detail screen.
                        order_id = JsonUtil.parseJsonBykey(obj, "order_id");
                        oid = JsonUtil.parseJsonBykey(obj, "id");
                    } catch (JSONException e) {
                        showToast("提交失败", 0);
                    }
                    // Payment starts only with a non-empty order_id, and it charges final_price as
                    // last set by selectType or a consignee update.
                    if (!TextUtils.isEmpty(order_id)) {
                        aliPayInvoke(title, brief, final_price, order_id);
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String arg0) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private Object aliPayUtil;

    private void aliPayInvoke(String title, String brief, String price, String order_id) {
        // The callback URL comes from attrs/order_callback in api_data and defaults to empty.
        String callbackUrl = ConfigureUtils.getMultiValue(api_data, "attrs/order_callback",
                "");
        // These AlipayKeys fields are static and are overwritten from ConfigureUtils.api_map on
        // every payment, so any other code reading them sees these values.
        AlipayKeys.DEFAULT_PARTNER = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "aliPay/pid", "");//合作者id
        AlipayKeys.DEFAULT_SELLER = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "aliPay/pid", "");//收款账号
        AlipayKeys.PRIVATE = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "aliPay/private_key", "");
        AlipayKeys.PUBLIC = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "aliPay/public_key", "");

        // Reads and replaces the field brief, not the parameter: when the field is empty, it
        // becomes the title, and the field is what gets passed on.
        if (TextUtils.isEmpty(this.brief)) {
            this.brief = title;
        }
        goAlipayInvoke(title, this.brief, price, order_id, callbackUrl);
    }

    /**
     * Looks up goAlipay with the signature (String, String, String, OrderPayCallBack) and invokes
     * it on the instance built in onCreate, passing the order id, "alipay", the callback URL and a
     * listener.
     */
    public void goAlipayInvoke(String title, String brief, String price, String orderId, String calback) {
        try {
            Class<?> clazz = Class.forName("com.zenbefen.android.factory.util.pay.AliPayUtil");
            Class[] params = new Class[]{String.class, String.class, String.class, OrderPayCallBack.class};
            Method method = clazz.getMethod("goAlipay", params);

            // The listener turns each outcome into a handler message: success sends 9000, failure
            // sends -1 and cancel sends 6001.
            Object[] objs = new Object[]{orderId, "alipay", calback, new OrderPayCallBack() {
                @Override
                public void paySuccessListener() {
                    MusicOrderConfirmActivity.this.payHandler.sendEmptyMessage(9000);
                }

                @Override
                public void payFailListener() {
                    MusicOrderConfirmActivity.this.payHandler.sendEmptyMessage(-1);
                }

                @Override
                public void payCancleListener() {
                    MusicOrderConfirmActivity.this.payHandler.sendEmptyMessage(6001);
                }
            }};
            method.invoke(aliPayUtil, objs);

        } catch (NoSuchMethodException e) {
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

    //设置支付回调结果
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 9000 shows success and 6001 shows cancel; any other code, including -1, shows
            // failure.
            if (msg.what == 9000) {
                showToast("支付成功", 0);
            } else if (msg.what == 6001) {
                showToast("取消操作", 0);
            } else {
                showToast("支付失败", 0);
            }
            // Every message opens MusicOrderDetail with oid and then closes this screen, so the
            // created order is shown even when payment did not complete.
            Bundle bundle = new Bundle();
            bundle.putString("id", oid);
            Go2Util.goTo(mContext, Go2Util.join(sign, "MusicOrderDetail", null), "", "", bundle);
            goBack();
            super.handleMessage(msg);
        }
    };

    /**
     * Both branches set type first, then swap the visible layout, the icon and text highlights,
     * and the payable amount.
     */
    private void selectType(int new_type) {
        if (new_type == TYPE_EXPRESS) {
            type = TYPE_EXPRESS;
            mVisitLayout.setVisibility(View.GONE);
            mVisitLayout.startAnimation(anim_left_out);
            ThemeUtil.setImageResource(mContext, mExpressIcon, R.drawable.music_icon_car_over);
            ThemeUtil.setImageResource(mContext, mVisitIcon, R.drawable.music_icon_box);
            mExpressText.setTextColor(Color.parseColor("#cc2a1e"));
            mVisitText.setTextColor(Color.parseColor("#000000"));
            mExpressLayout.setVisibility(View.VISIBLE);
            // Fill-after keeps the incoming layout at the animation's end position once the
            // animation finishes.
            anim_left_in.setFillEnabled(true);
            anim_left_in.setFillAfter(true);
            mExpressLayout.startAnimation(anim_left_in);
            try {
                // Here a fee of "0" or empty is skipped; the literal "null" makes parseDouble
                // throw, and the catch falls back to the ticket total alone.
                if (!TextUtils.isEmpty(delivery_fee) && !TextUtils.equals(delivery_fee, "0")) {
                    double price = ticket_total_price + Double.parseDouble(delivery_fee);
                    mPayable.setText("应付款:" + fromat.format(ticket_total_price) + "元+" + fromat.format(Double.parseDouble(delivery_fee)) + "元(运费) = " + fromat.format(price) + "元");
                    final_price = price + "";
                } else {
                    mPayable.setText("应付款:" + fromat.format(ticket_total_price) + "元");
                    final_price = "" + ticket_total_price;
                }
            } catch (Exception e) {
                mPayable.setText("应付款:" + fromat.format(ticket_total_price) + "元");
                final_price = "" + ticket_total_price;
            }
        } else {
            type = TYPE_VISIT;
            mExpressLayout.setVisibility(View.GONE);
            mExpressLayout.startAnimation(anim_left_out);
            ThemeUtil.setImageResource(mContext, mExpressIcon, R.drawable.music_icon_car);
            ThemeUtil.setImageResource(mContext, mVisitIcon, R.drawable.music_icon_box_over);
            mExpressText.setTextColor(Color.parseColor("#000000"));
            mVisitText.setTextColor(Color.parseColor("#cc2a1e"));
            mVisitLayout.setVisibility(View.VISIBLE);
            anim_left_in.setFillEnabled(true);
            anim_left_in.setFillAfter(true);
            mVisitLayout.startAnimation(anim_left_in);
            // Pickup never includes a delivery fee, so final_price is the ticket total, for
            // example "100.0".
            mPayable.setText("应付款:" + fromat.format(ticket_total_price) + "元");
            final_price = ticket_total_price + "";
        }
    }

    public static boolean isMobileNum(String num) {
        // This matches exactly 11 digits: a 1, then 3 to 9, then nine more. "13812345678"
        // passes; anything with spaces fails.
        Pattern p = Pattern.compile("[1][3-9]\\d{9}");
        // matches() must cover the whole string, so digits embedded in longer text fail; submit
        // trims the input before calling this.
        Matcher m = p.matcher(num);
        return m.matches();
    }

}
