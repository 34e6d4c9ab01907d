package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.views.VideoViewLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Navigation of the VOD-5 module.
 */
public class Vod2Util {

    /**
     * Series mode of the module in view (attrs/is_tvplay): the detail page works on a series and
     * its episodes instead of a single item.
     */
    public static boolean is_tvplay = false;

    /**
     * Opens an item: its outlink when it has one; else the detail class the module configuration
     * names (attrs/detailClassName, given the id as column_id); else the player page
     * ModVodStyle5Detail1 with the id and the episode id (video_id). The player page is single-top,
     * so an episode switch from inside it reaches its onNewIntent.
     */
    public static void goDtail(Context context, String sign, Map<String, String> module_data, String id, String video_id,
                               String outlink, VideoViewLayout currentPlayer) {
        Map<String, String> params = new HashMap<>();
        String detailClassName = ConfigureUtils.getMultiValue(module_data, "attrs/detailClassName", "");
        if (!TextUtils.isEmpty(detailClassName)) {
            params.put("column_id", id);
            params.put("id", id);
            Go2Util.goTo(context, Go2Util.join(sign, detailClassName, params), outlink, "", null);
            return;
        }
        params.put("id", id);
        params.put("video_id", video_id);
        Go2Util.goTo(context, Go2Util.join(sign, "ModVodStyle5Detail1", params), outlink, "", null);
    }
}
