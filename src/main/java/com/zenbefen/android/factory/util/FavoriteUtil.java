package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.util.HGLNet;

import net.tsz.afinal.db.FinalDb;

import java.util.List;
import java.util.Map;

/**
 * Favourites: kept in the local database (FavorBean rows, one per content id and module), or asked
 * of the cloud favourite service when the app collects in the cloud.
 */
public class FavoriteUtil {

    public interface FavorListener {
        void success(String result);

        void error();
    }

    public interface HandleFavor {
        void removeFavorite();

        void addFavorite();
    }

    public interface IsFavor {
        void isFavorite();
    }

    private static final String[] KEYS = {"content_id", "mod_uniqueid"};

    /**
     * Toggles a local favourite: a favoured item (isFavor) is removed, any other is saved from the
     * map (id, module_id, title, pic1, comment_count).
     */
    public static void handlerFavor(boolean isFavor, FinalDb fdb, Map<String, String> map, HandleFavor handle) {
        String[] values = {map.get("id"), map.get("module_id")};
        fdb.deleteByWhere(FavorBean.class, KEYS, values);
        if (isFavor) {
            if (handle != null) {
                handle.removeFavorite();
            }
            return;
        }
        FavorBean bean = new FavorBean();
        bean.setContent_id(map.get("id"));
        bean.setMod_uniqueid(map.get("module_id"));
        bean.setTitle(map.get("title"));
        bean.setPic1(map.get("pic1"));
        bean.setComment_count(map.get("comment_count"));
        bean.setSave_time(String.valueOf(System.currentTimeMillis()));
        fdb.save(bean);
        if (handle != null) {
            handle.addFavorite();
        }
    }

    /**
     * Runs the check; callers read the state inside it with isFavor(fdb, id, moduleId).
     */
    public static void isFavor(IsFavor isFavor) {
        if (isFavor != null) {
            isFavor.isFavorite();
        }
    }

    public static boolean isFavor(FinalDb fdb, String id, String moduleId) {
        if (fdb == null) {
            return false;
        }
        List<FavorBean> list = fdb.findAllByWhere(FavorBean.class, KEYS, new String[]{id, moduleId});
        return list != null && list.size() > 0;
    }

    /**
     * Asks the cloud favourite service whether the content is a favourite; the listener gets its
     * answer ("1" = favourite).
     */
    public static void queryNetFavor(Context context, String sign, FavorBean bean, final FavorListener listener) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "favorite/favorite_query")
                + "&content_id=" + bean.getContent_id() + "&mod_uniqueid=" + bean.getMod_uniqueid();
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (listener != null) {
                    listener.success(response == null ? "" : response.trim().replace("\"", ""));
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (listener != null) {
                    listener.error();
                }
            }
        });
    }
}
