/*
 * Shows one article with its comments and lets the user collect it, share it and post comments.
 * initParams either renders a complete article passed in the intent and stops there, or reads
 * header data from the intent in dealIntent and then asks DataLoader for the article detail and
 * its comments. Each request carries a flag (1 for detail, 2 for comments, 3 for a posted
 * comment), and notifyMessage branches on it when results arrive through DataCallback. Tapping a
 * comment sets the reply target that addComments sends with the text. requestID keeps only the
 * latest request, and that is the one onCancel clears.
 */
package com.dravodor.xbl.ui.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoadType;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.sdk.ui.glide.util.ImageGetter;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.FilterWordUtil;
import com.bramezo.util.HtmlParser;
import com.bramezo.util.PleaseLogin;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.ADBean;
import com.dravodor.xbl.net.bean.ASideBean;
import com.dravodor.xbl.net.bean.ArticleDetailsBean;
import com.dravodor.xbl.net.bean.ArticleListBean;
import com.dravodor.xbl.net.bean.CommentBean;
import com.dravodor.xbl.task.TaskActionClick;
import com.dravodor.xbl.ui.adapter.CommentAdapter;
import com.dravodor.xbl.ui.dialog.IKnowDialog;
import com.dravodor.xbl.ui.dialog.ShareDialog;
import com.dravodor.xbl.ui.widget.CollectControls;
import com.dravodor.xbl.ui.widget.custom.CustomToast;
import com.dravodor.xbl.ui.widget.custom.TagCloudView;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文章详情
 */
public class NewsDetailActivity extends BaseActivity implements DataCallback, AdapterView.OnItemClickListener, DialogInterface.OnCancelListener {

    /**
     * Set in onItemClick and copied onto the comment shown locally after a post succeeds.
     */
    private String atNickName;

    /**
     * Sent as the refId and atUserId params. Both hold the tapped comment's userId, or "" after
     * the user taps one of their own comments. They stay null until a comment is tapped.
     */
    private Object atUserId, refId;

    /**
     * Taken from the detail response and passed to iv_shoucang.init.
     */
    private boolean favorited;

    /**
     * Article id used for the loads, for posting, for collecting and in the share URL. It stays 0
     * if no intent branch supplies one.
     */
    private long mId;

    private TextView tv_title, tv_date,tv_source, tv_content,tv_correction;

    private ListView listView;

    private ImageView iv_share;

    private EditText et_isay;

    private Button btn_send;

    /**
     * The share button does nothing while mShareSummary is empty. Only the "A" intent branch or
     * the detail response fills these two fields.
     */
    private String mShareSummary,mShareImageUrl;

    private CollectControls iv_shoucang;

    private ShareDialog mShare;

    private WebView wv_content;

    private CommentAdapter mAdapter;

    /**
     * The flag 2 and flag 3 handlers change this list and then call notifyDataSetChanged on
     * mAdapter, which is built from it.
     */
    private List<CommentBean> mBean= new ArrayList<CommentBean>();

    private ImageGetter imageGetter;

    /**
     * An HTML opening whose style block loads a font from the app's assets and sets medium,
     * justified body text; pas holds the matching closing tags.
     */
    private String pish = "<html><head><style type=\"text/css\">" +
            "@font-face {" +
            "font-family: MyFont;" +
            "src: url(\"file:///android_asset/font/himalaya_l.ttf\")}" +
            "body {" +
            "font-family: MyFont;" +
            "font-size: medium;" +
            "text-align: justify;" +
            "}" +
            "</style></head>" +
            "<body>";
    private String pas = "</body></html>";

    private View ad_layout;

    private LinearLayout ly_comment,layout_list;

