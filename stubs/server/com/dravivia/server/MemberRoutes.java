// Backend server stand-in: members (login, list, register, edit, balance and point history, rules), levels and times cards.
package com.dravivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dravivia.server.StubServer.*;

final class MemberRoutes {

    private MemberRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // by phone, member card number or (isNfcCardNo=true) the number read from the card
        s.get("/api/es-server/shop/member/findByPhone/{shopId}/{phone}", r -> {
            String key = r.var(1);
            for (JsonObject m : Store.filter(st.members, "shopId", r.var(0))) {
                boolean hit = r.b("isNfcCardNo") ? key.equals(str(m, "nfcCardNo")) : key.equals(str(m, "phone")) || key.equals(str(m, "cardNo"));
                if (hit) {
                    return ok(memberInfo(st, m));
                }
            }
            return fail(Codes.MEMBER_NOT_FOUND, "会员不存在");
        });
        s.get("/api/es-server/shop/member/findById/{shopId}/{id}", r -> {
            JsonObject m = st.member(parseLong(r.var(1), 0));
            return m == null ? fail(Codes.MEMBER_NOT_FOUND, "会员不存在") : ok(memberInfo(st, m));
        });
        s.get("/api/es-server/shop/member/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            String key = r.s("key");
            for (JsonObject m : Store.filter(st.members, "shopId", st.shopId(r))) {
                if (key == null || str(m, "phone").contains(key) || String.valueOf(str(m, "name")).contains(key)) {
                    out.add(obj("id", lng(m, "id"), "phone", str(m, "phone"), "name", str(m, "name"), "balance", num(m, "balance"),
                            "point", lng(m, "point"), "birthDay", str(m, "birthDay"), "gender", lng(m, "gender"), "sex", sex(m)));
                }
            }
            return page(out, r);
        });
        s.post("/api/es-server/shop/member/register", r -> {
            JsonObject p = r.jsonObj();
            long shopId = lng(p, "shopId") > 0 ? lng(p, "shopId") : st.shopId(r);
            for (JsonObject m : Store.filter(st.members, "shopId", shopId)) {
                if (str(m, "phone").equals(str(p, "phone"))) {
                    return fail(Codes.MEMBER_EXISTS, "该手机号已是会员");
                }
            }
            JsonObject m = p.deepCopy();
            long id = st.newId();
            m.addProperty("id", id);
            m.addProperty("shopId", shopId);
            m.addProperty("cardNo", "M" + id);
            m.addProperty("balance", 0);
            m.addProperty("point", 0);
            m.addProperty("status", 1);
            m.addProperty("registDate", Store.now().substring(0, 10));
            setLevel(st, m, lng(p, "levelId"));
            normalize(m);
            st.members.add(m);
            // the shop's point rule: a new member starts with firstPoint points while isGetPoint is on
            JsonObject rule = st.settings.getAsJsonObject("pointRule");
            if (lng(rule, "isGetPoint") == 1 && lng(rule, "firstPoint") > 0) {
                st.changePoint(m, lng(rule, "firstPoint"), 0, 0, null);
            }
            return ok(obj("memberId", id, "date", System.currentTimeMillis()));
        });
        s.patch("/api/es-server/shop/member/modify", r -> {
            JsonObject p = r.jsonObj();
            JsonObject m = st.member(lng(p, "id"));
            if (m == null) {
                return fail(Codes.MEMBER_NOT_FOUND, "会员不存在");
            }
            for (String k : p.keySet()) {
                if (!p.get(k).isJsonNull() && !k.equals("id") && !k.equals("shopId") && !k.equals("balance") && !k.equals("point")) {
                    m.add(k, p.get(k));
                }
            }
            if (p.has("levelId")) {
                setLevel(st, m, lng(p, "levelId"));
            }
            normalize(m);
            return ok(obj("memberId", lng(m, "id"), "date", System.currentTimeMillis()));
        });
        s.get("/api/es-server/balance/list", r -> page(MemberAdminRoutes.balanceLines(history(st.balanceLog, r.l("membetId", 0))), r));
        s.get("/api/es-server/point/list", r -> page(MemberAdminRoutes.pointLines(history(st.pointLog, r.l("memberId", 0))), r));
        s.get("/api/es-server/pointRule/find/hqPointRule", r -> ok(st.settings.get("pointRule")));
        s.post("/api/es-server/pointRule/save", r -> {
            JsonObject rule = st.settings.getAsJsonObject("pointRule");
            JsonObject p = r.jsonObj();
            for (String k : p.keySet()) {
                rule.add(k, p.get(k));
            }
            return ok();
        });
        // what a number of points is worth at the till: worth is the yuan of one point; none while deduction (isPointRate) is off
        s.get("/api/order-server/shop/memAct/searchPonitRule", r -> {
            JsonObject rule = st.settings.getAsJsonObject("pointRule");
            if (lng(rule, "isPointRate") != 1) {
                return fail(Codes.FAILED, "积分抵扣未开启");
            }
            return ok(round2(r.l("pointValue", 0) * num(rule, "worth")));
        });
        s.post("/api/order-server/shop/memAct/addPostMacParam", r -> {
            JsonObject p = r.jsonObj();
            long shopId = lng(p, "shopId") > 0 ? lng(p, "shopId") : st.shopId(r);
            JsonObject level = Store.find(st.memberLevels, "id", lng(p, "memberLevel"));
            // the member gets the better of the level's discount and the shop's enabled member activity rules
            Double fold = level == null ? null : num(level, "discount");
            double ruleFold = bool(p, "member") ? MarketingRoutes.ruleFold(st, shopId) : 100;
            if (ruleFold < 100 && (fold == null || ruleFold < fold)) {
                fold = ruleFold;
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : Store.filter(st.goods, "shopId", shopId)) {
                // the goods of the bill the app sent
                if (!array(p, "commodityIds").contains(g.get("id"))) {
                    continue;
                }
                // a member price above the discounted price gives way to the discount
                Double memberPrice = g.has("memberPrice") ? num(g, "memberPrice") : null;
                if (memberPrice != null && fold != null && round2(num(g, "sellPrice") * fold / 100) < memberPrice) {
                    memberPrice = null;
                }
                out.add(obj("commodityId", str(g, "id"), "barcode", str(g, "barcode"), "buyingPrice", num(g, "sellPrice"),
                        "memberPrice", memberPrice, "memberDiscount", fold));
            }
            return ok(out);
        });
        s.get("/api/es-server/weChatMember/getForm", r -> ok(st.seed.get("memberForm")));
        // same path on both stacks: the old one pages, the new one gives the plain list
        s.get("/api/es-server/shop/member/shopMemberLevelList", r -> r.s("page") != null ? page(st.memberLevels, r) : ok(st.memberLevels));
        s.get("/api/es-server/shop/member/getShopMemberGrowthSetting", r -> ok(st.settings.get("growth")));
        s.get("/api/order-server/offline/findOrderAmountByMember", r -> {
            double amount = 0;
            int count = 0;
            for (JsonObject o : st.orders) {
                long type = lng(o, "orderType");
                if (lng(o, "memberId") == r.l("memberId", 0) && lng(o, "isPay") == 1 && type != 2 && type != 3) {
                    amount += num(o, "paidAmount");
                    count++;
                }
            }
            return ok(obj("amount", round2(amount), "count", count));
        });
        s.get("/api/es-server/shop/balance/getTotalRecharge", r -> {
            double recharge = 0;
            for (JsonObject line : history(st.balanceLog, r.l("memberId", 0))) {
                if (lng(line, "orderType") == 3) {
                    recharge += num(line, "addBalance");
                }
            }
            return ok(obj("recharge", round2(recharge), "integral", lng(st.member(r.l("memberId", 0)), "point")));
        });
        s.get("/api/es-server/member/feature/list", r -> {
            // the features changed after the app's newest (date), paged by from (the page number)
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : Store.filter(st.members, "shopId", st.shopId(r))) {
                if (str(m, "feature") != null && lng(m, "featureTime") > r.l("date", 0)) {
                    out.add(obj("memberId", lng(m, "id"), "shopId", lng(m, "shopId"), "phone", str(m, "phone"),
                            "feature", str(m, "feature"), "date", lng(m, "featureTime")));
                }
            }
            r.q.put("page", r.s("from"));
            return page(out, r);
        });

        // times cards: those the shop sells, and those a member holds
        s.get("/api/es-server/times/lists", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject card : Store.filter(st.timesCards, "shopId", st.shopId(r))) {
                if (r.s("status") == null || r.l("status", 0) == lng(card, "status")) {
                    out.add(card);
                }
            }
            return page(out, r);
        });
        s.get("/api/es-server/times/TimesCardListByIdOrShopId", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject held : Store.filter(st.memberTimesCards, "memberId", r.l("userId", 0))) {
                JsonObject card = Store.find(st.timesCards, "id", lng(held, "cardId"));
                if (card == null || (r.s("status") != null && r.l("status", 0) != lng(card, "status"))) {
                    continue;
                }
                JsonObject view = card.deepCopy();
                view.addProperty("name", str(st.good(lng(card, "commodityId")), "name"));
                view.addProperty("cousumeTimes", lng(held, "cousumeTimes"));
                view.addProperty("createTime", str(held, "createTime"));
                out.add(view);
            }
            return page(out, r);
        });
    }

    private static JsonObject memberInfo(Store st, JsonObject m) {
        JsonObject view = m.deepCopy();
        view.addProperty("sex", sex(m));
        view.addProperty("timesCardCount", Store.filter(st.memberTimesCards, "memberId", lng(m, "id")).size());
        double added = 0;
        for (JsonObject line : history(st.balanceLog, lng(m, "id"))) {
            added += num(line, "addBalance");
        }
        view.addProperty("countAddBalance", round2(added));
        return view;
    }

    private static void setLevel(Store st, JsonObject m, long levelId) {
        JsonObject level = Store.find(st.memberLevels, "id", levelId);
        if (level == null && !st.memberLevels.isEmpty()) {
            level = st.memberLevels.get(0);
        }
        if (level != null) {
            m.addProperty("emlId", lng(level, "id"));
            m.addProperty("memberLevelId", lng(level, "id"));
            m.addProperty("memberLevelName", str(level, "memberName"));
        }
    }

    /** The form's values as the member answers carry them: birthday in ms, gender a number, custom attributes a list. */
    private static void normalize(JsonObject m) {
        String birthDay = str(m, "birthDay");
        if (birthDay != null && !birthDay.matches("-?\\d+")) {
            try {
                m.addProperty("birthDay", new SimpleDateFormat("yyyy-MM-dd").parse(birthDay).getTime());
            } catch (ParseException e) {
                m.addProperty("birthDay", 0);
            }
        }
        m.addProperty("gender", lng(m, "gender"));
        if (m.has("propertyList")) {
            m.add("properties", m.remove("propertyList"));
        }
        if (m.has("properties") && !m.get("properties").isJsonArray()) {
            JsonElement parsed = null;
            try {
                parsed = JsonParser.parseString(m.get("properties").getAsString());
            } catch (RuntimeException e) {
                // not a list: the member keeps no custom attributes
            }
            m.add("properties", parsed != null && parsed.isJsonArray() ? parsed : new JsonArray());
        }
        m.addProperty("disable", bool(m, "disable"));
        if (str(m, "feature") != null && !m.has("featureTime")) {
            m.addProperty("featureTime", System.currentTimeMillis());
        }
    }

    private static String sex(JsonObject m) {
        return lng(m, "gender") == 1 ? "男" : lng(m, "gender") == 2 ? "女" : "未知";
    }

    private static List<JsonObject> history(List<JsonObject> log, long memberId) {
        List<JsonObject> out = Store.filter(log, "memberId", memberId);
        Collections.reverse(out);
        return out;
    }
}
