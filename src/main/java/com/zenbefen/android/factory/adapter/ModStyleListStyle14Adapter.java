/*
 * Shows StyleListBean items where each item's cssid picks its view type. Each type gets a holder
 * class created by reflection from a mapped class-name suffix. Holders are configured once at
 * creation with the sign, module data, parsed api map and cover listener. They are filled on every
 * bind with the current read-news id and the item. The read-news id is adapter state copied into
 * holders only at bind time.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listener.VideoCoverClickListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.StyleListStyle14CssidMapping;
import com.zenbefen.android.factory.viewholders.StyleListStyle14BaseHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

import java.util.Map;

public class ModStyleListStyle14Adapter extends BaseSimpleSmartRecyclerAdapter<StyleListBean, StyleListStyle14BaseHolder> {

    /**
     * View type used when an item has no cssid.
     */
    private final String DEFAULT_CSS_ID = "8";
    private VideoCoverClickListener videoCoverClickListener;
    private String mNowReadNewsId;
    private String mSign;

    public ModStyleListStyle14Adapter(Context mContext) {
        super(mContext);
    }

    public ModStyleListStyle14Adapter(Context mContext, String sign) {
        super(mContext);
        mSign = sign;
    }

    @Override
    public StyleListStyle14BaseHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // The cover listener is copied into the holder here, so setVideoCoverClickListener only
        // reaches holders created afterwards; initView runs before setImageSize.
        StyleListStyle14BaseHolder style14ViewHolder = getViewHolder(parent, viewType);
        style14ViewHolder.setSign(mSign);
        Map<String, String> module_data = ConfigureUtils.getModuleData(mSign);
        style14ViewHolder.setModuleData(module_data);
        // The api map is parsed from module_data's "api" entry and is null when the sign has no
        // module data.
        style14ViewHolder.setApiData(module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null);
        style14ViewHolder.setVideoCoverClickListener(videoCoverClickListener);
        style14ViewHolder.initView();
        style14ViewHolder.setImageSize();
        return style14ViewHolder;
    }

    @Override
    public void onBindViewHolder(StyleListStyle14BaseHolder holder, int position, boolean isItem) {
        StyleListBean bean = items.get(position);
        // The read-news id is set before initData, then listeners are attached, and
        // super.onBindViewHolder runs last.
        holder.setNowReadNewsId(mNowReadNewsId);
        holder.initData(bean, position);
        holder.initListener();
        super.onBindViewHolder(holder, position, isItem);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        StyleListBean listBean = items.get(position);
        String cssId = listBean.getCssid();
        // The cssid must be numeric; an empty cssid gives 8. The same int reaches getViewHolder as
        // viewType.
        return Integer.parseInt(TextUtils.isEmpty(cssId) ? DEFAULT_CSS_ID : cssId);
    }

    public StyleListStyle14BaseHolder getViewHolder(ViewGroup parent, int cssId) {
        // 按 cssid 映射出的类名反射创建 ViewHolder
        StyleListStyle14CssidMapping cssidMapping = new StyleListStyle14CssidMapping();
        // The class name is the fixed StyleListStyle14ViewHolder prefix plus the mapping result,
        // and that class needs a (Context, ViewGroup) constructor.
        String boundClass = "com.zenbefen.android.factory.viewholders.StyleListStyle14ViewHolder" + cssidMapping.mapping(cssId);
        return (StyleListStyle14BaseHolder) Util.getInstance(boundClass, new Class[]{Context.class, ViewGroup.class}, new Object[]{mContext, parent});
    }

    public void setVideoCoverClickListener(VideoCoverClickListener listener) {
        videoCoverClickListener = listener;
    }

    public void setNowReadNewsId(String id) {
        mNowReadNewsId = id;
    }


    public void finishNewsRead() {
        // Clears only the adapter's copy; holders keep the old id until they are bound again.
        if (!TextUtils.isEmpty(mNowReadNewsId)) {
            mNowReadNewsId = null;
        }
    }


}
