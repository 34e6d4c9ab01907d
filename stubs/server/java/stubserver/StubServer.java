/*
 * Stand-in backend server (stubs/server): a small replacement for the apps' backends, which
 * cannot be had. JDK HttpServer on 127.0.0.1, an in-memory store of JSON records per collection,
 * seeded from JSON files under stubs/server/data/seeds. Each route maps a path of an app's API to
 * an operation on a collection (list with filtering and paging, get, create, update, delete, a
 * file download, a placeholder image) or to a handler written in Java (see install()). Replies
 * are wrapped in the app's envelope: "xbl" = {"status":2000,"data":…,"count":N}, "raw" = the
 * factory's plain JSON with {"ErrorCode","ErrorText"} on errors. Test and run scope only.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StubServer {

    /** One request as the handlers see it: path variables, query and form fields, uploaded files. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<File>> files = new LinkedHashMap<>();
        public final Route route;

        Request(String method, String path, Route route) {
            this.method = method;
            this.path = path;
            this.route = route;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** A reply with its own HTTP status and body, outside the envelope. */
    public static final class Reply {
        final int status;
        final byte[] body;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    /** An application error: the envelope's error form with this message. */
    public static final class Failure extends RuntimeException {
        public final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public interface Handler {
        Object handle(StubServer server, Request request) throws Exception;
    }

    /** A route of a seed file: {method, path, op, collection, envelope, wrap, ok}. */
    public static final class Route {
        public final String method;
        public final Pattern pattern;
        public final List<String> vars = new ArrayList<>();
        public final JSONObject spec;
        Handler handler;

        Route(String method, String path, JSONObject spec) {
            this.method = method;
            this.spec = spec;
            Matcher m = Pattern.compile("\\{([A-Za-z0-9_]+)\\}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                vars.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }

        public String envelope() {
            return spec.getString("envelope") == null ? "xbl" : spec.getString("envelope");
        }
    }

    private static final List<String> PAGING = Arrays.asList("startIndex", "pageSize", "offset", "count", "lang");

    private final Map<String, List<JSONObject>> store = new LinkedHashMap<>();
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final File uploads;
    private HttpServer http;

    private StubServer() throws IOException {
        uploads = Files.createTempDirectory("stubserver").toFile();
    }

    /** Starts on a free port of 127.0.0.1 (or the given port, when not 0) with the named seed files. */
    public static StubServer start(int port, String... seeds) throws IOException {
        StubServer server = new StubServer();
        for (String seed : seeds) {
            server.seed(seed);
        }
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.setExecutor(Executors.newFixedThreadPool(4));
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public static StubServer start(String... seeds) throws IOException {
        return start(0, seeds);
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's base address, "http://127.0.0.1:port". */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** The requests served so far, as "METHOD /path?query". */
    public List<String> log() {
        return log;
    }

    /** A collection of the store (created empty when missing); tests add their own records. */
    public synchronized List<JSONObject> collection(String name) {
        return store.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** Adds a record and gives it the next id when it has none. */
    public synchronized JSONObject add(String collection, JSONObject record) {
        List<JSONObject> list = collection(collection);
        if (!record.containsKey("id")) {
            long max = 0;
            for (JSONObject r : list) {
                try {
                    max = Math.max(max, Long.parseLong(r.getString("id")));
                } catch (NumberFormatException | NullPointerException ignored) {
                    // ids that are no numbers take no part in numbering
                }
            }
            record.put("id", max + 1);
        }
        list.add(record);
        return record;
    }

    /** Registers a route served by Java code. */
    public void handle(String method, String path, JSONObject spec, Handler handler) {
        Route route = new Route(method, path, spec == null ? new JSONObject() : spec);
        route.handler = handler;
        routes.add(0, route);
    }

    public void handle(String method, String path, Handler handler) {
        handle(method, path, null, handler);
    }

    /** Reads a seed file from the class path (/seeds/NAME.json): collections, routes, installs. */
    public void seed(String name) throws IOException {
        String resource = "/seeds/" + name + (name.endsWith(".json") ? "" : ".json");
        try (InputStream in = StubServer.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("no seed file " + resource);
            }
            JSONObject seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject collections = seed.getJSONObject("collections");
            if (collections != null) {
                for (String key : collections.keySet()) {
                    JSONArray records = collections.getJSONArray(key);
                    for (int i = 0; i < records.size(); i++) {
                        add(key, records.getJSONObject(i));
                    }
                }
            }
            JSONArray list = seed.getJSONArray("routes");
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject spec = list.getJSONObject(i);
                routes.add(new Route(spec.getString("method"), spec.getString("path"), spec));
            }
            JSONArray installs = seed.getJSONArray("install");
            for (int i = 0; installs != null && i < installs.size(); i++) {
                try {
                    Class.forName(installs.getString(i)).getMethod("install", StubServer.class).invoke(null, this);
                } catch (ReflectiveOperationException e) {
                    throw new IOException("cannot install " + installs.getString(i), e);
                }
            }
        }
    }

    /** The names of every seed file of an app (files seeds/PREFIX*.json). */
    public static String[] seedsOf(String prefix) throws IOException {
        URL dir = StubServer.class.getResource("/seeds/");
        List<String> names = new ArrayList<>();
        try {
            for (File f : new File(dir.toURI()).listFiles()) {
                if (f.getName().startsWith(prefix) && f.getName().endsWith(".json")) {
                    names.add(f.getName());
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        Collections.sort(names);
        return names.toArray(new String[0]);
    }

    // ------------------------------------------------------------------ serving

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String envelope = "xbl";
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath();
            log.add(ex.getRequestMethod() + " " + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            Request req = null;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (m.matches() && (route.method == null || route.method.equalsIgnoreCase(ex.getRequestMethod())
                        || "HEAD".equalsIgnoreCase(ex.getRequestMethod()))) {
                    req = new Request(ex.getRequestMethod(), path, route);
                    for (int i = 0; i < route.vars.size(); i++) {
                        req.params.put(route.vars.get(i), decode(m.group(i + 1)));
                    }
                    break;
                }
            }
            if (req == null && path.startsWith("/uploads/")) {
                File upload = new File(uploads, new File(decode(path.substring(9))).getName());
                reply = upload.isFile() ? new Reply(200, Files.readAllBytes(upload.toPath()), "application/octet-stream")
                        : new Reply(404, new byte[0], "text/plain");
            } else if (req == null) {
                reply = new Reply(404, ("no route " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                envelope = req.route.envelope();
                for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                    req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
                }
                parseQuery(uri.getRawQuery(), req.params);
                readBody(ex, req);
                reply = answer(req, ex.getRequestHeaders().getFirst("Range"));
            }
        } catch (Failure f) {
            reply = error(envelope, f.status, f.getMessage());
        } catch (Exception e) {
            reply = error(envelope, 5000, String.valueOf(e));
        }
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(reply.body);
            }
        }
    }

    private Reply answer(Request req, String range) throws Exception {
        Route route = req.route;
        String env = route.envelope();
        Object data;
        Integer count = null;
        if (route.handler != null) {
            data = route.handler.handle(this, req);
            if (data instanceof Reply) {
                return (Reply) data;
            }
        } else {
            String op = route.spec.getString("op");
            String name = route.spec.getString("collection");
            switch (op) {
                case "list": {
                    List<JSONObject> all = filter(name, req);
                    count = all.size();
                    data = page(all, req, env);
                    break;
                }
                case "get":
                    data = find(name, req);
                    break;
                case "create": {
                    JSONObject record = new JSONObject(new LinkedHashMap<>());
                    record.putAll(req.params);
                    putFiles(req, record);
                    data = add(name, record);
                    break;
                }
                case "update": {
                    JSONObject record = find(name, req);
                    record.putAll(req.params);
                    putFiles(req, record);
                    data = record;
                    break;
                }
                case "delete": {
                    JSONObject record = find(name, req);
                    collection(name).remove(record);
                    data = record;
                    break;
                }
                case "file":
                    try {
                        return file(find(name, req), range);
                    } catch (Failure missing) { // a missing file is answered as HTTP 404, not as a file
                        return new Reply(404, missing.getMessage().getBytes(StandardCharsets.UTF_8), "text/plain");
                    }
                case "image":
                    return image(req.path);
                default:
                    throw new Failure(5000, "unknown op " + op);
            }
            if (route.spec.containsKey("ok") && !"list".equals(op) && !"get".equals(op)) {
                data = route.spec.get("ok");
            }
        }
        if (route.spec.getBooleanValue("wrap")) {
            JSONArray wrapped = new JSONArray();
            wrapped.add(data);
            data = wrapped;
        }
        if ("raw".equals(env)) {
            byte[] body = (data instanceof String ? (String) data : JSON.toJSONString(data)).getBytes(StandardCharsets.UTF_8);
            return new Reply(200, body, "application/json; charset=utf-8");
        }
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("status", 2000);
        out.put("data", data);
        if (count != null) {
            out.put("count", count);
        }
        return new Reply(200, out.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** The records whose fields equal every request parameter that names one (paging aside). */
    public List<JSONObject> filter(String collection, Request req) {
        List<JSONObject> out = new ArrayList<>();
        List<String> ignore = new ArrayList<>(PAGING);
        JSONArray extra = req.route.spec.getJSONArray("ignore");
        if (extra != null) {
            ignore.addAll(extra.toJavaList(String.class));
        }
        synchronized (this) {
            for (JSONObject record : collection(collection)) {
                boolean match = true;
                for (Map.Entry<String, String> p : req.params.entrySet()) {
                    if (ignore.contains(p.getKey()) || !record.containsKey(p.getKey())) {
                        continue;
                    }
                    if (!String.valueOf(record.get(p.getKey())).equals(p.getValue())) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    out.add(record);
                }
            }
        }
        return out;
    }

    /** One page: XBL pages by startIndex/pageSize, the factory by offset/count. */
    public static List<JSONObject> page(List<JSONObject> all, Request req, String envelope) {
        boolean xbl = "xbl".equals(envelope);
        int from = intParam(req, xbl ? "startIndex" : "offset", 0);
        int size = intParam(req, xbl ? "pageSize" : "count", Integer.MAX_VALUE);
        from = Math.max(0, Math.min(from, all.size()));
        int to = (int) Math.min((long) from + Math.max(size, 0), all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    private static int intParam(Request req, String name, int fallback) {
        try {
            return Integer.parseInt(req.params.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The record named by the route's key field (default "id"), or a 4004 failure. */
    public JSONObject find(String collection, Request req) {
        String key = req.route.spec.getString("key") == null ? "id" : req.route.spec.getString("key");
        String param = req.route.spec.getString("param") == null ? key : req.route.spec.getString("param");
        String value = req.params.get(param);
        synchronized (this) {
            for (JSONObject record : collection(collection)) {
                if (value != null && value.equals(String.valueOf(record.get(key)))) {
                    return record;
                }
            }
        }
        throw new Failure(4004, "not found: " + collection + " " + key + "=" + value);
    }

    private void putFiles(Request req, JSONObject record) {
        for (Map.Entry<String, List<File>> f : req.files.entrySet()) {
            List<String> urls = new ArrayList<>();
            for (File file : f.getValue()) {
                urls.add(base() + "/uploads/" + file.getName());
            }
            record.put(f.getKey(), urls.size() == 1 ? urls.get(0) : urls);
        }
    }

    private static Reply error(String envelope, int status, String message) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        if ("raw".equals(envelope)) {
            out.put("ErrorCode", String.valueOf(status));
            out.put("ErrorText", message);
        } else {
            out.put("status", status);
            out.put("data", message);
        }
        return new Reply(200, out.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** A download: the record's "content" text, with Content-Length, Last-Modified and Range. */
    public static Reply file(JSONObject record, String range) {
        byte[] all = String.valueOf(record.get("content")).getBytes(StandardCharsets.UTF_8);
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Math.min(all.length, Integer.parseInt(range.substring(6).split("-")[0].trim()));
        }
        Reply reply = new Reply(from > 0 ? 206 : 200, Arrays.copyOfRange(all, from, all.length),
                record.getString("type") == null ? "application/octet-stream" : record.getString("type"));
        reply.headers.put("Last-Modified", record.getString("modified") == null
                ? "Thu, 17 Dec 2026 00:00:00 GMT" : record.getString("modified"));
        reply.headers.put("Accept-Ranges", "bytes");
        if (from > 0) {
            reply.headers.put("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
        }
        return reply;
    }

    /** A plain placeholder image: one solid colour, chosen from the path. */
    public static Reply image(String path) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, out.toByteArray(), "image/png");
    }

    // ------------------------------------------------------------------ request parsing

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                into.put(decode(pair), "");
            } else {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private void readBody(HttpExchange ex, Request req) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), req);
        } else if (type.contains("json")) {
            JSONObject json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            json.forEach((k, v) -> req.params.put(k, String.valueOf(v)));
        }
    }

    private void parseMultipart(byte[] body, byte[] boundary, Request req) throws IOException {
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2; // boundary and CRLF
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    File saved = new File(uploads, System.nanoTime() + "-" + new File(file.group(1)).getName());
                    Files.write(saved.toPath(), content);
                    req.files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(saved);
                } else {
                    req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
