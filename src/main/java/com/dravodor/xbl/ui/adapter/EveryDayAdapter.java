/*
 * Renders a feed of ASideBean.Articles in a ListView using five row layouts chosen by each
 * article's style: plain, large image, gallery, video and external link. getItemViewType turns
 * style into a type index. getView inflates or reuses the matching layout through a per-type
 * holder in the view tag, fills the text, and loads the picture with Glide into a SimpleTarget
 * that resizes the ImageView to the image's aspect ratio. Tapping a row serializes the article to
 * JSON and opens a screen picked by the same style value.
 */
package com.dravodor.xbl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bramezo.sdk.util.MDMUtils;
import com.dravodor.xbl.R;
import com.dravodor.xbl.net.bean.ASideBean;
import com.dravodor.xbl.ui.act.ActImageNews;
import com.dravodor.xbl.ui.act.ActVideoNewsDetails;
import com.dravodor.xbl.ui.act.ActWebView;
import com.dravodor.xbl.ui.act.NewsDetailActivity;

import java.util.List;

/**
 * ListView通用适配器
 * **/
public class EveryDayAdapter extends BaseAdapter {

    /**
     * Kept by reference from the caller; getCount returns 0 when it is null, so ListView then asks
     * for no rows.
     */
    private List<ASideBean.Articles> mBeans;
    private LayoutInflater inflater;
    private Context mContext;
    private String titleNmae;
    private boolean isPlayer;
    //视图数据  0 普通 1 大图 2 图集  3 视频 4 外链
    private final int TYPE_1 = 0;  //普通
    /**
     * A type index is the article style minus one: style 1 gives TYPE_1 (0) and style 5 gives
     * TYPE_5 (4). getViewTypeCount must stay at 5 to cover them all.
     */
    private final int TYPE_2 = 1;  //大图
    private final int TYPE_3 = 2;  //图集
    private final int TYPE_4 = 3;  //视频
    private final int TYPE_5 = 4;  //外链


