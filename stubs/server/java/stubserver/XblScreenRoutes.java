/*
 * Stand-in server routes of the XBL screens that a route table cannot say: the article search,
 * which matches the keyword inside titles and summaries and pages the hits with their count.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class XblScreenRoutes {
    private XblScreenRoutes() {
    }

    public static void install(StubServer s) {
        s.handle("POST", "/xbl/article/search", (server, req) -> {
            String keyword = req.param("keyword") == null ? "" : req.param("keyword");
            List<JSONObject> hits = new ArrayList<>();
            synchronized (server) {
                for (JSONObject a : server.collection("xbl_articles")) {
                    String text = a.getString("title") + " " + a.getString("summary");
                    if (keyword.length() > 0 && text.contains(keyword)) {
                        hits.add(a);
                    }
                }
            }
            JSONObject out = new JSONObject(true);
            out.put("status", 2000);
            out.put("data", StubServer.page(hits, req, "xbl"));
            out.put("count", hits.size());
            return new StubServer.Reply(200, out.toJSONString().getBytes(StandardCharsets.UTF_8),
                    "application/json; charset=utf-8");
        });
    }
}
