// In-memory state of the backend server stand-in: the seed (seed.json beside this file) plus what the app sends.
package com.dravivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dravivia.server.StubServer.*;

final class Store {

    final JsonObject seed;
    final List<JsonObject> accounts, shops, permissions, categories, goods, members, memberLevels, timesCards,
            memberTimesCards, areas, desks, tastes, signBillPersons, banks, ticketTemplates, ticketAttrs, adverts,
            buttons, chargeTypes, takeOutOrders;
    final JsonObject settings;
    /** device number -> shop id */
    final Map<String, Long> bindings = new HashMap<>();
    /** access token -> user id */
    final Map<String, Long> sessions = new HashMap<>();
    /** devices signed in to the push channel */
    final Set<String> pushAccounts = new LinkedHashSet<>();
    /** mobile -> the code a real server would have sent by SMS */
    final Map<String, String> captchas = new HashMap<>();
    /** user id -> current shop id */
    final Map<Long, Long> currentShop = new HashMap<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> preOrders = new ArrayList<>();
    final List<JsonObject> handovers = new ArrayList<>();
    final List<JsonObject> renewRecords = new ArrayList<>();
    final List<JsonObject> balanceLog = new ArrayList<>();
    final List<JsonObject> pointLog = new ArrayList<>();
    private long nextId = 900000;

    private Store(JsonObject seed) {
        this.seed = seed;
        accounts = list("accounts");
        shops = list("shops");
        permissions = list("permissions");
        categories = list("categories");
        goods = list("goods");
        members = list("members");
        memberLevels = list("memberLevels");
        timesCards = list("timesCards");
        memberTimesCards = list("memberTimesCards");
        areas = list("areas");
        desks = list("desks");
        tastes = list("tastes");
        signBillPersons = list("signBillPersons");
        banks = list("banks");
        ticketTemplates = list("ticketTemplates");
        ticketAttrs = list("ticketAttrs");
        adverts = list("adverts");
        buttons = list("buttons");
        chargeTypes = list("chargeTypes");
        takeOutOrders = list("takeOutOrders");
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        for (JsonObject shop : shops) {
            for (JsonElement mac : array(shop, "macNos")) {
                bindings.put(mac.getAsString(), lng(shop, "id"));
            }
        }
    }

    static Store load(String variant) {
        JsonObject seed = readSeed();
        if (!"default".equals(variant)) {
            JsonObject v = seed.has("variants") ? seed.getAsJsonObject("variants").getAsJsonObject(variant) : null;
            if (v == null) {
                throw new IllegalArgumentException("seed has no variant " + variant);
            }
            for (Map.Entry<String, JsonElement> e : v.entrySet()) {
                seed.add(e.getKey(), e.getValue());
            }
        }
        return new Store(seed);
    }

