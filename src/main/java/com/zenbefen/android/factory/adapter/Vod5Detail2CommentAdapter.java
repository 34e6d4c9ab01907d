/*
 * Backs the list of top-level comments on a video detail screen. Each row shows the author's
 * avatar, name, praise state and count, text, publish time and a nested list of replies. The
 * reply, report and praise controls each open a screen or call a utility using this comment's
 * fields. The host must supply mSign and vodBean through the setters before rows bind, because the
 * local praise lookup, the report link and the praise call all read them on bind or on click.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.listeners.OnPraiseListener;
import com.zenbefen.android.factory.modvodstyel5.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.PraiseUtil;
import com.zenbefen.android.factory.views.recyclerview.NoScrollerRecyclerView;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class Vod5Detail2CommentAdapter extends BaseSimpleSmartRecyclerAdapter<CommentBean, RVBaseViewHolder> {

    /**
     * Channel identifier passed unchanged to the comment screen and to PraiseUtil; it stays null
     * until setSign is called.
     */
    private String mSign;
    /**
     * Video that the comments belong to; while null, the locally stored praise check is skipped
     * and the report button does nothing.
     */
    private VodBean vodBean;

    public Vod5Detail2CommentAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isRefresh) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod5_detail_2_item_comment_layout, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isRefresh) {
        super.onBindViewHolder(holder, position, isRefresh);
        // Views are looked up again on every bind, so each row shows only the state of the bean at
        // this position.
        final CommentBean bean = items.get(position);

        ImageView ivAvatar = (ImageView) holder.retrieveView(R.id.iv_avatar);
        TextView tvNickname = (TextView) holder.retrieveView(R.id.tv_nickname);
        TextView tvPraiseNum = (TextView) holder.retrieveView(R.id.tv_praise_num);
        ImageView ivPraise = (ImageView) holder.retrieveView(R.id.iv_praise);
        TextView tvComment = (TextView) holder.retrieveView(R.id.tv_comment);
        TextView tvDate = (TextView) holder.retrieveView(R.id.tv_date);
        TextView tvReply = (TextView) holder.retrieveView(R.id.tv_reply);
        TextView tvReport = (TextView) holder.retrieveView(R.id.tv_report);
        LinearLayout llSubComment = (LinearLayout) holder.retrieveView(R.id.ll_sub_comment);

        ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), ivAvatar, R.drawable.user_default_icon);
        Util.setText(tvNickname, bean.getUserName());
        // The like count is shown first and is only replaced below when the comment counts as
        // praised.
        Util.setText(tvPraiseNum, bean.getLikeNum());

        boolean isSupport = false;
        if (vodBean != null) {
            // A praise recorded locally for this comment id under the video's module id counts as
            // praised even if the server flag says otherwise.
            isSupport = CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), bean.getId(), vodBean.getModule_id());
        }
        // In the praised branch the count comes from getUseful, not getLikeNum, and is raised to
        // at least 1; for example a locally praised comment whose useful value is "0" shows 1, so
        // the red icon never sits next to a zero.
        if (ConvertUtils.toBoolean(bean.getIs_praise()) || isSupport) {
            ThemeUtil.setImageResource(ivPraise, R.drawable.vod5_detail_2_praised);
            tvPraiseNum.setTextColor(Color.parseColor("#B72A31"));
            int useful = Integer.valueOf(bean.getUseful());
            if (useful == 0) {
                useful = 1;
            }
            Util.setText(tvPraiseNum, useful + "");
        } else {
            ThemeUtil.setImageResource(ivPraise, R.drawable.vod5_detail_2_unpraise);
            tvPraiseNum.setTextColor(Color.parseColor("#333333"));
        }
        Util.setText(tvComment, bean.getContent());
        // pubTime is treated as seconds: appending "000" turns it into milliseconds, e.g.
        // "1234567890" becomes 1234567890000L before formatting; an empty value shows an empty
        // date.
        Util.setText(tvDate, Util.isEmpty(bean.getPubTime()) ? "" : DataConvertUtil.getRefrshTime(Long.parseLong(bean.getPubTime() + "000"), "yyyy-MM-dd HH:mm"));

        //回复
        List<CommentBean> subComments = bean.getReplies();

        // Rows without replies hide the whole reply block, so a recycled row never keeps another
        // comment's replies visible.
        if (ListUtils.isEmpty(subComments)) {
            Util.setVisibility(llSubComment, View.GONE);
        } else {
            Util.setVisibility(llSubComment, View.VISIBLE);
            NoScrollerRecyclerView rvSubComment = (NoScrollerRecyclerView) holder.retrieveView(R.id.rv_sub_comment);
            // A fresh layout manager and child adapter are created on each bind that has replies,
            // so the nested list never keeps another row's data.
            rvSubComment.setLayoutManager(new LinearLayoutManager(mContext));
            Vod5Detail2SubCommentAdapter adapter = new Vod5Detail2SubCommentAdapter(mContext);
            rvSubComment.setAdapter(adapter);

            // The replies are copied into a new ArrayList before being handed to the child
            // adapter, which is cleared first.
            ArrayList<CommentBean> infoList = new ArrayList<>(subComments);
            adapter.clearData();
            adapter.appendData(infoList);
        }

        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // is_reply=1 with this comment's id as fid and its author as uid_reply/f_name
                // marks the new comment as a reply to this row rather than a new top-level
                // comment.
                bundle.putInt("is_reply", 1);
                bundle.putString("uid_reply", bean.getUserID());
                bundle.putString("fid", bean.getId());
                bundle.putString("f_name", bean.getUserName());
                bundle.putString("content_title", bean.getTitle());
                bundle.putString("content_id", bean.getContentID());
                bundle.putString("app_uniqueid", bean.getApp_uniqueid());
                bundle.putString("mod_uniqueid", bean.getMod_uniqueid());
                bundle.putString("client_url", bean.getClient_url());
                Go2Util.goToComment(mContext, mSign, true, bundle);
            }
        });

        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vodBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("app_uniqueid", vodBean.getBundle_id());
                    bundle.putString("mod_uniqueid", vodBean.getModule_id());
                    bundle.putString("id", bean.getId());
                    // The report route is built from the video's module id plus the fixed style
                    // name, and carries the bundle id, module id and this comment's id.
                    Go2Util.goTo(mContext, Go2Util.join(vodBean.getModule_id(), "CompReportStyle1", null), "", "", bundle);
                }
            }
        });

        ivPraise.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // On success the callback switches the row to the praised icon and colour and
                // shows the count returned by PraiseUtil.
                PraiseUtil.goPraise(mContext, mSign, bean, vodBean, new OnPraiseListener() {
                    @Override
                    public void onPraised(boolean supported, String support_num) {
                        ThemeUtil.setImageResource(ivPraise, R.drawable.vod5_detail_2_praised);
                        tvPraiseNum.setTextColor(Color.parseColor("#B72A31"));
                        Util.setText(tvPraiseNum, support_num);
                    }
                });
            }
        });
    }

    public void setSign(String sign) {
        this.mSign = sign;
    }

    public void setVodBean(VodBean vodBean) {
        this.vodBean = vodBean;
    }
}
