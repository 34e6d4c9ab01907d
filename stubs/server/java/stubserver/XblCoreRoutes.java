/*
 * Stand-in server routes of the XBL core that a route table cannot say: the filter words, which
 * the app reads as one text with a word per line.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

public final class XblCoreRoutes {
    private XblCoreRoutes() {
    }

    public static void install(StubServer s) {
        s.handle("GET", "/xbl/config/filterwords", (server, req) -> {
            StringBuilder words = new StringBuilder();
            synchronized (server) {
                for (JSONObject record : server.collection("filterwords")) {
                    words.append(words.length() == 0 ? "" : "\n").append(record.getString("word"));
                }
            }
            return words.toString();
        });
    }
}
