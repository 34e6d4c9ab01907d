/*
 * Shows saved search keywords in one or more columns. Tapping a keyword starts a search through
 * ModSearchStyle9Fragment. In the single-column layout, a delete icon removes that keyword from
 * the FinalDb store and asks Search9HistoryFragment to reload. The span count given at
 * construction is checked in both onCreateViewHolder and onBindViewHolder, so the delete icon and
 * the divider are each looked up only in the layout chosen for that span count.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.ModSearchStyle9Fragment;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.fragment.Search9HistoryFragment;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modsearchstyle9.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;

import net.tsz.afinal.db.FinalDb;

public class Search9HistoryAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private Context mContext;
    private ArrayList<SearchHistoryBean> items = new ArrayList<>();
    private ModSearchStyle9Fragment modSearchStyle9Fragment;
    private Search9HistoryFragment search9HistoryFragment;
    /**
     * 1 selects the single-column layout with a delete icon. Any other value uses the default
     * layout, whose rows get a divider.
     */
    private int mSpanCount;

    public Search9HistoryAdapter(Context context, ModSearchStyle9Fragment modSearchStyle9Fragment,
                                 Search9HistoryFragment search9HistoryFragment,int spanCount) {
        this.mContext = context;
        this.modSearchStyle9Fragment = modSearchStyle9Fragment;
        this.search9HistoryFragment = search9HistoryFragment;
        this.mSpanCount = spanCount;
    }

    //添加数据
    public void appendData(ArrayList<SearchHistoryBean> data) {
        if (data == null) return;
        items.addAll(data);
        notifyDataSetChanged();
    }

    //清除所有数据
    public void clearData() {
        // Only empties the list. Nothing is notified, so the current rows remain until a later
        // notify.
        items.clear();
    }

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
        int layoutIdres = R.layout.search9_history_item_layout;
        if (mSpanCount == 1) {//1列的情况
            layoutIdres = R.layout.search9_history_item_1_layout;
        }
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutIdres, null, false);
        RVBaseViewHolder holder = new RVBaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        // Reads items with no bounds check, so position must be below items.size().
        final SearchHistoryBean bean = items.get(position);
        TextView tvItem = (TextView) holder.retrieveView(R.id.tv_history_item);
        Util.setText(tvItem, bean.getKeyword());
        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either fragment reference may be null. Each use checks it first, so with a null
                // fragment the tap does nothing.
                if (modSearchStyle9Fragment != null) {
                    modSearchStyle9Fragment.goSearchList(bean.getKeyword(), true);
                }
            }
        });

        //单列布局时设置删除按钮点击
        if (mSpanCount == 1) {
            holder.retrieveView(R.id.iv_search9_item_1_delete).setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    deleteFormHistory(bean.getKeyword());
                }
            });
        } else {
            View divider = holder.retrieveView(R.id.divider_history_item);
            // Odd positions (1, 3, 5, ...) show the divider and even ones hide it. Both states are
            // set because holders are recycled.
            if (position % 2 != 0) {
                Util.setVisibility(divider, View.VISIBLE);
            } else {
                Util.setVisibility(divider, View.GONE);
            }

        }

    }

    /**
     * Deletes every stored SearchHistoryBean row whose keyword column equals the given text, then
     * asks the history fragment to refresh. This adapter's own items are left as they are.
     */
    public void deleteFormHistory(String keyword) {
        FinalDb fdb = Util.getFinalDb();
        String[] param = {"keyword"};
        fdb.deleteByWhere(SearchHistoryBean.class, param, new String[]{keyword});
        if (search9HistoryFragment != null) {
            search9HistoryFragment.refreshHistory();
        }
    }
}
