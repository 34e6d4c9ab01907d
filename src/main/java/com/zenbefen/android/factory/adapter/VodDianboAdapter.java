package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyle9.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.library.EventUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows a list of on-demand items as titled rows with a play marker, keeping one selected index. A
 * new selection, whether set from code or chosen by a tap, is broadcast through EventUtil under
 * "video_dainbo_change" on the channel taken from the module's "uniqueid". Selection from code
 * always redraws and posts, while a tap does so only after setRefreshData(true). Items are read as
 * VodBean, so the list must hold only VodBean objects.
 */
public class VodDianboAdapter extends BaseSimpleRecycleAdapter {
    /**
     * Gates tap handling: while false a tap still moves selectedItem, but the list is not redrawn
     * and no event is posted.
     */
    private boolean isRefreshData = false;
    private String sign;
    private String className;
    /**
     * Defaults to 0, so the first row is drawn as selected before any tap or call to
     * setSelectedPosition.
     */
    private int selectedItem = 0;
    private int width, hight;
    private String starttime;
    private String endtime;
    private Map<String, String> module_data;
    private Context mContext;

    public VodDianboAdapter(Context mContext, Map<String, String> module_data, String starttime, String endtime) {
        super(mContext);
        this.mContext = mContext;
        this.module_data = module_data;
        // The event channel is the module's "uniqueid" value, or an empty string when the map has
        // none.
        sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
        this.starttime = starttime;
        this.endtime = endtime;
    }

    public void setRefreshData(boolean isRefreshData) {
        this.isRefreshData = isRefreshData;
    }

    @Override
    public void appendData(ArrayList data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getCount() {
        // Returns 0 rather than failing when items is null or empty.
        return items != null && items.size() > 0 ? items.size() : 0;
    }


    public void setSelectedPosition(final int mselectedItem) {
        // An index at or past the end of the list leaves the selection unchanged and posts
        // nothing.
        if (mselectedItem < items.size()) {
            selectedItem = mselectedItem;
            notifyDataSetChanged();
            if (items != null && mselectedItem < items.size()) {
                final VodBean mVodBean = (VodBean) items.get(mselectedItem);
                // Listeners subscribed on this sign receive the newly selected VodBean as the
                // event payload.
                EventUtil.getInstance().post(sign, "video_dainbo_change", mVodBean);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int position, boolean isRefresh) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.vod_detail_dianbo_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isRefresh) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final VodBean bean = (VodBean) items.get(position);
        viewHolder.txt_title.setText(bean.getTitle());
        // Every bind restyles the row from selectedItem, so a redraw is what moves the highlight.
        if (selectedItem == position) {
            setSelectChange(true, viewHolder);
        } else {
            setSelectChange(false, viewHolder);
        }
        viewHolder.rl_root.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Tapping the row that is already selected does nothing.
                if (items.get(position) != null && selectedItem != position) {
                    selectedItem = position;

                    if (isRefreshData) {
                        notifyDataSetChanged();
                        EventUtil.getInstance().post(sign, "video_dainbo_change", bean);
                    }
                }
            }
        });

    }

    /**
     * Selected rows get the selected circle, a visible play sign and dark title text; others get
     * the plain circle, a hidden play sign that still keeps its space, and grey text.
     */
    private void setSelectChange(boolean isSelect, ViewHolder viewHolder) {
        if (isSelect) {
            viewHolder.img_play_sign.setBackground(ThemeUtil.getDrawable(R.drawable.circle_item_selected_bg));
            viewHolder.txt_play_sign.setVisibility(View.VISIBLE);
            viewHolder.txt_title.setTextColor(Color.parseColor("#232323"));
        } else {
            viewHolder.img_play_sign.setBackground(ThemeUtil.getDrawable(R.drawable.circle_item_select_bg));
            viewHolder.txt_play_sign.setVisibility(View.INVISIBLE);
            viewHolder.txt_title.setTextColor(Color.parseColor("#878787"));
        }
    }

    /**
     * Caches the row's views once at creation so binding does not search the view tree again.
     */
    static class ViewHolder extends RVBaseViewHolder {
        private TextView txt_play_sign, txt_title;
        private ImageView img_play_sign;
        private RelativeLayout rl_root;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            txt_play_sign = (TextView) itemView.findViewById(R.id.txt_play_sign);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            img_play_sign = (ImageView) itemView.findViewById(R.id.img_play_sign);
            rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
        }
    }

}
