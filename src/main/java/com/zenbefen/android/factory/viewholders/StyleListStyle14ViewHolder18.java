/*
 * Shows a list item whose body is a component module built from the bean's sub-items. initData
 * builds a key by concatenating the sub-item ids and rebuilds only when that key differs from the
 * stored one. With an empty stored key or a null list, it rebuilds unconditionally.
 * adapterModuleData clears the content layout and creates a component from the inherited
 * moduleData through CompUtil. It tags the component with the bean's cssid and binds the sub-items
 * to it after converting them to news beans.
 */
package com.zenbefen.android.factory.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.modstyleliststyle14.R;
import com.zenbefen.android.factory.util.StyleListUtil;
import com.zenbefen.android.factory.views.comp.CompModuleBase;
import com.zenbefen.android.factory.views.comp.CompUtil;

import java.util.ArrayList;
import java.util.List;

public class StyleListStyle14ViewHolder18 extends StyleListStyle14BaseHolder {

    private RelativeLayout contentLayout;
    /**
     * Concatenated ids of the sub-item list last bound to the module; for example, ids "12" and
     * "34" give "1234".
     */
    private String itemCacheKey;

    public StyleListStyle14ViewHolder18(Context context, ViewGroup parent) {
        super(context, LayoutInflater.from(context).inflate(R.layout.style_list_style_14_item_module, parent, false));
    }

    @Override
    public void initView() {
        contentLayout = retrieveView(R.id.module_content_layout);
    }

    @Override
    public void initData(StyleListBean bean, int position) {
        ArrayList<StyleListBean> subStyeListBeans = bean.getSubStyeListBeans();
        // The key comparison is used only when a key is already stored and there are sub-items;
        // every other case, including a null list, goes straight to a rebuild.
        if (!TextUtils.isEmpty(itemCacheKey) && subStyeListBeans != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < subStyeListBeans.size(); i++) {
                stringBuilder.append(subStyeListBeans.get(i).getId());
            }
            if (!TextUtils.equals(itemCacheKey, stringBuilder.toString())) {
                itemCacheKey = stringBuilder.toString();
                adapterModuleData(bean, subStyeListBeans);
            }
        } else {
            adapterModuleData(bean, subStyeListBeans);
        }
    }

    @Override
    public void initListener() {

    }

    /**
     * Nothing happens when the content layout was not found, and a null or empty list leaves the
     * layout without children.
     */
    private void adapterModuleData(StyleListBean styleBean, ArrayList<StyleListBean> datas) {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            if (datas == null || datas.size() <= 0) {
                contentLayout.removeAllViews();
            } else {
                CompModuleBase compModuleBase = (CompModuleBase) contentLayout.getChildAt(0);
                if (compModuleBase == null) {
                    compModuleBase = CompUtil.getCompModule(mContext, moduleData);
                    // If CompUtil returns no component for moduleData, the layout stays empty and
                    // the data is not bound.
                    if (compModuleBase == null) {
                        return;
                    }
                    compModuleBase.setTag(styleBean.getCssid());
                    contentLayout.addView(compModuleBase);
                }
                // The sub-items are converted into NewsBean entries, which the component receives
                // together with the parent bean's column id.
                List<NewsBean> newsBeans = StyleListUtil.getModuleList(datas);
                if (compModuleBase != null) {
                    compModuleBase.initData(styleBean.getColumn_id(), newsBeans, null);
                }
            }
        }
    }

}