    private ImageView imageview,iv_newsImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_news_detail);
        initViews();
        initParams();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        btn_send = (Button) findViewById(R.id.btn_send);
        iv_shoucang = (CollectControls) findViewById(R.id.iv_shoucang);
        listView = (ListView) findViewById(R.id.listView);
        et_isay = (EditText) findViewById(R.id.et_isay);
        tv_source= (TextView) findViewById(R.id.tv_source);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        ly_comment = (LinearLayout) findViewById(R.id.ly_comment);
        wv_content = (WebView) findViewById(R.id.wv_content);
        WebSettings webSetting = wv_content.getSettings();
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        webSetting.setDatabaseEnabled(true);
        String dbPath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSetting.setDatabasePath(dbPath);
        String appCaceDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Keeps the WebView's default user agent and appends " xbl_android" to it.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " xbl_android");
        // The stored size maps to a text zoom: 0 or a missing key gives 100, -1 gives 75, and any
        // other value, such as 1, gives 125.
        int font_size = SharedPreferenceUtil.getInstance().getInt("DEFAULT_FONT_SIZE", 0);
        if(font_size == 0){
            webSetting.setTextZoom(100);
        }
        else if(font_size == -1){
            webSetting.setTextZoom(75);
        }
        else {
            webSetting.setTextZoom(125);
        }
        wv_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Colour 0 is fully transparent, so the layout's background shows through the page.
        wv_content.setBackgroundColor(0);
        ad_layout = (View) findViewById(R.id.ad_layout);
        imageview = (ImageView) findViewById(R.id.imageview);
        layout_list= (LinearLayout) findViewById(R.id.layout_list);
        tv_correction= (TextView) findViewById(R.id.tv_correction);
    }

    @Override
    protected void dealIntent() {
        super.dealIntent();
        try {
            Intent intent = getIntent();
            // Three mutually exclusive sources of header data, checked in order: a push extra, the
            // "A" flag, then the default article-list JSON.
            if(intent.getBooleanExtra("isPush", false)){
                tv_center_title.setText(intent.getStringExtra("title"));
                // The push path takes only the title and the "ID" extra; a missing ID leaves mId
                // at 0.
                mId = intent.getLongExtra("ID", 0L);
            }
            else if(intent.getBooleanExtra("A", false)){
                ASideBean.Articles a = JSON.parseObject(intent.getStringExtra("json"), ASideBean.Articles.class);
                tv_title.setText(a.title);
                tv_center_title.setText(intent.getStringExtra("title"));
                tv_source.setText(a.source);
                tv_date.setText(a.publishTime);
                mId = a.id;
                // This is the only intent branch that fills the share fields before the detail
                // response arrives.
                mShareSummary = a.summary;
                mShareImageUrl = a.cover;
            }
            else {
                ArticleListBean data = JSON.parseObject(intent.getStringExtra("json"), ArticleListBean.class);
                tv_title.setText(data.title);
                tv_center_title.setText(intent.getStringExtra("title"));
                tv_source.setText(data.source);
                tv_date.setText(data.publishTime);
                mId = data.id;
            }
        } catch (Exception e) {
            // On failure, fields set before the exception keep their values and mId may stay 0.
            e.printStackTrace();
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        imageGetter = new ImageGetter(this, R.drawable.default_load_img);
        try {
            // If the intent has no extras, getExtras() returns null; the resulting exception is
            // caught and the normal load path runs.
            if(getIntent().getExtras().getBoolean("isComplete")){
                ArticleDetailsBean temp = JSON.parseObject(getIntent().getStringExtra("json"), ArticleDetailsBean.class);
                mId = temp.id;
                tv_title.setText(temp.title);
                tv_center_title.setText(getIntent().getStringExtra("title"));
                tv_source.setText(temp.source);
                tv_date.setText(temp.publishTime);
                if (StringUtil.isEmpty(temp.content)) {
                    // With no content, the summary is shown instead, with each ASCII space
                    // replaced by a full-width space; a null summary gives an empty page.
                    temp.summary = (temp.summary != null) ? temp.summary.replaceAll(" ", "　") : "";
                    temp.content = temp.summary;
                }
                temp.content = HtmlParser.parser(temp.content);
                wv_content.loadDataWithBaseURL(null, temp.content, "text/html", "utf-8", null);
                // This early return skips dealIntent, both loads, and the creation of mShare and
                // mAdapter.
                return;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // dealIntent must set mId before loadContent and loadComments build their URLs from it.
        dealIntent();
        loadContent(mId);
        loadComments(mId);
        mShare = new ShareDialog(this);
        mAdapter = new CommentAdapter(this,mBean);
        listView.setAdapter(mAdapter);
        mAdapter.setNewsId(mId);
    }


    /**
     * 加载文章详情
     *
     */
    public void loadContent(long id) {
        // The article id is appended to the article URL; flag 1 routes the result to the detail
        // branch of notifyMessage.
        RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_ARTICLE + id);
        ResponseData request = bulider.syncRequest();
        request.flag = 1;
        request.type = InfoType.GET_REQUEST.toString();
        // Detail uses FROM_CACHE_LAZY_NET, while comments use loadData's default type. Each call
        // overwrites requestID, so after initParams it holds the comments request.
        requestID = DataLoader.getInstance().loadData(this, request, DataLoadType.FROM_CACHE_LAZY_NET);
    }

    /**
     * 加载文章评论
     *
     */
    public void loadComments(long id) {
        RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_COMMENTS_ARTICLE + id);
        ResponseData request = bulider.syncRequest();
        request.flag = 2;
        request.type = InfoType.GET_REQUEST.toString();
        requestID = DataLoader.getInstance().loadData(this, request);
    }

    /**
     * 添加文章评论
     *
     */
    public void addComments(long id) {
        String reply = et_isay.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces also counts as empty and only
        // shows the toast.
        if (StringUtil.isEmpty(reply)) {
            CustomToast.show(getText(R.string.add_reply), Toast.LENGTH_SHORT);
            return;
        }
        // The filtered text is both sent and stored in extraStr, so the flag 3 handler shows
        // exactly what was posted without reloading.
        reply = FilterWordUtil.replaceFilterWords(reply);
        RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_COMMENTS_ARTICLE + id);
        bulider.addParams("reply", reply);
        // These are null if no comment was tapped, and "" after the user tapped their own comment.
        bulider.addParams("refId", refId);
        bulider.addParams("atUserId", atUserId);
        ResponseData request = bulider.syncRequest();
        request.flag = 3;
        request.extraStr = reply;
        request.type = InfoType.POST_REQUEST.toString();
        requestID = DataLoader.getInstance().loadData(this, request);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        tv_left_title_layout.setOnClickListener(this);
        iv_shoucang.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        tv_correction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_title_layout:
                finish();
                break;
            case R.id.tv_correction:
                new IKnowDialog(this).show();
                break;
            case R.id.iv_shoucang:
                iv_shoucang.collectOrCancelCollect(mId);
                break;
            case R.id.iv_share:
                // Without a summary the tap is ignored, so sharing waits until the detail or the
                // "A" intent branch has supplied one.
                if (!StringUtil.isEmpty(mShareSummary)) {
                    mShare.setTitle(tv_title.getText().toString());
                    mShare.setSummary(mShareSummary);
                    mShare.setImageurl(mShareImageUrl);
                    mShare.setUrl(NetURL.URL_SHARE + mId);
                    mShare.show();
                }
                break;
            case R.id.btn_send:
                // A guest gets the login tip and nothing is sent.
                if (!SessionContext.isLogin()) {
                    PleaseLogin.loginTip(this);
                    break;
                }
                addComments(mId);
                break;
        }
    }

    @Override
    public void preExecute(ResponseData request) {
        showProgressDialog(this);
    }

    @Override
    public void notifyMessage(ResponseData request, ResponseData response) throws Exception {
        // The progress dialog is removed for every flag before the result is handled.
        removeProgressDialog();
        if (request.flag == 1) { //加载详情
            // Refreshes the header, the collect state and the share fields from the response. It
            // then renders the content with the same summary fallback used in initParams.
            ArticleDetailsBean temp = JSON.parseObject(response.data.toString(), ArticleDetailsBean.class);
            if (temp != null) {
                favorited = temp.favorited;
                iv_shoucang.init(favorited);
                tv_title.setText(temp.title);
                tv_source.setText(temp.source);
                tv_date.setText(temp.publishTime);
                mShareSummary = temp.summary;
                mShareImageUrl = temp.cover;
                if (StringUtil.isEmpty(temp.content)) {
                    temp.summary = (temp.summary != null) ? temp.summary.replaceAll(" ", "　") : "";
                    temp.content = temp.summary;
                }
                temp.content = HtmlParser.parser(temp.content);
                wv_content.loadDataWithBaseURL(null, temp.content, "text/html", "utf-8", null);
                // The comment bar is shown only when freedom is true; this code never hides it.
                if (temp.freedom) {
                    ly_comment.setVisibility(View.VISIBLE);
                }
                if (StringUtil.isNotEmpty(temp.tags)) {
                    // Tags are separated by ";", so "a;b" becomes ["a", "b"]. The raw string, not
                    // the list, is what picks the detail ad below.
                    List<String> list = Arrays.asList(temp.tags.split(";"));
                    TagCloudView tagCloudView = (TagCloudView) findViewById(R.id.tv_tag_layout);
                    tagCloudView.setTags(list);
                    final ADBean mAD = SessionContext.getDetailAD(temp.tags);
                    if (mAD != null) {
                        ad_layout.setVisibility(View.VISIBLE);
                        Glide.with(this).load(mAD.thumb).placeholder(R.drawable.default_load_img).
                                into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                        super.onLoadStarted(placeholder);
                                        imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        imageview.setImageResource(R.drawable.default_load_img);
                                    }

                                    @Override
                                    public void onResourceReady
                                            (GlideDrawable paramR,
                                             GlideAnimation<? super GlideDrawable> paramGlideAnimation) {
                                        if (paramR != null) {
                                            // Width is the screen width minus 30dp, and height
                                            // keeps the image's aspect ratio using integer maths.
                                            // For example, screen 1080 and a 30dp margin of 90
                                            // give 990, so a 600x300 image becomes 990*300/600 =
                                            // 495.
                                            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    (MDMUtils.mScreenWidth - MDMUtils.dip2px(30.0F)) * paramR
                                                            .getIntrinsicHeight() / paramR.getIntrinsicWidth());
                                            imageview.setLayoutParams(mLayoutParams);
                                            imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                            imageview.setImageDrawable(paramR);
                                        }
                                    }
                                });
                        imageview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(NewsDetailActivity.this, ActWebView.class);
                                intent.putExtra("NAME", mAD.title);
                                intent.putExtra("URL", mAD.forward);
                                startActivity(intent);
                                // Besides opening the ad's forward URL, each tap submits an
                                // ADVERTISE_VIEW click task with the ad id.
                                TaskUtil.submitTask(new TaskActionClick(mAD.id, "ADVERTISE_VIEW"));
                            }
                        });
                    }
                }
            }
        } else if (request.flag == 2) { //加载评论
            // The list is cleared first, so a repeat load does not duplicate entries. When count
            // is 0 it stays empty, mAdapter is not notified and layout_list keeps its visibility.
            mBean.clear();
            List<CommentBean> temp = JSON.parseArray(response.data.toString(), CommentBean.class);
            if(response.count > 0){
                layout_list.setVisibility(View.VISIBLE);
                mBean.addAll(temp);
                mAdapter.notifyDataSetChanged();
            }
        } else if (request.flag == 3) {
            // Builds the new comment locally from the signed-in user and the text in extraStr,
            // rather than reloading the list.
            CommentBean cb = new CommentBean();
            cb.reply = request.extraStr;
            cb.createTime = getString(R.string.comment_just);
            cb.nickName = SessionContext.getUserInfo().user.username;
            cb.avatar = SessionContext.getUserInfo().user.avatar;
            cb.atNickName = atNickName;
            cb.nickName = SessionContext.getUserInfo().user.nickName;
            cb.userId = SessionContext.getUserInfo().user.id;
            // Inserting at index 0 puts the new comment first.
            mBean.add(0, cb);
            mAdapter.notifyDataSetChanged();
            et_isay.setText("");
            // Shown here too, because the list may have been hidden when the article had no
            // comments.
            layout_list.setVisibility(View.VISIBLE);
            CustomToast.show(getText(R.string.comments_suss), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void notifyError(ResponseData request, ResponseData response, Exception e) {
        removeProgressDialog();
        // A ConnectException shows the network error text. Otherwise the response data is shown if
        // present, and failing that the generic null-error text.
        CustomToast.show(
                (e != null && e instanceof ConnectException) ? getString(R.string.dialog_tip_net_error) : ((response != null && response
                        .data != null) ? response.data.toString() : getString(R.string.dialog_tip_null_error)),
                Toast.LENGTH_LONG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        try {
            // Replying to another user's comment sets the hint and reply target to that user.
            // Tapping one's own comment resets the target to "" and clears atNickName. Any
            // exception, such as one from reading the user info, is printed and leaves the
            // previous target unchanged.
            CommentBean b = (CommentBean) arg0.getAdapter().getItem(arg2);
            if (b.userId != SessionContext.getUserInfo().user.id) {
                et_isay.setHint(this.getText(R.string.comments_reply) + b.nickName);
                atUserId = b.userId;
                refId = b.userId;
                atNickName = b.nickName;
            }
            else {
                et_isay.setHint(this.getText(R.string.sysndgdzjf));
                atUserId = "";
                refId = "";
                atNickName = null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only the request in requestID is cleared, which is the most recently issued one.
        DataLoader.getInstance().clearRequest(requestID);
        removeProgressDialog();
    }


}
