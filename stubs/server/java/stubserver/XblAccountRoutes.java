/*
 * Stand-in server routes of the XBL account, user and Q&A jobs. Sign-in is a plain stand-in: the
 * app RSA-encrypts credentials for a key nobody here has, so a well-formed request (its fields
 * present, "data" Base64 of one 1024-bit RSA block) is answered with the token of a stored user
 * and a malformed one is refused. The token ("Authorization" header) names that user for the
 * routes that need one.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class XblAccountRoutes {
    private static final String USERS = "xbl_users";
    private static final String QA = "xbl_qa_latest";

    private XblAccountRoutes() {
    }

    public static void install(StubServer s) {
        s.handle("POST", "/xbl/auth/token", (server, req) -> {
            if ("third".equals(req.param("grantType"))) {
                need(req, "thirdId", "provider", "token");
                return signedIn(server, first(server, USERS, "thirdId", req.param("thirdId")));
            }
            encrypted(req);
            return signedIn(server, first(server, USERS, "loginType", "PHONE"));
        });
        s.handle("POST", "/xbl/user/register", (server, req) -> {
            encrypted(req);
            JSONObject user = new JSONObject(new LinkedHashMap<>());
            user.put("loginType", "PHONE");
            user.put("nickName", "新用户");
            user.put("point", 0);
            return signedIn(server, server.add(USERS, user));
        });
        StubServer.Handler code = (server, req) -> {
            if (req.param("phone") == null || !req.param("phone").matches("1\\d{10}")) {
                throw new StubServer.Failure(4000, "手机号码格式不正确");
            }
            server.add("xbl_verifycodes", new JSONObject(new LinkedHashMap<>(req.params)));
            return "";
        };
        s.handle("POST", "/xbl/user/register/verifycode", code);
        s.handle("POST", "/xbl/user/verifycode", code);
        s.handle("POST", "/xbl/user/password/forget", (server, req) -> {
            encrypted(req);
            return "";
        });
        s.handle("POST", "/xbl/user/upload", (server, req) -> {
            JSONObject user = user(server, req);
            List<File> files = req.files.get("file");
            if (files == null) {
                throw new StubServer.Failure(4000, "请选择图片");
            }
            user.put("avatar", server.base() + "/uploads/" + files.get(0).getName());
            return user.getString("avatar");
        });
        s.handle("POST", "/xbl/user/complete", (server, req) -> {
            user(server, req).putAll(req.params);
            return "";
        });

        favorites(s, "article", "xbl_article_favorites", "xbl_article_detail", "xbl_articles");
        favorites(s, "music", "xbl_music_favorites", "xbl_music");
        s.handle("GET", "/xbl/article/download", (server, req) -> snapshot(server, "xbl_articles"));
        s.handle("GET", "/xbl/my/message", (server, req) -> mine(server, req, "xbl_messages"));
        s.handle("GET", "/xbl/ugc/my", (server, req) -> {
            long id = user(server, req).getLongValue("id");
            String status = req.param("status");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : snapshot(server, "xbl_ugc")) {
                if (r.getLongValue("userId") == id && (status == null || status.isEmpty()
                        || status.equals(r.getString("status")))) {
                    out.add(r);
                }
            }
            return page(req, out);
        });
        s.handle("POST", "/xbl/ugc/publish", (server, req) -> {
            JSONObject user = user(server, req);
            need(req, "title", "body", "type");
            JSONObject tip = new JSONObject(new LinkedHashMap<>());
            tip.put("userId", user.get("id"));
            tip.put("title", req.param("title"));
            tip.put("body", req.param("body"));
            tip.put("status", 0);
            tip.put("createTime", "2026-12-17 12:00");
            JSONArray ress = new JSONArray();
            for (Map.Entry<String, List<File>> f : req.files.entrySet()) {
                if (f.getKey().endsWith(".source")) {
                    JSONObject res = new JSONObject(new LinkedHashMap<>());
                    res.put("type", req.param("type"));
                    res.put("source", server.base() + "/uploads/" + f.getValue().get(0).getName());
                    res.put("thumb", res.get("source"));
                    ress.add(res);
                }
            }
            tip.put("ugcRess", ress);
            server.add("xbl_ugc", tip);
            return "";
        });

        // Q&A: questions with their answers inside (as feedback/latest lists them)
        s.handle("GET", "/xbl/feedback/detail/{id}", (server, req) -> server.find(QA, req));
        s.handle("GET", "/xbl/feedback/answers/{id}", (server, req) -> {
            JSONArray answers = server.find(QA, req).getJSONArray("answers");
            return page(req, answers == null ? new ArrayList<>() : answers.toJavaList(JSONObject.class));
        });
        s.handle("GET", "/xbl/feedback/my/question", (server, req) -> mine(server, req, QA));
        s.handle("GET", "/xbl/feedback/my/answer", (server, req) -> {
            long id = user(server, req).getLongValue("id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject q : snapshot(server, QA)) {
                JSONArray answers = q.getJSONArray("answers");
                for (int i = 0; answers != null && i < answers.size(); i++) {
                    if (answers.getJSONObject(i).getLongValue("userId") == id) {
                        out.add(q);
                        break;
                    }
                }
            }
            return page(req, out);
        });
        s.handle("GET", "/xbl/feedback/search", (server, req) -> {
            String keyword = req.param("keyword") == null ? "" : req.param("keyword");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject q : snapshot(server, QA)) {
                if (String.valueOf(q.get("title")).contains(keyword) || String.valueOf(q.get("content")).contains(keyword)) {
                    out.add(q);
                }
            }
            return page(req, out);
        });
        s.handle("POST", "/xbl/feedback/{id}", (server, req) -> {
            JSONObject user = user(server, req);
            need(req, "content");
            JSONObject item = new JSONObject(new LinkedHashMap<>());
            item.put("userId", user.get("id"));
            item.put("nickName", user.get("nickName"));
            item.put("avatar", user.get("avatar"));
            item.put("content", req.param("content"));
            item.put("createTime", "2026-12-17 12:00");
            if ("0".equals(req.param("id"))) {
                need(req, "title");
                item.put("title", req.param("title"));
                item.put("replynum", 0);
                item.put("answers", new JSONArray());
                server.add(QA, item);
            } else {
                JSONObject question = server.find(QA, req);
                if (question.getJSONArray("answers") == null) {
                    question.put("answers", new JSONArray());
                }
                question.getJSONArray("answers").add(item);
                question.put("replynum", question.getJSONArray("answers").size());
            }
            return "";
        });
    }

    /**
     * The favourites list: the ids the favourite routes of the reading screens keep (one record
     * {id} each), shown as the records of the first source collection holding that id.
     */
    private static void favorites(StubServer s, String kind, String favs, String... sources) {
        s.handle("GET", "/xbl/my/favorite/" + kind, (server, req) -> {
            user(server, req);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject fav : snapshot(server, favs)) {
                JSONObject found = null;
                for (int i = 0; found == null && i < sources.length; i++) {
                    found = first(server, sources[i], "id", fav.getString("id"));
                }
                for (JSONObject issue : snapshot(server, "xbl_sidea")) { // the day's music of A side
                    JSONObject music = issue.getJSONObject("music");
                    if (found == null && "music".equals(kind) && music != null && fav.getString("id").equals(music.getString("id"))) {
                        found = music;
                    }
                }
                out.add(found == null ? fav : found);
            }
            return page(req, out);
        });
    }

    /** The user the request's token names; a 4001 failure without a valid token. */
    static JSONObject user(StubServer server, StubServer.Request req) {
        String token = req.headers.get("authorization");
        if (token != null && token.startsWith("user-token-")) {
            JSONObject user = first(server, USERS, "id", token.substring(11));
            if (user != null) {
                return user;
            }
        }
        throw new StubServer.Failure(4001, "请先登录");
    }

    private static Object mine(StubServer server, StubServer.Request req, String collection) {
        long id = user(server, req).getLongValue("id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : snapshot(server, collection)) {
            if (r.getLongValue("userId") == id) {
                out.add(r);
            }
        }
        return page(req, out);
    }

    /** One page of the list in the XBL envelope with its "count". */
    private static StubServer.Reply page(StubServer.Request req, List<JSONObject> all) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("status", 2000);
        out.put("data", StubServer.page(all, req, "xbl"));
        out.put("count", all.size());
        return new StubServer.Reply(200, out.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static List<JSONObject> snapshot(StubServer server, String collection) {
        synchronized (server) {
            return new ArrayList<>(server.collection(collection));
        }
    }

    private static JSONObject first(StubServer server, String collection, String field, String value) {
        for (JSONObject r : snapshot(server, collection)) {
            if (value != null && value.equals(r.getString(field))) {
                return r;
            }
        }
        return null;
    }

    private static void need(StubServer.Request req, String... names) {
        for (String name : names) {
            if (req.param(name) == null || req.param(name).isEmpty()) {
                throw new StubServer.Failure(4000, "缺少参数 " + name);
            }
        }
    }

    /** The credentials' "data": Base64 of one RSA block of a 1024-bit key (128 bytes). */
    private static void encrypted(StubServer.Request req) {
        try {
            if (Base64.getMimeDecoder().decode(req.param("data")).length == 128) {
                return;
            }
        } catch (RuntimeException ignored) {
            // not Base64, or no data at all
        }
        throw new StubServer.Failure(4003, "用户名或密码错误");
    }

    private static Object signedIn(StubServer server, JSONObject user) {
        if (user == null) {
            throw new StubServer.Failure(4004, "用户不存在");
        }
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("accessToken", "user-token-" + user.get("id"));
        out.put("user", user);
        return out;
    }
}
