/*
 * Stand-in server routes of the factory's VOD API that a route table cannot say: the VOD-9
 * catch-up ("dianbo") items of a column published inside a time window (starttime..endtime,
 * "yyyy-MM-dd HH:mm:ss", from the collection vod9_items), and the praise of a comment (its
 * like_num and useful counts go up by one, in the collection comments), and a comment posted
 * through the comment composer by the member the request's access_token names.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class VodRoutes {

    private static final JSONObject RAW = JSONObject.parseObject("{\"envelope\":\"raw\"}");

    public static void install(StubServer s) {
        // The newest item of the day: an object, or an error when the day has none.
        s.handle("GET", "/factory/vod9/item_dianbo", RAW, (server, req) -> {
            List<JSONObject> day = inWindow(server, req);
            if (day.isEmpty()) {
                throw new StubServer.Failure(4004, "no item in " + req.param("starttime") + " - " + req.param("endtime"));
            }
            return day.get(0);
        });
        // The day's items, newest first, paged by offset/count.
        s.handle("GET", "/factory/vod9/relation_dianbo", RAW, (server, req) -> StubServer.page(inWindow(server, req), req, "raw"));
        // A comment from the comment composer, listed with the content's comments (state 1 = shown).
        s.handle("GET", "/factory/vod5/comment_create", RAW, (server, req) -> {
            JSONObject comment = new JSONObject();
            comment.put("content_id", req.param("contentid"));
            comment.put("app_uniqueid", req.param("app_uniqueid"));
            comment.put("mod_uniqueid", req.param("mod_uniqueid"));
            comment.put("content", req.param("content"));
            JSONObject member = FactoryMemberRoutes.member(server, req);
            comment.put("username", member.getString("member_name"));
            comment.put("member_id", member.getString("id"));
            comment.put("state", 1);
            return new Object[]{server.add("comments", comment)};
        });
        s.handle("GET", "/factory/comment/comment_vote_url", RAW, (server, req) -> {
            synchronized (server) {
                JSONObject comment = server.find("comments", req);
                comment.put("like_num", String.valueOf(comment.getIntValue("like_num") + 1));
                comment.put("useful", String.valueOf(comment.getIntValue("useful") + 1));
                return comment;
            }
        });
    }

    private static List<JSONObject> inWindow(StubServer server, StubServer.Request req) {
        String column = req.param("column_id");
        String start = req.param("starttime");
        String end = req.param("endtime");
        List<JSONObject> out = new ArrayList<>();
        synchronized (server) {
            for (JSONObject item : server.collection("vod9_items")) {
                String time = item.getString("publish_time");
                if (String.valueOf(item.get("column_id")).equals(column) && time != null
                        && (start == null || time.compareTo(start) >= 0) && (end == null || time.compareTo(end) <= 0)) {
                    out.add(item);
                }
            }
        }
        out.sort(Comparator.comparing((JSONObject item) -> item.getString("publish_time")).reversed());
        return out;
    }
}
