/*
 * Binds each short-video item of a full-screen detail list. For a position it fills the share,
 * praise and comment counts, the author line and title, the like state and the subscribe button.
 * It also wires each tap to a login check, the comment or share listener, the share screen, the
 * camera page or subscribing. initView first points the shared likeButton and mineLayout fields at
 * the holder being bound, so those fields refer to the most recently bound item. Praise state
 * comes from the local praise database in cloud mode and from the bean's own flag otherwise.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.bean.ShortVideo8Bean;
import com.zenbefen.android.factory.bean.SubscribeBean;
import com.zenbefen.android.factory.constant.ShortVideoConstant;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.modshortvideostyle8.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ShortVideo8CloudStatisticsUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.factory.util.statistics.NewsReportExtraUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.shortvideo.OnLikeListener;
import com.zenbefen.android.factory.view.shortvideo.ShortVideoLikeButton;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.ShapeUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.Map;

/**
 * Reads flags and fields inherited from ShortVideo8BaseDetailAdapter (detailStyle, isCloud,
 * isShowInfo, listener, btnColor and others) on every bind.
 */
public class ModShortVideo8DetailAdapter extends ShortVideo8BaseDetailAdapter {

    /**
     * Reassigned by initView on every bind, so it is not tied to any one holder.
     */
    private RelativeLayout mineLayout;
    /**
     * Avatar width and height in pixels for the subscribe icon: 50dp, converted once when the
     * adapter is created.
     */
    private int subscribeImgSize = SizeUtils.dp2px(50);

