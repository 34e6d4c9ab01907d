/*
 * Votes for a comment on a video. goPraise makes sure the user is logged in and that the comment
 * is not already praised locally, requestPraise calls the comment vote API, and on a valid reply
 * saveDb records the praise in the local FinalDb. That local record, keyed by comment id and the
 * video's module id, is what blocks a second vote for the same comment. getCloudStatiticsBean
 * combines the video's site and column fields with the comment's id, time and title into the
 * payload that gets stored.
 */
package com.zenbefen.android.factory.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnPraiseListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.statistics.bean.StatsContentType;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import net.tsz.afinal.db.FinalDb;

public class PraiseUtil {
    /**
     * 去点赞
     *
     * @param commentBean
     */
    public static void goPraise(final Context context, String sign, final CommentBean commentBean, final VodBean videoDetailBean, final OnPraiseListener listener) {
        if (context == null) {
            return;
        }

        if (commentBean == null) {
            return;
        }

        if (videoDetailBean == null) {
            return;
        }
        final FinalDb fdb = Util.getFinalDb();
        // An empty user token means the user is sent to log in, and the same check-and-request
        // steps run inside onLoginSuccess.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            LoginUtil.getInstance(context).goLogin(sign, context.getClass().getName(), new ILoginListener() {
                @Override
                public void onLoginSuccess(Context mContext) {
                    // If the comment is already praised on this device, the method stops without
                    // sending a request.
                    if (CommomLocalPraiseUtil.isPraise(fdb, commentBean.getId(), videoDetailBean.getModule_id())) {
                        return;
                    }

                    CloudStatisticsShareBean cloudStatisticsbean = getCloudStatiticsBean(commentBean, videoDetailBean);
                    // The count to store is the comment's like number plus one, so "7" gives 8. It
                    // replaces the praise count that getCloudStatiticsBean copied from the
                    // comment.
                    int likeNum = ConvertUtils.toInt(commentBean.getLikeNum()) + 1;
                    if (cloudStatisticsbean != null) {
                        cloudStatisticsbean.setPraise_num(likeNum + "");
                    }
                    requestPraise(context, commentBean, videoDetailBean, fdb, cloudStatisticsbean, listener);
                }
            });
        } else {
            if (CommomLocalPraiseUtil.isPraise(fdb, commentBean.getId(), videoDetailBean.getModule_id())) {
                return;
            }

            CloudStatisticsShareBean cloudStatisticsbean = getCloudStatiticsBean(commentBean, videoDetailBean);
            int likeNum = ConvertUtils.toInt(commentBean.getLikeNum()) + 1;
            if (cloudStatisticsbean != null) {
                cloudStatisticsbean.setPraise_num(likeNum + "");
            }
            requestPraise(context, commentBean, videoDetailBean, fdb, cloudStatisticsbean, listener);
        }
    }

    /**
     * Returns null only when commentBean is null. videoDetailBean must be non-null; goPraise
     * checks it before calling.
     */
    private static CloudStatisticsShareBean getCloudStatiticsBean(CommentBean commentBean, VodBean videoDetailBean) {
        CloudStatisticsShareBean statisticsShareBean = null;
        if (commentBean != null) {
            statisticsShareBean = new CloudStatisticsShareBean();
            statisticsShareBean.setSite_id(videoDetailBean.getSite_id());
            statisticsShareBean.setBundle_id(videoDetailBean.getBundle_id());
            statisticsShareBean.setColumn_id(videoDetailBean.getColumn_id());
            statisticsShareBean.setColumn_name(videoDetailBean.getColumn_name());
            statisticsShareBean.setContent_fromid(videoDetailBean.getContent_fromid());
            statisticsShareBean.setContent_id(commentBean.getId());
            statisticsShareBean.setPublish_time(commentBean.getPubTime());
            statisticsShareBean.setTitle(commentBean.getTitle());
            statisticsShareBean.setModule_id(videoDetailBean.getModule_id());
            statisticsShareBean.setId(commentBean.getId());
            // The share URL comes from the video's content URL, and the praise count starts as the
            // comment's own praise number.
            statisticsShareBean.setShareUrl(videoDetailBean.getContent_url());
            statisticsShareBean.setPraise_num(commentBean.getPraiseNum());
        }
        return statisticsShareBean;
    }

    private static void saveDb(FinalDb fdb, CloudStatisticsShareBean cloudStatisticsbean) {
        if (cloudStatisticsbean == null) {
            return;
        }

        if (fdb == null) {
            return;
        }

        // The statistics bean's content type is set to content, and the stored row takes its id,
        // module id and praise count.
        DBPraiseBean data = new DBPraiseBean();
        if (cloudStatisticsbean != null) {
            cloudStatisticsbean.setContent_type(StatsContentType.content + "");
        }
        data.setId(cloudStatisticsbean.getId());
        data.setModule_id(cloudStatisticsbean.getModule_id());
        data.setPraiseNum(cloudStatisticsbean.getPraise_num());
        String[] strs = {"id", "module_id"};
        // Rows with the same id and module id are deleted before saving, so saving the same praise
        // again replaces the row instead of adding another.
        fdb.deleteByWhere(DBPraiseBean.class, strs, new String[]{cloudStatisticsbean.getId(), cloudStatisticsbean.getModule_id()});
        fdb.save(data);
    }

    private static void requestPraise(final Context context, final CommentBean commentBean, VodBean videoDetailBean, final FinalDb fdb,
                                      final CloudStatisticsShareBean cloudStatisticsbean, final OnPraiseListener listener) {
        if (context == null) {
            return;
        }

        if (commentBean == null) {
            return;
        }

        if (videoDetailBean == null) {
            return;
        }

        // The vote URL comes from the api config. App, module and content ids come from the video
        // and comment, giving a string like "<vote url>&app_uniqueid=...&id=<comment id>".
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_vote_url");
        String params = String.format("%s&app_uniqueid=%s&mod_uniqueid=%s&content_id=%s&id=%s",
                url, videoDetailBean.getBundle_id(), videoDetailBean.getModule_id(), commentBean.getContentID(), commentBean.getId());
        DataRequestUtil.getInstance(context).request(params, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // Only a reply that ValidateHelper accepts counts as success. The praise is then
                // stored locally before the listener runs, so a later goPraise for the same
                // comment stops at the duplicate check.
                if (ValidateHelper.isHogeValidData(context, result)) {
                    ToastUtil.showToast(context, "点赞成功");
                    saveDb(fdb, cloudStatisticsbean);
                    if (listener != null) {
                        // The listener gets the comment's useful count plus one, so "3" gives "4".
                        // This is a different field from the like number saved to the database.
                        int useful = ConvertUtils.toInt(commentBean.getUseful()) + 1;
                        listener.onPraised(true, useful + "");
                    }
                } else {
                    ToastUtil.showToast(context, "点赞失败");
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                // A network error only shows a toast. Nothing is saved and the listener is not
                // called, so the user can try again.
                ToastUtil.showToast(context, "点赞失败");
            }
        });
    }
}
