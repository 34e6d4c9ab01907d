/*
 * Stand-in of the factory's member (sign-in) service, installed by seed factory-core.json: a plain
 * stand-in with no password rules. /factory/member/login answers the stored member (collection
 * "members": its access_token, id, name, mobile, avatar and email) to whoever asks, as the app's
 * LoginUtil stand-in signs in. The member routes of the modules answer for the member that the
 * request's access_token names (member()); a request without a member's token gets USER_NOT_LOGIN.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;

public final class FactoryMemberRoutes {
    private static final JSONObject RAW = JSONObject.parseObject("{\"envelope\":\"raw\"}");

    private FactoryMemberRoutes() {
    }

    public static void install(StubServer s) {
        s.handle("GET", "/factory/member/login", RAW, (server, req) -> {
            List<JSONObject> members = server.collection("members");
            if (members.isEmpty()) {
                throw new StubServer.Failure(4004, "no member");
            }
            return reply(server, members.get(0));
        });
    }

    /** The member whose access_token the request carries. */
    public static JSONObject member(StubServer server, StubServer.Request req) {
        String token = req.param("access_token");
        for (JSONObject member : server.collection("members")) {
            if (token != null && token.equals(member.getString("access_token"))) {
                return member;
            }
        }
        throw new StubServer.Failure(4010, "USER_NOT_LOGIN");
    }

    /** The member as the member routes answer it: [record with member_id, avatar on this server]. */
    public static JSONArray reply(StubServer server, JSONObject member) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.putAll(member);
        out.put("member_id", member.getString("id"));
        JSONObject avatar = new JSONObject(new LinkedHashMap<>());
        avatar.put("host", server.base());
        avatar.put("dir", "/factory/img/member/");
        avatar.put("filepath", "");
        avatar.put("filename", member.getString("avatar"));
        out.put("avatar", avatar);
        JSONArray array = new JSONArray();
        array.add(out);
        return array;
    }
}