    public ModShortVideo8DetailAdapter(Map<String, String> module_data, Context mContext, String sign, String className) {
        super(module_data, mContext, sign, className);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        int layout_id = R.layout.short_video8_detail_list_item_layout;
        // detailStyle 1 selects the alternate item layout; any other value keeps the default one,
        // and both are bound by the same onBindViewHolder.
        if (detailStyle == 1) {
            layout_id = R.layout.short_video8_detail_list_item_1;
        }
        View view = LayoutInflater.from(mContext).inflate(layout_id, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }


    /**
     * Must run before anything in the bind touches likeButton or mineLayout; it rebinds both
     * shared fields to this holder's views and passes module_data to the like button.
     */
    private void initView(RVBaseViewHolder holder) {
        likeButton = (ShortVideoLikeButton) holder.retrieveView(R.id.short_video8_like_btn);
        mineLayout = (RelativeLayout) holder.retrieveView(R.id.short_video8_mine_menu);
        if (likeButton != null) {
            ((ShortVideoLikeButton) likeButton).setModule_data(module_data);
        }
    }


    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, int position, boolean isItem) {
        final ShortVideo8Bean video8Bean = (ShortVideo8Bean) items.get(position);
        SubscribeBean subscribeBean = video8Bean.getSubscribeBean();
        // Binding only happens while index is non-negative; otherwise the holder keeps whatever it
        // showed before.
        if (index >= 0 && video8Bean != null) {
            initView(holder);
            // An empty or "0" share count shows the share label instead of a number.
            if (TextUtils.isEmpty(video8Bean.getShare_num()) || TextUtils.equals("0", video8Bean.getShare_num())) {
                holder.setTextView(R.id.short_video8_share_num_tv, ResourceUtils.getString(R.string.short_video_share));
            } else {
                holder.setTextView(R.id.short_video8_share_num_tv, video8Bean.getShare_num());
            }
            String praiseNum = "0";
            // The locally stored praise count is looked up by video id and this module's tag, and
            // it stays "0" when there is no record or the stored count is empty.
            DBPraiseBean praiseBean = CommomLocalPraiseUtil.checkPraise(Util.getFinalDb(), video8Bean.getId(), "ModShortVideo8Detail");
            if (praiseBean != null && !TextUtils.isEmpty(praiseBean.getPraiseNum())) {
                praiseNum = praiseBean.getPraiseNum();
            }
            String cloudPraiseNun = video8Bean.getPraise_num();
            // The larger of the local and server counts wins: local "12" with server "10" shows
            // 12. An empty server count counts as 0, and a result of 0 shows the praise label text
            // instead.
            int finalPraise = Math.max(Integer.parseInt(praiseNum),
                    Integer.parseInt(TextUtils.isEmpty(cloudPraiseNun) ? "0" : cloudPraiseNun));
            if (finalPraise > 0) {
                holder.setTextView(R.id.short_video8_praise_num_tv, String.valueOf(finalPraise));
            } else {
                holder.setTextView(R.id.short_video8_praise_num_tv, Util.getString(R.string.short_video8_praise_text));
            }
            // The hidden flags only affect the count text, not the buttons around it.
            holder.setInVisibiity(R.id.short_video8_praise_num_tv, !hiddenPraiseTitle);
            holder.setTextView(R.id.short_video8_comment_num_tv, video8Bean.getComment_num());
            holder.setInVisibiity(R.id.short_video8_comment_num_tv, !hiddenCommentTitle);
            if (isShowInfo) {
                holder.setVisibility(R.id.short_video8_info_layout, View.VISIBLE);
                // Style 1 names the author from the subscribe record with an "@" prefix, and uses
                // INVISIBLE rather than GONE so the space stays when there is no name.
                if (detailStyle == 1) {
                    String userName = null;
                    if (subscribeBean != null) {
                        userName = subscribeBean.getName();
                    }
                    if (!TextUtils.isEmpty(userName)) {
                        holder.setTextView(R.id.short_video8_info_user_name_tv, "@" + userName);
                        holder.setVisibility(R.id.short_video8_info_user_name_tv, View.VISIBLE);
                    } else {
                        holder.setVisibility(R.id.short_video8_info_user_name_tv, View.INVISIBLE);
                    }
                } else {
                    // Other styles name the author from create_user. With isShowTengGeLi, an empty
                    // create_user falls back to create_user_name and no "@" is added.
                    String userName = video8Bean.getCreate_user();
                    if (isShowTengGeLi) {
                        if (TextUtils.isEmpty(userName)) {
                            userName = video8Bean.getCreate_user_name();
                        }
                        holder.setTextView(R.id.short_video8_info_user_name_tv, userName);
                    } else {
                        holder.setTextView(R.id.short_video8_info_user_name_tv, "@" + userName);
                    }
                }
                holder.setTextView(R.id.short_video8_info_brief_tv, video8Bean.getTitle());
            } else {
                holder.setVisibility(R.id.short_video8_info_layout, View.GONE);
            }
            if (isCloud) {
                // In cloud mode the liked state comes from the same local praise record that the
                // liked callback checks; otherwise the server's is_praise flag decides.
                likeButton.setLiked(CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), video8Bean.getId(), "ModShortVideo8Detail"));
            } else {
                likeButton.setLiked(ConvertUtils.toBoolean(video8Bean.getIs_praise()));
            }

            // The release button is hidden when forceHidingRelease or isShowTengGeLi is set;
            // INVISIBLE keeps the menu column's layout unchanged.
            if (forceHidingRelease) {
                holder.setVisibility(R.id.short_video8_release_menu, View.INVISIBLE);
            } else if (isShowTengGeLi) {
                holder.setVisibility(R.id.short_video8_release_menu, View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.short_video8_release_menu, View.VISIBLE);
            }
            // Tags the loading image with the video URL and adapter position, so code holding only
            // the view can tell which item and stream it belongs to.
            final ListVideoBean bean = new ListVideoBean();
            bean.setUrl(video8Bean.getVideo());
            bean.setPosition(position);
            ImageView shotCutIv = (ImageView) holder.retrieveView(R.id.short_video8_background_loading);
            if (shotCutIv != null) {
                shotCutIv.setTag(bean);
            }

