/*
 * Lists politicians with a portrait, a name, a brief and a fixed "more" label, building on
 * BaseSimpleRecycleAdapter, which supplies items and inflater. The constructor reads the module
 * config for the sign once and turns it into pixel sizes and a line count that every bind reuses.
 * Tapping a row opens the ModPoliticiansStyle1Detail1 page joined with the same sign and passes
 * the bean id in a Bundle.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.PoliticiansBean;
import com.zenbefen.android.factory.constants.Politicians1Constants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modpoliticiansstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;

import java.util.Map;

public class PoliticiansAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private int width;
    private int height;
    private float imageAspectRatio;
    private float imageWidthAspectRatio;
    private int briefLines;
    private String listMoreText;
    private Context mContext;
    private Map<String, String> module_data;
    private String sign;


    public PoliticiansAdapter(Context context, String sign) {
        super(context);
        this.mContext = context;
        this.sign = sign;
        module_data = ConfigureUtils.getModuleData(sign);
        // The defaults are 1.35 for height over width and 0.224 for image width over screen width.
        imageAspectRatio = ConvertUtils.toFloat(Politicians1Constants.getImageAspectRatio(module_data, "1.35"));
        imageWidthAspectRatio = ConvertUtils.toFloat(Politicians1Constants.getImageWidthAspectRatio(module_data, "0.224"));
        // Integer.parseInt throws NumberFormatException if the configured value is not a plain
        // integer. The default is 5 lines.
        briefLines = Integer.parseInt(Politicians1Constants.getBriefLines(module_data, "5"));
        // For WIDTH 1080, 1080 * 0.224 = 241.92 is truncated to 241 px, and the height 241 * 1.35
        // = 325.35 becomes 325 px.
        width = (int) (Variable.WIDTH * imageWidthAspectRatio);
        height = (int) (width * imageAspectRatio);
        listMoreText = Politicians1Constants.getListMoreTest(module_data, context.getString(R.string.pol_about_news));

    }

    @Override
    public RVBaseViewHolder getViewHolder(View convertView) {
        return new RVBaseViewHolder(convertView);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated with a null parent, so the XML layout_ attributes on the item root are not
        // applied.
        View view = inflater.inflate(R.layout.politicians_item_layout, null);
        return new RVBaseViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int i, boolean b) {
        // The base class binds first. The bounds check after it returns early for a position
        // outside items.
        super.onBindViewHolder(holder, i, b);
        if (items == null || items.size() <= i) {
            return;
        }
        final PoliticiansBean bean = (PoliticiansBean) items.get(i);
        //设置官员姓名
        holder.setTextView(R.id.politicians_title, bean.getName());
        //官员姓名字体大小
        if (!TextUtils.isEmpty(bean.getSize())) {
            // The size string is parsed as an integer and given to setTextSize, which reads it in
            // sp. Text that is not a number throws here.
            int textSize = Integer.parseInt(bean.getSize());
            ((TextView) holder.retrieveView(R.id.politicians_title)).setTextSize(textSize);
        }

        //官员姓名字体加粗
        if (TextUtils.equals("1", bean.getBlod())) {
            ((TextView) holder.retrieveView(R.id.politicians_title)).getPaint().setFakeBoldText(true);
        } else {
            ((TextView) holder.retrieveView(R.id.politicians_title)).getPaint().setFakeBoldText(false);
        }
        //官员简介
        ((TextView) holder.retrieveView(R.id.politicians_brief)).setLines(briefLines);
        // Applies the configured line count before the text, so every brief takes the same height.
        holder.setTextView(R.id.politicians_brief, bean.getBrief());
        ImageView ivIndex = (ImageView) holder.retrieveView(R.id.politicians_index_img);
        holder.setTextView(R.id.politicians_listMoreText, listMoreText);
        //设置图片宽高
        if (ivIndex != null) {
            ivIndex.getLayoutParams().width = width;
            ivIndex.getLayoutParams().height = height;
        }
        //设置图片
        holder.setImageView(R.id.politicians_index_img, bean.getIndexpic(), width, height, ImageLoaderUtil.loading_50);
        //点击官员
        {
            holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    // The Bundle carries only the id, and the detail route is built from the
                    // adapter's sign.
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModPoliticiansStyle1Detail1", null),
                            "", "", bundle);
                }
            });
        }

    }
}
