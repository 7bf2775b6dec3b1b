// Backend server stand-in: settlement and payment, orders and refunds, take-out orders, tables and table orders.
package com.dravivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dravivia.server.StubServer.*;

final class OrderRoutes {

    /** payWay of the answers (as the app shows them): 1 cash, 2 mobile, 3 stored value, 4 card. */
    private static final int CASH = 1, MOBILE = 2, STORED_VALUE = 3, CARD = 4;
    /** orderType of the stored orders (as the order list shows them). */
    private static final int SALE = 1, REFUND = 2, RECHARGE = 3, SIGN_BILL = 4, TIMES_CARD_BUY = 9, TIMES_CARD_USE = 10;
    /** How long the payment status query waits for an unpaid order to be paid. */
    private static final long PAY_QUERY_HOLD_MILLIS = 10_000;

    private OrderRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // ---------------------------------------------------------------- settlement
        s.post("/api/order-server/offline/cashPaid", r -> settle(st, r, CASH, true));
        s.post("/api/order-server/credit/cashPaid", r -> settle(st, r, 0, true));
        s.post("/api/order-server/offline/balancePaid", r -> settle(st, r, STORED_VALUE, true));
        // mobile, card and face payments: the order waits for the payment (a third party's answer)
        s.post("/api/order-server/offline/noPaid", r -> settle(st, r, str(r.jsonObj(), "bankName") != null ? CARD : MOBILE, false));
        s.post("/api/order-server/offline/refund", r -> refund(st, r));
        s.post("/api/pay-server/pay/passiveSweepPay", r -> {
            JsonObject order = st.orderByNo(str(r.jsonObj(), "ordNo"));
            if (order == null) {
                return fail(Codes.FAILED, "订单不存在");
            }
            return lng(order, "isPay") == 1 ? ok() : fail(Codes.PAY_WAITING, "等待用户支付");
        });
        // as a payment gateway's query does, the answer for an order still waiting is held until the order is
        // paid (markPaid wakes it) or the time limit passes
        s.get("/api/pay-server/pay/getOrderInfoByOrderNo", r -> {
            JsonObject order = st.orderByNo(r.s("orderNo"));
            if (order == null) {
                return fail(Codes.FAILED, "订单不存在");
            }
            long until = System.currentTimeMillis() + PAY_QUERY_HOLD_MILLIS;
            while (lng(order, "isPay") != 1 && System.currentTimeMillis() < until) {
                try {
                    st.wait(Math.max(1, until - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return lng(order, "isPay") == 1 ? ok(obj("orderNo", str(order, "orderNo"), "status", 1)) : fail(Codes.PAY_WAITING, "用户尚未支付");
        });
        s.get("/api/pay-server/chargeQrCode/getScanQRCode", r ->
                ok(obj("url", s.baseUrl() + "/pay/qr/" + r.s("orderId"))));
        // the cashier confirms the customer paid to the shop's own collection code
        s.get("/api/order-server/offline/phonePaid", r -> {
            JsonObject order = st.order(r.l("id", 0));
            if (order == null) {
                return fail(Codes.FAILED, "订单不存在");
            }
            if (lng(order, "isPay") != 1) {
                paid(st, order);
            }
            return ok();
        });
        s.get("/api/es-server/credit/list", r -> page(Store.filter(st.signBillPersons, "shopId", st.shopId(r)), r));
        s.get("/api/order-server/bank/get-shop-bank-list", r -> ok(st.banks));
        s.get("/api/es-server/member/list/orderNo", r -> {
            JsonObject order = st.orderByNo(r.s("orderNo"));
            JsonObject member = order == null ? null : st.member(lng(order, "memberId"));
            return ok(member == null ? null : obj("memberId", lng(member, "id"), "name", str(member, "name"),
                    "phone", str(member, "phone"), "balance", num(member, "balance"), "point", lng(member, "point"),
                    "addPoint", lng(order, "addPoint")));
        });

        // ---------------------------------------------------------------- orders
        s.get("/api/order-server/offline/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            String key = r.s("orderNoOrName");
            for (JsonObject o : newestFirst(st.orders)) {
                if (lng(o, "shopId") != st.shopId(r) || (r.l("orderType", 0) != 0 && r.l("orderType", 0) != lng(o, "orderType"))) {
                    continue;
                }
                if (key != null && !str(o, "orderNo").contains(key) && !String.valueOf(str(o, "customerPhone")).contains(key)) {
                    continue;
                }
                String day = day(str(o, "createTime"));
                if ((r.s("startDate") != null && day.compareTo(day(r.s("startDate"))) < 0)
                        || (r.s("endDate") != null && day.compareTo(day(r.s("endDate"))) > 0)) {
                    continue;
                }
                out.add(obj("orderId", lng(o, "id"), "orderNo", str(o, "orderNo"), "orderType", lng(o, "orderType"),
                        "cashier", str(o, "cashier"), "createTime", str(o, "createTime"), "customerPhone", str(o, "customerPhone"),
                        "paidAmount", num(o, "paidAmount"), "signatureClerk", str(o, "signBillPerson"), "isPay", lng(o, "isPay")));
            }
            return page(out, r);
        });
        s.get("/api/order-server/offline/id/{id}", r -> {
            JsonObject o = st.order(parseLong(r.var(0), 0));
            return o == null ? fail(Codes.FAILED, "订单不存在") : ok(asTillSees(o));
        });
        s.get("/api/order-server/offline/orderNo/{orderNo}", r -> {
            JsonObject o = st.orderByNo(r.var(0));
            if (o == null) {
                return fail(Codes.FAILED, "订单不存在");
            }
            JsonObject view = o.deepCopy();
            view.add("orderOfflineDetail", o.get("orderDetails"));
            return ok(view);
        });
        s.get("/api/order-server/orderDetail/offlineOrderDetail", r -> {
            JsonObject o = st.order(r.l("orderId", 0));
            if (o == null) {
                return fail(Codes.FAILED, "订单不存在");
            }
            JsonObject base = obj("orderNo", str(o, "orderNo"), "orderType", lng(o, "orderType"), "payWay", lng(o, "payWay"),
                    "isPay", lng(o, "isPay"), "createTime", str(o, "createTime"), "customerPhone", str(o, "customerPhone"),
                    "totalPrice", num(o, "totalPrice"), "paidAmount", num(o, "paidAmount"), "discount", num(o, "discount"),
                    "memberDiscount", num(o, "memberDiscount"), "priceReduce", num(o, "priceReduce"), "wipeZero", num(o, "wipeZero"),
                    "bargainerId", lng(o, "bargainerId"), "bargainerName", str(o, "bargainerName"));
            return ok(obj("orderDetail", obj("orderBase", base, "orderDetails", o.get("orderDetails"))));
        });

        // ---------------------------------------------------------------- take-out orders (status as the app shows them:
        // 2 waiting for acceptance, 4 refused, 5 accepted, 10 waiting for pick-up, 7 refunded)
        s.get("/api/order-server/takeOutOrder/list-take-out-food-order", r -> {
            List<JsonObject> out = new ArrayList<>();
            String key = r.s("keyword");
            for (JsonObject o : st.takeOutOrders) {
                if (r.s("status") != null && r.l("status", 0) != lng(o, "status")) {
                    continue;
                }
                if (key != null && !str(o, "orderNo").contains(key) && !String.valueOf(str(o, "memberPhone")).contains(key)) {
                    continue;
                }
                out.add(obj("id", lng(o, "id"), "orderNo", str(o, "orderNo"), "status", lng(o, "status"),
                        "amount", num(o, "paidAmount"), "createTime", str(o, "createTime"), "memberPhone", str(o, "memberPhone")));
            }
            return page(out, r);
        });
        s.get("/api/order-server/takeOutOrder/get-take-out-food-order-info", r -> {
            JsonObject o = Store.find(st.takeOutOrders, "orderNo", r.s("orderNo"));
            return o == null ? fail(Codes.FAILED, "订单不存在") : ok(o);
        });
        s.get("/api/order-server/takeOutOrder/take-out-food-order-accept-or-refuse", r -> {
            JsonObject o = Store.find(st.takeOutOrders, "orderNo", r.s("orderNo"));
            if (o == null || lng(o, "status") != 2) {
                return fail(Codes.FAILED, o == null ? "订单不存在" : "订单状态已变更");
            }
            boolean accept = r.l("optState", 0) == 1;
            o.addProperty("status", !accept ? 4 : lng(o, "sendType") == 1 ? 10 : 5);
            return ok();
        });
        s.get("/api/order-server/takeOutOrder/user-pick-up-goods", r -> {
            JsonObject o = Store.find(st.takeOutOrders, "orderNo", r.s("orderNo"));
            if (o == null || lng(o, "status") != 10) {
                return fail(Codes.FAILED, o == null ? "订单不存在" : "订单状态已变更");
            }
            o.addProperty("status", 5);
            return ok();
        });
        s.get("/api/order-server/takeOutOrder/take-out-food-stop-refund-order", r -> {
            for (JsonObject o : st.takeOutOrders) {
                if (r.s("refundOrderNo") != null && r.s("refundOrderNo").equals(str(o, "refundOrderNo"))) {
                    o.addProperty("refundFail", false);
                    o.addProperty("status", 7);
                    return ok();
                }
            }
            return fail(Codes.FAILED, "退款单不存在");
        });

        // ---------------------------------------------------------------- tables (status 1 free, 2 pre-ordered,
        // 3 ordered, 4 settled) and their orders
        s.get("/api/es-server/shopArea/shopAreaList", r -> ok(Store.filter(st.areas, "shopId", st.shopId(r))));
        s.get("/api/es-server/desk/deskList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : Store.filter(st.desks, "shopId", st.shopId(r))) {
                if ((r.s("areaId") != null && r.l("areaId", 0) != lng(d, "areaId"))
                        || (r.s("status") != null && !("," + r.s("status") + ",").contains("," + lng(d, "status") + ","))
                        // msg: the statuses a table picker offers, e.g. "1,2,3" (TableSelectFragment)
                        || (r.s("msg") != null && !("," + r.s("msg") + ",").contains("," + lng(d, "status") + ","))
                        || (r.s("relationDesk") != null && r.l("relationDesk", 0) != lng(d, "relationDesk"))
                        || (r.s("spellIds") != null && !r.s("spellIds").equals(str(d, "spellIds")))
                        || (r.l("capacity", 0) > 0 && lng(d, "capacity") < r.l("capacity", 0))) {
                    continue;
                }
                // useTime: seconds since the table was opened (openTime, ms)
                d.addProperty("useTime", lng(d, "openTime") > 0 ? (System.currentTimeMillis() - lng(d, "openTime")) / 1000 : 0);
                out.add(d);
            }
            return page(out, r);
        });
        s.patch("/api/es-server/desk/editStatus", r -> {
            JsonObject p = r.jsonObj();
            if (lng(p, "status") == 8) {
                // 8 links the desks of relationId (联台) under a new fictitious desk standing for the group
                long group = st.newId();
                List<String> names = new ArrayList<>();
                for (JsonElement id : array(p, "relationId")) {
                    names.add(str(Store.find(st.desks, "id", id.getAsLong()), "deskName"));
                }
                for (JsonElement id : array(p, "relationId")) {
                    JsonObject desk = Store.find(st.desks, "id", id.getAsLong());
                    desk.addProperty("isRelation", 1);
                    desk.addProperty("relationDesk", group);
                    desk.addProperty("relationName", String.join("+", names));
                }
                return ok();
            }
            if (lng(p, "status") == 9) {
                // 9 merges the desks of relationId (并台): each holds the list of the merged ids
                List<String> ids = new ArrayList<>();
                for (JsonElement id : array(p, "relationId")) {
                    ids.add(id.getAsString());
                }
                for (JsonElement id : array(p, "relationId")) {
                    JsonObject desk = Store.find(st.desks, "id", id.getAsLong());
                    desk.addProperty("isRelation", 2);
                    desk.addProperty("relationDesk", 0);
                    desk.addProperty("spellIds", String.join(",", ids));
                }
                return ok();
            }
            if (lng(p, "status") == 11) {
                // 11 undoes the link of the group id: its desks stand alone again
                for (JsonObject desk : st.desks) {
                    if (lng(desk, "relationDesk") == lng(p, "id")) {
                        desk.addProperty("isRelation", 0);
                        desk.addProperty("relationDesk", 0);
                        desk.addProperty("relationName", "");
                    }
                }
                return ok();
            }
            List<JsonObject> changes = new ArrayList<>();
            changes.add(p);
            for (JsonElement e : array(p, "list")) {
                changes.add(e.getAsJsonObject());
            }
            for (JsonObject c : changes) {
                JsonObject desk = Store.find(st.desks, "id", lng(c, "id"));
                if (desk == null) {
                    continue;
                }
                int status = (int) lng(c, "status");
                if (status > 0) {
                    desk.addProperty("status", status);
                    if (status == 1) {
                        desk.addProperty("dinersNum", 0);
                        desk.addProperty("openTime", 0);
                        desk.addProperty("isRelation", 0);
                        desk.addProperty("relationDesk", 0);
                        desk.addProperty("spellIds", "");
                    } else if (lng(desk, "openTime") == 0) {
                        desk.addProperty("openTime", System.currentTimeMillis());
                    }
                }
                if (c.has("dinersNum") && lng(c, "dinersNum") > 0) {
                    desk.addProperty("dinersNum", lng(c, "dinersNum"));
                }
                if (c.has("relationId") && lng(c, "relationId") > 0) {
                    desk.addProperty("relationDesk", lng(c, "relationId"));
                    desk.addProperty("isRelation", lng(c, "relationId") == lng(desk, "id") ? 0 : 1);
                }
            }
            return ok();
        });
        s.post("/api/order-server/preOrder/save", r -> {
            List<JsonObject> saved = new ArrayList<>();
            JsonElement body = r.json();
            JsonArray sent = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
            // the app sends a table's whole order again: it replaces the table's live pre-orders
            for (JsonElement e : sent) {
                JsonObject p = e.getAsJsonObject();
                st.preOrders.removeIf(o -> lng(o, "shopId") == lng(p, "shopId") && lng(o, "tableId") == lng(p, "tableId") && !bool(o, "isDelete"));
            }
            for (JsonElement e : sent) {
                saved.add(savePreOrder(st, e.getAsJsonObject()));
            }
            return ok(saved);
        });
        s.patch("/api/order-server/preOrder/update", r -> ok(savePreOrder(st, r.jsonObj())));
        s.get("/api/order-server/preOrder/find", r -> {
            List<JsonObject> out = new ArrayList<>();
            // a linked group (isFictitious) answers with the orders of the group's tables
            JsonObject asked = Store.find(st.desks, "id", r.l("tableId", 0));
            long group = asked != null && lng(asked, "relationDesk") > 0 ? lng(asked, "relationDesk") : r.l("tableId", 0);
            for (JsonObject o : st.preOrders) {
                JsonObject desk = Store.find(st.desks, "id", lng(o, "tableId"));
                boolean inGroup = r.b("isFictitious") && desk != null && lng(desk, "relationDesk") == group;
                if (lng(o, "shopId") == st.shopId(r) && !bool(o, "isDelete") && (inGroup
                        || lng(o, "tableId") == r.l("tableId", 0) && bool(o, "fictitious") == r.b("isFictitious"))) {
                    out.add(o);
                }
            }
            return ok(out);
        });
        s.patch("/api/order-server/preOrder/deleteAll/{shopId}/{tableId}", r -> {
            for (JsonObject o : st.preOrders) {
                if (str(o, "shopId").equals(r.var(0)) && str(o, "tableId").equals(r.var(1))) {
                    o.addProperty("isDelete", 1);
                }
            }
            return ok();
        });
        s.patch("/api/order-server/preOrder/cancelFictitious/{orderId}", r -> {
            JsonObject o = Store.find(st.preOrders, "id", r.var(0));
            if (o != null) {
                o.addProperty("isDelete", 1);
            }
            return ok();
        });
        s.patch("/api/order-server/preOrder/updateDeskId", r -> {
            for (JsonObject o : st.preOrders) {
                if (lng(o, "tableId") == r.l("oldDeskId", 0) && !bool(o, "isDelete")) {
                    o.addProperty("tableId", r.l("deskId", 0));
                    o.addProperty("deskName", r.s("deskName"));
                    o.addProperty("areaId", r.l("areaId", 0));
                    o.addProperty("areaName", r.s("areaName"));
                }
            }
            // the tables' statuses move with the order: the new one takes the old one's, the old one is free
            JsonObject from = Store.find(st.desks, "id", r.l("oldDeskId", 0));
            JsonObject to = Store.find(st.desks, "id", r.l("deskId", 0));
            if (from != null && to != null) {
                to.addProperty("status", lng(from, "status"));
                to.addProperty("dinersNum", lng(from, "dinersNum"));
                to.addProperty("openTime", lng(from, "openTime"));
                from.addProperty("status", 1);
                from.addProperty("dinersNum", 0);
                from.addProperty("openTime", 0);
            }
            return ok();
        });
    }

