/*
 * Adds or removes a favourite on the cloud favourite service with a single GET request built from
 * configured endpoints. The item is identified by content id, module unique id and module id, and
 * the outcome goes to exactly one of the two listeners.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.util.HGLNet;

import java.net.URLEncoder;

/**
 * Cloud favourites: adds or removes a favourite on the favourite service.
 */
public class FavoriteJsonUtil {

    /**
     * A favoured item (isFavor) is removed (removeListener), any other added with its JSON
     * (addListener).
     */
    public static void handlerNetFavor(boolean isFavor, Context context, String sign, String contentId, String modUniqueid,
                                       String moduleId, String json, final FavoriteUtil.FavorListener addListener,
                                       final FavoriteUtil.FavorListener removeListener) {
        // The chosen listener is called without a null check, so callers must pass the one that
        // matches isFavor.
        final FavoriteUtil.FavorListener listener = isFavor ? removeListener : addListener;
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, isFavor ? "favorite/favorite_delete" : "favorite/favorite_create")
                + "&content_id=" + contentId + "&mod_uniqueid=" + modUniqueid + "&module_id=" + moduleId;
        if (!isFavor) {
            // Only a create request carries the item's JSON. It is URL-encoded, and a null json is
            // sent as empty.
            url += "&content=" + URLEncoder.encode(json == null ? "" : json);
        }
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A 2xx reply still counts as failure unless ValidateHelper.isValidData accepts
                // its text.
                if (ValidateHelper.isValidData(null, response, false)) {
                    listener.success(response);
                } else {
                    listener.error();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Network failures, bad URLs and non-2xx replies all end here, on the main thread.
                listener.error();
            }
        });
    }
}
