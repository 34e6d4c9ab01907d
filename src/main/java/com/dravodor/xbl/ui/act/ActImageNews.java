/*
 * Shows one article as a swipeable gallery of images, each with its own caption, plus source, date
 * and type labels, tags, favourite and share buttons, and a comment list with a reply box. There
 * are two ways in. If the intent extra "isComplete" is true, the full article JSON from the intent
 * fills the pager and nothing is fetched. Otherwise dealIntent takes the id from the intent, and
 * DataLoader fetches the article (flag 1) and its comments (flag 2); posting a comment is flag 3.
 * Every result comes back through notifyMessage, which branches on the flag.
 */
package com.dravodor.xbl.ui.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoadType;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.FilterWordUtil;
import com.bramezo.util.PleaseLogin;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.ArticleDetailsBean;
import com.dravodor.xbl.net.bean.ArticleListBean;
import com.dravodor.xbl.net.bean.CommentBean;
import com.dravodor.xbl.ui.adapter.CommentAdapter;
import com.dravodor.xbl.ui.adapter.ViewPagerAdapter;
import com.dravodor.xbl.ui.dialog.IKnowDialog;
import com.dravodor.xbl.ui.dialog.ShareDialog;
import com.dravodor.xbl.ui.widget.CollectControls;
import com.dravodor.xbl.ui.widget.custom.CustomToast;
import com.dravodor.xbl.ui.widget.custom.TagCloudView;
import com.dravodor.xbl.ui.widget.scale.GestureImageView;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文章图片列表
 */
