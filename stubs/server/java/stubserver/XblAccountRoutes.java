/*
 * Stand-in server routes of the XBL account, user and Q&A jobs. Sign-in is a plain stand-in: the
 * app RSA-encrypts credentials for a key nobody here has, so a well-formed request (its fields
 * present, "data" Base64 of one 1024-bit RSA block) is answered with the token of a stored user
 * and a malformed one is refused. The token ("Authorization" header) names that user for the
 * routes that need one. Favourites and column subscriptions are kept per user ({id, userId}),
 * and the screens' "favorited" / "indexShow" flags are worked out from them for that user.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers handlers on the given stub server for XBL sign-in, registration, verification codes,
 * avatar upload and profile completion, article comments, favourites and column subscriptions,
 * user posts and Q&A, keeping their data in the server's named JSON collections. The caller is
 * found from the Authorization header. user() accepts only a signed-in token and fails with 4001
 * otherwise. viewer() also accepts a device's anonymous token and gives null when no user matches,
 * so screens with flags still answer for guests. Most lookups read a copy of a collection taken
 * under the server's lock, and list answers are wrapped by page() into the XBL envelope with
 * status 2000 and the full count. The screens with favourite or subscription flags set them on
 * parsed copies, so one user's flags are not written back into the shared records.
 */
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
        marks(s, "/xbl/article/favorite/{id}", "/xbl/article/unfavorite/{id}", "xbl_article_favorites", true);
        marks(s, "/xbl/music/favorite/{id}", "/xbl/music/unfavorite/{id}", "xbl_music_favorites", true);
        marks(s, "/xbl/category/subscribe/{id}", "/xbl/category/unsubscribe/{id}", "xbl_subscriptions", false);
        s.handle("POST", "/xbl/comments/article/{articleId}", (server, req) -> {
            JSONObject user = user(server, req);
            JSONObject comment = new JSONObject(new LinkedHashMap<>(req.params));
            comment.put("userId", user.get("id"));
            comment.put("nickName", user.get("nickName"));
            comment.put("avatar", user.get("avatar"));
            comment.put("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            String at = req.param("atUserId");
            if (at != null && !at.isEmpty()) { // a reply: the name of the user replied to
                JSONObject to = first(server, "xbl_comments", "userId", at);
                to = to == null ? first(server, USERS, "id", at) : to;
                comment.put("atNickName", to == null ? "" : to.get("nickName"));
            }
            server.add("xbl_comments", comment);
            return "";
        });
        flags(s); // before /xbl/article/download, which then takes precedence over /xbl/article/{id}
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
            String id = user(server, req).getString("id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject fav : snapshot(server, favs)) {
                if (!id.equals(fav.getString("userId"))) {
                    continue;
                }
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

    /**
     * The daily issues, the article detail and the columns, whose "favorited" / "indexShow" say
     * whether the user the token names has favourited the music / article or subscribed the column.
     */
    private static void flags(StubServer s) {
        s.handle("GET", "/xbl/sidea/{lang}", (server, req) -> {
            JSONObject user = viewer(server, req);
            List<JSONObject> issues = new ArrayList<>();
            for (JSONObject issue : server.filter("xbl_sidea", req)) {
                JSONObject copy = copy(issue);
                JSONObject music = copy.getJSONObject("music");
                if (music != null) {
                    music.put("favorited", marked(server, "xbl_music_favorites", user, music.get("id")));
                }
                issues.add(copy);
            }
            return page(req, issues);
        });
        s.handle("GET", "/xbl/article/{id}", (server, req) -> {
            JSONObject article = copy(server.find("xbl_article_detail", req));
            article.put("favorited", marked(server, "xbl_article_favorites", viewer(server, req), article.get("id")));
            return article;
        });
        JSONObject byLang = new JSONObject();
        byLang.put("key", "lang");
        s.handle("GET", "/xbl/category", byLang, (server, req) -> {
            JSONObject user = viewer(server, req);
            JSONObject columns = copy(server.find("xbl_category", req));
            for (String group : new String[]{"fixed", "news", "areas"}) {
                JSONArray list = columns.getJSONArray(group);
                for (int i = 0; list != null && i < list.size(); i++) {
                    JSONObject column = list.getJSONObject(i);
                    column.put("indexShow", marked(server, "xbl_subscriptions", user, column.get("id")));
                }
            }
            return columns;
        });
    }

    /** A copy of a stored record, whose flags are set for one user without changing the store. */
    private static JSONObject copy(JSONObject record) {
        return JSON.parseObject(record.toJSONString(), Feature.OrderedField);
    }

    /**
     * Marking an item (favourite, subscribe) and unmarking it: one record {id, userId} for the
     * user the token names, who must be signed in when signedIn (else may be a device's user).
     */
    private static void marks(StubServer s, String mark, String unmark, String collection, boolean signedIn) {
        s.handle("POST", mark, (server, req) -> {
            JSONObject user = signedIn ? user(server, req) : viewer(server, req);
            if (user == null) {
                throw new StubServer.Failure(4001, "请先登录");
            }
            if (!marked(server, collection, user, req.param("id"))) {
                JSONObject record = new JSONObject(new LinkedHashMap<>());
                record.put("id", req.param("id"));
                record.put("userId", user.get("id"));
                server.add(collection, record);
            }
            return "";
        });
        s.handle("POST", unmark, (server, req) -> {
            JSONObject user = signedIn ? user(server, req) : viewer(server, req);
            synchronized (server) {
                for (JSONObject r : server.collection(collection)) {
                    if (user != null && r.getString("id").equals(req.param("id")) && user.getString("id").equals(r.getString("userId"))) {
                        server.collection(collection).remove(r);
                        return "";
                    }
                }
            }
            throw new StubServer.Failure(4004, "not found: " + collection + " id=" + req.param("id"));
        });
    }

    /** Whether the user (null: nobody) has a record {id, userId} of this item in the collection. */
    private static boolean marked(StubServer server, String collection, JSONObject user, Object id) {
        for (JSONObject r : snapshot(server, collection)) {
            if (user != null && String.valueOf(id).equals(r.getString("id")) && user.getString("id").equals(r.getString("userId"))) {
                return true;
            }
        }
        return false;
    }

    /** The user the request's token names, signed in or a device's anonymous user; else null. */
    private static JSONObject viewer(StubServer server, StubServer.Request req) {
        String token = req.headers.get("authorization");
        if (token != null && (token.startsWith("user-token-") || token.startsWith("anon-token-"))) {
            return first(server, USERS, "id", token.substring(11));
        }
        return null;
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
