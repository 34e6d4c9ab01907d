/*
 * Lists the latest questions. Each row shows the asker's name, time, circle-cropped avatar and
 * title. When the question has answers, the row also previews the first answer and shows the total
 * reply count. Tapping a row serializes the whole bean with JSON.toJSONString and opens
 * ActFeedbackDetails with it under the "json" extra. Binding is wrapped in a try block that prints
 * and continues. The click listener is set after that block, so it is attached even when binding
 * throws.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bramezo.sdk.ui.glide.transformations.CropCircleTransformation;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.util.FontUtils;
import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.FeedbackLatestBean;
import com.dravodor.xbl.ui.act.ActFeedbackDetails;

import java.util.List;

/***
 * @ClassName: LifeAnswersAdapter
 * @Description: 最新问答
 */
public class LifeAnswersAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Stored as given; getCount dereferences it, so it must not be null.
     */
    private List<FeedbackLatestBean> mBeans;

    public LifeAnswersAdapter(Context context, List<FeedbackLatestBean> Beans) {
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

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the row's click listener can serialize this bean later.
        final FeedbackLatestBean temp = mBeans.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_life_answers, null);
            holder = new ViewHolder();

            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.tv_createTime = (TextView) convertView
                    .findViewById(R.id.tv_createTime);
            holder.tv_ask = (TextView) convertView.findViewById(R.id.tv_ask);
            holder.tv_answers_name = (TextView) convertView
                    .findViewById(R.id.tv_answers_name);
            holder.tv_answers_createTime = (TextView) convertView
                    .findViewById(R.id.tv_answers_createTime);
            holder.tv_answer = (TextView) convertView
                    .findViewById(R.id.tv_answer);
            holder.tv_participate = (TextView) convertView
                    .findViewById(R.id.tv_participate);
            holder.iv_photo = (ImageView) convertView
                    .findViewById(R.id.iv_photo);
            holder.iv_answers_avatar = (ImageView) convertView
                    .findViewById(R.id.iv_answers_avatar);
            holder.layoutAnswers = (LinearLayout) convertView
                    .findViewById(R.id.layoutAnswers);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            holder.tv_name.setText(StringUtil.doEmpty(temp.nickName));
            holder.tv_createTime.setText(StringUtil.doEmpty(temp.createTime));

            Glide.with(mContext)
                    .load(temp.avatar)
                    .placeholder(R.drawable.wenda_user_moren)
                    .centerCrop()
                    .transform(new CropCircleTransformation(mContext))
                    .crossFade()
                    .into(holder.iv_photo);

            holder.tv_ask.setText(StringUtil.doEmpty(StringUtil.doEmpty(temp.title)));

            // The answer block appears only when the list has at least one answer, and only index
            // 0 is previewed. GONE removes the block's space. Both branches set visibility because
            // a recycled row keeps the previous state.
            if(temp.answers!=null&&!temp.answers.isEmpty()){
                holder.layoutAnswers.setVisibility(View.VISIBLE);
                final FeedbackLatestBean.Answers tempA=temp.answers.get(0);

                // Same reply format as the details screen: both names are HTML-encoded around the
                // comments_reply text in a colored font tag, and a null nickName becomes empty.
                if(tempA.atNickName!=null){
                    StringBuilder sb=new StringBuilder();
                    sb.append(tempA.nickName != null ? TextUtils.htmlEncode(tempA.nickName) : "").append("<font color='#907945'>").append(mContext.getText(R.string.comments_reply)).append("</font>").append(TextUtils.htmlEncode(tempA.atNickName));
                    holder.tv_answers_name.setText(Html.fromHtml(sb.toString()));
                }else{
                    holder.tv_answers_name.setText(tempA.nickName);
                }
                holder.tv_answers_createTime.setText(tempA.createTime);
                holder.tv_answer.setText(tempA.content);

                StringBuilder sb=new StringBuilder();
                // Both branches build the same text: the life_gongyou text, replynum inside a blue
                // font tag, then the life_num_answers text. With replynum 5, only the 5 is
                // colored.
                if (FontUtils.isUseBoLang()) {

                    sb.append(mContext.getText(R.string.life_gongyou)).append("<font color='#2a66d4'>").append(temp.replynum).append("</font>").append(mContext.getText(R.string.life_num_answers));
                    holder.tv_participate.setText(Html.fromHtml(sb.toString()));
                }else{
                    sb.append(mContext.getText(R.string.life_gongyou)).append("<font color='#2a66d4'>").append(temp.replynum).append("</font>").append(mContext.getText(R.string.life_num_answers));
                    holder.tv_participate.setText(Html.fromHtml(sb.toString()));
                }


                // The answerer's avatar is loaded with the same placeholder and circle crop as the
                // asker's.
                Glide.with(mContext)
                        .load(tempA.avatar)
                        .placeholder(R.drawable.wenda_user_moren)
                        .centerCrop()
                        .transform(new CropCircleTransformation(mContext))
                        .crossFade()
                        .into(holder.iv_answers_avatar);
            }else{
                holder.layoutAnswers.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener sits on the whole row and is replaced on each bind, so a tap always opens
        // the bean now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActFeedbackDetails.class);
                // The bean is serialized when the row is tapped, so the details screen gets its
                // state at that moment.
                intent.putExtra("json", JSON.toJSONString(temp));
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    public final class ViewHolder {
        private TextView tv_name;
        private TextView tv_createTime;
        private TextView tv_ask;
        private TextView tv_answers_name;
        private TextView tv_answers_createTime;
        private TextView tv_answer;
        private TextView tv_participate;
        private ImageView iv_photo;
        private ImageView iv_answers_avatar;
        private LinearLayout layoutAnswers;
    }
}
