// Backend server stand-in: member management (member count, recharge / stored-value consumption statistics, custom member attributes).
package com.dravivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.dravivia.server.StubServer.*;

final class MemberAdminRoutes {

    /** orderType of a recharge in the stored-value history (OrderRoutes' RECHARGE) */
    private static final int RECHARGE = 3;

    private MemberAdminRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        // the built-in member attributes of the seed (type 1, every shop's) and the shops' custom ones
        // {id, shopId, key, name, type 2, submitType 2 optional, textType 2 text}
        List<JsonObject> fields = new ArrayList<>();
        for (JsonElement e : array(st.seed, "memberFields")) {
            fields.add(e.getAsJsonObject());
        }

        s.get("/api/es-server/member/memberCount", r -> {
            double balance = 0;
            long point = 0;
            List<JsonObject> members = Store.filter(st.members, "shopId", st.shopId(r));
            for (JsonObject m : members) {
                balance += num(m, "balance");
                point += lng(m, "point");
            }
            return ok(obj("memberCount", members.size(), "totalBalance", round2(balance), "totalPoint", point));
        });
        s.get("/api/es-server/balance/list/addRecordlist", r -> {
            List<JsonObject> lines = lines(st, r, true);
            return ok(obj("memberCount", memberCount(lines), "rechargeCount", lines.size(), "rechargeAmount", sum(lines, "addBalance")));
        });
        s.get("/api/es-server/balance/list/reduceRecordlist", r -> {
            List<JsonObject> lines = lines(st, r, false);
            return ok(obj("memberCount", memberCount(lines), "consumeCount", lines.size(), "consumeAmount", sum(lines, "reduceBalance")));
        });

        s.get("/api/es-server/memberFiled/search", r -> ok(arr(shopFields(fields, st.shopId(r)))));
        s.post("/api/es-server/memberFiled/save", r -> {
            String name = r.s("name");
            if (name == null || name.trim().isEmpty()) {
                return fail(Codes.FAILED, "属性名称不能为空");
            }
            for (JsonObject f : shopFields(fields, st.shopId(r))) {
                if (name.equals(str(f, "name"))) {
                    return fail(Codes.FAILED, "属性已存在");
                }
            }
            long id = st.newId();
            JsonObject field = obj("id", id, "shopId", st.shopId(r), "key", name, "name", name, "type", r.i("type", 2),
                    "submitType", 2, "textType", 2, "textValue", "");
            fields.add(field);
            return ok(field);
        });
        // the register form shows the chosen attributes, in the order sent
        s.post("/api/es-server/memberFiled/saveConfig", r -> {
            JsonArray form = new JsonArray();
            for (JsonElement id : array(r.jsonObj(), "ids")) {
                JsonObject f = Store.find(fields, "id", id.getAsLong());
                if (f != null) {
                    form.add(f);
                }
            }
            st.seed.add("memberForm", form);
            return ok();
        });
        s.delete("/api/es-server/memberFiled/del", r -> {
            JsonObject f = Store.find(fields, "id", r.l("id", 0));
            if (f == null || lng(f, "shopId") != st.shopId(r)) {
                return fail(Codes.FAILED, "属性不存在");
            }
            fields.remove(f);
            array(st.seed, "memberForm").remove(f);
            return ok();
        });
    }

    /** The built-in attributes (no shopId) followed by the shop's custom ones. */
    private static List<JsonObject> shopFields(List<JsonObject> fields, long shopId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : fields) {
            if (!f.has("shopId") || lng(f, "shopId") == shopId) {
                out.add(f);
            }
        }
        return out;
    }

    /** Stored-value history lines as the member screens read them: orderType recharge / consume / refund. */
    static List<JsonObject> balanceLines(List<JsonObject> log) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : log) {
            JsonObject view = line.deepCopy();
            view.addProperty("orderType", lng(line, "orderType") == RECHARGE ? "recharge" : num(line, "reduceBalance") > 0 ? "consume" : "refund");
            out.add(view);
        }
        return out;
    }

    /** Point history lines: points earned by a sale are "reduce", points spent on one "deductible", sign-up points (no order) "registered". */
    static List<JsonObject> pointLines(List<JsonObject> log) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : log) {
            JsonObject view = line.deepCopy();
            view.addProperty("orderType", lng(line, "reducePoint") > 0 ? "deductible" : str(line, "orderNo") == null ? "registered" : "reduce");
            out.add(view);
        }
        return out;
    }

    /** The shop's recharge (or stored-value payment) lines of one member (key) or between beginTime and endTime (days). */
    private static List<JsonObject> lines(Store st, Req r, boolean recharges) {
        long shopId = st.shopId(r);
        long key = r.l("key", -1);
        String begin = day(r.s("beginTime"));
        String end = day(r.s("endTime"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : st.balanceLog) {
            JsonObject m = st.member(lng(line, "memberId"));
            boolean kind = recharges ? lng(line, "orderType") == RECHARGE : num(line, "reduceBalance") > 0;
            String when = day(str(line, "operationTime"));
            if (m == null || lng(m, "shopId") != shopId || !kind || (key != -1 && key != lng(m, "id"))
                    || (key == -1 && ((begin != null && when.compareTo(begin) < 0) || (end != null && when.compareTo(end) > 0)))) {
                continue;
            }
            out.add(line);
        }
        return out;
    }

    private static String day(String time) {
        return time == null || time.length() < 10 ? null : time.substring(0, 10);
    }

    private static int memberCount(List<JsonObject> lines) {
        Set<Long> ids = new HashSet<>();
        for (JsonObject line : lines) {
            ids.add(lng(line, "memberId"));
        }
        return ids.size();
    }

    private static double sum(List<JsonObject> lines, String key) {
        double total = 0;
        for (JsonObject line : lines) {
            total += num(line, key);
        }
        return round2(total);
    }
}
