/*
 * Stand-in server routes of the factory's style-list module that a route table cannot say: the
 * detail of a feed item (title and text, which the read-aloud reads), found by id among the
 * items of the feed's columns (at any depth) and of its further pages.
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
