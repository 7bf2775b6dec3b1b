// Backend server stand-in: stock in / out bills, their stock-taking confirmation and the goods' stock changes.
package com.dravivia.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static com.dravivia.server.StubServer.*;

/**
 * A bill: {orderNumber, shopId, inventoryType 1 in / 2 out, type (the bill's source as the app numbers it), status
 * (as the app sends it, 2 waiting for the stock-taking; 1 once confirmed), ..., list}. A bill moves the goods'
 * inventoryNum when it is made; deleting a waiting bill moves it back; each move is one change line.
 */
final class StockRoutes {

    static final int STATUS_CONFIRMED = 1;
    static final int ALREADY_CONFIRMED = 3102;

    private StockRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        List<JsonObject> bills = new ArrayList<>();
        List<JsonObject> changes = new ArrayList<>();

        s.post("/api/commodity-server/inventory/inBound", r -> bill(st, bills, changes, r, 1));
        s.post("/api/commodity-server/inventory/outBound", r -> bill(st, bills, changes, r, 2));
        s.get("/api/commodity-server/inventory/shop-list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : inTime(Store.filter(bills, "shopId", st.shopId(r)), r)) {
                if ((r.i("type", 0) == 0 || r.i("type", 0) == lng(b, "inventoryType"))
                        && (r.i("status", 0) == 0 || r.i("status", 0) == lng(b, "status"))) {
                    JsonObject row = b.deepCopy();
                    row.remove("list");
                    out.add(row);
                }
            }
            return page(out, r);
        });
        // bare model, not the envelope
        s.get("/api/commodity-server/inventory/detail", r -> {
            JsonObject b = find(bills, st, r);
            return b == null ? fail(Codes.FAILED, "单据不存在")
                    : obj("code", 0, "message", "操作成功", "orderNumber", str(b, "orderNumber"), "status", lng(b, "status"), "list", b.get("list"));
        });
        s.get("/api/commodity-server/inventory/message", r -> {
            JsonObject b = find(bills, st, r);
            if (b == null) {
                return fail(Codes.FAILED, "单据不存在");
            }
            double totalNum = 0;
            for (JsonObject line : Store.list(b, "list")) {
                totalNum += num(line, "qty");
            }
            JsonObject whole = b.deepCopy();
            whole.remove("list");
            whole.addProperty("kinds", array(b, "list").size());
            whole.addProperty("totalNum", totalNum);
            return ok(whole);
        });
        s.post("/api/commodity-server/inventory/confirm", r -> {
            JsonObject b = find(bills, st, r);
            if (b == null) {
                return fail(Codes.FAILED, "单据不存在");
            }
            if (lng(b, "status") == STATUS_CONFIRMED) {
                return fail(ALREADY_CONFIRMED, "单据已确认");
            }
            b.addProperty("status", STATUS_CONFIRMED);
            return ok();
        });
        s.delete("/api/commodity-server/inventory/delete", r -> {
            JsonObject b = find(bills, st, r);
            if (b == null) {
                return fail(Codes.FAILED, "单据不存在");
            }
            if (lng(b, "status") == STATUS_CONFIRMED) {
                return fail(ALREADY_CONFIRMED, "单据已确认，不能删除");
            }
            // the bill's goods go back as they were
            move(st, changes, b, lng(b, "inventoryType") == 1 ? -1 : 1);
            bills.remove(b);
            return ok();
        });
        s.get("/api/commodity-server/inventory/changeDeatil", r -> page(inTime(Store.filter(changes, "shopId", st.shopId(r)), r), r));
    }

    /** Makes a bill from OutBoundParam; count 1: the user let goods of another supplier in (or out). */
    private static JsonObject bill(Store st, List<JsonObject> bills, List<JsonObject> changes, Req r, int inventoryType) {
        JsonObject p = r.jsonObj();
        long shopId = lng(p, "shopId") > 0 ? lng(p, "shopId") : st.shopId(r);
        String supplierId = str(p, "supplierId");
        List<JsonObject> lines = Store.list(p, "inventoryRecordDetailModelParams");
        if (lines.isEmpty()) {
            return fail(Codes.FAILED, "请选择商品");
        }
        for (JsonObject line : lines) {
            JsonObject g = st.good(lng(line, "id"));
            if (g == null || lng(g, "shopId") != shopId) {
                return fail(Codes.FAILED, "商品不存在：" + str(line, "commodityName"));
            }
            if (r.l("count", 0) == 0 && lng(g, "supplierId") != 0 && !String.valueOf(lng(g, "supplierId")).equals(supplierId)) {
                return fail(Codes.FAILED, "商品与供应商不符：" + str(g, "name"));
            }
            if (inventoryType == 2 && num(g, "inventoryNum") < num(line, "qty")) {
                return fail(Codes.FAILED, "库存不足：" + str(g, "name"));
            }
        }
        JsonObject supplier = Store.find(Store.list(st.seed, "suppliers"), "id", supplierId);
        JsonObject b = obj("orderNumber", st.newOrderNo(inventoryType == 1 ? "RK" : "CK"), "shopId", shopId,
                "shopName", str(p, "shopName"), "inventoryType", inventoryType, "type", lng(p, "type"), "status", lng(p, "status"),
                "supplierId", supplierId, "supplierName", str(supplier, "supplierName"), "userName", str(p, "userName"),
                "orderNumber2", str(p, "orderNumber2"), "totalPrice", str(p, "totalPrice"), "createTime", Store.now(), "list", arr(lines));
        move(st, changes, b, inventoryType == 1 ? 1 : -1);
        bills.add(0, b);
        return ok();
    }

    /** Adds (sign 1) or takes (sign -1) each line's qty to the goods' stock, one change line each. */
    private static void move(Store st, List<JsonObject> changes, JsonObject b, int sign) {
        for (JsonObject line : Store.list(b, "list")) {
            JsonObject g = st.good(lng(line, "id"));
            double before = num(g, "inventoryNum");
            double after = round2(before + sign * num(line, "qty"));
            g.addProperty("inventoryNum", after);
            changes.add(0, obj("shopId", lng(b, "shopId"), "orderNumber", str(b, "orderNumber"), "commodityName", str(g, "name"),
                    "barcode", str(g, "barcode"), "beforeNum", before, "changeNum", round2(after - before), "afterNum", after,
                    "createTime", Store.now()));
        }
    }

    private static JsonObject find(List<JsonObject> bills, Store st, Req r) {
        JsonObject b = Store.find(bills, "orderNumber", r.s("orderNumber"));
        return b != null && lng(b, "shopId") == st.shopId(r) ? b : null;
    }

    /** time: the last so many days (0 any), -1 or none with a startTime: from startTime to endTime (yyyy-MM-dd, both days in). */
    private static List<JsonObject> inTime(List<JsonObject> items, Req r) {
        long time = r.l("time", r.s("startTime") != null ? -1 : 0);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String from = time > 0 ? day.format(new java.util.Date(System.currentTimeMillis() - (time - 1) * 86_400_000L))
                : time == -1 ? r.s("startTime") : null;
        String to = time == -1 ? r.s("endTime") : null;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            String date = str(o, "createTime").substring(0, 10);
            if ((from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0)) {
                out.add(o);
            }
        }
        return out;
    }
}
