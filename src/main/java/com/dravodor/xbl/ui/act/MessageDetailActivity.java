/*
 * Shows one message that arrives as JSON in the "json" intent extra. In initParams, dealIntent
 * parses the message into mMessageBean, fills the header and picks the source label and its
 * colour, and then renderViews builds the body. The body is itself a JSON array, and each entry
 * becomes a text, image, phone or link view in layoutDetail. Phone entries start a call when
 * tapped, and link entries open ActWebView.
 */
package com.dravodor.xbl.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bramezo.sdk.util.DateUtil;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.MessageBean;
import com.dravodor.xbl.net.bean.MessageBody;

import java.util.List;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

    /**
     * Set by dealIntent and read by renderViews. If parsing fails it stays unset, the activity
     * finishes and renderViews returns early.
     */
    private MessageBean mMessageBean;

    private TextView tv_title, tv_date, tv_source;

    /**
     * renderViews appends one child here for each recognised body entry, in body order.
     */
    private LinearLayout layoutDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_message_detail);
        // initViews must run before initParams, because dealIntent inside initParams writes to the
        // text views found there.
        initViews();
        initParams();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_source = (TextView) findViewById(R.id.tv_source);
        layoutDetail = (LinearLayout) findViewById(R.id.layoutDetail);
    }

    @Override
    protected void dealIntent() {
        super.dealIntent();
        try {
            // A missing extra or malformed JSON throws here or on the field reads below, and the
            // catch then finishes the activity.
            mMessageBean = JSON.parseObject(getIntent().getStringExtra("json"), MessageBean.class);
            tv_title.setText(mMessageBean.title);
            tv_date.setText(DateUtil.date2Str(mMessageBean.sendTime));
            // msgType 2 and msgType 1 each get their own label; any other value, including 0, gets
            // the system-message label.
            if(mMessageBean.msgType == 2){
                tv_source.setText("【@消息】");
            }
            else if(mMessageBean.msgType == 1){
                tv_source.setText("【积分消息】");
            }
            else {
                tv_source.setText("【系统消息】");
            }
            // The per-message flag is stored under "MSG_" plus the id, so id 42 reads "MSG_42"; a
            // missing key reads as false.
            boolean isRead = SharedPreferenceUtil.getInstance().getBoolean("MSG_" + mMessageBean.id, false);
            long firstID = SharedPreferenceUtil.getInstance().getLong("FIRST_LOADMESSAGE_ID", 0L);
            // The first colour is used when the flag is set or the id is above the stored id. For
            // example, with a stored 100, id 105 gets the first colour even when unflagged, and
            // unflagged id 90 gets the second. With nothing stored, the default 0 gives every
            // positive id the first colour.
            if (isRead || (firstID < mMessageBean.id)) {
                tv_source.setTextColor(0xff957e5d);
            } else {
                tv_source.setTextColor(0xff1d4ebc);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        // dealIntent must run before renderViews, because renderViews reads mMessageBean.
        dealIntent();
        tv_center_title.setText(R.string.message_title);
        renderViews();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        tv_left_title_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_title_layout:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Parses body as a JSON array of MessageBody and adds one view per usable entry, in order.
     * Entries with an unknown type or a missing required field are skipped. Any exception stops
     * the loop, but views already added stay in place.
     */
    public void renderViews() {
        try {
            if (mMessageBean == null || StringUtil.isEmpty(mMessageBean.body)) {
                return;
            }
            List<MessageBody> bodys = JSON.parseArray(mMessageBean.body, MessageBody.class);
            for (MessageBody temp : bodys) {
                // TXT needs only title. IMAGE needs value as the image source. PHONE and URL need
                // both: they show title and act on value.
                if (temp.type != null && temp.title != null && temp.type.equals("TXT")) {
                    TextView tv = (TextView) LinearLayout.inflate(this, R.layout.message_detail_text, null);
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv.setLayoutParams(mLayoutParams);
                    tv.setText(temp.title);
                    layoutDetail.addView(tv);
                } else if (temp.type != null && temp.value != null && temp.type.equals("IMAGE")) {
                    ImageView img = new ImageView(this);
                    img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    img.setLayoutParams(mLayoutParams);
                    layoutDetail.addView(img);
                    // The view is attached before the load, so its place in the list is fixed
                    // while Glide shows the placeholder.
                    Glide.with(this).load(temp.value).
                            placeholder(R.drawable.default_load_img).
                            into(img);
                } else if (temp.type != null && temp.title != null && temp.value != null && temp.type.equals("PHONE")) {
                    TextView tv = (TextView) LinearLayout.inflate(this, R.layout.message_detail_text, null);
                    tv.setTextColor(0xff469500);
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv.setLayoutParams(mLayoutParams);
                    tv.setText(temp.title);
                    layoutDetail.addView(tv);
                    onClickPhone(tv, temp.value);
                } else if (temp.type != null && temp.title != null && temp.value != null && temp.type.equals("URL")) {
                    TextView tv = (TextView) LinearLayout.inflate(this, R.layout.message_detail_text, null);
                    tv.setTextColor(0xff469500);
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv.setLayoutParams(mLayoutParams);
                    tv.setText(temp.title);
                    layoutDetail.addView(tv);
                    onClickURL(tv, temp.title, temp.value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A tap sends ACTION_CALL with "tel:" plus value as its data; for example, value "123" gives
     * "tel:123".
     */
    public void onClickPhone(final TextView tv, final String value) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + value));
                startActivity(intent);
            }
        });
    }


    /**
     * A tap opens ActWebView with the entry's title under "NAME" and its value under "URL".
     */
    public void onClickURL(final TextView tv, final String name, final String value) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(MessageDetailActivity.this, ActWebView.class);
                mIntent.putExtra("NAME", name);
                mIntent.putExtra("URL", value);
                startActivity(mIntent);
            }
        });
    }

}
