// Backend server stand-in: the settings pages' staff (list, edit, delete, invite), shop details and online-shop values.
package com.dravivia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.dravivia.server.StubServer.*;

final class SettingRoutes {

    private SettingRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        // the shop's staff, as the staff page (and a waiter list) read them
        s.get("/api/es-server/employee/accountList", r -> {
            JsonObject shop = st.shop(st.shopId(r));
            if (shop == null) {
                return fail(Codes.SHOP_NOT_EXIST, "门店不存在");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject staff : Store.list(shop, "staff")) {
                JsonObject a = st.account(lng(staff, "userId"));
                out.add(obj("user_id", lng(staff, "userId"), "phoneNumber", str(a, "username"), "name", str(a, "name"),
                        "protraitImageUrl", str(a, "headImageUrl"), "boss", lng(staff, "isBoss") == 1,
                        "max_discount_price", num(staff, "maxDiscountPrice"), "inviteTime", lng(staff, "inviteTime"),
                        "employeeId", lng(staff, "employeeId"), "employeeName", str(a, "name"), "isBoss", lng(staff, "isBoss") == 1, "status", 1));
            }
            return page(out, r);
        });
        s.patch("/api/es-server/employee/edit", r -> {
            JsonObject p = r.jsonObj();
            JsonObject staff = st.staff(st.shop(lng(p, "shopId")), lng(p, "userId"));
            if (staff == null) {
                return fail(Codes.FAILED, "店员不存在");
            }
            staff.addProperty("maxDiscountPrice", num(p, "maxDiscountPrice"));
            return ok();
        });
        s.patch("/api/es-server/employee/delete", r -> {
            JsonObject shop = st.shop(r.l("shopId", 0));
            JsonObject a = st.accountByName(r.s("userName"));
            JsonObject staff = a == null ? null : st.staff(shop, lng(a, "userId"));
            if (staff == null) {
                return fail(Codes.FAILED, "店员不存在");
            }
            array(shop, "staff").remove(staff);
            return ok();
        });
        // the same record the login screen lists for the invited account (employee/employeeInfo)
        s.patch("/api/es-server/employee/invite", r -> {
            JsonObject p = r.jsonObj();
            JsonObject shop = st.shop(lng(p, "shopId"));
            JsonObject a = st.accountByName(str(p, "userName"));
            if (shop == null) {
                return fail(Codes.SHOP_NOT_EXIST, "门店不存在");
            }
            if (a != null && st.staff(shop, lng(a, "userId")) != null) {
                return fail(Codes.FAILED, "该手机号已是本店店员");
            }
            array(st.seed, "invitations").add(obj("userName", str(p, "userName"), "hq_id", lng(shop, "hqId"), "shop_id", lng(shop, "id"),
                    "roleName", "店员", "maxDiscountPrice", num(p, "maxDiscountPrice"), "inviterId", lng(p, "inviterId")));
            return ok();
        });

        s.patch("/api/es-server/shop/edit", r -> {
            JsonObject p = r.jsonObj();
            JsonObject shop = st.shop(lng(p, "id"));
            if (shop == null) {
                return fail(Codes.SHOP_NOT_EXIST, "门店不存在");
            }
            for (String k : new String[]{"phone", "province", "city", "district", "address", "latitude", "longitude"}) {
                if (p.has(k) && !p.get(k).isJsonNull()) {
                    shop.add(k, p.get(k));
                }
            }
            return ok();
        });
        s.get("/api/es-server/settings/listForFeign", r -> ok(netShop(st, st.shopId(r))));
        s.patch("/api/es-server/settings/updateStatus", r -> {
            JsonObject p = r.jsonObj();
            JsonObject values = netShop(st, lng(p, "shopId"));
            for (String k : new String[]{"distributionScope", "distributionCost", "offerPrice"}) {
                if (p.has(k)) {
                    values.add(k, p.get(k));
                }
            }
            return ok();
        });
    }

    /** The shop's online-shop values, none set until the shop sets them. */
    private static JsonObject netShop(Store st, long shopId) {
        JsonObject shop = st.shop(shopId);
        if (shop == null) {
            return new JsonObject();
        }
        if (!shop.has("netShop")) {
            shop.add("netShop", obj("distributionScope", 0, "distributionCost", 0, "offerPrice", 0));
        }
        return shop.getAsJsonObject("netShop");
    }
}
