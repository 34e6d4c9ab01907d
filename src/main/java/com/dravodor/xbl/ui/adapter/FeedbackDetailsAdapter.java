/*
 * Binds the answers to one question into rows showing the answerer's name, time, content and a
 * circle-cropped avatar. Rows are reused through ViewHolder tags. Binding runs inside a try block
 * that prints and swallows any exception, so a failing row can be left partly filled.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bramezo.sdk.ui.glide.transformations.CropCircleTransformation;
import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.AnswersList;

import java.util.List;

/***
 * @ClassName: FeedbackDetailsAdapter
 * @Description: 问答详情
 */
public class FeedbackDetailsAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Stored as given; getCount and getView dereference it, so it must not be null.
     */
    private List<AnswersList> mBeans;

    public FeedbackDetailsAdapter(Context context, List<AnswersList> Beans) {
        this.mBeans = Beans;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return mBeans.size();
    }

    public Object getItem(int position) {
        return mBeans.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AnswersList temp = mBeans.get(position);
        ViewHolder holder;
        // On first inflation the child views are looked up once and kept in a ViewHolder set as
        // the tag, so later binds of a recycled row skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_feedback_details, null);
            holder = new ViewHolder();

            holder.tv_answers_name = (TextView) convertView
                    .findViewById(R.id.tv_answers_name);
            holder.tv_answers_createTime = (TextView) convertView
                    .findViewById(R.id.tv_answers_createTime);
            holder.tv_answer = (TextView) convertView
                    .findViewById(R.id.tv_answer);
            holder.iv_answers_avatar = (ImageView) convertView
                    .findViewById(R.id.iv_answers_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            holder.tv_answers_createTime.setText(temp.createTime);
            holder.tv_answer.setText(temp.content);
            // For a reply, the name is built as HTML: nickName, then the comments_reply text in a
            // colored font tag, then atNickName. Both names are HTML-encoded so they show
            // literally; "A&B" becomes "A&amp;B" and renders as "A&B". A null nickName becomes
            // empty text.
            if(temp.atNickName!=null){
                StringBuilder sb=new StringBuilder();
                sb.append(temp.nickName != null ? TextUtils.htmlEncode(temp.nickName) : "").append("<font color='#907945'>").append(mContext.getText(R.string.comments_reply)).append("</font>").append(TextUtils.htmlEncode(temp.atNickName));
                holder.tv_answers_name.setText(Html.fromHtml(sb.toString()));
            }else{
                // Without a reply target, the name is set as plain text, with no HTML parsing.
                holder.tv_answers_name.setText(temp.nickName);
            }


            // The placeholder shows while loading, and CropCircleTransformation crops the centered
            // image to a circle.
            Glide.with(mContext)
                    .load(temp.avatar)
                    .placeholder(R.drawable.wenda_user_moren)
                    .centerCrop()
                    .transform(new CropCircleTransformation(mContext))
                    .crossFade()
                    .into(holder.iv_answers_avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public final class ViewHolder {
        private TextView tv_answers_name;
        private TextView tv_answers_createTime;
        private TextView tv_answer;
        private ImageView iv_answers_avatar;
    }
}
