/*
 * Builds CloudStatisticsShareBean records from VOD data and hands them to CloudStatisticsUtil as
 * click or duration events. getCloudBean copies an item's fields into the bean that the share
 * Bundle carries and that the page-view and duration reports take. reportVodDetail builds its own
 * bean from a column id and name. The two item reports send nothing for a null bean rather than a
 * partial event.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.util.statistics.CloudContentType;
import com.zenbefen.android.factory.util.statistics.CloudEvent;
import com.zenbefen.android.factory.util.statistics.CloudStatisticsUtil;

/**
 * Statistics of the VOD screens: the item's statistics bean, the page view and the watched time.
 */
public class VodUtil {

    /**
     * Returns null for a null bean. Otherwise it copies the item's column, content and module
     * fields and uses bundle id "vod" when the item has none, so every event built here is filed
     * under some bundle.
     */
    public static CloudStatisticsShareBean getCloudBean(VodBean bean) {
        if (bean == null) {
            return null;
        }
        CloudStatisticsShareBean statistics = new CloudStatisticsShareBean();
        statistics.setBundle_id(TextUtils.isEmpty(bean.getBundle_id()) ? "vod" : bean.getBundle_id());
        statistics.setColumn_id(bean.getColumn_id());
        statistics.setColumn_name(bean.getColumn_name());
        statistics.setContent_fromid(bean.getContent_fromid());
        statistics.setContent_id(bean.getContent_id());
        statistics.setPublish_time(bean.getPublish_time());
        statistics.setTitle(bean.getTitle());
        statistics.setModule_id(bean.getModule_id());
        return statistics;
    }

    /**
     * A column page was opened.
     */
    public static void reportVodDetail(Context context, String id, String name) {
        // The column name serves as both column name and title, and no content id is set, so the
        // event is about the column alone.
        CloudStatisticsShareBean statistics = new CloudStatisticsShareBean();
        statistics.setBundle_id("vod");
        statistics.setColumn_id(id);
        statistics.setColumn_name(name);
        statistics.setTitle(name);
        CloudStatisticsUtil.sendContent(context, statistics, String.valueOf(CloudEvent.click));
    }

    /**
     * An item's page was shown.
     */
    public static void vodPageFinished(Context context, CloudStatisticsShareBean bean) {
        // A null bean sends nothing.
        if (bean != null) {
            CloudStatisticsUtil.sendContent(context, bean, String.valueOf(CloudEvent.click));
        }
    }

    /**
     * The item was watched for seconds.
     */
    public static void onVodStatisticAction(Context context, CloudStatisticsShareBean bean, String seconds) {
        if (bean != null) {
            // The site id is sent empty, and the duration goes out as the text given, e.g. "30"
            // for thirty seconds, with event "duration" and content type "content".
            CloudStatisticsUtil.sendDuraContent(context, "", bean.getContent_id(), bean.getContent_fromid(), bean.getTitle(),
                    bean.getColumn_id(), bean.getColumn_name(), bean.getBundle_id(), String.valueOf(CloudEvent.duration),
                    seconds, String.valueOf(CloudContentType.content));
        }
    }
}
