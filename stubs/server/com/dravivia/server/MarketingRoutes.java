// Backend server stand-in: the member activity rules of the marketing screen, kept in the seed's
// "memberActivities" (status 1 on, 0 off; discount in 折, covering every good and member level of the shop).
package com.dravivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.dravivia.server.StubServer.*;

final class MarketingRoutes {

    private MarketingRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        if (!st.seed.has("memberActivities")) {
            st.seed.add("memberActivities", new JsonArray());
        }
        JsonArray rules = st.seed.getAsJsonArray("memberActivities");

        s.get("/api/order-server/memAct/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : rules) {
                if (lng(e.getAsJsonObject(), "shopId") == st.shopId(r)) {
                    out.add(0, e.getAsJsonObject());
                }
            }
            return page(out, r);
        });
        s.post("/api/order-server/memAct/save", r -> {
            JsonObject p = r.jsonObj();
            rules.add(obj("id", st.newId(), "shopId", lng(p, "shopId") > 0 ? lng(p, "shopId") : st.shopId(r),
                    "name", str(p, "name"), "discount", num(p, "discount"), "status", 1));
            return ok();
        });
        s.put("/api/order-server/memAct/update/{id}", r -> {
            JsonObject rule = rule(rules, r.var(0));
            if (rule == null) {
                return fail(Codes.FAILED, "活动不存在");
            }
            JsonObject p = r.jsonObj();
            rule.addProperty("name", str(p, "name"));
            rule.addProperty("discount", num(p, "discount"));
            return ok();
        });
        s.patch("/api/order-server/memAct/updateStatus", r -> {
            JsonObject p = r.jsonObj();
            JsonObject rule = rule(rules, str(p, "id"));
            if (rule == null) {
                return fail(Codes.FAILED, "活动不存在");
            }
            rule.addProperty("status", lng(p, "status"));
            return ok();
        });
        s.delete("/api/order-server/memAct/delete/{id}", r -> {
            JsonObject rule = rule(rules, r.var(0));
            if (rule == null) {
                return fail(Codes.FAILED, "活动不存在");
            }
            rules.remove(rule);
            return ok();
        });
    }

    /** The fold (percent) of the shop's best enabled rule, 9.5折 -> 95; 100 when none is on. */
    static double ruleFold(Store st, long shopId) {
        double fold = 100;
        for (JsonElement e : array(st.seed, "memberActivities")) {
            JsonObject rule = e.getAsJsonObject();
            if (lng(rule, "shopId") == shopId && lng(rule, "status") == 1) {
                fold = Math.min(fold, round2(num(rule, "discount") * 10));
            }
        }
        return fold;
    }

    private static JsonObject rule(JsonArray rules, String id) {
        for (JsonElement e : rules) {
            if (String.valueOf(parseLong(id, -1)).equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
