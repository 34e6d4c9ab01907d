package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The factory music-ticket module's routes that a route table cannot say (seed
 * factory-music.json): shows filtered by column, day, star, keyword, category and time; the
 * show detail with its venue and stars; performances and tickets; comments; consignees with the
 * region names; orders created from tickets, listed, shown and cancelled. Shows keep start_time
 * in unix seconds and their pictures as names served by the image route. The member's routes
 * (m_member, comment_create, Consignee*, Order*) answer for the member that the request's
 * access_token names (FactoryMemberRoutes); consignees and orders keep their member_id.
 */
public final class FactoryMusicRoutes {
    static final String P = "/factory/music/";
    private static final JSONObject RAW = JSONObject.parseObject("{\"envelope\":\"raw\"}");
    private static final List<String> CONSIGNEE = Arrays.asList("consignee_name", "telephone", "province", "city", "area", "address");

    private FactoryMusicRoutes() {
    }

    public static void install(StubServer s) {
        s.handle("GET", P + "ticket_list_new", RAW, (server, req) -> page(req, listNew(server, req)));
        s.handle("GET", P + "ticket_list_search", RAW, (server, req) -> page(req, search(server, req)));
        s.handle("GET", P + "ticket_show_date", RAW, FactoryMusicRoutes::showDates);
        s.handle("GET", P + "ticket_star_trip", RAW, FactoryMusicRoutes::starTrip);
        s.handle("GET", P + "ticket_detail_new", RAW, FactoryMusicRoutes::detail);
        s.handle("GET", P + "ticket_get_content", RAW, (server, req) -> {
            JSONObject show = byId(server, "music_shows", req.param("id"));
            JSONObject out = new JSONObject(new LinkedHashMap<>());
            out.put("content_link", server.base() + P + "page/" + show.getString("id"));
            return array(out);
        });
        s.handle("GET", P + "page/{id}", RAW, (server, req) -> {
            JSONObject show = byId(server, "music_shows", req.param("id"));
            String html = "<html><body><h3>" + show.getString("title") + "</h3><p>" + show.getString("brief") + "</p></body></html>";
            return new StubServer.Reply(200, html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
        s.handle("GET", P + "ticket_perform", RAW, FactoryMusicRoutes::performs);
        s.handle("GET", P + "ticket_get_ticket", RAW, (server, req) -> array(tickets(server, req.param("perform_id"))));
        s.handle("GET", P + "comment", RAW, (server, req) -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject c : server.collection("music_comments")) {
                if (same(c, "cid", req.param("cid")) && same(c, "app_uniqueid", req.param("app_uniqueid"))
                        && same(c, "mod_uniqueid", req.param("mod_uniqueid"))) {
                    all.add(0, c);
                }
            }
            return page(req, all);
        });
        s.handle("GET", P + "comment_create", RAW, FactoryMusicRoutes::createComment);
        s.handle("GET", P + "m_member", RAW, (server, req) -> FactoryMemberRoutes.reply(server, FactoryMemberRoutes.member(server, req)));
        s.handle("GET", P + "ConsigneeList", RAW, FactoryMusicRoutes::consignees);
        s.handle("GET", P + "ConsigneeDetail", RAW, FactoryMusicRoutes::consignee);
        s.handle("GET", P + "ConsigneeUpdate", RAW, (server, req) -> {
            JSONObject c = mine(server, req, "music_consignees", req.param("id"));
            for (String key : CONSIGNEE) {
                c.put(key, req.param(key));
            }
            c.put("is_default", req.param("is_default"));
            return JSONObject.parseObject("{\"success\":1}");
        });
        s.handle("GET", P + "ConsigneeDelete", RAW, (server, req) -> {
            server.collection("music_consignees").remove(mine(server, req, "music_consignees", req.param("id")));
            return JSONObject.parseObject("{\"success\":1}");
        });
        s.handle("GET", P + "ConsigneeRegion", RAW, FactoryMusicRoutes::regions);
        s.handle("GET", P + "ConsigneeCreate", RAW, FactoryMusicRoutes::createConsignee);
        s.handle("GET", P + "OrderCreate", RAW, FactoryMusicRoutes::createOrder);
        s.handle("GET", P + "OrderShow", RAW, FactoryMusicRoutes::orders);
        s.handle("GET", P + "OrderDetail", RAW, (server, req) -> orderDetail(server, mine(server, req, "music_orders", req.param("id"))));
        s.handle("GET", P + "OrderDelete", RAW, FactoryMusicRoutes::cancelOrder);
    }

    // ------------------------------------------------------------------ shows

    private static List<JSONObject> listNew(StubServer server, StubServer.Request req) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject show : server.collection("music_shows")) {
            if (!empty(req.param("column_id")) && !same(show, "column_id", req.param("column_id"))) {
                continue;
            }
            if (!empty(req.param("star_id")) && !ids(show.getString("star_ids")).contains(req.param("star_id"))) {
                continue;
            }
            if (!empty(req.param("show_time")) && !days(server, show).contains(req.param("show_time"))) {
                continue;
            }
            out.add(listItem(server, show));
        }
        return out;
    }

    private static List<JSONObject> search(StubServer server, StubServer.Request req) {
        String k = req.param("k");
        String sortTime = req.param("sort_time");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject show : server.collection("music_shows")) {
            if (!empty(k) && !String.valueOf(show.getString("title")).contains(k)) {
                continue;
            }
            if (!empty(req.param("sort_id")) && !same(show, "sort_id", req.param("sort_id"))) {
                continue;
            }
            if (!empty(sortTime) && !"time_0".equals(sortTime) && !inTime(days(server, show), sortTime)) {
                continue;
            }
            out.add(listItem(server, show));
        }
        return out;
    }

    /** time_1 today, time_2 tomorrow, time_3 the day after, time_4 within seven days. */
    private static boolean inTime(Set<String> days, String sortTime) {
        int from;
        int to;
        switch (sortTime) {
            case "time_1": from = 0; to = 0; break;
            case "time_2": from = 1; to = 1; break;
            case "time_3": from = 2; to = 2; break;
            case "time_4": from = 0; to = 6; break;
            default: return true;
        }
        for (int i = from; i <= to; i++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, i);
            if (days.contains(day(c.getTime()))) {
                return true;
            }
        }
        return false;
    }

    private static Object showDates(StubServer server, StubServer.Request req) {
        Set<String> out = new TreeSet<>();
        for (JSONObject show : server.collection("music_shows")) {
            for (String d : days(server, show)) {
                if (d.compareTo(req.param("start_time")) >= 0 && d.compareTo(req.param("end_time")) <= 0) {
                    out.add(d);
                }
            }
        }
        return new JSONArray(new ArrayList<>(out));
    }

    /** The days (yyyy-MM-dd) a show is played on: its start and each performance. */
    private static Set<String> days(StubServer server, JSONObject show) {
        Set<String> out = new TreeSet<>();
        if (!empty(show.getString("start_time"))) {
            out.add(day(new Date(show.getLongValue("start_time") * 1000)));
        }
        for (JSONObject perform : server.collection("music_performs")) {
            if (same(perform, "show_id", show.getString("id"))) {
                out.add(day(new Date(perform.getLongValue("showtime") * 1000)));
            }
        }
        return out;
    }

    private static JSONObject listItem(StubServer server, JSONObject show) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        for (String key : Arrays.asList("id", "title", "brief", "sale_state", "sale_state_name", "price", "low_price",
                "price_notes", "start_time", "end_time", "goods_total", "goods_total_left")) {
            out.put(key, show.get(key));
        }
        out.put("show_time", empty(show.getString("start_time")) ? "" : day(new Date(show.getLongValue("start_time") * 1000)));
        JSONObject venue = venue(server, show);
        out.put("venue", venue.getString("venue_name"));
        out.put("address", venue.getString("venue_address"));
        out.put("venue_name", venue.getString("venue_name"));
        out.put("venue_address", venue.getString("venue_address"));
        out.put("index_url", image(server, show.getString("index")));
        return out;
    }

    private static Object detail(StubServer server, StubServer.Request req) {
        JSONObject show = byId(server, "music_shows", req.param("id"));
        JSONObject out = listItem(server, show);
        out.put("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(show.getLongValue("start_time") * 1000)));
        out.put("venue_id", show.getString("venue_id"));
        for (String key : Arrays.asList("sale", "sale_tip", "ticket_address")) {
            out.put(key, show.get(key) == null ? "" : show.get(key));
        }
        JSONArray tel = new JSONArray();
        if (!empty(show.getString("tel"))) {
            tel.add(JSONObject.parseObject("{}").fluentPut("tel", show.getString("tel")));
        }
        out.put("tel", tel);
        JSONArray stars = new JSONArray();
        for (String sid : ids(show.getString("star_ids"))) {
            stars.add(star(server, sid));
        }
        out.put("star_info", stars);
        if (!empty(show.getString("seat"))) {
            out.put("seat_map", image(server, show.getString("seat")));
        }
        return array(out);
    }

    private static Object starTrip(StubServer server, StubServer.Request req) {
        JSONArray out = new JSONArray();
        for (String sid : ids(req.param("star_ids"))) {
            out.add(star(server, sid));
        }
        return out;
    }

    /** A star with the number of shows it plays in. */
    private static JSONObject star(StubServer server, String sid) {
        JSONObject star = byId(server, "music_stars", sid);
        int trips = 0;
        for (JSONObject show : server.collection("music_shows")) {
            if (ids(show.getString("star_ids")).contains(sid)) {
                trips++;
            }
        }
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("id", star.getString("id"));
        out.put("name", star.getString("name"));
        out.put("trip_num", String.valueOf(trips));
        out.put("logo", image(server, star.getString("logo")));
        return out;
    }

    private static JSONObject venue(StubServer server, JSONObject show) {
        for (JSONObject venue : server.collection("music_venues")) {
            if (same(venue, "venue_id", show.getString("venue_id"))) {
                return venue;
            }
        }
        return new JSONObject();
    }

    // ------------------------------------------------------------------ performances, tickets

    private static Object performs(StubServer server, StubServer.Request req) {
        JSONArray performs = new JSONArray();
        for (JSONObject perform : server.collection("music_performs")) {
            if (same(perform, "show_id", req.param("show_id"))) {
                performs.add(perform);
            }
        }
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("perform", performs);
        out.put("ticket_info", performs.isEmpty() ? new JSONArray() : tickets(server, performs.getJSONObject(0).getString("id")));
        return out;
    }

    private static JSONArray tickets(StubServer server, String performId) {
        JSONArray out = new JSONArray();
        for (JSONObject ticket : server.collection("music_tickets")) {
            if (same(ticket, "perform_id", performId)) {
                out.add(ticket);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ comments

    private static Object createComment(StubServer server, StubServer.Request req) {
        if (empty(req.param("content")) || empty(req.param("contentid"))) {
            throw new StubServer.Failure(4001, "comment without content");
        }
        JSONObject comment = new JSONObject(new LinkedHashMap<>());
        comment.put("cid", req.param("contentid"));
        comment.put("app_uniqueid", req.param("app_uniqueid"));
        comment.put("mod_uniqueid", req.param("mod_uniqueid"));
        comment.put("content_title", req.param("content_title"));
        comment.put("content", req.param("content"));
        JSONObject member = FactoryMemberRoutes.member(server, req);
        comment.put("username", member.getString("member_name"));
        comment.put("member_id", member.getString("id"));
        comment.put("pub_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comment.put("state", 1);
        return array(server.add("music_comments", comment));
    }

    // ------------------------------------------------------------------ consignees, regions

    private static Object consignees(StubServer server, StubServer.Request req) {
        String member = FactoryMemberRoutes.member(server, req).getString("id");
        JSONArray out = new JSONArray();
        for (JSONObject c : server.collection("music_consignees")) {
            if (!same(c, "member_id", member)) {
                continue;
            }
            JSONObject row = new JSONObject(new LinkedHashMap<>());
            row.putAll(c);
            row.put("province", regionName(server, c.getString("province")));
            row.put("city", regionName(server, c.getString("city")));
            row.put("area", regionName(server, c.getString("area")));
            out.add(row);
        }
        return out;
    }

    private static Object consignee(StubServer server, StubServer.Request req) {
        JSONObject c = mine(server, req, "music_consignees", req.param("id"));
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.putAll(c);
        out.put("province_name", regionName(server, c.getString("province")));
        out.put("city_name", regionName(server, c.getString("city")));
        out.put("area_name", regionName(server, c.getString("area")));
        return array(out);
    }

    private static Object regions(StubServer server, StubServer.Request req) {
        String parent = "get_city".equals(req.param("a")) ? req.param("province_id")
                : "get_area".equals(req.param("a")) ? req.param("city_id") : "0";
        JSONArray out = new JSONArray();
        for (JSONObject region : server.collection("music_regions")) {
            if (same(region, "parent_id", parent)) {
                JSONObject row = new JSONObject(new LinkedHashMap<>());
                row.put("id", region.getString("id"));
                row.put("name", region.getString("name"));
                out.add(row);
            }
        }
        return array(out);
    }

    private static Object createConsignee(StubServer server, StubServer.Request req) {
        String member = FactoryMemberRoutes.member(server, req).getString("id");
        for (String key : CONSIGNEE) {
            if (empty(req.param(key))) {
                throw new StubServer.Failure(4001, "missing " + key);
            }
        }
        JSONObject c = new JSONObject(new LinkedHashMap<>());
        for (String key : Arrays.asList("consignee_name", "telephone", "province", "city", "area", "address", "is_default")) {
            c.put(key, req.param(key));
        }
        c.put("delivery_fee", "10.00");
        c.put("member_id", member);
        return server.add("music_consignees", c);
    }

    private static String regionName(StubServer server, String id) {
        for (JSONObject region : server.collection("music_regions")) {
            if (same(region, "id", id)) {
                return region.getString("name");
            }
        }
        return "";
    }

    // ------------------------------------------------------------------ orders

    private static final Pattern GOODS = Pattern.compile("goods\\[([^\\]]+)\\]\\[id\\]");
    private static final Pattern SHOW = Pattern.compile("show_id\\[([^\\]]+)\\]\\[id\\]");

    private static Object createOrder(StubServer server, StubServer.Request req) {
        String member = FactoryMemberRoutes.member(server, req).getString("id");
        String ticketId = null;
        String showId = null;
        for (String key : req.params.keySet()) {
            Matcher g = GOODS.matcher(key);
            Matcher s = SHOW.matcher(key);
            if (g.matches()) {
                ticketId = req.param(key);
            } else if (s.matches()) {
                showId = req.param(key);
            }
        }
        JSONObject ticket = byId(server, "music_tickets", ticketId);
        JSONObject show = byId(server, "music_shows", showId);
        int number = parseInt(req.param("goods[" + ticketId + "][goods_number]"));
        int left = parseInt(ticket.getString("goods_total_left"));
        if (number < 1 || number > left) {
            throw new StubServer.Failure(4002, "not enough tickets");
        }
        JSONObject order = new JSONObject(new LinkedHashMap<>());
        boolean self = "1".equals(req.param("delivery_id"));
        if (self) {
            if (empty(req.param("contact_name")) || empty(req.param("telphone"))) {
                throw new StubServer.Failure(4001, "missing contact");
            }
            order.put("delivery_mark", "GetBySelf");
            order.put("contact_name", req.param("contact_name"));
            order.put("telphone", req.param("telphone"));
        } else if ("2".equals(req.param("delivery_id"))) {
            JSONObject c = mine(server, req, "music_consignees", req.param("consignee_id"));
            order.put("delivery_mark", "GetByExpress");
            order.put("delivery_fee", c.getString("delivery_fee"));
            order.put("consignee_id", c.getString("id"));
        } else {
            throw new StubServer.Failure(4001, "unknown delivery");
        }
        double goodsValue = Double.parseDouble(ticket.getString("price"));
        double fee = self || empty(order.getString("delivery_fee")) ? 0 : Double.parseDouble(order.getString("delivery_fee"));
        order.put("show_id", show.getString("id"));
        order.put("ticket_id", ticket.getString("id"));
        order.put("goods_value", ticket.getString("price"));
        order.put("order_quantity", String.valueOf(number));
        order.put("order_value", String.format("%.2f", goodsValue * number + fee));
        order.put("order_status", "21");
        order.put("order_status_title", "待付款");
        order.put("pay_status", "0");
        order.put("pay_status_title", "未付款");
        order.put("bill_header_content", req.param("bill_header_content"));
        order.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.put("member_id", member);
        ticket.put("goods_total_left", String.valueOf(left - number));
        server.add("music_orders", order);
        order.put("order_id", "MO" + (100000 + order.getIntValue("id")));
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        out.put("order_id", order.getString("order_id"));
        out.put("id", order.getString("id"));
        return out;
    }

    private static Object orders(StubServer server, StubServer.Request req) {
        String member = FactoryMemberRoutes.member(server, req).getString("id");
        List<JSONObject> all = new ArrayList<>(server.collection("music_orders"));
        Collections.reverse(all);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject order : all) {
            if (!same(order, "member_id", member)) {
                continue;
            }
            JSONObject row = new JSONObject(new LinkedHashMap<>());
            for (String key : Arrays.asList("id", "order_id", "order_status", "order_status_title", "order_value",
                    "order_quantity", "pay_status", "pay_status_title")) {
                row.put(key, order.getString(key));
            }
            JSONObject show = byId(server, "music_shows", order.getString("show_id"));
            JSONObject ext = listItem(server, show);
            row.put("extensions", ext);
            out.add(row);
        }
        return page(req, out);
    }

    private static Object orderDetail(StubServer server, JSONObject order) {
        JSONObject show = byId(server, "music_shows", order.getString("show_id"));
        JSONObject ticket = byId(server, "music_tickets", order.getString("ticket_id"));
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        for (String key : Arrays.asList("order_id", "order_status", "order_status_title", "order_value", "create_time")) {
            out.put(key, order.getString(key));
        }
        JSONObject goods = new JSONObject(new LinkedHashMap<>());
        goods.put("goods_value", order.getString("goods_value"));
        goods.put("goods_number", order.getString("order_quantity"));
        JSONObject ext = listItem(server, show);
        ext.put("ticket_address", show.getString("ticket_address"));
        goods.put("extensions", ext);
        String session = "";
        for (JSONObject perform : server.collection("music_performs")) {
            if (same(perform, "id", ticket.getString("perform_id"))) {
                session = perform.getString("show_time");
            }
        }
        goods.put("extension", JSONObject.parseObject("{}").fluentPut("session", new JSONArray(Collections.singletonList(session))));
        out.put("goodslist", array(goods));
        JSONObject delivery = new JSONObject(new LinkedHashMap<>());
        delivery.put("mark", order.getString("delivery_mark"));
        if ("GetByExpress".equals(order.getString("delivery_mark"))) {
            delivery.put("delivery_fee", order.getString("delivery_fee"));
            JSONObject c = byId(server, "music_consignees", order.getString("consignee_id"));
            JSONObject consignee = new JSONObject(new LinkedHashMap<>());
            consignee.put("consignee_name", c.getString("consignee_name"));
            consignee.put("telephone", c.getString("telephone"));
            consignee.put("province_name", regionName(server, c.getString("province")));
            consignee.put("city_name", regionName(server, c.getString("city")));
            consignee.put("area_name", regionName(server, c.getString("area")));
            consignee.put("address", c.getString("address"));
            out.put("consignee", consignee);
        } else {
            JSONObject contact = new JSONObject(new LinkedHashMap<>());
            contact.put("contact_name", order.getString("contact_name"));
            contact.put("telphone", order.getString("telphone"));
            out.put("contact", contact);
        }
        out.put("delivery", delivery);
        return out;
    }

    /** Cancels an unpaid order: its tickets go back on sale. */
    private static Object cancelOrder(StubServer server, StubServer.Request req) {
        JSONObject order = mine(server, req, "music_orders", req.param("id"));
        if (!"21".equals(order.getString("order_status"))) {
            throw new StubServer.Failure(4003, "order cannot be cancelled");
        }
        JSONObject ticket = byId(server, "music_tickets", order.getString("ticket_id"));
        ticket.put("goods_total_left", String.valueOf(parseInt(ticket.getString("goods_total_left"))
                + parseInt(order.getString("order_quantity"))));
        order.put("order_status", "0");
        order.put("order_status_title", "已取消");
        return "[1]";
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject image(StubServer server, String name) {
        JSONObject img = new JSONObject(new LinkedHashMap<>());
        img.put("host", server.base());
        img.put("dir", "/factory/img/");
        img.put("filepath", "music/");
        img.put("filename", empty(name) ? "none.png" : name);
        return img;
    }

    private static JSONObject byId(StubServer server, String collection, String id) {
        for (JSONObject record : server.collection(collection)) {
            if (same(record, "id", id)) {
                return record;
            }
        }
        throw new StubServer.Failure(4004, "not found: " + collection + " id=" + id);
    }

    /** The record with the id, when it is the member's that the request's token names. */
    private static JSONObject mine(StubServer server, StubServer.Request req, String collection, String id) {
        JSONObject record = byId(server, collection, id);
        if (!same(record, "member_id", FactoryMemberRoutes.member(server, req).getString("id"))) {
            throw new StubServer.Failure(4004, "not found: " + collection + " id=" + id);
        }
        return record;
    }

    private static List<JSONObject> page(StubServer.Request req, List<JSONObject> all) {
        return StubServer.page(all, req, "raw");
    }

    private static JSONArray array(Object item) {
        JSONArray out = new JSONArray();
        out.add(item);
        return out;
    }

    private static boolean same(JSONObject record, String key, String value) {
        return value != null && value.equals(record.getString(key));
    }

    private static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        if (list != null) {
            for (String id : list.split(",")) {
                if (!id.trim().isEmpty()) {
                    out.add(id.trim());
                }
            }
        }
        return out;
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
