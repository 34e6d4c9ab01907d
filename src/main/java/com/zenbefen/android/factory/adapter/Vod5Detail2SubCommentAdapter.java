package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.modvodstyel5.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

/**
 * Renders one reply inside a comment's nested list as a single line of text of the form
 * "name:content". The name and the colon are greyed with a colour span and the content keeps the
 * layout's own colour.
 */
public class Vod5Detail2SubCommentAdapter extends BaseSimpleSmartRecyclerAdapter<CommentBean, RVBaseViewHolder> {

    private String mSign;

    public Vod5Detail2SubCommentAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isRefresh) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod5_detail_2_item_sub_comment_layout, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isRefresh) {
        super.onBindViewHolder(holder, position, isRefresh);
        CommentBean bean = items.get(position);

        TextView tvSubCommentContent = (TextView) holder.retrieveView(R.id.tv_sub_comment_content);
        String tvUserName = bean.getUserName();
        String comment = bean.getContent();
        // The name and content are joined with ":" into one spannable string, so the span offsets
        // below count from the start of the name.
        SpannableString spannableString = new SpannableString(tvUserName + ":" + comment);
        // user name plus the ":" separator
        int USER_NAME_LENGTH = (TextUtils.isEmpty(tvUserName) ? 0 : tvUserName.length()) + 1;
        ForegroundColorSpan uidSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        // SPAN_INCLUSIVE_EXCLUSIVE means text inserted right after the colon would not take the
        // grey colour.
        spannableString.setSpan(uidSpan, 0, USER_NAME_LENGTH, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvSubCommentContent.setText(spannableString);
    }

    public void setSign(String sign) {
        this.mSign = sign;
    }
}