    // ---------------------------------------------------------------- orders made at the till

    /** Stores the order the app sent; payWay 0 = sign bill. Amounts are the app's. */
    private static JsonObject settle(Store st, Req r, int payWay, boolean paidNow) {
        JsonObject p = r.jsonObj();
        JsonObject member = st.member(lng(p, "memberId"));
        int sentType = (int) lng(p, "orderType");
        int type = payWay == 0 ? SIGN_BILL : sentType == 2 ? RECHARGE : sentType == TIMES_CARD_BUY || sentType == TIMES_CARD_USE ? sentType : SALE;
        if ((payWay == STORED_VALUE || type == RECHARGE || type == TIMES_CARD_BUY || type == TIMES_CARD_USE) && member == null) {
            return fail(Codes.MEMBER_NOT_FOUND, "会员不存在");
        }
        if (payWay == STORED_VALUE && num(member, "balance") < num(p, "paidAmount")) {
            return fail(Codes.NOT_ENOUGH_BALANCE, "会员储值余额不足");
        }
        if (lng(p, "pointDeduction") > lng(member, "point")) {
            return fail(Codes.SETTLE_ERROR, "会员积分不足");
        }
        if (payWay == 0 && Store.find(st.signBillPersons, "id", lng(p, "creditId")) == null) {
            return fail(Codes.SETTLE_ERROR, "签单人不存在");
        }
        JsonObject user = st.user(r);
        JsonObject order = p.deepCopy();
        order.addProperty("id", st.newId());
        order.addProperty("orderNo", st.newOrderNo(type == RECHARGE ? "CZ" : "XS"));
        order.addProperty("orderType", type);
        order.addProperty("payWay", payWay);
        order.addProperty("shopId", lng(p, "shopId") > 0 ? lng(p, "shopId") : st.shopId(r));
        order.addProperty("cashier", user == null ? null : str(user, "name"));
        order.addProperty("createTime", Store.now());
        order.addProperty("isPay", 0);
        order.addProperty("status", 0);
        order.addProperty("refund", false);
        order.addProperty("refundAmount", 0);
        double paid = num(p, "paidAmount");
        double total = num(p, "totalPrice");
        order.addProperty("shouldReceivedAmount", paid);
        order.addProperty("discountAmount", round2(total - paid));
        order.addProperty("zhaolingAmount", num(p, "changes"));
        if (payWay == 0) {
            order.addProperty("signBillPerson", str(Store.find(st.signBillPersons, "id", lng(p, "creditId")), "name"));
        }
        if (member != null) {
            order.addProperty("customerPhone", str(member, "phone"));
        }
        JsonArray details = new JsonArray();
        for (JsonElement e : array(p, "details")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            if (!d.has("commodityId") && d.has("id")) {
                d.add("commodityId", d.get("id"));
            }
            if (!d.has("name") && d.has("commodityName")) {
                d.add("name", d.get("commodityName"));
            }
            d.addProperty("refundCount", 0);
            d.addProperty("refundPrice", 0);
            if (num(d, "sumPrice") == 0) {
                d.addProperty("sumPrice", num(d, "totalPrice") != 0 ? num(d, "totalPrice") : round2(num(d, "price") * num(d, "count")));
            }
            details.add(d);
        }
        order.add("orderDetails", details);
        order.add("orderOfflineDetail", details);
        order.add("orderOfflineField", obj("bankName", str(p, "bankName")));
        order.remove("details");
        st.orders.add(order);
        if (paidNow) {
            paid(st, order);
        }
        return ok(asTillSees(order));
    }