    public EveryDayAdapter(Context context, List<ASideBean.Articles> mBean) {
        mContext = context;
        mBeans = mBean;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mBeans != null ? mBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or a negative position; a position past the end still
        // throws from List.get.
        return mBeans != null && position >= 0 ? mBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setTitleNmae(String titleNmae) {
        this.titleNmae = titleNmae;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_1;
        // Styles outside 1..5 (0, negative, or 6 and up) fall back to the plain layout. For
        // example, style 3 gives type 2 (gallery) while style 7 gives type 0.
        if( mBeans.get(position).style >0&& mBeans.get(position).style<=5){
            type = mBeans.get(position).style - 1;
        }
        return type;
    }

    /**
     * ListView hands back a recycled convertView only if it was built for the same type, which is
     * what makes the getTag casts below match. Every value from getItemViewType is below this
     * count.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ASideBean.Articles temp = mBeans.get(position);
        viewHolder1 holder1 = null;
        viewHolder2 holder2 = null;
        viewHolder3 holder3 = null;
        viewHolder4 holder4 = null;
        viewHolder5 holder5 = null;
        int type = getItemViewType(position);
        // Each plain space in title and summary becomes a full-width space, written back into the
        // bean itself, so the JSON sent on click carries the replaced text too. Null fields become
        // empty strings.
        temp.title = temp.title!=null?temp.title.replaceAll(" ", "　"):"";
        temp.summary = temp.summary!=null?temp.summary.replaceAll(" ", "　"):"";
        // A null convertView means a new row: the matching layout is inflated against parent
        // without attaching it, and its holder is stored in the tag.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.lv_everyday_new1_item, parent, false);
                    holder1 = new viewHolder1();
                    holder1.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder1.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
                    holder1.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                    holder1.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
                    holder1.iv_news_img = (ImageView) convertView.findViewById(R.id.iv_news_img);
                    // Until a picture loads, the image height is 54 percent of
                    // MDMUtils.mScreenWidth with integer division; a width of 1080 gives 1080 * 54
                    // / 100 = 583.
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, MDMUtils.mScreenWidth * 54 / 100);
                    holder1.iv_news_img.setLayoutParams(mLayoutParams);
                    convertView.setTag(holder1); //绑定ViewHolder对象
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.lv_everyday_new2_item, parent, false);
                    holder2 = new viewHolder2();
                    holder2.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
                    holder2.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder2.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
                    holder2.iv_news_img = (ImageView) convertView.findViewById(R.id.iv_news_img);
                    // Large-image rows start taller, at 81 percent of the width (1080 gives 874),
                    // with a bottom margin from MDMUtils.dip2px(5). The ready callback builds new
                    // params and sets this margin again.
                    FrameLayout.LayoutParams mLayoutParams2 = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, MDMUtils.mScreenWidth * 81 / 100);
                    mLayoutParams2.bottomMargin = MDMUtils.dip2px(5);
                    holder2.iv_news_img.setLayoutParams(mLayoutParams2);
                    convertView.setTag(holder2);
                    break;
                case TYPE_3:
                    convertView = inflater.inflate(R.layout.lv_everyday_new3_item, parent, false);
                    holder3 = new viewHolder3();
                    holder3.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder3.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
                    holder3.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                    holder3.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
                    holder3.iv_news_img = (ImageView) convertView.findViewById(R.id.iv_news_img);
                    // Gallery rows start with a fixed box of MDMUtils.dip2px(112) by
                    // MDMUtils.dip2px(84).
                    LinearLayout.LayoutParams mLayoutParams3 = new LinearLayout.LayoutParams(
                            MDMUtils.dip2px(112), MDMUtils.dip2px(84));
                    holder3.iv_news_img.setLayoutParams(mLayoutParams3);
                    convertView.setTag(holder3);
                    break;
                case TYPE_4:
                    convertView = inflater.inflate(R.layout.lv_everyday_new4_item, parent, false);
                    holder4 = new viewHolder4();
                    holder4.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder4.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
                    holder4.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                    holder4.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
                    holder4.iv_news_img = (ImageView) convertView.findViewById(R.id.iv_news_img);
                    // Video rows use FrameLayout params at the same 54 percent height as plain
                    // rows.
                    FrameLayout.LayoutParams mLayoutParams4 = new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, MDMUtils.mScreenWidth * 54 / 100);
                    holder4.iv_news_img.setLayoutParams(mLayoutParams4);
                    convertView.setTag(holder4);
                    break;
                case TYPE_5:
                    // Link rows hold only an image; this type has no text to fill.
                    convertView = inflater.inflate(R.layout.lv_everyday_link_item, parent, false);
                    holder5 = new viewHolder5();
                    holder5.iv_news_img = (ImageView) convertView.findViewById(R.id.iv_news_img);
                    convertView.setTag(holder5);
                default:
                    break;
            }
        } else {
            // A reused row already carries the holder of its own type, so only that holder
            // variable is set and the others stay null.
            switch (type) {
                case TYPE_1:
                    holder1 = (viewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    holder2 = (viewHolder2) convertView.getTag();
                    break;
                case TYPE_3:
                    holder3 = (viewHolder3) convertView.getTag();
                    break;
                case TYPE_4:
                    holder4 = (viewHolder4) convertView.getTag();
                    break;
                case TYPE_5:
                    holder5 = (viewHolder5) convertView.getTag();
                default:
                    break;
            }
        }
        // Each branch uses only the holder for this type, the one non-null holder at this point.
        switch (type) {
            case TYPE_1:
                holder1.tv_title.setText(temp.title);
                holder1.tv_summary.setText(temp.summary);
                holder1.tv_source.setText(temp.source);
                holder1.tv_date.setText(temp.publishTime);
                // Copied to a final local so the anonymous target callbacks can reach it.
                final ImageView iv_news_img = holder1.iv_news_img;
                // The SimpleTarget is not bound to the ImageView, so Glide cannot cancel it by
                // itself when the row is reused. Clearing the holder's previous target stops an
                // older request from later drawing another article's image into this row.
                if (holder1.target != null) {
                    Glide.clear(holder1.target);
                }
                // While loading, the placeholder is shown centered without upscaling. When the
                // image is ready, the view is resized to the screen width with a height that keeps
                // the image's ratio.
                holder1.target = Glide.with(mContext)
                        .load(temp.cover)
                        .placeholder(R.drawable.default_load_img) //设置占位图
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                iv_news_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                iv_news_img.setImageResource(R.drawable.default_load_img);
                            }

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                if (resource != null) {
                                    // 计算图片的高度 将 resource 内容设置给 imageView
                                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            MDMUtils.mScreenWidth * resource.getIntrinsicHeight() / resource.getIntrinsicWidth());
                                    // New params make the row fit the picture: height =
                                    // MDMUtils.mScreenWidth * intrinsic height / intrinsic width.
                                    // For example, an 800x600 image on a width of 1080 gives 1080
                                    // * 600 / 800 = 810.
                                    iv_news_img.setLayoutParams(mLayoutParams);
                                    iv_news_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    iv_news_img.setImageDrawable(resource);
                                }
                            }
                        });
                break;
            case TYPE_2:
                holder2.tv_source.setText(temp.source);
                holder2.tv_title.setText(temp.title);
                holder2.tv_summary.setText(temp.summary);
                final ImageView iv_news_img2 = holder2.iv_news_img;
                // This is the same load as the plain row, except the ready callback builds
                // FrameLayout params, the same kind set on this image at inflation.
                if (holder2.target != null) {
                    Glide.clear(holder2.target);
                }
                holder2.target = Glide.with(mContext)
                        .load(temp.cover)
                        .placeholder(R.drawable.default_load_img) //设置占位图
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                iv_news_img2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                iv_news_img2.setImageResource(R.drawable.default_load_img);

                            }

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                if (resource != null) {
                                    // 计算图片的高度 将 resource 内容设置给 imageView
                                    FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            MDMUtils.mScreenWidth * resource.getIntrinsicHeight() / resource.getIntrinsicWidth());
                                    // The margin is set again because these new params replace the
                                    // ones from inflation.
                                    mLayoutParams.bottomMargin = MDMUtils.dip2px(5);
                                    iv_news_img2.setLayoutParams(mLayoutParams);
                                    iv_news_img2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    iv_news_img2.setImageDrawable(resource);
                                }
                            }
                        });
                break;
            case TYPE_3:
                holder3.tv_title.setText(temp.title);
                holder3.tv_source.setText(temp.source);
                holder3.tv_date.setText(temp.publishTime);
                holder3.tv_summary.setText(temp.summary);
                final ImageView iv_news_img3 = holder3.iv_news_img;
                if (holder3.target != null) {
                    Glide.clear(holder3.target);
                }
                holder3.target = Glide.with(mContext)
                        .load(temp.cover)
                        .placeholder(R.drawable.default_load_img) //设置占位图
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                iv_news_img3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                iv_news_img3.setImageResource(R.drawable.default_load_img);

                            }

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                if (resource != null) {
                                    // 计算图片的高度 将 resource 内容设置给 imageView
                                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                                            MDMUtils.dip2px(112),
                                            MDMUtils.dip2px(112) * resource.getIntrinsicHeight() / resource.getIntrinsicWidth());
                                    // Gallery images keep the fixed width and take their height
                                    // from the image ratio. If MDMUtils.dip2px(112) returned 336,
                                    // a 400x300 image would get 336 * 300 / 400 = 252.
                                    iv_news_img3.setLayoutParams(mLayoutParams);
                                    iv_news_img3.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    iv_news_img3.setImageDrawable(resource);
                                }
                            }
                        });
                break;
            case TYPE_4:
                holder4.tv_title.setText(temp.title);
                holder4.tv_source.setText(temp.source);
                holder4.tv_date.setText(temp.publishTime);
                holder4.tv_summary.setText(temp.summary);
                // Video rows load the cover the same way as plain rows, with FrameLayout params.
                final ImageView iv_news_img4 = holder4.iv_news_img;
                if (holder4.target != null) {
                    Glide.clear(holder4.target);
                }
                holder4.target = Glide.with(mContext)
                        .load(temp.cover)
                        .placeholder(R.drawable.default_load_img) //设置占位图
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                iv_news_img4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                iv_news_img4.setImageResource(R.drawable.default_load_img);
                            }

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                if (resource != null) {
                                    // 计算图片的高度 将 resource 内容设置给 imageView
                                    FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            MDMUtils.mScreenWidth * resource.getIntrinsicHeight() / resource.getIntrinsicWidth());
                                    iv_news_img4.setLayoutParams(mLayoutParams);
                                    iv_news_img4.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    iv_news_img4.setImageDrawable(resource);
                                }
                            }
                        });
                break;
            case TYPE_5:
                final ImageView iv_news_img5 = holder5.iv_news_img;
                if (holder5.target != null) {
                    Glide.clear(holder5.target);
                }
                // Link rows load temp.image rather than temp.cover, which the other types use.
                holder5.target = Glide.with(mContext)
                        .load(temp.image)
                        .placeholder(R.drawable.default_load_img) //设置占位图
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                iv_news_img5.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                iv_news_img5.setImageResource(R.drawable.default_load_img);
                            }

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                if (resource != null) {
                                    // 计算图片的高度 将 resource 内容设置给 imageView
                                    FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            MDMUtils.mScreenWidth * resource.getIntrinsicHeight() / resource.getIntrinsicWidth());
                                    iv_news_img5.setLayoutParams(mLayoutParams);
                                    iv_news_img5.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    iv_news_img5.setImageDrawable(resource);
                                }
                            }
                        });
                break;
            default:
                break;
        }

        // The listener is set again on every bind, so a recycled row always opens the article it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Routing repeats the style-minus-one mapping. Style 3 opens ActImageNews, style 4
                // opens ActVideoNewsDetails, and style 5 opens ActWebView with forwardurl as
                // "URL". Styles 1, 2 and any value outside 1..5 open NewsDetailActivity.
                if (temp.style - 1 == TYPE_3) {
                    intent = new Intent(mContext, ActImageNews.class);
                } else if (temp.style - 1 == TYPE_4) {
                    intent = new Intent(mContext, ActVideoNewsDetails.class);
                } else if (temp.style - 1 == TYPE_5) {
                    intent = new Intent(mContext, ActWebView.class);
                    intent.putExtra("URL", temp.forwardurl);
                } else {
                    intent = new Intent(mContext, NewsDetailActivity.class);
                    // Only the detail screen gets the boolean "A" extra.
                    intent.putExtra("A", true);
                }
                // Every target screen gets the whole article as JSON plus the fixed meirituijian
                // string as its title.
                intent.putExtra("json", JSON.toJSONString(temp));
                intent.putExtra("title", mContext.getString(R.string.meirituijian));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Each holder keeps its Glide target so the next bind of a recycled row can clear it first.
     */
    private final class viewHolder1 { //1 普通
        private ImageView iv_news_img;
        private SimpleTarget<GlideDrawable> target;
        private TextView tv_title;
        private TextView tv_source;
        private TextView tv_summary;
        private TextView tv_date;
    }

    private final class viewHolder2 { //2 大图
        private ImageView iv_news_img;
        private SimpleTarget<GlideDrawable> target;
        private TextView tv_title;
        private TextView tv_source;
        private TextView tv_summary;
    }

    private final class viewHolder3 { //3 图集
        private ImageView iv_news_img;
        private SimpleTarget<GlideDrawable> target;
        private TextView tv_title;
        private TextView tv_source;
        private TextView tv_summary;
        private TextView tv_date;
    }

    private final class viewHolder4 { //4 视频
        private ImageView iv_news_img;
        private SimpleTarget<GlideDrawable> target;
        private TextView tv_title;
        private TextView tv_source;
        private TextView tv_summary;
        private TextView tv_date;
    }

    /**
     * Link rows need only the image and its target.
     */
    private final class viewHolder5 { //5 外链
        private ImageView iv_news_img;
        private SimpleTarget<GlideDrawable> target;

    }
}
