/*
 * Adds a VodBean to the user's favorites or removes it, and checks whether it is one, choosing on
 * each call between a network store and the local FinalDb. The choice comes from the
 * "attrs/cloudCollection" config value: "1" means network, and anything else, including a missing
 * value that defaults to "0", means local. Both paths report the outcome by toast and pass the new
 * state to OnFavorListener, true for favorited and false for not.
 */
package com.zenbefen.android.factory.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnFavorListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteJsonUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class FavorUtil {

    /**
     * Config flag values, compared as strings, that switch the favorites store.
     */
    public static final String HOGE_TRUE = "1";

    public static final String HOGE_FALSE = "0";

    /**
     * 收藏
     *
     * @param context
     * @param sign
     * @param fdb
     * @param data
     * @param isFavor
     * @param listener
     */
    public static void onStoreAction(final Context context, String sign, FinalDb fdb, final VodBean data, boolean isFavor, final OnFavorListener listener) {
        if (data == null) {
            return;
        }

        if (TextUtils.equals(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/cloudCollection", HOGE_FALSE), HOGE_TRUE)) {
            // The whole item is serialized to JSON and sent with its id and module id. Two
            // listeners are given: the first reports an add and the second a removal. Their error
            // branches only show a toast and never call the listener.
            FavoriteJsonUtil.handlerNetFavor(isFavor, context, sign, data.getId(), data.getModule_id(), data.getModule_id(), JsonUtil.getJsonString(data),
                    new FavoriteUtil.FavorListener() {
                        @Override
                        public void success(String result) {
                            CustomToast.showToast(context, "收藏成功", 0);
                            if (listener != null) {
                                listener.onFavor(true);
                            }
                        }

                        @Override
                        public void error() {
                            CustomToast.showToast(context, "收藏失败", 0);
                        }
                    }, new FavoriteUtil.FavorListener() {
                        @Override
                        public void success(String result) {
                            CustomToast.showToast(context, "取消收藏成功", 0);
                            if (listener != null) {
                                listener.onFavor(false);
                            }
                        }

                        @Override
                        public void error() {
                            CustomToast.showToast(context, "取消收藏失败", 0);
                        }
                    });
        } else {
            // isFavor is passed through unchanged to the local path.
            localCollocate(context, fdb, data, isFavor, listener);
        }
    }

    /**
     * 本地收藏
     *
     * @param context
     * @param fdb
     * @param data
     * @param isFavor
     * @param listener
     */
    public static void localCollocate(final Context context, FinalDb fdb, final VodBean data, boolean isFavor, final OnFavorListener listener) {
        if (data == null) {
            return;
        }

        // The local record is a string map keyed by id and module_id. It is extended below with
        // the title, cover picture and comment count.
        Map<String, String> map = new HashMap<>();
        map.put("id", data.getId());
        map.put("module_id", data.getModule_id());

        // An item without a title is refused with a failure toast, and the listener is not called.
        if (data == null || TextUtils.isEmpty(data.getTitle())) {
            CustomToast.showToast(context, "收藏失败", 0);
            return;
        }

        map.put("title", data.getTitle());
        map.put("pic1", data.getIndexpic());
        // A missing comment count is stored as "0".
        map.put("comment_count", TextUtils.isEmpty(data.getComment_num()) ? "0" : data.getComment_num());
        FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
            @Override
            public void removeFavorite() {
                CustomToast.showToast(context, "取消收藏成功", 0);
                if (listener != null) {
                    listener.onFavor(false);
                }
            }

            @Override
            public void addFavorite() {
                CustomToast.showToast(context, "收藏成功", 0);
                if (listener != null) {
                    listener.onFavor(true);
                }
            }
        });
    }

    /**
     * 检查是否收藏
     *
     * @param context
     * @param sign
     * @param data
     * @param fdb
     * @param listener
     */
    public static void checkFavorite(Context context, String sign, final VodBean data, final FinalDb fdb, final OnFavorListener listener) {
        if (data == null) {
            return;
        }

        // This uses the same config switch as onStoreAction, so a check reads from whichever store
        // saves go to.
        if (TextUtils.equals(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/cloudCollection", HOGE_FALSE), HOGE_TRUE)) {
            FavorBean favorBean = new FavorBean();
            favorBean.setContent_id(data.getId());
            favorBean.setMod_uniqueid(data.getModule_id());
            FavoriteUtil.queryNetFavor(context, sign, favorBean, new FavoriteUtil.FavorListener() {
                @Override
                public void success(String result) {
                    // The network result string is converted with ConvertUtils.toBoolean and
                    // passed on. On error the listener is not called, so the caller keeps whatever
                    // state it had.
                    boolean isFavor = ConvertUtils.toBoolean(result);
                    if (listener != null) {
                        listener.onFavor(isFavor);
                    }
                }

                @Override
                public void error() {

                }
            });
        } else {
            // The local lookup runs inside the IsFavor callback and queries fdb by id and module
            // id.
            FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {
                @Override
                public void isFavorite() {
                    boolean isFavor = FavoriteUtil.isFavor(fdb, data.getId(), data.getModule_id());
                    if (listener != null) {
                        listener.onFavor(isFavor);
                    }
                }
            });
        }
    }
}
