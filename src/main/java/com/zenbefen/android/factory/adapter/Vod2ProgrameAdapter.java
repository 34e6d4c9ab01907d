/*
 * Lays out a program list as rows of three title cells, where tapping a cell opens that program's
 * detail. getCount turns the item count into rows, and getView maps row p to items 3p, 3p+1 and
 * 3p+2, hiding the unused cells on a final partial row. setTextColor marks programs whose video
 * matches the URL the player held when the adapter was built. goDetail posts two events under the
 * sign before it navigates.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.ModVodStyle5Detail1Activity;
import com.zenbefen.android.factory.bean.Vod2DetailBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyel5.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.Vod2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.library.EventUtil;

import java.util.Map;

public class Vod2ProgrameAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;
    private String column_id;
    private Map<String, String> module_data;
    private VideoViewLayout video_layout;
    private String currentUrl;
    /**
     * Three cells share the screen width left after subtracting Util.toDip(40), and the height
     * keeps a 188:112 ratio using integer division. If that width is 960, a cell is 320 wide and
     * 320 * 112 / 188 = 190 high.
     */
    private int width = (Variable.WIDTH - Util.toDip(40)) / 3;
    private int heigh = width * 112 / 188;

    public Vod2ProgrameAdapter(Context mContext, String sign, String column_id, Map<String, String> module_data, VideoViewLayout video_layout) {
        this.mContext = mContext;
        this.sign = sign;
        this.column_id = column_id;
        this.module_data = module_data;
        this.video_layout = video_layout;
        // Captured only once, so the highlight follows the URL at construction and does not track
        // later changes in the player.
        currentUrl = video_layout.getCurrentUrl();

    }

    @Override
    public int getCount() {
        // Rounds up to whole rows: 7 items give (7 - 1) / 3 + 1 = 3 rows, 6 items give 2, and 0
        // items give 0.
        return items.size() == 0 ? 0 : (items.size() - 1) / 3 + 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        View view;
        ViewHolder holder;
        // Cell sizes are applied only when a row is inflated; recycled rows keep the sizes they
        // already have.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.vod2_program_item, null);
            holder.item_name01 = (TextView) view.findViewById(R.id.item_name01);
            holder.item_name02 = (TextView) view.findViewById(R.id.item_name02);
            holder.item_name03 = (TextView) view.findViewById(R.id.item_name03);

            LinearLayout.LayoutParams params01 = (LinearLayout.LayoutParams) holder.item_name01.getLayoutParams();
            params01.width = this.width;
            params01.height = this.heigh;
            holder.item_name01.setLayoutParams(params01);

            LinearLayout.LayoutParams params02 = (LinearLayout.LayoutParams) holder.item_name02.getLayoutParams();
            params02.width = this.width;
            params02.height = this.heigh;
            holder.item_name02.setLayoutParams(params02);

            LinearLayout.LayoutParams params03 = (LinearLayout.LayoutParams) holder.item_name03.getLayoutParams();
            params03.width = this.width;
            params03.height = this.heigh;
            holder.item_name03.setLayoutParams(params03);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        final int index01 = position * 3;
        final int index02 = index01 + 1;
        final int index03 = index01 + 2;
        try {
            // Picks out the final partial row. With 7 items, 7 / 3 = 2, so row 2 is the last row.
            // With 8 items, row 2 holds indices 6 and 7, and the remainder-2 branch hides the
            // third cell.
            if (position == items.size() / 3) {
                if (items.size() % 3 == 0) {
                    Vod2DetailBean bean01 = (Vod2DetailBean) items.get(index01);
                    Vod2DetailBean bean02 = (Vod2DetailBean) items.get(index02);
                    Vod2DetailBean bean03 = (Vod2DetailBean) items.get(index03);

                    holder.item_name01.setText(bean01.getTitle());
                    holder.item_name02.setText(bean02.getTitle());
                    holder.item_name03.setText(bean03.getTitle());
                    setTextColor(holder.item_name01, bean01);
                    setTextColor(holder.item_name02, bean02);
                    setTextColor(holder.item_name03, bean03);
                } else if (items.size() % 3 == 2) {
                    Vod2DetailBean bean01 = (Vod2DetailBean) items.get(index01);
                    Vod2DetailBean bean02 = (Vod2DetailBean) items.get(index02);
                    holder.item_name01.setText(bean01.getTitle());
                    holder.item_name02.setText(bean02.getTitle());
                    holder.item_name02.setVisibility(View.VISIBLE);
                    holder.item_name03.setVisibility(View.INVISIBLE);
                    setTextColor(holder.item_name01, bean01);
                    setTextColor(holder.item_name02, bean02);
                } else {
                    // Remainder 1: only the first cell is filled and the other two are hidden, so
                    // with 7 items row 2 shows only index 6.
                    Vod2DetailBean bean01 = (Vod2DetailBean) items.get(index01);

                    holder.item_name01.setText(bean01.getTitle());
                    holder.item_name02.setVisibility(View.INVISIBLE);
                    holder.item_name03.setVisibility(View.INVISIBLE);
                    setTextColor(holder.item_name01, bean01);
                }
            } else {
                // Full rows make the second and third cells visible again, undoing any hiding left
                // over from when this recycled view last showed a partial row.
                holder.item_name02.setVisibility(View.VISIBLE);
                holder.item_name03.setVisibility(View.VISIBLE);
                Vod2DetailBean bean01 = (Vod2DetailBean) items.get(index01);
                Vod2DetailBean bean02 = (Vod2DetailBean) items.get(index02);
                Vod2DetailBean bean03 = (Vod2DetailBean) items.get(index03);

                holder.item_name01.setText(bean01.getTitle());
                holder.item_name02.setText(bean02.getTitle());
                holder.item_name03.setText(bean03.getTitle());
                setTextColor(holder.item_name01, bean01);
                setTextColor(holder.item_name02, bean02);
                setTextColor(holder.item_name03, bean03);
            }
            // Listeners are attached only if the binding above did not throw. Each listener
            // captures its fixed index, and the null check skips a tap on a null entry.
            holder.item_name01.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Vod2DetailBean bean = (Vod2DetailBean) items.get(index01);
                    if (bean == null) return;
                    goDetail(bean);
                }
            });
            holder.item_name02.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Vod2DetailBean bean = (Vod2DetailBean) items.get(index02);
                    if (bean == null) return;
                    goDetail(bean);
                }
            });
            holder.item_name03.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Vod2DetailBean bean = (Vod2DetailBean) items.get(index03);
                    if (bean == null) return;
                    goDetail(bean);
                }
            });
        } catch (Exception e) {

        }
        return view;
    }

    /**
     * TextUtils.equals is used, so a null current URL also matches a program whose video is null.
     */
    private void setTextColor(TextView textview, Vod2DetailBean bean) {
        if (TextUtils.equals(currentUrl, bean.getVideo())) {
            textview.setTextColor(0xFFFF6D00);
        } else {
            textview.setTextColor(0xFF1B1B1B);
        }
    }

    /**
     * Posts the closeProgramFragment event and then the saveDateToDB event under this sign. Only
     * after both does it navigate through Vod2Util.goDtail, with the program's id and outlink and
     * the shared video layout.
     */
    private void goDetail(Vod2DetailBean bean) {
        EventUtil.getInstance().post(sign, ModVodStyle5Detail1Activity.closeProgramFragment, null);
        EventUtil.getInstance().post(sign, ModVodStyle5Detail1Activity.saveDateToDB, null);

        Vod2Util.goDtail(mContext, sign, module_data, column_id, bean.getId(), bean.getOutlink(), video_layout);
    }

    /**
     * Holds the three title cells of one row and is tagged on the inflated view so it can be
     * reused.
     */
    static class ViewHolder {
        private TextView item_name01;
        private TextView item_name02;
        private TextView item_name03;
    }

}
