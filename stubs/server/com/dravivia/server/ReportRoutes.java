// Backend server stand-in: the reports (outline, day report, hand-overs, sales by goods, bills, credit bills,
// mobile payments), computed from the orders and shifts the stand-in holds.
package com.dravivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dravivia.server.StubServer.*;

final class ReportRoutes {

    /** orderType of the stored orders: 1 sale, 2 refund, 4 sign bill; payWay 2 mobile. */
    private static final int SALE = 1, REFUND = 2, SIGN_BILL = 4, MOBILE = 2;

    private ReportRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // today's figures
        s.get("/api/order-server/shopReport/orderReport", r -> {
            String today = Store.now().substring(0, 10);
            int count = 0;
            double amount = 0, refund = 0;
            for (JsonObject o : st.orders) {
                if (lng(o, "shopId") != st.shopId(r) || !today.equals(day(str(o, "createTime")))) {
                    continue;
                }
                if (isSale(o)) {
                    count++;
                    amount += num(o, "paidAmount");
                } else if (lng(o, "orderType") == REFUND) {
                    refund += num(o, "paidAmount");
                }
            }
            return ok(obj("orderCount", count, "orderAmount", round2(amount), "refundAmount", round2(refund)));
        });
        s.get("/api/order-server/dailyOrderReport/list/shop", r -> {
            Map<String, JsonObject> days = new LinkedHashMap<>();
            for (JsonObject o : sales(st, r, "startDate", "endDate")) {
                String day = day(str(o, "createTime"));
                JsonObject d = days.get(day);
                if (d == null) {
                    days.put(day, d = obj("day", day, "orderCount", 0, "orderAmount", 0));
                }
                d.addProperty("orderCount", lng(d, "orderCount") + 1);
                d.addProperty("orderAmount", round2(num(d, "orderAmount") + num(o, "paidAmount")));
            }
            return page(days.values(), r);
        });
        s.get("/api/order-server/dailyOrderReport/handover", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : st.handovers) {
                String from = str(h, "signInTime");
                String to = str(h, "signOutTime") != null ? str(h, "signOutTime") : Store.now();
                if (lng(h, "shopId") != st.shopId(r) || !inRange(from, r.s("startDate"), r.s("endDate"))) {
                    continue;
                }
                int count = 0;
                double amount = 0;
                for (JsonObject o : st.orders) {
                    if (isSale(o) && lng(o, "shopId") == lng(h, "shopId") && lng(o, "userId") == lng(h, "userId")
                            && str(o, "createTime").compareTo(from) >= 0 && str(o, "createTime").compareTo(to) <= 0) {
                        count++;
                        amount += num(o, "paidAmount");
                    }
                }
                out.add(obj("cashier", str(st.account(lng(h, "userId")), "name"), "signInTime", from,
                        "signOutTime", str(h, "signOutTime"), "orderCount", count, "orderAmount", round2(amount)));
            }
            Collections.reverse(out);
            return page(out, r);
        });
        s.get("/api/order-server/salesReport/list", r -> {
            Map<String, JsonObject> goods = new LinkedHashMap<>();
            double totalCount = 0, totalAmount = 0;
            for (JsonObject o : sales(st, r, "startDate", "endDate")) {
                for (JsonElement e : array(o, "orderDetails")) {
                    JsonObject line = e.getAsJsonObject();
                    double count = num(line, "count") - num(line, "refundCount");
                    double amount = num(line, "sumPrice") - num(line, "refundPrice");
                    JsonObject g = goods.get(str(line, "commodityId"));
                    if (g == null) {
                        goods.put(str(line, "commodityId"), g = obj("name", str(line, "name"), "saleCount", 0, "saleAmount", 0));
                    }
                    g.addProperty("saleCount", num(g, "saleCount") + count);
                    g.addProperty("saleAmount", round2(num(g, "saleAmount") + amount));
                    totalCount += count;
                    totalAmount += amount;
                }
            }
            List<JsonObject> list = new ArrayList<>(goods.values());
            list.sort((a, b) -> Double.compare(num(b, "saleAmount"), num(a, "saleAmount")));
            JsonObject p = pageOf(list, r);
            return ok(obj("totalCount", totalCount, "totalAmount", round2(totalAmount), "list", p.get("list")));
        });

        // ---------------------------------------------------------------- bills and their detail
        s.get("/api/order-server/credit/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : sales(st, r, "startDate", "endDate")) {
                if (lng(o, "orderType") == SIGN_BILL) {
                    out.add(obj("id", lng(o, "id"), "orderNo", str(o, "orderNo"), "signBillPerson", str(o, "signBillPerson"),
                            "createTime", str(o, "createTime"), "paidAmount", num(o, "paidAmount")));
                }
            }
            return page(out, r);
        });
        s.get("/api/order-server/orderDetail/creditDetail", r -> {
            JsonObject o = st.order(r.l("creditOrderId", 0));
            if (o == null || lng(o, "orderType") != SIGN_BILL) {
                return fail(Codes.FAILED, "挂账单不存在");
            }
            JsonObject detail = detail(o);
            detail.addProperty("signBillPerson", str(o, "signBillPerson"));
            return ok(detail);
        });
        // by orderNo (offline bills) or by offlineOrderId (mobile orders)
        s.get("/api/order-server/orderDetail/orderDetail", r -> {
            JsonObject o = r.s("orderNo") != null ? st.orderByNo(r.s("orderNo")) : st.order(r.l("offlineOrderId", 0));
            return o == null ? fail(Codes.FAILED, "订单不存在") : ok(detail(o));
        });

        // ---------------------------------------------------------------- mobile payments
        s.get("/api/order-server/mobilePay/list", r -> {
            int count = 0;
            double amount = 0;
            for (JsonObject o : sales(st, r, "startTime", "endTime")) {
                if (lng(o, "payWay") == MOBILE) {
                    count++;
                    amount += num(o, "paidAmount");
                }
            }
            return ok(obj("orderCount", count, "totalAmount", round2(amount)));
        });
        s.get("/api/order-server/offline/phoneOrder", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : sales(st, r, "startTime", "endTime")) {
                if (lng(o, "payWay") == MOBILE) {
                    out.add(obj("orderId", lng(o, "id"), "orderNo", str(o, "orderNo"), "paidAmount", num(o, "paidAmount")));
                }
            }
            return page(out, r);
        });
    }

    /** A paid sale or sign bill. */
    private static boolean isSale(JsonObject o) {
        long type = lng(o, "orderType");
        return lng(o, "isPay") == 1 && (type == SALE || type == SIGN_BILL);
    }

    /** The shop's paid sales whose day lies in the request's range (the two parameter names), newest first. */
    private static List<JsonObject> sales(Store st, Req r, String startKey, String endKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : st.orders) {
            if (isSale(o) && lng(o, "shopId") == st.shopId(r) && inRange(str(o, "createTime"), r.s(startKey), r.s(endKey))) {
                out.add(0, o);
            }
        }
        return out;
    }

    private static boolean inRange(String dateTime, String start, String end) {
        String day = day(dateTime);
        return (start == null || start.isEmpty() || day.compareTo(day(start)) >= 0)
                && (end == null || end.isEmpty() || day.compareTo(day(end)) <= 0);
    }

    private static JsonObject detail(JsonObject o) {
        JsonArray lines = new JsonArray();
        for (JsonElement e : array(o, "orderDetails")) {
            JsonObject line = e.getAsJsonObject();
            lines.add(obj("name", str(line, "name"), "count", num(line, "count"), "sumPrice", num(line, "sumPrice")));
        }
        return obj("orderNo", str(o, "orderNo"), "createTime", str(o, "createTime"), "paidAmount", num(o, "paidAmount"),
                "orderDetails", lines);
    }

    /** "yyyy-MM-dd" of a date or date-time text. */
    private static String day(String dateTime) {
        return dateTime.length() > 10 ? dateTime.substring(0, 10) : dateTime;
    }
}