            if (mineLayout != null) {
                // The "my videos" entry shows only when showMyShortVideo is on. Without a user
                // token, a tap goes through login and opens the list once login succeeds.
                Util.setVisibility(mineLayout, showMyShortVideo);
                if (showMyShortVideo) {
                    mineLayout.setOnClickListener(new OnClickEffectiveListener() {
                        @Override
                        public void onClickEffective(View v) {
                            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                                LoginUtil.getInstance(mContext).goLogin(sign, className, new ILoginListener() {
                                    @Override
                                    public void onLoginSuccess(Context mContext) {
                                        goMyShortVideo();
                                    }
                                });
                            } else {
                                goMyShortVideo();
                            }
                        }
                    });
                }
            }

            // A global flag hides the praise menu for every item.
            holder.setVisibility(R.id.short_video8_praise_menu,
                    ShortVideoConstant.isHiddenCollection ? View.INVISIBLE : View.VISIBLE);

            // The comment button and the comment input both call onComment with this item's bean.
            holder.setOnClickListener(R.id.short_video8_comment_menu, new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (listener != null) {
                        listener.onComment(video8Bean);
                    }
                }
            });

            holder.setOnClickListener(R.id.short_video8_comment_input_layout, new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (listener != null) {
                        listener.onComment(video8Bean);
                    }
                }
            });


            holder.setOnClickListener(R.id.short_video8_share_menu, new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (listener != null) {
                        listener.onShare();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("content_id", video8Bean.getId());
                    bundle.putString("title", video8Bean.getTitle());
                    bundle.putString("content", video8Bean.getBrief());
                    bundle.putString("pic_url", video8Bean.getImgUrl());
                    String shareUrl = video8Bean.getContent_url();
                    // With no SHARE_Default_Link, the item's content_url gets the outlink
                    // parameters appended, with "&" if it already has a query string and "?" if
                    // not. An empty content_url falls back to SHARE_URL_DEFAULT. With
                    // SHARE_Default_Link set, that base plus the contribute page path and the
                    // video id is used instead.
                    if (TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
                        if (!TextUtils.isEmpty(shareUrl)) {
                            if (shareUrl.contains("?")) {
                                shareUrl = shareUrl + "&_hgOutLink=contribute/contributeDetail&id=" + video8Bean.getId();
                            } else {
                                shareUrl = shareUrl + "?_hgOutLink=contribute/contributeDetail&id=" + video8Bean.getId();
                            }
                        } else {
                            shareUrl = Variable.SHARE_URL_DEFAULT;
                        }
                    } else {
                        shareUrl = Variable.SHARE_Default_Link + "pages/contribute/index.html?id=" + video8Bean.getId();
                    }
                    bundle.putString("content_url", shareUrl);
                    // The statistics extras and the cloud statistics bean are passed along to the
                    // share screen with the other arguments.
                    bundle.putSerializable("Statitics_data_extras", NewsReportExtraUtil.getTRSExtraParams(
                            "\u77ed\u89c6\u9891", "\u70b9\u51fb\u5206\u4eab", "",
                            "C01"));
                    bundle.putSerializable("CloudStatisticsbean", ShortVideo8CloudStatisticsUtils.getCloudStatisticsShareBean(video8Bean));
                    // Picture sharing adds the share_from_news marker and the poster image.
                    if (hasPictureShare) {
                        bundle.putString("share_from_news", "1");
                        bundle.putString("poster_img", video8Bean.getPoster_img());
                    }
                    Go2Util.goShareActivity(mContext, sign, bundle, null);
                }
            });

            if (likeButton != null) {
                ((ShortVideoLikeButton) likeButton).setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(ShortVideoLikeButton _likeButton) {
                        // Without a token the tap only opens login. The success callback is empty,
                        // so the like is not applied and the user must tap again after logging in.
                        if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                            LoginUtil.getInstance(mContext).goLogin(sign, className,
                                    new ILoginListener() {
                                        @Override
                                        public void onLoginSuccess(Context mContext) {

                                        }
                                    });
                            return;
                        }
                        // Points the shared field back at the button that fired, since another
                        // bind may have reassigned it to a different item's button.
                        likeButton = _likeButton;
                        // Cloud mode only records a new praise and does nothing if the local
                        // database already has one. The int returned by dealPraiseAction is stored
                        // as the bean's praise_num, then onPraiseAction writes the praise locally.
                        if (isCloud) {
                            boolean isPraise = CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), video8Bean.getId(), "ModShortVideo8Detail");
                            if (!isPraise) {
                                int position = dealPraiseAction(true, holder, video8Bean, likeButton);
                                video8Bean.setPraise_num(position + "");
                                CommomLocalPraiseUtil.onPraiseAction(mContext, Util.getFinalDb(),
                                        ShortVideo8CloudStatisticsUtils.getCloudStatisticsShareBean(video8Bean));
                            }
                        } else {
                            praiseAction(holder, video8Bean, likeButton);
                        }
                    }

                    @Override
                    public void unLiked(ShortVideoLikeButton _likeButton) {
                        likeButton = _likeButton;
                        // Un-liking is ignored in cloud mode. Outside cloud mode, both like and
                        // unlike go through praiseAction.
                        if (!isCloud) {
                            praiseAction(holder, video8Bean, likeButton);
                        }
                    }
                });
            }

            /**
             * 跳转拍摄视频的页面
             */
            holder.setOnClickListener(R.id.short_video8_release_menu, new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // This login prompt passes the current Context's class name instead of
                    // className; after login it opens the camera page directly.
                    if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        LoginUtil.getInstance(mContext).goLogin(sign, mContext.getClass().getName(),
                                new ILoginListener() {
                                    @Override
                                    public void onLoginSuccess(Context mContext) {
                                        Go2Util.startDetailActivity(mContext, sign,
                                                "ModShortVideoStyle8Camera", null, null);
                                    }
                                });
                        return;
                    }
                    Go2Util.startDetailActivity(mContext, sign,
                            "ModShortVideoStyle8Camera", null, null);
                }
            });

            // Runs for every item, including ones without a subscribe record, so a recycled holder
            // hides the menu instead of showing the previous author.
            updateSubScribeState(holder, subscribeBean);
            if (subscribeBean != null) {
                holder.setImageView(R.id.short_video8_subscribe_icon, subscribeBean.getIndexpic(), subscribeImgSize, subscribeImgSize);
                holder.setOnClickListener(R.id.short_video8_subscribe_menu, new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        // Re-reads the subscribe record when tapped and passes it with the holder
                        // to goSubscribe, either directly or after a successful login.
                        SubscribeBean subscribeBean = video8Bean.getSubscribeBean();
                        if (!MemberManager.isUserLogin()) {
                            LoginUtil.getInstance(mContext).goLogin(sign, className,
                                    new ILoginListener() {
                                        @Override
                                        public void onLoginSuccess(Context mContext) {
                                            goSubscribe(subscribeBean, holder);
                                        }
                                    });
                        } else {
                            goSubscribe(subscribeBean, holder);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void updateSubScribeState(RVBaseViewHolder holder, SubscribeBean subscribeBean) {
        if (subscribeBean != null) {
            holder.setVisibility(R.id.short_video8_subscribe_menu, View.VISIBLE);
            boolean isSubscribe = ConvertUtils.toBoolean(subscribeBean.getIs_subscribe());
            Boolean isSubscribeTemp = SubscribeActionUtil.subscribeMap.get(subscribeBean.getSite_id());
            if (isSubscribeTemp != null) {
                isSubscribe = isSubscribeTemp;
                subscribeBean.setIs_subscribe(isSubscribe ? "1" : "0");
            }
            // Subscribed shows the subscribed text on the normal color resource. Not subscribed
            // shows the subscribe prompt on btnColor. Both use a shape drawable built from 4dp and
            // that color.
            int btnBackgroundColor = isSubscribe ? mContext.getResources().getColor(R.color.short_video8_subscribe_normal) : btnColor;
            String btnText = isSubscribe ? mContext.getString(R.string.short_video8_subscribed) : mContext.getString(R.string.short_video8_go_subscribe);
            TextView subscribeActionView = (TextView) holder.retrieveView(R.id.short_video8_subscribe_action);
            if (subscribeActionView != null) {
                subscribeActionView.setText(btnText);
                subscribeActionView.setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(4), btnBackgroundColor));
            }
        } else {
            // Without a subscribe record the menu is hidden but keeps its space.
            holder.setVisibility(R.id.short_video8_subscribe_menu, View.INVISIBLE);
        }
    }

}
