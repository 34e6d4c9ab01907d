/*
 * Builds the episode overlay in onCreateView. It wires the close button to post
 * closeProgramFragment under the sign, then binds a Vod2ProgrameAdapter, made from the module
 * data, column id and player layout, to the list. It then asks the module's "tv_playInfo" api for
 * the column's episodes and swaps the parsed list into the adapter. The list stays empty until
 * that response arrives.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenbefen.android.factory.ModVodStyle5Detail1Activity;
import com.zenbefen.android.factory.adapter.Vod2ProgrameAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.Vod2DetailBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyel5.R;
import com.zenbefen.android.factory.parse.Vod2JsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Map;

/**
 * Overlay of the VOD-5 player page with every episode of the series, three per row; the playing
 * one is marked. Picking one closes the overlay and switches the page to it.
 */
public class ModVodStyle5ProgramFragment extends BaseFragment {
    /** Episodes asked for at once. */
    private static final int MAX_EPISODES = 100;
    /**
     * Sign used for both the close event and the module configuration lookup; it is null when the
     * fragment is built with no arguments.
     */
    private String mSign;
    private String column_id;
    /**
     * Passed straight to the adapter and never used by this fragment itself.
     */
    private VideoViewLayout video_layout;

    public ModVodStyle5ProgramFragment() {
    }

    public ModVodStyle5ProgramFragment(String sign, String column_id, VideoViewLayout video_layout) {
        this.mSign = sign;
        this.column_id = column_id;
        this.video_layout = video_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vod5_program_fragment, container, false);
        view.findViewById(R.id.vod5_program_close).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                EventUtil.getInstance().post(mSign, ModVodStyle5Detail1Activity.closeProgramFragment, null);
            }
        });
        // The module's "api" entry is turned into a map by ConfigureUtils.toMap before the
        // "tv_playInfo" url is looked up in it.
        Map<String, String> module_data = ConfigureUtils.getModuleData(mSign);
        final Vod2ProgrameAdapter adapter = new Vod2ProgrameAdapter(getActivity(), mSign, column_id, module_data, video_layout);
        ((ListView) view.findViewById(R.id.vod5_program_list)).setAdapter(adapter);
        // For column 12 this appends "&count=100&column_id=12&offset=0" to the configured url.
        // Only this single page from offset 0 is requested, and no further pages follow.
        String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(module_data.get("api")), "tv_playInfo")
                + "&count=" + MAX_EPISODES + "&column_id=" + column_id + "&offset=0";
        DataRequestUtil.getInstance(getActivity()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid response returns before the adapter is touched, so the list keeps
                // whatever it already showed.
                if (!ValidateHelper.isValidData(getActivity(), response, false)) {
                    return;
                }
                ArrayList<Vod2DetailBean> list = Vod2JsonParse.getVodDetailList(response);
                // The adapter is cleared first, so it holds only this response's episodes rather
                // than adding them to earlier ones.
                adapter.clearData();
                adapter.appendData(list);
                // The ListView redraws only after this notification.
                adapter.notifyDataSetChanged();
            }
        }, null);
        return view;
    }
}
