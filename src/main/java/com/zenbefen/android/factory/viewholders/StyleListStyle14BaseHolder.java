/*
 * Shared base for the list-style-14 item holders. It keeps the module config, the page sign and
 * the current speech news id, and gives subclasses helpers for the label line, time text, speech
 * playback and the subscribe header. setModuleData should come first, because it parses the time
 * format, the button color and the label colors, and it builds the two subscribe button drawables
 * that the header helpers read. Subclasses find their views in initView and bind each item in
 * initData. The listen icon keeps its current drawable id in the view tag, and setReadContent and
 * changeListenStatus flip that tag together with the reader's pause and resume.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.listener.VideoCoverClickListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.ui.theme.util.MapUtils;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.NewsReadManager;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.rom.FloatPermissionUtil;

import java.util.Map;

public abstract class StyleListStyle14BaseHolder extends RVBaseViewHolder {

    /**
     * Module config map. When it is null or empty, initModuelData returns at once and the derived
     * fields below keep their defaults.
     */
    protected Map<String, String> moduleData;
    protected Map<String, String> apiData;
    /**
     * Page sign that is passed on to the speech reader when a new news item starts reading.
     */
    protected String mSign;

    /**
     * Outline drawables for the subscribe button: gray for the unsubscribed state and the button
     * color for the subscribed state. Both stay null until setModuleData gets non-empty data.
     */
    protected Drawable subscribeBtnNor;
    protected Drawable subscribeBtnPre;

    /**
     * -1 stays when no color is configured. setInfo leaves out the matching label unless a color
     * was parsed from the config.
     */
    protected int topTagColor = -1;
    protected int hotTagColor = -1;
    /**
     * Set to true only when the configured color passes the two-fallback check in initModuelData.
     * These flags, not the -1 sentinels, decide whether the labels appear.
     */
    private boolean topTagColorSet;
    private boolean hotTagColorSet;

    /**
     * Button color from the module config. It is the outline color of the subscribed button and
     * the text color of the unsubscribed one.
     */
    protected int btnColor;
    /**
     * Time pattern from the config. The default "0" picks the built-in short forms in the two time
     * helpers.
     */
    protected String listTimeFormat;


    protected VideoCoverClickListener videoCoverClickListener;
    public Context mContext;
    protected String mNowReadNewsId; //当前播放的speak的newsId


    public StyleListStyle14BaseHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    /**
     * Stores the config and parses it right away, so call this before binding any item that uses
     * labels, time text or the subscribe header.
     */
    public void setModuleData(Map<String, String> module_data) {
        this.moduleData = module_data;
        initModuelData();
    }

    public void setSign(String sign) {
        mSign = sign;
    }


    public void setApiData(Map<String, String> apiData) {
        this.apiData = apiData;
    }


    public void setVideoCoverClickListener(VideoCoverClickListener videoCoverClickListener) {
        this.videoCoverClickListener = videoCoverClickListener;
    }

    /**
     * Each label is two characters followed by two spaces. With both labels on, the hot span
     * starts at len 4 and ends at 6; with only the hot label on, it covers 0 to 2. With no label
     * the view is set to GONE.
     */
    protected void setInfo(TextView tvInfo, StyleListBean bean) {
        if (tvInfo == null) return;
        // The item counts as top if either of the two top fields is true.
        boolean isTop = ConvertUtils.toBoolean(bean.getIsTop()) || ConvertUtils.toBoolean(bean.getIs_top());
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (isTop && topTagColorSet) {
            stringBuilder.append("置顶").append("  ");
            stringBuilder.setSpan(new ForegroundColorSpan(topTagColor), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The hot color setting only decides whether the hot label shows. The label itself is always
        // painted in the fixed red below.
        if (ConvertUtils.toBoolean(bean.getIs_hot()) && hotTagColorSet) {
            int len = stringBuilder.length();
            stringBuilder.append("热门").append("  ");
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#F23232")), len, len + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (stringBuilder.length() > 0) {
            tvInfo.setText(stringBuilder);
            tvInfo.setVisibility(View.VISIBLE);
        } else {
            tvInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a tap on the listen control. Without the speech file it only opens the download
     * dialog. If this item is already being read, the icon flips with reflect true, which pauses
     * or resumes playback, and a null icon shows a toast instead. Otherwise, once the overlay
     * permission is granted, the reader starts this item and the icon flips without touching
     * playback. Without the permission it only requests it.
     */
    public void setReadContent(ImageView ivListen, StyleListBean bean) {
        if (!NewsReadManager.isExitsSpeechFile()) {
            // This casts mContext, so the holder must have been created with a FragmentActivity.
            NewsReadManager.initDownLoadSpeechDialog((((FragmentActivity) mContext).getSupportFragmentManager()));
            return;
        }
        // Recorded before the checks below, so it changes even when only the permission request
        // runs.
        mNowReadNewsId = bean.getId();
        if (isReadEqualId(bean)) {
            if (ivListen != null) {
                changeListenStatus(ivListen, true);
            } else {
                CustomToast.showToast(mContext, "当前新闻正在读", 0);
            }
        } else if (bean != null && FloatPermissionUtil.checkPermission(mContext)) {
            NewsReadManager.initDataByIdView(mSign, bean.getId(), bean.getColumn_id());
            changeListenStatus(ivListen, false);
        } else {
            FloatPermissionUtil.applyPermission(mContext);
        }
    }

    private boolean isReadEqualId(StyleListBean bean) {
        return NewsReadManager.isReadEqualId(bean.getId());
    }


    /**
     * Uses the tag as the current state, and a missing tag counts as 0, so the first call switches
     * to selected. With reflect true, leaving the selected state pauses playback and entering it
     * resumes playback. The tag must hold an Integer, or the cast fails.
     */
    protected void changeListenStatus(ImageView ivListen, boolean reflect) {
        if (ivListen == null) return;
        int nowResId = ivListen.getTag() == null ? 0 : (Integer) ivListen.getTag();
        if (nowResId == R.drawable.style_list_style_14_listen_selected) {
            if (reflect) {
                NewsReadManager.pause();
            }
            ThemeUtil.setImageResource(ivListen, R.drawable.style_list_style_14_listen_unselect);
            ivListen.setTag(R.drawable.style_list_style_14_listen_unselect);
        } else {
            if (reflect) {
                NewsReadManager.resume();
            }
            ThemeUtil.setImageResource(ivListen, R.drawable.style_list_style_14_listen_selected);
            ivListen.setTag(R.drawable.style_list_style_14_listen_selected);
        }
    }

    public void setNowReadNewsId(String nowReadNewsId) {
        mNowReadNewsId = nowReadNewsId;
    }

    /**
     * With the default "0" the output is month-day. Any other value is used as the output pattern,
     * and yyyy-MM-dd HH:mm:ss is given as the input pattern.
     */
    protected String getFormatTime(String time) {
        return TextUtils.equals(listTimeFormat, "0") ? DataConvertUtil.formatTime(time, "yyyy-MM-dd HH:mm:ss", "MM-dd")
                : DataConvertUtil.formatTime(time, "yyyy-MM-dd HH:mm:ss", listTimeFormat);
    }

    /**
     * Makes the same choice as getFormatTime, but the default "0" hands the time to
     * DataConvertUtil.standard_MixList instead of a fixed month-day pattern.
     */
    protected String getStandard_MixListTime(String time) {
        return TextUtils.equals(listTimeFormat, "0") ? DataConvertUtil.standard_MixList(time, "yyyy-MM-dd HH:mm:ss")
                : DataConvertUtil.formatTime(time, "yyyy-MM-dd HH:mm:ss", listTimeFormat);
    }

    /**
     * Copies the fields the video item needs, together with the row position. isVertical is true
     * only when the video info type is exactly "svideo".
     */
    public static ListVideoBean convertToVideoBean(StyleListBean bean, int position) {
        ListVideoBean defBean = new ListVideoBean();
        defBean.setUrl(bean.getVideo());
        defBean.setPosition(position);
        defBean.setTitle(bean.getTitle());
        defBean.setId(bean.getId());
        defBean.setContent_url(bean.getContent_url());
        defBean.setIs_svideo(bean.getIs_svideo());
        defBean.setIsVertical(TextUtils.equals("svideo", bean.getVideoInfoType()));
        return defBean;
    }

    /**
     * btnColor has to be read before subscribeBtnPre is built from it at the end. The constructor
     * has already set mContext, which the resource lookup below needs.
     */
    private void initModuelData() {

        if (MapUtils.isEmpty(moduleData)) return;
        listTimeFormat = ConfigureUtils.getMultiValue(moduleData, "attrs/listTimeFormat", "0");
        btnColor = ModuleData.getButtonBgColor(moduleData);
        String top = ConfigureUtils.getMultiValue(moduleData, "attrs/top_type_color", "");
        if (!TextUtils.isEmpty(top)) {
            // A color counts as set only when two different fallbacks give the same value, so the
            // label stays hidden when the value cannot be parsed.
            topTagColor = ColorUtil.getColor(top, -1);
            topTagColorSet = topTagColor == ColorUtil.getColor(top, 0);
        }
        String hot = ConfigureUtils.getMultiValue(moduleData, "attrs/hot_type_color", "");
        if (!TextUtils.isEmpty(hot)) {
            hotTagColor = ColorUtil.getColor(hot, -1);
            hotTagColorSet = hotTagColor == ColorUtil.getColor(hot, 0);
        }
        int strokeColor = mContext.getResources().getColor(R.color.style_list_style_14_gray_5);
        // The corner radius of both outlines is 12dp, converted to pixels.
        int radius = SizeUtils.dp2px(12.0F);
        subscribeBtnNor = ThemeUtil.getDrawableOfStroke(strokeColor, radius);
        subscribeBtnPre = ThemeUtil.getDrawableOfStroke(btnColor, radius);
    }

    /**
     * Looks up the layout's views. Call it before initData, which uses the fields it sets.
     */
    public abstract void initView();

    public abstract void initData(StyleListBean bean, int position);

    public abstract void initListener();

    //动态设置图片宽高，在支持不等比例缩放的style中重写
    public void setImageSize(){

    }

    /**
     * Looks up the header views by id on every call, so any layout that uses this must contain all
     * five ids. The button state comes from updateSubscribe.
     */
    protected void setSubscribeInfo(StyleListBean bean) {
        ImageView ivHeaderAvatar = (ImageView) retrieveView(R.id.iv_style14_item_subscribe_header_avatar);
        TextView tvHeaderNickName = (TextView) retrieveView(R.id.tv_style14_item_subscribe_header_name);
        TextView tvHeaderPubDate = (TextView) retrieveView(R.id.tv_style14_item_subscribe_header_date);
        TextView tvHeaderBrief = (TextView) retrieveView(R.id.tv_style14_item_subscribe_header_brief);
        TextView tvHeaderSubscribe = (TextView) retrieveView(R.id.tv_style14_item_subscribe_header_subscribe);
        ImageLoaderUtil.loadingImg(mContext, bean.getSubscribeAvatar(), ivHeaderAvatar, R.drawable.default_logo_50);
        Util.setText(tvHeaderNickName, bean.getSubscribeNickName());
        Util.setText(tvHeaderPubDate, getStandard_MixListTime(bean.getPublish_time()));
        Util.setText(tvHeaderBrief, bean.getBrief());
        updateSubscribe(bean.isIs_subscribe(), tvHeaderSubscribe);
    }

    /**
     * Subscribed state: button-color outline, gray text and the subscribed string. Unsubscribed
     * state: gray outline, button-color text and the subscribe string. Subscribe callbacks also
     * call this to repaint the button after a change.
     */
    protected void updateSubscribe(boolean isSubscribe, TextView tvHeaderSubscribe) {
        tvHeaderSubscribe.setBackground(isSubscribe ? subscribeBtnPre : subscribeBtnNor);
        tvHeaderSubscribe.setTextColor(isSubscribe ? Color.parseColor("#999999") : btnColor);
        Util.setText(tvHeaderSubscribe, isSubscribe ? mContext.getResources().getString(R.string.style_list_style_14_subscribed)
                : mContext.getResources().getString(R.string.style_list_style_14_subscribe));
    }

}