    /**
     * An order as the till's order detail and settle answers carry it (the list shows the types above): a refund
     * is a sale (type 1) with its original's number, a recharge is type 2.
     */
    private static JsonObject asTillSees(JsonObject order) {
        long type = lng(order, "orderType");
        if (type != REFUND && type != RECHARGE) {
            return order;
        }
        JsonObject view = order.deepCopy();
        view.addProperty("orderType", type == REFUND ? SALE : 2);
        return view;
    }

    /** What a payment changes: stock, the member's stored value, points and times cards, the table's order. */
    static void paid(Store st, JsonObject order) {
        order.addProperty("isPay", 1);
        order.addProperty("status", 1);
        int type = (int) lng(order, "orderType");
        JsonObject member = st.member(lng(order, "memberId"));
        String orderNo = str(order, "orderNo");
        for (JsonElement e : array(order, "orderDetails")) {
            JsonObject d = e.getAsJsonObject();
            if (type == SALE || type == SIGN_BILL) {
                JsonObject good = st.good(lng(d, "commodityId"));
                if (good != null) {
                    good.addProperty("inventoryNum", num(good, "inventoryNum") - num(d, "count"));
                }
            } else if (type == TIMES_CARD_BUY && member != null) {
                st.memberTimesCards.add(obj("id", st.newId(), "memberId", lng(member, "id"), "cardId", lng(d, "commodityId"),
                        "cousumeTimes", 0, "createTime", Store.now()));
            } else if (type == TIMES_CARD_USE && member != null) {
                for (JsonObject card : st.memberTimesCards) {
                    if (lng(card, "memberId") == lng(member, "id") && (lng(card, "cardId") == lng(d, "timesCardId") || lng(card, "id") == lng(d, "timesCardId"))) {
                        card.addProperty("cousumeTimes", lng(card, "cousumeTimes") + Math.max(1, (long) num(d, "count")));
                    }
                }
            }
        }
        if (member != null) {
            double paid = num(order, "paidAmount");
            if (type == RECHARGE) {
                st.changeBalance(member, paid + num(order, "givenBalance"), 0, RECHARGE, orderNo);
            } else if ((int) lng(order, "payWay") == STORED_VALUE) {
                st.changeBalance(member, 0, paid, type, orderNo);
            }
            if (type != RECHARGE) {
                long used = lng(order, "pointDeduction");
                // the shop's point rule: generatePoint points for each generateCost paid, while a sale earns points (isExchange)
                JsonObject rule = st.settings.getAsJsonObject("pointRule");
                long earned = lng(rule, "isExchange") == 1 && num(rule, "generateCost") > 0
                        ? (long) (Math.floor(paid / num(rule, "generateCost")) * num(rule, "generatePoint")) : 0;
                st.changePoint(member, earned, used, type, orderNo);
                order.addProperty("point", earned);
                order.addProperty("addPoint", earned);
            }
        }
        if (lng(order, "tableId") > 0 || lng(order, "preOrderId") > 0) {
            for (JsonObject pre : st.preOrders) {
                if (lng(pre, "id") == lng(order, "preOrderId") || (lng(pre, "tableId") == lng(order, "tableId") && lng(order, "tableId") > 0)) {
                    pre.addProperty("isDelete", 1);
                }
            }
            // the paid table (or the tables of a paid group) waits to be cleared
            for (JsonObject desk : st.desks) {
                if (lng(order, "tableId") > 0 && (lng(desk, "id") == lng(order, "tableId") || lng(desk, "relationDesk") == lng(order, "tableId"))) {
                    desk.addProperty("status", 4);
                }
            }
        }
    }

