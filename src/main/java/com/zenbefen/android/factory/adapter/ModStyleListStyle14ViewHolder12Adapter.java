/*
 * Adapts a growing list of StyleListBean entries into RecyclerView cells, each showing an avatar,
 * a name and a subscribe button, in one of two visual styles fixed when the adapter is built. The
 * constructor turns the style into background drawables and text colors for the subscribed and
 * unsubscribed states. onBindViewHolder then picks between them from each bean's subscribe flag.
 * Tapping the cell opens a "harvest" link built from the bean's subscribe site id. Tapping the
 * button hands the bean and the sign from setSign to StyleListStyle14GoUtil.goSubscribe, whose
 * success callback writes the new state back to the bean and restyles the button if it still shows
 * that bean.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.fusion.ISubscribeCallback;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14GoUtil;
import com.zenbefen.android.factory.utils.StyleListStyle14UiUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModStyleListStyle14ViewHolder12Adapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private Context mContext;
    private ArrayList<StyleListBean> items = new ArrayList<>();
    /**
     * Style 1 selects the drawables and layout whose names end in 1. Any other value, including
     * the default 0, selects the plain ones.
     */
    private int itemStyle = 0;
    private int subscribeBgSelect = 0;//关注按钮状态（已关注）
    private int subscribeBgNor = 0;//关注按钮状态（未关注）
    private int subscribeTextSelect = 0;//关注按钮文字颜色
    private int subscribeTextNor = 0;
    /**
     * The listener reads this field when the button is tapped, not when the cell is bound, so
     * setSign may be called after the list is shown.
     */
    private String mSign;
    protected Map<String, String> moduleData;

    public ModStyleListStyle14ViewHolder12Adapter(Context context, int style) {
        mContext = context;
        itemStyle = style;
        // Style 1 uses one text color for both states, so only the background tells subscribed
        // from unsubscribed. Every other style changes the text color as well.
        if (itemStyle == 1) {
            subscribeBgSelect = R.drawable.style_list_style_14_item_subscribed_bg1;
            subscribeBgNor = R.drawable.style_list_style_14_item_not_subscribe_bg1;
            subscribeTextSelect = subscribeTextNor = Color.parseColor("#FF8B2B");
        } else {
            subscribeBgSelect = R.drawable.style_list_style_14_item_subscribed_bg;
            subscribeBgNor = R.drawable.style_list_style_14_item_not_subscribe_bg;
            subscribeTextSelect = Color.parseColor("#999999");
            subscribeTextNor = Color.parseColor("#B72A31");
        }
    }

    /**
     * Null is ignored. Otherwise the beans are added after the existing ones, so repeated calls
     * accumulate until clearData, and the whole list is redrawn.
     */
    public void appendData(ArrayList<StyleListBean> styleListBeans) {
        if (styleListBeans == null) {
            return;
        }
        items.addAll(styleListBeans);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView; the notifyDataSetChanged in the next
     * appendData call refreshes the view.
     */
    public void clearData() {
        items.clear();
    }

    /**
     * The inherited default gives every position the same view type, so one layout serves all
     * cells.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout follows the constructor's style choice: the layout ending in 1 for style 1,
        // the plain one otherwise.
        int layoutRes = (itemStyle == 1) ? R.layout.style_list_style_14_item_12_child_layout1 : R.layout.style_list_style_14_item_12_child_layout;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new RVBaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        // A position at or past the end of the list leaves the holder as it was instead of
        // throwing.
        if (items == null || items.size() <= position) {
            return;
        }
        final StyleListBean styleListBean = items.get(position);
        final LinearLayout itemLayout = (LinearLayout) holder.retrieveView(R.id.ll_style14_item_12_child_container);
        ImageView ivChildAvatar = (ImageView) holder.retrieveView(R.id.iv_style14_item_12_child_avatar);
        TextView tvChildName = (TextView) holder.retrieveView(R.id.tv_style14_item_12_child_name);
        final TextView tvSubscribe = (TextView) holder.retrieveView(R.id.tv_style14_item_12_child_subscribe);
        // getDimension returns pixels as a float, and the cast truncates toward zero.
        int minDimen = (int) mContext.getResources().getDimension(R.dimen.style_list_14_item_padding);
        StyleListStyle14UiUtil.calculateItemHorizontalMargin(holder.retrieveView(R.id.ll_style14_item_12_child_container), items, position, Util.dip2px(6),
                minDimen);
        ImageLoaderUtil.loadingImg(mContext, styleListBean.getImgUrl(), ivChildAvatar, R.drawable.user_default_icon);
        Util.setText(tvChildName, styleListBean.getName());
        // Background, text and text color all come from the same isIs_subscribe flag, so the three
        // always agree right after binding.
        tvSubscribe.setBackgroundResource(styleListBean.isIs_subscribe() ? subscribeBgSelect : subscribeBgNor);
        Util.setText(tvSubscribe, styleListBean.isIs_subscribe() ? mContext.getResources().getString(R.string.style_list_style_14_subscribed) : mContext.getResources().getString(R.string.style_list_style_14_subscribe));
        tvSubscribe.setTextColor(styleListBean.isIs_subscribe() ? subscribeTextSelect : subscribeTextNor);
        // Holders are recycled, so the button is tagged with the bean it now shows, keyed by its
        // own id. The success callback compares this tag to learn whether the button still belongs
        // to the bean it was tapped for.
        tvSubscribe.setTag(R.id.tv_style14_item_12_child_subscribe, styleListBean);
        itemLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The bean's subscribe site id becomes the "id" entry of the extras joined into
                // the link.
                HashMap<String, String> extra = new HashMap<>();
                extra.put("id", styleListBean.getSubscribe_siteId());
                String url = Go2Util.join("harvest", "", extra);
                Go2Util.goTo(mContext, url, null, null, null);
            }
        });
        tvSubscribe.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Each tap passes the current mSign and the bean captured for this bind.
                StyleListStyle14GoUtil.goSubscribe(mContext, mSign, styleListBean, new ISubscribeCallback() {
                    @Override
                    public void startSubscribe(boolean isSubscribe) {

                    }

                    @Override
                    public void subscribeSuccess(boolean isSubscribe, String result) {
                        // Styled from the callback's isSubscribe, which is also stored on the bean.
                        styleListBean.setIs_subscribe(isSubscribe);
                        // The bean was updated before this check. If the holder has since been
                        // rebound to another bean, the button is left alone, and the next bind of
                        // this bean shows the new state from the bean.
                        if (tvSubscribe.getTag(R.id.tv_style14_item_12_child_subscribe) != styleListBean) {
                            return;
                        }
                        tvSubscribe.setBackgroundResource(isSubscribe ? subscribeBgSelect : subscribeBgNor);
                        tvSubscribe.setTextColor(isSubscribe ? subscribeTextSelect : subscribeTextNor);
                        Util.setText(tvSubscribe, isSubscribe ? mContext.getResources().getString(R.string.style_list_style_14_subscribed) : mContext.getResources().getString(R.string.style_list_style_14_subscribe));
                    }

                    @Override
                    public void subscribeError(boolean isSubscribe, String error) {

                    }
                });
            }
        });
    }


    public void setSign(String sign) {
        mSign = sign;
    }

    public void setModuleData(Map<String, String> module_data) {
        this.moduleData = module_data;

    }
}