public class ActImageNews extends BaseActivity implements ViewPager.OnPageChangeListener,
        DataCallback, AdapterView.OnItemClickListener, DialogInterface.OnCancelListener {

    private ViewPager mViewPager;

    /**
     * Holds one ImageView per entry of articleRessList, in the same order, so pager position i
     * shows image i; ViewPagerAdapter is built from this list.
     */
    private List<View> mView = new ArrayList<View>();

    /**
     * Image entries of the article; onPageSelected reads the caption for page i from entry i, so
     * this list and mView must change together.
     */
    private List<ArticleDetailsBean.ArticleRess> articleRessList = new ArrayList<ArticleDetailsBean.ArticleRess>();

    private ViewPagerAdapter mVPAdapter;

    private LinearLayout mIndicatorLayout;

    private TextView tv_content;

    private TextView tv_source;

    private TextView tv_date;

    private TextView tv_type;

    private CollectControls iv_shoucang;

    private ImageView iv_share;

    private ShareDialog mShare;

    /**
     * Stays 0 if a push intent has no "ID" extra, and keeps its earlier value when parsing the
     * intent throws, since dealIntent only swallows the exception.
     */
    private long id;// 详情文章id

    private List<CommentBean> mBean = new ArrayList<CommentBean>();

    private CommentAdapter mAdapter;

    private ListView listView;

    private Button btn_send;

    private EditText et_isay;

    /**
     * Object rather than a number because it holds either the tapped comment's userId or "" after
     * the user taps their own comment; it stays null until some comment row is tapped.
     */
    private Object atUserId;

    private Object refId;

    /**
     * Copied into the comment that notifyMessage inserts locally after a successful post, so the
     * new row shows who it replied to.
     */
    private String atNickName;

    private LinearLayout layout_list;

    private LinearLayout ly_comment;

    private TextView tv_correction;// 更正

    /**
     * The share button does nothing while this is empty; the "isComplete" path never assigns it.
     */
    private String mShareSummary;

    private String mShareImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Views must be looked up first, because initParams and initListeners both use these
        // fields.
        setContentView(R.layout.act_image_news);
        initViews();
        initParams();
        initListeners();

    }

    public void initViews() {

        super.initViews();
        mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
        mIndicatorLayout = (LinearLayout) this
                .findViewById(R.id.point_indicator);
        tv_content = (TextView) this.findViewById(R.id.tv_content);
        tv_source = (TextView) this.findViewById(R.id.tv_source);
        tv_date = (TextView) this.findViewById(R.id.tv_date);
        tv_type = (TextView) this.findViewById(R.id.tv_type);
        listView = (ListView) this.findViewById(R.id.listView);
        iv_share = (ImageView) this.findViewById(R.id.iv_share);
        iv_shoucang = (CollectControls) findViewById(R.id.iv_shoucang);
        btn_send = (Button) this.findViewById(R.id.btn_send);
        et_isay = (EditText) this.findViewById(R.id.et_isay);
        layout_list = (LinearLayout) this.findViewById(R.id.layout_list);
        ly_comment = (LinearLayout) this.findViewById(R.id.ly_comment);
        tv_correction = (TextView) findViewById(R.id.tv_correction);
    }

    /**
     * Handles two intent shapes. A push ("isPush" true) carries only the title and the "ID" extra.
     * A list tap carries an ArticleListBean as "json", which supplies the id, share summary, cover
     * and header texts, while the "title" extra fills the type label. Any exception, such as a
     * missing "json" extra, is caught and the fields keep their earlier values.
     */
    public void dealIntent() {
        super.dealIntent();
        try {
            Intent in = this.getIntent();
            boolean isPush = in.getBooleanExtra("isPush", false);
            if (isPush) {
                tv_center_title.setText(in.getStringExtra("title"));
                id = in.getLongExtra("ID", 0);
            } else {
                ArticleListBean temp = JSON.parseObject(
                        in.getStringExtra("json"), ArticleListBean.class);
                id = temp.id;
                mShareSummary = temp.summary;
                mShareImageUrl = temp.cover;
                tv_center_title.setText(temp.title);
                tv_source.setText(temp.source);
                tv_date.setText(temp.publishTime);
                tv_type.setText(in.getStringExtra("title"));
            }
        } catch (Exception e) {
        }

    }

    public void initParams() {

        super.initParams();
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        // Sets the pager to half the screen height, for example 960 px on a 1920 px tall screen.
        params.height = MDMUtils.mScreenHeight / 2;
        mViewPager.setLayoutParams(params);

        // 通过intent传递过来的完整数据
        try {
            // getExtras() returns null when the intent has no extras; the resulting
            // NullPointerException is caught below and control falls through to the loading path.
            if (this.getIntent().getExtras().getBoolean("isComplete")) {

                ArticleDetailsBean temp = JSON.parseObject(this.getIntent()
                        .getStringExtra("json"), ArticleDetailsBean.class);
                id = temp.id;
                tv_center_title.setText(temp.title);
                tv_source.setText(temp.source);
                tv_date.setText(temp.publishTime);
                tv_type.setText(this.getIntent().getStringExtra("title"));
                // Builds one Glide-backed ImageView per image entry, in the same way as the flag-1
                // branch of notifyMessage, then sets the first caption, the indicator dots and a
                // new adapter.
                if (temp != null && temp.articleRess != null && !temp.articleRess.isEmpty()) {
                    articleRessList.addAll(temp.articleRess);
                    for (int i = 0; i < articleRessList.size(); i++) {
                        ImageView imageview = new ImageView(ActImageNews.this);
                        Glide.with(ActImageNews.this)
                                .load(articleRessList.get(i).thumb)
                                .centerCrop()
                                .placeholder(R.drawable.default_load_img)
                                .crossFade()
                                .into(imageview);
                        mView.add(imageview);
                    }
                    tv_content.setText(articleRessList.get(0).summary);
                    initTopIndicator();
                    mVPAdapter = new ViewPagerAdapter(this, mView);
                    mViewPager.setAdapter(mVPAdapter);
                }
                // Returning here skips every network request, and no comment adapter or share
                // dialog is created on this path.
                return;
            }
        } catch (Exception e) {
            // Any exception in the complete branch, for example unparsable JSON, falls through to
            // the path below, which reads the intent again through dealIntent.
            e.printStackTrace();
        }

        // 不完整数据进入
        dealIntent();
        // The share dialog is only created on this path; onClick uses it only when mShareSummary
        // is non-empty.
        mShare = new ShareDialog(this);
        loadContent(id);
        loadComments(id);
        mAdapter = new CommentAdapter(this, mBean);
        listView.setAdapter(mAdapter);
        // The adapter gets the article id so that comment rows can refer to it.
        mAdapter.setNewsId(id);
    }

    public void initListeners() {

        super.initListeners();
        mViewPager.addOnPageChangeListener(this);
        tv_left_title_layout.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_shoucang.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        tv_correction.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * 加载详情内容
     */
    public void loadContent(long id) {

        // Flag 1 marks the article response in notifyMessage; this request uses the
        // cache-then-network load type, while the comment requests use the loader's default.
        RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_ARTICLE + id);
        ResponseData request = bulider.syncRequest();
        request.flag = 1;
        request.type = InfoType.GET_REQUEST.toString();
        requestID = DataLoader.getInstance().loadData(this, request,
                DataLoadType.FROM_CACHE_LAZY_NET);
    }

    /**
     * 加载评论列表数据
     *
     * @param id
     */
    public void loadComments(long id) {
        RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_COMMENTS_ARTICLE + id);
        ResponseData request = bulider.syncRequest();
        request.flag = 2;
        request.type = InfoType.GET_REQUEST.toString();
        // requestID is overwritten here right after loadContent sets it, so only the latest
        // request's id is kept for onCancel.
        requestID = DataLoader.getInstance().loadData(this, request);
    }

    /**
     * <添加评论>
     */
    public void addComments(long id) {
        // Text is trimmed first, so input made only of spaces counts as empty: it shows a toast
        // and sends nothing.
        String reply = et_isay.getText().toString().trim();
        if (StringUtil.isEmpty(reply)) {
            CustomToast.show(getText(R.string.add_reply), Toast.LENGTH_SHORT);
        } else {
            // Filter words are replaced before sending, and the filtered text goes into extraStr
            // so the success branch can show exactly what was posted.
            reply = FilterWordUtil.replaceFilterWords(reply);
            RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_COMMENTS_ARTICLE + id);
            bulider.addParams("reply", reply);
            bulider.addParams("refId", refId);
            bulider.addParams("atUserId", atUserId);
            ResponseData request = bulider.syncRequest();
            request.flag = 3;
            request.extraStr = reply;
            request.type = InfoType.POST_REQUEST.toString();
            requestID = DataLoader.getInstance().loadData(this, request);
        }
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_left_title_layout:
                finish();
                break;
            case R.id.tv_correction:
                new IKnowDialog(this).show();
                break;
            case R.id.iv_shoucang:
                iv_shoucang.collectOrCancelCollect(id);
                break;
            case R.id.iv_share:
                // Shares the current title, summary and cover, with a link made from URL_SHARE
                // followed by the article id.
                if(!StringUtil.isEmpty(mShareSummary)){
                    mShare.setTitle(tv_center_title.getText().toString());
                    mShare.setSummary(mShareSummary);
                    mShare.setImageurl(mShareImageUrl);
                    mShare.setUrl(NetURL.URL_SHARE+id);
                    mShare.show();
                }
                break;
            case R.id.btn_send:
                // Users who are not logged in get a login prompt and no comment request.
                if (!SessionContext.isLogin()) {
                    PleaseLogin.loginTip(this);
                    return;
                }
                addComments(id);
                break;
            default:
                break;
        }
    }

    /**
     * 头条栏位指示器
     */
    public void initTopIndicator() {

        // Adds one dot per pager page; with no pages the indicator is hidden and nothing is built.
        if (mView.size() != 0) {
            mIndicatorLayout.setVisibility(View.VISIBLE);
        } else {
            mIndicatorLayout.setVisibility(View.GONE);
            return;
        }
        // 清空view
        mIndicatorLayout.removeAllViews();
        for (int i = 0; i < mView.size(); i++) {
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            img.setImageResource(R.drawable.img_list);
            img.setPadding(10, 10, 10, 10);
            mIndicatorLayout.addView(img);
        }
        // 默认选择第一项
        updateTopGalleryItem(0);
    }

    /**
     * 更新头条导航指示器
     *
     * @param value
     */
    public synchronized void updateTopGalleryItem(int value) {

        // The dot at index value gets img_bg and all others get img_list; with 3 dots and value 1,
        // dots 0 and 2 show img_list. A value outside the range leaves every dot unselected.
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            if (i == value) {
                ((ImageView) mIndicatorLayout.getChildAt(i))
                        .setImageResource(R.drawable.img_bg);
            } else {
                ((ImageView) mIndicatorLayout.getChildAt(i))
                        .setImageResource(R.drawable.img_list);
            }

        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

        updateTopGalleryItem(arg0);
        // 恢复位置
        try {
            if (articleRessList != null) {
                // Looks up the page view tagged with String.valueOf of the selected entry and
                // resets its zoom; a missing view is skipped.
                GestureImageView img = (GestureImageView) mViewPager
                        .findViewWithTag(String.valueOf(articleRessList
                                .get(arg0)));
                if (img != null) {
                    img.reset();
                }
                // 更新文字内容
                tv_content.setText(articleRessList.get(arg0).summary);
            }
        } catch (Exception e) {

            // Any failure here, for example an index outside the list, is only logged.
            e.printStackTrace();

        }
    }

    @Override
    public void preExecute(ResponseData request) {

        showProgressDialog(this);

    }

    @Override
    public void notifyMessage(ResponseData request, ResponseData response)
            throws Exception {

        // The progress dialog shown in preExecute is removed before the result is handled,
        // whichever request it belongs to.
        removeProgressDialog();
        if (request.flag == 1) {

            ArticleDetailsBean temp = JSON.parseObject(response.data.toString(),
                    ArticleDetailsBean.class);
            // Sets the favourite control from the server's favorited state; the collect button in
            // onClick then toggles from that state.
            iv_shoucang.init(temp.favorited);
            tv_center_title.setText(temp.title);
            tv_source.setText(temp.source);
            tv_date.setText(temp.publishTime);
            mShareSummary=temp.summary;
            mShareImageUrl=temp.cover;
            if (temp != null && temp.articleRess != null && !temp.articleRess.isEmpty()) {
                // Both lists are cleared before being refilled, so they stay index-aligned and a
                // second response does not add duplicate pages.
                articleRessList.clear();
                mView.clear();
                articleRessList.addAll(temp.articleRess);
                for (int i = 0; i < articleRessList.size(); i++) {
                    ImageView imageview = new ImageView(this);
                    Glide.with(this).load(articleRessList.get(i).thumb)
                            .centerCrop()
                            .placeholder(R.drawable.default_load_img)
                            .crossFade()
                            .into(imageview);
                    mView.add(imageview);
                }
                tv_content.setText(articleRessList.get(0).summary);
                initTopIndicator();
                mVPAdapter = new ViewPagerAdapter(this, mView);
                mViewPager.setAdapter(mVPAdapter);
            }

            // The comment input is only made visible when freedom is true; otherwise it keeps its
            // layout visibility.
            if (temp.freedom) {
                ly_comment.setVisibility(View.VISIBLE);
            }
            if (StringUtil.isNotEmpty(temp.tags)) {
                TagCloudView tagCloudView = (TagCloudView) findViewById(R.id.tv_tag_layout);
                // Tags arrive as one string split on ';', so "a;b" becomes the two tags "a" and
                // "b".
                tagCloudView.setTags(Arrays.asList(temp.tags.split(";")));
            }
        } else if (request.flag == 2) {
            // The list is cleared before parsing, and rows are only added and shown when
            // response.count is above zero.
            mBean.clear();
            List<CommentBean> temp = JSON.parseArray(response.data.toString(),
                    CommentBean.class);

            if (response.count > 0) {
                layout_list.setVisibility(View.VISIBLE);
                mBean.addAll(temp);
                mAdapter.notifyDataSetChanged();
            }

        } else {
            // Any flag other than 1 or 2 is taken as a successful post: a comment built from the
            // session user and the posted text is put at the top without reloading the list.
            CommentBean cb = new CommentBean();
            cb.reply = request.extraStr;
            cb.createTime = getString(R.string.comment_just);
            cb.nickName = SessionContext.getUserInfo().user.username;
            cb.avatar = SessionContext.getUserInfo().user.avatar;
            cb.nickName = SessionContext.getUserInfo().user.nickName;
            cb.userId = SessionContext.getUserInfo().user.id;
            cb.atNickName = atNickName;
            mBean.add(0, cb);
            mAdapter.notifyDataSetChanged();
            // Clearing the box after success keeps the same text from being posted again by a
            // second tap.
            et_isay.setText("");
            layout_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyError(ResponseData request, ResponseData response,
                            Exception e) {

        removeProgressDialog();

        // A ConnectException gives the network-error text; otherwise the server's response data is
        // shown, and if that is missing the generic error string is used.
        String str = e != null && e instanceof ConnectException ? this
                .getString(R.string.dialog_tip_net_error)
                : response != null && response.data != null ? response.data
                .toString() : this
                .getString(R.string.dialog_tip_null_error);
        CustomToast.show(str, Toast.LENGTH_LONG);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

        try {
            CommentBean b = (CommentBean) arg0.getAdapter().getItem(position);
            // Tapping someone else's comment sets the hint to reply to that user and stores their
            // id for the next post; tapping your own comment clears the reply target.
            if (b.userId != SessionContext.getUserInfo().user.id) {
                et_isay.setHint(getText(R.string.comments_reply) + b.nickName);
                atUserId = b.userId;
                refId = b.userId;
                atNickName = b.nickName;
            } else {
                et_isay.setHint(getText(R.string.sysndgdzjf));
                atUserId = "";
                refId = "";
                atNickName = null;
            }
        } catch (Exception e) {
            // Any exception while reading the row or the session user is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the progress dialog drops only the request in requestID, which is the most
        // recent one started.
        DataLoader.getInstance().clearRequest(requestID);
        this.removeProgressDialog();
    }
}