    /** A return, of goods (no original order) or of an order's lines. */
    private static JsonObject refund(Store st, Req r) {
        JsonObject p = r.jsonObj();
        JsonObject original = str(p, "originalOrderNo") == null || str(p, "originalOrderNo").isEmpty() ? null : st.orderByNo(str(p, "originalOrderNo"));
        JsonObject takeOut = original != null ? null : Store.find(st.takeOutOrders, "orderNo", str(p, "originalOrderNo"));
        double amount = num(p, "refundAmount");
        if (original != null && amount > round2(num(original, "paidAmount") - num(original, "refundAmount")) + 0.001) {
            return fail(Codes.SETTLE_ERROR, "退款金额超过订单可退金额");
        }
        JsonObject user = st.user(r);
        JsonObject order = p.deepCopy();
        order.addProperty("id", st.newId());
        order.addProperty("orderNo", st.newOrderNo("TK"));
        order.addProperty("orderType", REFUND);
        order.addProperty("shopId", lng(p, "shopId") > 0 ? lng(p, "shopId") : st.shopId(r));
        order.addProperty("cashier", user == null ? null : str(user, "name"));
        order.addProperty("createTime", Store.now());
        order.addProperty("isPay", 1);
        order.addProperty("status", 1);
        order.addProperty("paidAmount", amount);
        order.addProperty("totalPrice", amount);
        order.addProperty("shouldReceivedAmount", amount);
        order.add("orderDetails", array(p, "refundDetails"));
        order.add("orderOfflineDetail", array(p, "refundDetails"));
        order.remove("refundDetails");
        if (original != null) {
            order.addProperty("memberId", lng(original, "memberId"));
            order.addProperty("customerPhone", str(original, "customerPhone"));
            original.addProperty("refund", true);
            original.addProperty("refundAmount", round2(num(original, "refundAmount") + amount));
            for (JsonElement e : array(p, "refundDetails")) {
                JsonObject back = e.getAsJsonObject();
                for (JsonElement line : array(original, "orderDetails")) {
                    JsonObject d = line.getAsJsonObject();
                    if (str(d, "commodityId") != null && str(d, "commodityId").equals(str(back, "commodityId"))
                            && (str(back, "sunId") == null || str(back, "sunId").equals(str(d, "sunId")))) {
                        d.addProperty("refundCount", num(d, "refundCount") + num(back, "count"));
                        d.addProperty("refundPrice", round2(num(d, "refundPrice") + num(back, "sumPrice")));
                        break;
                    }
                }
            }
            JsonObject member = st.member(lng(original, "memberId"));
            if (member != null && lng(original, "payWay") == STORED_VALUE && !"false".equals(str(p, "isOriginalRefund"))) {
                st.changeBalance(member, amount, 0, REFUND, str(order, "orderNo"));
            }
        }
        if (takeOut != null) {
            takeOut.addProperty("status", 7);
            takeOut.addProperty("refundAmount", amount);
        }
        for (JsonElement e : array(p, "refundDetails")) {
            JsonObject good = st.good(lng(e.getAsJsonObject(), "commodityId"));
            if (good != null) {
                good.addProperty("inventoryNum", num(good, "inventoryNum") + num(e.getAsJsonObject(), "count"));
            }
        }
        st.orders.add(order);
        return ok(order);
    }

    private static JsonObject savePreOrder(Store st, JsonObject p) {
        JsonObject o = lng(p, "preOrderId") > 0 ? Store.find(st.preOrders, "id", lng(p, "preOrderId")) : null;
        if (o == null) {
            o = new JsonObject();
            o.addProperty("id", st.newId());
            o.addProperty("createTime", System.currentTimeMillis());
            st.preOrders.add(o);
        }
        for (String k : p.keySet()) {
            if (!k.equals("preOrderId") && !k.equals("createTime")) {
                o.add(k, p.get(k));
            }
        }
        // -1: lines not yet sent to the kitchen
        o.addProperty("isDelete", "-1".equals(str(p, "isDelete")) ? -1 : bool(p, "isDelete") ? 1 : 0);
        o.addProperty("fictitious", bool(p, "fictitious"));
        return o;
    }

    /** "yyyy-MM-dd" of a date or date-time text. */
    private static String day(String dateTime) {
        return dateTime.length() > 10 ? dateTime.substring(0, 10) : dateTime;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>(items);
        Collections.reverse(out);
        return out;
    }
}
