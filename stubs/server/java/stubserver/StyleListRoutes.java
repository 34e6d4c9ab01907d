/*
 * Stand-in server routes of the factory's style-list module that a route table cannot say: the
 * feed's columns and further pages, whose subscription accounts show as subscribed when the
 * member that the request's token names subscribes to them (collection "subscriptions");
 * subscribe_add / subscribe_cancel for that member; the detail of a feed item (title and text,
 * which the read-aloud reads), found by id among the items of the feed's columns (at any depth)
 * and of its further pages.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class StyleListRoutes {

    private StyleListRoutes() {
    }

    public static void install(StubServer s) {
        JSONObject spec = new JSONObject();
        spec.put("envelope", "raw");
        JSONObject feed = JSONObject.parseObject("{\"envelope\":\"raw\",\"ignore\":[\"site_id\",\"column_id\"]}");
        s.handle("GET", "/factory/stylelist/content_info", feed, (server, req) -> feed(server, req, "stylelist14_columns"));
        s.handle("GET", "/factory/stylelist/more_content_info", feed, (server, req) -> feed(server, req, "stylelist14_more"));
        s.handle("GET", "/factory/subscribe/subscribe_add", spec, (server, req) -> subscribe(server, req, true));
        s.handle("GET", "/factory/subscribe/subscribe_cancel", spec, (server, req) -> subscribe(server, req, false));
        s.handle("GET", "/factory/stylelist/content_detail", spec, (server, req) -> {
            String id = req.param("id");
            JSONObject item = find(server.collection("stylelist14_columns"), id);
            if (item == null) {
                item = find(server.collection("stylelist14_more"), id);
            }
            if (item == null) {
                throw new StubServer.Failure(4004, "not found: " + id);
            }
            JSONObject detail = new JSONObject();
            detail.put("id", id);
            detail.put("title", item.getString("title"));
            detail.put("brief", item.getString("brief"));
            detail.put("content", item.getString("content"));
            JSONArray reply = new JSONArray();
            reply.add(detail);
            return reply;
        });
    }

    /** A page of the feed's records, each subscription account marked for the token's member. */
    private static JSONArray feed(StubServer server, StubServer.Request req, String collection) {
        List<String> subscribed = new ArrayList<>();
        if (req.param("access_token") != null) {
            String member = FactoryMemberRoutes.member(server, req).getString("id");
            for (JSONObject record : server.collection("subscriptions")) {
                if (member.equals(record.getString("member_id"))) {
                    subscribed.add(record.getString("site_id"));
                }
            }
        }
        JSONArray reply = new JSONArray();
        for (JSONObject record : StubServer.page(server.filter(collection, req), req, "raw")) {
            JSONObject copy = JSONObject.parseObject(record.toJSONString());
            mark(copy, subscribed);
            reply.add(copy);
        }
        return reply;
    }

    /** Sets is_subscribe of every "subscribe" object within the record. */
    private static void mark(Object node, List<String> subscribed) {
        if (node instanceof JSONArray) {
            for (Object child : (JSONArray) node) {
                mark(child, subscribed);
            }
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            JSONObject account = object.getJSONObject("subscribe");
            if (account != null) {
                account.put("is_subscribe", subscribed.contains(account.getString("site_id")) ? "1" : "0");
            }
            for (Object child : object.values()) {
                mark(child, subscribed);
            }
        }
    }

    /** Subscribes the token's member to the account site_id, or cancels it. */
    private static JSONArray subscribe(StubServer server, StubServer.Request req, boolean add) {
        String member = FactoryMemberRoutes.member(server, req).getString("id");
        String site = req.param("site_id");
        List<JSONObject> records = server.collection("subscriptions");
        synchronized (server) {
            records.removeIf(r -> member.equals(r.getString("member_id")) && String.valueOf(site).equals(r.getString("site_id")));
        }
        if (add) {
            JSONObject record = new JSONObject();
            record.put("member_id", member);
            record.put("site_id", site);
            server.add("subscriptions", record);
        }
        JSONObject state = new JSONObject();
        state.put("site_id", site);
        state.put("is_subscribe", add ? "1" : "0");
        JSONArray reply = new JSONArray();
        reply.add(state);
        return reply;
    }

    /** The item with the id among the records and the items of their "data" arrays. */
    private static JSONObject find(List<JSONObject> records, String id) {
        List<JSONObject> copy;
        synchronized (records) {
            copy = new ArrayList<>(records);
        }
        for (JSONObject record : copy) {
            if (record.containsKey("title") && String.valueOf(record.get("id")).equals(id)) {
                return record;
            }
            JSONArray data = record.getJSONArray("data");
            if (data != null) {
                JSONObject found = find(data.toJavaList(JSONObject.class), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
