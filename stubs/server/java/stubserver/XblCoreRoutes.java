/*
 * Stand-in server routes of the XBL core that a route table cannot say: the filter words, which
 * the app reads as one text with a word per line, and the device sign-in, which gives each device
 * (its "imei") its own anonymous user in xbl_users and the token "anon-token-<id>" naming it.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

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
        s.handle("POST", "/xbl/device/auth", (server, req) -> {
            synchronized (server) {
                JSONObject device = null;
                for (JSONObject d : server.collection("devices")) {
                    if (String.valueOf(req.param("imei")).equals(d.getString("imei"))) {
                        device = d;
                    }
                }
                JSONObject user = null;
                if (device == null) {
                    user = new JSONObject(new LinkedHashMap<>());
                    user.put("loginType", "ANON");
                    user.put("nickName", "游客");
                    server.add("xbl_users", user);
                    device = new JSONObject(new LinkedHashMap<>(req.params));
                    device.put("userId", user.get("id"));
                    server.add("devices", device);
                }
                for (JSONObject u : server.collection("xbl_users")) {
                    if (u.getString("id").equals(device.getString("userId"))) {
                        user = u;
                    }
                }
                JSONObject out = new JSONObject(new LinkedHashMap<>());
                out.put("accessToken", "anon-token-" + user.get("id"));
                out.put("user", user);
                return out;
            }
        });
    }
}
