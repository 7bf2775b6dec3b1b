// Stand-in for the shop's backend server (the POS REST API of both request stacks and the ad screen's calls)
// and for its push service: in memory, answers from seed.json and from what the app sent. Tests and the start command only.
package com.dravivia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start it with {@code StubServer server = StubServer.start().pointAppHere();} (or {@code start("expired")} /
 * {@code start("disabled")} for the seed's expired shop / disabled shop account), stop it with {@link #stop()}.
 * From the project root it also runs on its own: {@code java -cp <test classes>:<gson jar> com.dravivia.server.StubServer}.
 * Routes are listed in the *Routes classes; the till POS0000000001 is bound to the seed's shop (ShadowBuild.setSerial).
 */
public class StubServer {

    /** The app reads its server address from this system property (UrlConfig). */
    public static final String BASE_URL_PROPERTY = "pos.base.url";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /**
     * Business codes of the answers: 401/403 as the app's ResponseChecker reads them, 2001-2004 as its ErrorCode,
     * the others as its screens test them (1002, 1301/1308/1309, 2102/2105, 7001, 9001) or free.
     */
    static final class Codes {
        static final int FAILED = 1000;
        static final int TOKEN_INVALID = 401;
        static final int ACCOUNT_FROZEN = 403;
        static final int WRONG_PASSWORD = 1001;
        static final int ACCOUNT_NOT_EXIST = 1003;
        static final int ACCOUNT_EXISTS = 1004;
        static final int CAPTCHA_ERROR = 1005;
        static final int INVATATION_NOT_ERROR = 2001;
        static final int SHOP_NOT_EXIST = 2002;
        static final int BIND_DEVICE_NOT = 2003;
        static final int EXIST_HANDOVER_HISOTRY = 2004;
        static final int PAY_WAITING = 1002;
        static final int BARCODE_NEW = 1301;
        static final int BARCODE_IN_SHOP = 1308;
        static final int BARCODE_ELSEWHERE = 1309;
        static final int MEMBER_EXISTS = 2102;
        static final int MEMBER_NOT_FOUND = 2105;
        static final int NOT_ENOUGH_BALANCE = 2201;
        static final int SETTLE_ERROR = 7001;
        static final int WX_FACE_PAY_NOT_OPEN = 9001;
    }

    interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = split(pattern);
            this.handler = handler;
        }

        /** Fills r.vars with the {x} segments. */
        boolean matches(Req r) {
            String[] segs = split(r.path);
            if (!method.equals(r.method) || segs.length != parts.length) {
                return false;
            }
            List<String> vars = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.add(segs[i]);
                } else if (!parts[i].equals(segs[i])) {
                    return false;
                }
            }
            r.vars = vars;
            return true;
        }
    }

    final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    private StubServer(Store store) {
        this.store = store;
        AccountRoutes.register(this);
        GoodsRoutes.register(this);
        OrderRoutes.register(this);
        MemberRoutes.register(this);
        MemberAdminRoutes.register(this);
        SettingRoutes.register(this);
        StockRoutes.register(this);
        CommodityArchivesRoutes.register(this);
        ReportRoutes.register(this);
        MarketingRoutes.register(this);
        ReleaseRoutes.register(this);
    }

    public static StubServer start() {
        return start("default");
    }

    /** variant: "default" or a key of the seed's "variants" (e.g. "expired"). */
    public static StubServer start(String variant) {
        StubServer server = new StubServer(Store.load(variant));
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("stand-in server could not bind a port", e);
        }
        server.executor = Executors.newFixedThreadPool(4);
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Points the app's base URL at this server. */
    public StubServer pointAppHere() {
        System.setProperty(BASE_URL_PROPERTY, baseUrl());
        return this;
    }

    public void stop() {
        if (baseUrl().equals(System.getProperty(BASE_URL_PROPERTY))) {
            System.clearProperty(BASE_URL_PROPERTY);
        }
        http.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- what a test does in place of the outside world

    /**
     * Sends a push message {pushMsgType, data} to the till the way the app takes it whole: over the signalling
     * channel to the devices signed in to it (none: it is only logged), through its stand-in (io.agora.AgoraAPIOnlySignal
     * in stubs/java), or else through Umeng's push SDK. type: a PushMsgType name, e.g. "PAYMENT_PUSH".
     */
    public void push(String type, Object data) {
        String msg = GSON.toJson(obj("pushMsgType", type, "data", data));
        if (!takenBySignalling(type, tree(data))) {
            pushByUmeng(msg);
            return;
        }
        List<String> accounts;
        synchronized (store) {
            accounts = new ArrayList<>(store.pushAccounts);
        }
        if (accounts.isEmpty()) {
            System.err.println("[StubServer] no device on the push channel for " + msg);
            return;
        }
        try {
            // Looked up by name so that this file also compiles on its own (javac -cp gson).
            Class<?> channel = Class.forName("io.agora.AgoraAPIOnlySignal");
            Object signal = channel.getMethod("getInstance", Class.forName("android.content.Context"), String.class).invoke(null, null, null);
            Method send = channel.getMethod("messageInstantSend", String.class, int.class, String.class, String.class);
            for (String account : accounts) {
                send.invoke(signal, account, 0, msg, UUID.randomUUID().toString());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("push channel stand-in not available", e);
        }
    }

    /**
     * Whether the app's signalling handler (main.sdk.push.shengwang.PushMessageHandler) takes this push whole: it has
     * no case for take-out, scan-code and announcement (BIG_CONTENT) pushes, sets no account photo and drops a
     * message's big-text id.
     */
    private static boolean takenBySignalling(String type, JsonElement data) {
        JsonObject d = data.isJsonObject() ? data.getAsJsonObject() : null;
        switch (type) {
            case "NEW_TAKE_OUT_FOOD_ORDER":
            case "SCAN_CODE_PRE_ORDER":
            case "BIG_CONTENT":
                return false;
            case "QRCODE_IMAGE_SYNC":
                return !"QUEST_IMAGE_POS_ACCOUNT_LOGO".equals(str(d, "platform"));
            case "MESSAGE_CENTER_PUSH":
                return str(d, "bigTextId") == null;
            default:
                return true;
        }
    }

    /**
     * Hands the push on as Umeng's SDK hands on a custom message: on a worker thread, to the message handler the app
     * registered on PushAgent (before that, the SDK's own handler, which drops custom messages).
     */
    private static void pushByUmeng(String msg) {
        Thread thread = new Thread(() -> {
            try {
                // Looked up by name so that this file also compiles on its own (javac -cp gson).
                Class<?> contextType = Class.forName("android.content.Context");
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                Object agent = Class.forName("com.umeng.message.PushAgent").getMethod("getInstance", contextType).invoke(null, app);
                Object handler = agent.getClass().getMethod("getMessageHandler").invoke(agent);
                Class<?> json = Class.forName("org.json.JSONObject");
                Method put = json.getMethod("put", String.class, Object.class);
                Object raw = json.getConstructor().newInstance();
                put.invoke(raw, "msg_id", "uu" + UUID.randomUUID().toString().replace("-", ""));
                put.invoke(raw, "display_type", "custom");
                put.invoke(raw, "body", put.invoke(json.getConstructor().newInstance(), "custom", msg));
                Class<?> messageType = Class.forName("com.umeng.message.entity.UMessage");
                Object message = messageType.getConstructor(json).newInstance(raw);
                Class.forName("com.umeng.message.UHandler").getMethod("handleMessage", contextType, messageType).invoke(handler, app, message);
            } catch (ReflectiveOperationException e) {
                System.err.println("[StubServer] Umeng push not delivered: " + e + " for " + msg);
            }
        }, "umeng-push");
        thread.setDaemon(true);
        thread.start();
    }

    /** The customer paid a mobile / face payment for this order (a third party's answer): marks it paid and pushes PAYMENT_PUSH. */
    public void markPaid(String orderNo) {
        synchronized (store) {
            JsonObject order = store.orderByNo(orderNo);
            if (order == null) {
                throw new IllegalArgumentException("no order " + orderNo);
            }
            if (lng(order, "isPay") != 1) {
                OrderRoutes.paid(store, order);
            }
            // answers a payment status query waiting for this order
            store.notifyAll();
        }
        push("PAYMENT_PUSH", obj("orderNo", orderNo, "statusCode", "0"));
    }

    /** The customer paid a renewal order by its QR code (a third party's answer): marked paid, its shop's expiry date moves on. */
    public void markRenewalPaid(String orderNo) {
        synchronized (store) {
            for (JsonObject record : store.renewRecords) {
                if (orderNo.equals(str(record, "orderNo"))) {
                    if (lng(record, "status") != 3) {
                        record.addProperty("status", 3);
                        AccountRoutes.renewalPaid(store, record);
                    }
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no renewal order " + orderNo);
    }

    /** A customer placed a take-out order (from the seed's template): stored, then pushed as NEW_TAKE_OUT_FOOD_ORDER. Returns its number. */
    public String newTakeOutOrder() {
        JsonObject order;
        synchronized (store) {
            order = store.newTakeOutOrder();
        }
        push("NEW_TAKE_OUT_FOOD_ORDER", obj("orderNo", str(order, "orderNo"), "shopId", lng(order, "shopId"), "statusCode", "0"));
        return str(order, "orderNo");
    }

    /**
     * A customer ordered by scanning the table's code (deskId: a table pre-order) or at the counter's code
     * (deskId null: a paid fast-food order): stored, then pushed as SCAN_CODE_PRE_ORDER. Returns the order id.
     */
    public long newScanCodeOrder(Long deskId) {
        JsonObject info;
        synchronized (store) {
            info = store.newScanCodeOrder(deskId);
        }
        push("SCAN_CODE_PRE_ORDER", info);
        return lng(info, "orderId");
    }

    /** A message-centre entry (type 1 = notice) pushed as MESSAGE_CENTER_PUSH. */
    public void pushMessage(int messageType, String name, String description) {
        long now = System.currentTimeMillis();
        push("MESSAGE_CENTER_PUSH", obj("messageType", messageType, "messageName", name, "description", description,
                "messageNumber", "MSG" + now, "createTime", now, "shopId", store.defaultShopId()));
    }

    /** The platform released a new version of the till app (e.g. "99.0.0") with its package here: update checks find it from now on. */
    public void releaseVersion(String version) {
        int kb = (ReleaseRoutes.packageOf(version).length + 1023) / 1024;
        synchronized (store) {
            store.seed.add("appVersion", obj("propKey", "收银端", "propValue", version, "versionExplain", "修复已知问题", "forcedUptFlag", "0",
                    "downloadUrl", baseUrl() + "/download/" + ReleaseRoutes.packageName(version), "size", kb + "KB", "updateTime", Store.now()));
        }
    }

    /** The platform published a long announcement (HTML) and pushes it as BIG_CONTENT: the message centre fetches its text by id. */
    public void publishAnnouncement(long id, String title, String content) {
        synchronized (store) {
            array(store.seed, "announcements").add(obj("id", id, "content", content));
        }
        long now = System.currentTimeMillis();
        push("BIG_CONTENT", obj("messageType", 2, "messageName", title, "description", title, "bigTextId", id,
                "messageNumber", "MSG" + now, "createTime", now, "shopId", store.defaultShopId()));
    }

    /** The back office froze this account: its requests are refused from now on (the app then hands over and logs out). */
    public void freezeAccount(String username) {
        synchronized (store) {
            store.accountByName(username).addProperty("frozen", true);
        }
    }

    /** The back office switched on the petty-cash question: each shift enters its float at the start. */
    public void askPettyCash() {
        synchronized (store) {
            store.settings.addProperty("pettyCashSwitch", 1);
        }
    }

    /** The back office switched on number plates: type 0 the cashier hands out number cards, 1 each order gets the next number. */
    public void useNumberPlates(int type) {
        synchronized (store) {
            store.settings.add("numberPlate", obj("enableNumberPlate", true, "numberPlateType", type));
        }
    }

    /** Everything the app has stored here so far (orders, pre-orders, desks...), as JSON, for a test to look at. */
    public JsonObject snapshot() {
        synchronized (store) {
            return store.snapshot().deepCopy();
        }
    }

    // ---------------------------------------------------------------- route table

    void get(String path, Handler h) {
        routes.add(new Route("GET", path, h));
    }

    void post(String path, Handler h) {
        routes.add(new Route("POST", path, h));
    }

    void put(String path, Handler h) {
        routes.add(new Route("PUT", path, h));
    }

    void patch(String path, Handler h) {
        routes.add(new Route("PATCH", path, h));
    }

    void delete(String path, Handler h) {
        routes.add(new Route("DELETE", path, h));
    }

    private void serve(HttpExchange ex) {
        int status = 200;
        byte[] out;
        String type = "application/json;charset=UTF-8";
        try {
            Req r = Req.of(ex);
            Object answer = null;
            boolean found = false;
            synchronized (store) {
                JsonObject user = store.user(r);
                if (user != null && bool(user, "frozen") && !r.path.equals("/api/logout") && !r.path.startsWith("/api/es-server/handover/")) {
                    found = true;
                    answer = fail(Codes.ACCOUNT_FROZEN, "账号已被冻结");
                }
                for (Route route : found ? new ArrayList<Route>() : routes) {
                    if (route.matches(r)) {
                        found = true;
                        answer = route.handler.handle(r);
                        break;
                    }
                }
            }
            if (!found) {
                System.err.println("[StubServer] no route for " + r.method + " " + r.path);
                status = 404;
                answer = fail(404, "no such endpoint: " + r.method + " " + r.path);
            }
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "image/jpeg";
            } else {
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (java.io.IOException e) {
            System.err.println("[StubServer] " + e);
        } finally {
            ex.close();
        }
    }

    private static String[] split(String path) {
        String p = path.replaceAll("/+", "/");
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    // ---------------------------------------------------------------- request

    static final class Req {
        String method;
        String path;
        final Map<String, String> q = new HashMap<>();
        String body;
        String token;
        long shopHeader;
        List<String> vars = new ArrayList<>();

        static Req of(HttpExchange ex) {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = decode(ex.getRequestURI().getRawPath(), false).replaceAll("/+", "/");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                // The new stack URL-encodes its values ('+' = space); the old one appends them raw.
                boolean formEncoded = r.path.contains("/property/appVersionList") || r.path.contains("/employee/getUserInfo")
                        || r.path.contains("/sPcommodity/queryInventory") || r.path.contains("/platform-server/");
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (pair.isEmpty()) {
                        continue;
                    }
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    r.q.put(decode(k, formEncoded), decode(v, formEncoded));
                }
            }
            r.token = ex.getRequestHeaders().getFirst("access-token");
            String shop = ex.getRequestHeaders().getFirst("shop-id");
            r.shopHeader = parseLong(shop, 0);
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                r.body = buf.toString("UTF-8");
            } catch (java.io.IOException e) {
                r.body = "";
            }
            return r;
        }

        private static String decode(String s, boolean plusIsSpace) {
            try {
                return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        String s(String key) {
            String v = q.get(key);
            return v == null || v.equals("null") ? null : v;
        }

        long l(String key, long def) {
            return parseLong(s(key), def);
        }

        int i(String key, int def) {
            return (int) parseLong(s(key), def);
        }

        double d(String key, double def) {
            try {
                return s(key) == null ? def : Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean b(String key) {
            return "true".equals(s(key));
        }

        String var(int i) {
            return i < vars.size() ? vars.get(i) : null;
        }

        JsonElement json() {
            if (body == null || body.trim().isEmpty()) {
                return JsonNull.INSTANCE;
            }
            return JsonParser.parseString(body);
        }

        JsonObject jsonObj() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    // ---------------------------------------------------------------- envelope and JSON helpers

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "操作成功");
        o.add("data", tree(data));
        o.addProperty("uniqueCode", UUID.randomUUID().toString());
        return o;
    }

    static JsonObject ok() {
        return ok(null);
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", JsonNull.INSTANCE);
        o.addProperty("uniqueCode", UUID.randomUUID().toString());
        return o;
    }

    /** ok({pageNum, pageSize, pages, total, list}) for the page the request asks (page from 1, default size 20). */
    static JsonObject page(Collection<JsonObject> all, Req r) {
        return ok(pageOf(all, r));
    }

    static JsonObject pageOf(Collection<JsonObject> all, Req r) {
        int pageNum = Math.max(1, r.i("page", 1));
        long size = r.l("size", 20);
        if (size <= 0) {
            size = 20;
        }
        List<JsonObject> items = new ArrayList<>(all);
        JsonArray list = new JsonArray();
        long from = (pageNum - 1) * size;
        for (long i = from; i < items.size() && i < from + size; i++) {
            list.add(items.get((int) i));
        }
        JsonObject p = new JsonObject();
        p.addProperty("pageNum", pageNum);
        p.addProperty("pageSize", size);
        p.addProperty("pages", (items.size() + size - 1) / size);
        p.addProperty("total", items.size());
        p.add("list", list);
        return p;
    }

    static JsonElement tree(Object o) {
        if (o == null) {
            return JsonNull.INSTANCE;
        }
        if (o instanceof JsonElement) {
            return (JsonElement) o;
        }
        return GSON.toJsonTree(o);
    }

    /** obj("a", 1, "b", "x") */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String k) {
        return parseLong(str(o, k), 0);
    }

    static double num(JsonObject o, String k) {
        try {
            String s = str(o, k);
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String k) {
        String s = str(o, k);
        return "true".equals(s) || "1".equals(s);
    }

    static JsonArray array(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static long parseLong(String s, long def) {
        if (s == null || s.isEmpty()) {
            return def;
        }
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Start command: runs the stand-in until killed and prints its base URL. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? args[0] : "default");
        System.out.println("stand-in server at " + server.baseUrl() + "  (run the app with -D" + BASE_URL_PROPERTY + "=" + server.baseUrl() + ")");
        Thread.currentThread().join();
    }
}
