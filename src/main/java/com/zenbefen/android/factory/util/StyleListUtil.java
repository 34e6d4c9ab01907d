/*
 * Turns a list item (StyleListBean) or a playing video (ListVideoBean) into what other parts of
 * the app consume: counter text for a TextView, statistics reports, a watch-history row, NewsBean
 * copies, and Bundles for the comment, share and subscribe screens. getCloudStatiticsBean is the
 * common mapping step, and click reports, local praising and the comment Bundle all build their
 * statistics payload through it. The class keeps no state of its own. It reads global settings
 * from Variable and ShareVariable and hands storage to ExtendDBUtil and CommomLocalPraiseUtil.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.constants.ShareVariable;
import com.zenbefen.android.factory.stylelist.OnPraisedListener;
import com.zenbefen.android.factory.util.extend.ExtendDBBean;
import com.zenbefen.android.factory.util.extend.ExtendDBUtil;
import com.zenbefen.android.factory.util.fusion.ISubscribeCallback;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.statistics.CloudStatisticsUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsContentType;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class StyleListUtil {

    /**
     * 是否是视频
     *
     * @param styleListBean
     * @return
     */
    public static boolean isVideo(StyleListBean styleListBean) {
        // Any one of three signals marks an item as video: the content-video flag, a module id of
        // "vod", or an outlink starting with "vod/". For example, outlink "vod/VideoDetail" counts
        // as video even when the module id is "news". The outlink is checked for emptiness first,
        // so a null outlink stops the check before startsWith is called.
        return ConvertUtils.toBoolean(styleListBean.getIs_have_content_video()) ||
                TextUtils.equals(styleListBean.getModule_id(), "vod") ||
                (!TextUtils.isEmpty(styleListBean.getOutlink()) && styleListBean.getOutlink().startsWith("vod/"));
    }

    /**
     * 设置点击量
     *
     * @param styleListBean
     * @param mTextView
     */
    public static void setClickNum(StyleListBean styleListBean, TextView mTextView) {
        // Counts above 10000 are shown in units of 万 (ten thousand). For example, 12345 becomes
        // 1.2345, is passed to ConvertUtils.round with one decimal place, and gets the suffix.
        // Exactly 10000 is not above the threshold and shows as "10000".
        int clickNum = ConvertUtils.toInt(styleListBean.getClick_num());
        if (clickNum > 10000) {
            float v = (float) (clickNum * 1.0 / 10000);
            Util.setTextView(mTextView, ConvertUtils.round(v, 1) + "万");
        } else {
            // Negative counts are displayed as "0".
            Util.setTextView(mTextView, clickNum >= 0 ? (clickNum + "") : "0");
        }
    }

    /**
     * 视频统计
     *
     * @param currentPosition
     */
    public static void onVideoStatisticsAction(Context mContext, ListVideoBean data, long currentPosition) {
        // The position is divided by 1000 with integer division before it is sent as the duration
        // value, so 65400 is reported as "65". The event type is duration and the content type is
        // content.
        CloudStatisticsUtil.sendDuraContent(mContext, data.getSite_id(), data.getId(), data.getContent_fromid(), data.getTitle(),
                data.getColumn_id(), data.getColumnName(), data.getBundle_id(), StatsEventType.duration + "", (currentPosition / 1000) + "", StatsContentType.content + "");
    }

    /**
     * 统计
     *
     * @param mContext
     * @param cloudStatiticsbean
     */
    public static void onStatiticsAction(Context mContext, StyleListBean cloudStatiticsbean) {
        // A null bean sends nothing. Otherwise the mapped statistics bean is wrapped with the
        // click event type and reported.
        if (cloudStatiticsbean != null) {
            HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(mContext,
                    getCloudStatiticsBean(cloudStatiticsbean), StatsEventType.click + ""));
        }
    }

    /**
     * Copies the identifying and column fields of a list item into a new CloudStatisticsShareBean
     * and always marks the content type as content. It returns null for a null input, so callers
     * check the result before setting fields on it. The praise count is not copied here;
     * onPraiseAction sets it afterwards.
     */
    public static CloudStatisticsShareBean getCloudStatiticsBean(StyleListBean cloudStatiticsbean) {
        CloudStatisticsShareBean statisticsShareBean = null;
        if (cloudStatiticsbean != null) {
            statisticsShareBean = new CloudStatisticsShareBean();
            statisticsShareBean.setSite_id(cloudStatiticsbean.getSite_id());
            statisticsShareBean.setBundle_id(cloudStatiticsbean.getBundle_id());
            statisticsShareBean.setColumn_id(cloudStatiticsbean.getColumn_id());
            statisticsShareBean.setColumn_name(cloudStatiticsbean.getColumn_name());
            statisticsShareBean.setContent_fromid(cloudStatiticsbean.getContent_fromid());
            statisticsShareBean.setContent_id(cloudStatiticsbean.getContent_id());
            statisticsShareBean.setPublish_time(cloudStatiticsbean.getPublish_time());
            statisticsShareBean.setTitle(cloudStatiticsbean.getTitle());
            statisticsShareBean.setModule_id(cloudStatiticsbean.getModule_id());
            statisticsShareBean.setContent_type(StatsContentType.content + "");
            statisticsShareBean.setId(cloudStatiticsbean.getId());
        }
        return statisticsShareBean;
    }

    /**
     * 存入到浏览记录
     *
     * @param data
     */
    public static void onWatchAction(ListVideoBean data) {
        // The history row from getExtendBean is passed straight to ExtendDBUtil.update, and that
        // row is null when data is null.
        ExtendDBUtil.update(getExtendBean(data));
    }

    /**
     * Builds a watch-history row for the current user from the video's id, cover picture, play
     * percentage, title and links.
     */
    private static ExtendDBBean getExtendBean(ListVideoBean data) {
        if (data == null) {
            return null;
        }

        ExtendDBBean extendDBBean = new ExtendDBBean();
        extendDBBean.setId(data.getId());
        extendDBBean.setIndexpic(data.getIndexPicBean());
        extendDBBean.setPlay_percent(data.getCurrentPercent());
        extendDBBean.setTitle(data.getTitle());
        // Watch time is stored as a string of whole seconds since the epoch.
        extendDBBean.setWatch_time(String.valueOf(System.currentTimeMillis() / 1000));
        extendDBBean.setPeriocal(data.getPeriocal());
        // The row is tagged with the user id held globally at the moment of the call.
        extendDBBean.setUser_id(Variable.SETTING_USER_ID);
        extendDBBean.setModule_id(data.getModule_id());
        extendDBBean.setOutlink(data.getOutlink());
        return extendDBBean;
    }

    /**
     * 格式转换
     *
     * @param oriList
     * @return
     */
    public static List<NewsBean> getModuleList(ArrayList<StyleListBean> oriList) {
        // Produces one NewsBean per input item, in the same order. Only the id, title, image URL,
        // outlink, module id and content source id are copied. An empty input gives an empty list.
        List<NewsBean> listBeans = new ArrayList<>();
        for (StyleListBean styleListBean : oriList) {
            NewsBean newsBean = new NewsBean();
            newsBean.setId(styleListBean.getId());
            newsBean.setTitle(styleListBean.getTitle());
            newsBean.setImgUrl(styleListBean.getImgUrl());
            newsBean.setOutlink(styleListBean.getOutlink());
            newsBean.setModule_id(styleListBean.getModule_id());
            newsBean.setContent_fromid(styleListBean.getContent_fromid());
            listBeans.add(newsBean);
        }
        return listBeans;
    }

    /**
     * 是否点赞了
     *
     * @param data
     * @return
     */
    public static boolean isPraise(StyleListBean data) {
        // Returns true when the bean's own flag says praised, or when the local praise database
        // has a record for this id and module id. This lets a praise made on this device show
        // before the list is refreshed.
        return data.isPraise() || (CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), data.getId(), data.getModule_id()));
    }

    /**
     * 点赞
     *
     * @param context
     * @param data
     * @param onPraisedListener
     */
    public static void onPraiseAction(Context context, StyleListBean data, OnPraisedListener onPraisedListener) {
        if (context == null) {
            return;
        }

        if (data == null) {
            return;
        }

        // A local record for this id and module means the item was already praised here. The
        // method then returns without changing the count or calling the listener, so repeated taps
        // never count twice.
        boolean isPraise = CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), data.getId(), data.getModule_id());
        if (isPraise) {
            return;
        }

        CloudStatisticsShareBean cloudStatisticsbean = getCloudStatiticsBean(data);

        // The new count is derived from the bean's current string: "5" becomes "6", while an empty
        // value or "0" becomes "1".
        String praise_num = data.getPraise_num();
        if (!TextUtils.isEmpty(praise_num) && !praise_num.equals("0")) {
            praise_num = Integer.parseInt(praise_num) + 1 + "";
        } else {
            praise_num = 1 + "";
        }
        if (cloudStatisticsbean != null) {
            cloudStatisticsbean.setPraise_num(praise_num);
        }

        // The bean is updated in place so the list shows the new count. The listener is told only
        // after CommomLocalPraiseUtil has been handed the statistics bean carrying the same count.
        data.setPraise_num(praise_num);

        CommomLocalPraiseUtil.onPraiseAction(context, Util.getFinalDb(), cloudStatisticsbean);

        if (onPraisedListener != null) {
            onPraisedListener.onPraised();
        }
    }

    /**
     * 去评论页面
     *
     * @param context
     * @param sign
     * @param toCreateComment
     * @param data
     */
    public static void goComment(Context context, String sign, boolean toCreateComment, StyleListBean data) {
        // The context, sign and data must all be present; otherwise nothing opens.
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(sign)) {
            return;
        }

        if (data == null) {
            return;
        }

        // The Bundle carries the item's ids, column details, title and info type under fixed
        // string keys, plus the serialized statistics bean from getCloudStatiticsBean.
        Bundle bundle = new Bundle();
        bundle.putString("cmid", data.getId());
        bundle.putString("app_uniqueid", data.getBundle_id());
        bundle.putString("mod_uniqueid", data.getModule_id());
        bundle.putString("content_id", data.getContent_fromid());
        bundle.putString("column_id", data.getColumn_id());
        bundle.putString("column_name", data.getColumn_name());
        bundle.putString("content_title", data.getTitle());
        bundle.putString("third_type", data.getInfoType());
        bundle.putSerializable("CloudStatisticsbean", getCloudStatiticsBean(data));
        Go2Util.goToComment(context, sign, toCreateComment, bundle);
    }

    /**
     * 去分享页面
     *
     * @param sign
     * @param data
     */
    public static void goShare(Context context, String sign, StyleListBean data) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(sign)) {
            return;
        }

        // When a share URL prefix is configured, ShareUtils builds the link. If that gives
        // nothing, the item's content URL is used instead and extended below.
        String shareLink = "";
        if (!TextUtils.isEmpty(ShareVariable.share_url_prefix)) {
            shareLink = ShareUtils.getShareLink(data.getModule_id(),
                    data.getId(), data.getInfoId(), data.getInfoType());
        }
        if (Util.isEmpty(shareLink)) {
            shareLink = data.getContent_url();
            // Only items with a module id get extra parameters. The modules "vod", "news" and
            // "tuji" map to a detail page path, and any other module leaves the path empty.
            if (!TextUtils.isEmpty(data.getModule_id())) {
                String module = "";
                if (TextUtils.equals(data.getModule_id(), "vod")) {
                    module = "vod/VideoDetail";
                } else if (TextUtils.equals(data.getModule_id(), "news")) {
                    module = "news/NewsDetail";
                } else if (TextUtils.equals(data.getModule_id(), "tuji")) {
                    module = "tuji/PhotosDetail";
                }

                // Without a default share link, the detail path and id are appended as query
                // parameters. For a news item with id 42, a content URL that already holds "?"
                // gets "&_hgOutLink=news/NewsDetail&id=42". A URL without "?" gets
                // "?_hgOutLink=..." instead, and a null URL becomes just that query string.
                if (TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
                    if (!Util.isEmpty(shareLink) && shareLink.contains("?")) {
                        shareLink += "&_hgOutLink=" + module + "&id=" + data.getId();
                    } else {
                        shareLink = (shareLink == null ? "" : shareLink) + "?_hgOutLink=" + module + "&id=" + data.getId();
                    }
                } else {
                    // With a default share link, the choice follows the bundle id, not the module
                    // id. "vod" and "news" both give the pages/news page, "tuji" gives pages/tuji,
                    // and any other bundle id keeps the content URL unchanged.
                    if (TextUtils.equals(data.getBundle_id(), "vod")) {
                        shareLink = Variable.SHARE_Default_Link + "pages/news/index.html?id=" + data.getId();
                    } else if (TextUtils.equals(data.getBundle_id(), "news")) {
                        shareLink = Variable.SHARE_Default_Link + "pages/news/index.html?id=" + data.getId();
                    } else if (TextUtils.equals(data.getBundle_id(), "tuji")) {
                        shareLink = Variable.SHARE_Default_Link + "pages/tuji/index.html?id=" + data.getId();
                    }
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("id", data.getId());
        // The brief and title get the global prefix and postfix. The picture URL asks for an image
        // sized from 640 by 480 dips, and showCopyLink is always true.
        bundle.putString("content", Variable.briefPrefix + ShareUtils.getShareContent(data.getBrief()));
        bundle.putString("title", data.getTitle() + Variable.titlePostfix);
        bundle.putString("content_url", shareLink);
        bundle.putString("pic_url", Util.getImageUrlByWidthHeight(data.getImgUrl(), Util.toDip(640.0F), Util.toDip(480.0F)));
        bundle.putBoolean("showCopyLink", true);

        Go2Util.goShareActivity(context, sign, bundle, null);
    }

    /**
     * 去订阅
     *
     * @param context
     * @param sign
     * @param data
     */
    public static void goSubscribe(Context context, String sign, StyleListBean data, ISubscribeCallback subscribeCallback) {
        // The context, sign and callback must all be present; otherwise the subscribe flow is not
        // started.
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(sign)) {
            return;
        }

        if (subscribeCallback == null) {
            return;
        }

        Bundle bundle1 = new Bundle();
        bundle1.putString("sign", sign);
        bundle1.putString("className", context.getClass().getName());
        // The subscription target uses the item's subscribe site id and falls back to its site id
        // when that is empty. The current subscription state and the calling class name go along,
        // and subscribeNeedSendEvent is always true.
        bundle1.putString("id", TextUtils.isEmpty(data.getSubscribe_siteId()) ? data.getSite_id() : data.getSubscribe_siteId());
        bundle1.putBoolean("isSubsbried", data.isIs_subscribe());
        bundle1.putBoolean("subscribeNeedSendEvent", true);
        SubscribeActionUtil.goSubscribe(context, bundle1, subscribeCallback);
    }
}
