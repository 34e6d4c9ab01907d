/*
 * Stand-in backend (stubs/server): the factory search-9 module's search. Collections of the
 * seed factory-search.json: search_filters (one record {type:[{title,bundle_id}],
 * time:[{title,day}]}), search_results ({id,title,brief,publish_time "yyyy-MM-dd HH:mm",
 * bundle_id,outlink,indexpic}), search_subscribe (sites shown above the results when their name
 * holds the keyword) and search_masked ({word}: keywords the server refuses).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class SearchRoutes {
    /** The server's page size when the request names no count. */
    static final int PAGE = 10;

    private SearchRoutes() {
    }

    public static void install(StubServer s) {
        JSONObject raw = new JSONObject();
        raw.put("envelope", "raw");
        s.handle("GET", "/factory/search/search_type", raw, (server, req) -> {
            List<JSONObject> all = server.collection("search_filters");
            return all.isEmpty() ? new JSONObject() : all.get(0);
        });
        s.handle("GET", "/factory/search/search_list", raw, SearchRoutes::search);
    }

    /** The results whose title holds search_text, of the bundle_id and within the last time days. */
    static Object search(StubServer server, StubServer.Request req) throws Exception {
        String keyword = value(req, "search_text");
        for (JSONObject masked : server.collection("search_masked")) {
            if (!keyword.isEmpty() && keyword.contains(masked.getString("word"))) {
                JSONObject tip = new JSONObject(new LinkedHashMap<>());
                tip.put("search_status", "1");
                tip.put("search_msg", "");
                JSONArray words = new JSONArray();
                JSONObject word = new JSONObject();
                word.put("title", masked.getString("word"));
                words.add(word);
                tip.put("mask_word", words);
                return tip;
            }
        }
        String bundle = value(req, "bundle_id");
        String days = value(req, "time");
        long since = days.isEmpty() || "0".equals(days) ? Long.MIN_VALUE
                : System.currentTimeMillis() - Long.parseLong(days) * 86400000L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : new ArrayList<>(server.collection("search_results"))) {
            if (!String.valueOf(r.get("title")).contains(keyword)
                    || (!bundle.isEmpty() && !bundle.equals(r.getString("bundle_id")))
                    || format.parse(r.getString("publish_time")).getTime() < since) {
                continue;
            }
            found.add(r);
        }
        int offset = req.param("offset") == null || req.param("offset").isEmpty() ? 0 : Integer.parseInt(req.param("offset"));
        int count = req.param("count") == null ? PAGE : Integer.parseInt(req.param("count"));
        List<JSONObject> page = found.subList(Math.min(offset, found.size()), Math.min(offset + count, found.size()));
        JSONArray content = new JSONArray();
        content.addAll(page);
        JSONArray sites = new JSONArray();
        for (JSONObject site : server.collection("search_subscribe")) {
            if (offset == 0 && !keyword.isEmpty() && String.valueOf(site.get("name")).contains(keyword)) {
                sites.add(site);
            }
        }
        if (sites.isEmpty()) {
            return content;
        }
        JSONObject subscribe = new JSONObject(new LinkedHashMap<>());
        subscribe.put("title", "相关订阅");
        subscribe.put("list", sites);
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("subscribe", subscribe);
        reply.put("content", content);
        return reply;
    }

    private static String value(StubServer.Request req, String name) {
        return req.param(name) == null ? "" : req.param(name);
    }
}