    private static JsonObject readSeed() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(reader).getAsJsonObject();
                }
            }
            // not copied to the class path (stubs/server is a source root only): read from the project root
            File file = new File(System.getProperty("user.dir"), "stubs/server/com/dravivia/server/seed.json");
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("stand-in seed.json not found", e);
        }
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : array(seed, key)) {
            items.add(e.getAsJsonObject());
        }
        return items;
    }

    long newId() {
        return ++nextId;
    }

    String newOrderNo(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++nextId % 100000);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject find(List<JsonObject> items, String key, Object value) {
        for (JsonObject o : items) {
            if (String.valueOf(value).equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> filter(List<JsonObject> items, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (value == null || String.valueOf(value).equals(str(o, key))) {
                out.add(o);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- accounts and shops

    JsonObject account(long userId) {
        return find(accounts, "userId", userId);
    }

    JsonObject accountByName(String username) {
        return find(accounts, "username", username);
    }

    /** The logged-in account of a request (by its access-token header), or null. */
    JsonObject user(Req r) {
        Long userId = r.token == null ? null : sessions.get(r.token);
        return userId == null ? null : account(userId);
    }

    JsonObject shop(long shopId) {
        return find(shops, "id", shopId);
    }

    /** The shop a request is about: its shopId parameter, else the shop-id header, else the user's current shop. */
    long shopId(Req r) {
        long id = r.l("shopId", 0);
        if (id > 0) {
            return id;
        }
        if (r.shopHeader > 0) {
            return r.shopHeader;
        }
        JsonObject user = user(r);
        Long current = user == null ? null : currentShop.get(lng(user, "userId"));
        return current != null ? current : defaultShopId();
    }

    long defaultShopId() {
        return shops.isEmpty() ? 0 : lng(shops.get(0), "id");
    }

    /** The user's place in a shop ({userId, employeeId, isBoss, roleName, ...}) or null. */
    JsonObject staff(JsonObject shop, long userId) {
        return shop == null ? null : find(list(shop, "staff"), "userId", userId);
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : array(o, key)) {
            items.add(e.getAsJsonObject());
        }
        return items;
    }

    // ---------------------------------------------------------------- goods, members

    JsonObject good(long id) {
        return find(goods, "id", id);
    }

    JsonObject member(long id) {
        return find(members, "id", id);
    }

    /** Changes a member's stored value and keeps a line of its history. */
    void changeBalance(JsonObject member, double add, double reduce, int orderType, String orderNo) {
        double balance = round2(num(member, "balance") + add - reduce);
        member.addProperty("balance", balance);
        balanceLog.add(obj("id", newId(), "memberId", lng(member, "id"), "addBalance", add, "reduceBalance", reduce,
                "available", balance, "orderType", orderType, "orderNo", orderNo, "operationTime", now()));
    }

    void changePoint(JsonObject member, long add, long reduce, int orderType, String orderNo) {
        long point = lng(member, "point") + add - reduce;
        member.addProperty("point", point);
        pointLog.add(obj("id", newId(), "memberId", lng(member, "id"), "addPoint", add, "reducePoint", reduce,
                "available", point, "orderType", orderType, "orderNo", orderNo, "operationTime", now()));
    }

    // ---------------------------------------------------------------- orders

    JsonObject order(long id) {
        return find(orders, "id", id);
    }

    JsonObject orderByNo(String orderNo) {
        return find(orders, "orderNo", orderNo);
    }

    JsonObject newTakeOutOrder() {
        JsonObject template = seed.getAsJsonObject("takeOutTemplate").deepCopy();
        template.addProperty("id", newId());
        template.addProperty("orderNo", "HW8" + newOrderNo(""));
        template.addProperty("shopId", defaultShopId());
        // times in the till's local time; the customer picks the order up in half an hour
        template.addProperty("createTime", now());
        template.addProperty("pickUpDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30 * 60_000)));
        template.addProperty("status", 2);
        takeOutOrders.add(0, template);
        return template;
    }

    /** The order behind a scan-code push, and the push's data {orderId, ids, orderType, status, tableId}. */
    JsonObject newScanCodeOrder(Long deskId) {
        JsonArray details = new JsonArray();
        JsonArray ids = new JsonArray(); // the new lines' addMaterialId, which the till prints from the table's order
        double total = 0;
        JsonObject desk = deskId == null ? null : find(desks, "id", deskId);
        for (JsonElement e : array(seed, "scanCodeItems")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = good(lng(line, "commodityId"));
            // the table's shop sells the same goods under its own ids
            JsonObject own = desk == null ? null : find(filter(goods, "shopId", lng(desk, "shopId")), "barcode", str(g, "barcode"));
            g = own != null ? own : g;
            double sum = round2(num(g, "sellPrice") * num(line, "count"));
            total += sum;
            String lineId = String.valueOf(newId());
            ids.add(lineId);
            details.add(obj("commodityId", lng(g, "id"), "name", str(g, "name"), "barcode", str(g, "barcode"), "count", lng(line, "count"),
                    "price", num(g, "sellPrice"), "sumPrice", sum, "totalPrice", sum, "addMaterialId", lineId,
                    "refundCount", 0, "refundPrice", 0, "type", 1, "updateType", 1, "commodityType", lng(g, "type")));
        }
        long id = newId();
        if (desk != null) {
            preOrders.add(obj("id", id, "shopId", lng(desk, "shopId"), "tableId", deskId, "deskName", str(desk, "deskName"),
                    "areaId", lng(desk, "areaId"), "areaName", str(desk, "areaName"), "createTime", System.currentTimeMillis(), "isDelete", 0,
                    "fictitious", false, "details", details));
            desk.addProperty("status", 2);
            if (lng(desk, "openTime") == 0) {
                desk.addProperty("openTime", System.currentTimeMillis());
            }
            return obj("orderId", id, "ids", ids, "orderType", 1, "status", 0, "tableId", deskId);
        }
        orders.add(obj("id", id, "orderNo", newOrderNo("SM"), "shopId", defaultShopId(), "orderType", 1, "payWay", 2, "isPay", 1,
                "status", 1, "totalPrice", round2(total), "paidAmount", round2(total), "shouldReceivedAmount", round2(total),
                "createTime", now(), "refund", false, "refundAmount", 0, "orderDetails", details, "orderOfflineDetail", details));
        return obj("orderId", id, "ids", ids, "orderType", 2, "status", 2, "tableId", 0);
    }

    JsonObject snapshot() {
        return obj("orders", arr(orders), "preOrders", arr(preOrders), "desks", arr(desks), "members", arr(members), "memberTimesCards", arr(memberTimesCards),
                "goods", arr(goods), "handovers", arr(handovers), "takeOutOrders", arr(takeOutOrders),
                "renewRecords", arr(renewRecords), "shops", arr(shops), "bindings", bindings, "captchas", captchas, "sessions", sessions.size(),
                "memberActivities", array(seed, "memberActivities"), "advertPlays", array(seed, "advertPlays"));
    }
}
