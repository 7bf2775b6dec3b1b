// Backend server stand-in: the goods catalogue of the back office (shopCommodity), its tags (lable), the newest
// PLU, and deleting / searching suppliers.
package com.dravivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.dravivia.server.StubServer.*;

final class CommodityArchivesRoutes {

    /** The fields a goods form sends that the catalogue keeps. */
    private static final String[] FIELDS = {"name", "barcode", "parentId", "childId", "categoryName", "unit", "buyPrice",
            "sellPrice", "memberPrice", "inventoryNum", "warningNum", "supplierId", "supplierName", "lableId", "lableName",
            "type", "plu"};

    private CommodityArchivesRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.get("/api/commodity-server/shopCommodity/findByShopId", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : Store.filter(st.goods, "shopId", st.shopId(r))) {
                long category = r.l("categoryId", 0);
                if (category == 0 || lng(g, "parentId") == category || lng(g, "childId") == category) {
                    out.add(g);
                }
            }
            return ok(pageOf(out, r));
        });
        s.post("/api/commodity-server/shopCommodity/save", r -> {
            JsonObject p = r.jsonObj();
            long shopId = st.shopId(r);
            String error = check(st, p, shopId, 0);
            if (error != null) {
                return fail(Codes.BARCODE_IN_SHOP, error);
            }
            JsonObject g = new JsonObject();
            copy(p, g);
            g.addProperty("id", st.newId());
            g.addProperty("shopId", shopId);
            g.addProperty("goodsStatus", 1);
            st.goods.add(g);
            return ok();
        });
        s.patch("/api/commodity-server/shopCommodity/update", r -> {
            JsonObject p = r.jsonObj();
            JsonObject g = st.good(lng(p, "id"));
            if (g == null || lng(g, "shopId") != st.shopId(r)) {
                return fail(Codes.FAILED, "商品不存在");
            }
            String error = check(st, p, lng(g, "shopId"), lng(g, "id"));
            if (error != null) {
                return fail(Codes.BARCODE_IN_SHOP, error);
            }
            copy(p, g);
            return ok(g);
        });
        s.delete("/api/commodity-server/shopCommodity/del", r -> {
            JsonObject g = st.good(r.l("id", 0));
            if (g == null || lng(g, "shopId") != st.shopId(r)) {
                return fail(Codes.FAILED, "商品不存在");
            }
            st.goods.remove(g);
            return ok();
        });
        // 1308: the shop has it already; 1309: another shop has it (its details fill the form); 1301: new
        s.get("/api/commodity-server/shopCommodity/checkBbarcode", r -> {
            String barcode = r.s("barcode");
            JsonObject elsewhere = null;
            for (JsonObject g : st.goods) {
                if (barcode != null && barcode.equals(str(g, "barcode"))) {
                    if (lng(g, "shopId") == st.shopId(r)) {
                        JsonObject answer = ok(g);
                        answer.addProperty("code", Codes.BARCODE_IN_SHOP);
                        answer.addProperty("message", "该条码商品已存在");
                        return answer;
                    }
                    elsewhere = g;
                }
            }
            if (elsewhere != null) {
                JsonObject answer = ok(elsewhere);
                answer.addProperty("code", Codes.BARCODE_ELSEWHERE);
                return answer;
            }
            return fail(Codes.BARCODE_NEW, "新条码，可添加商品");
        });
        s.get("/api/commodity-server/shopCommodity/checkBlackList", r -> {
            for (JsonElement e : array(st.seed, "barcodeBlacklist")) {
                if (e.getAsString().equals(r.s("barcode"))) {
                    return ok(true);
                }
            }
            return ok(false);
        });
        s.get("/api/commodity-server/shopCommodity/count", r -> {
            List<JsonObject> goods = Store.filter(st.goods, "shopId", st.shopId(r));
            double stock = 0;
            for (JsonObject g : goods) {
                stock += num(g, "inventoryNum");
            }
            return ok(obj("commodityNum", goods.size(), "inventoryNum", round2(stock)));
        });
        s.get("/api/commodity-server/shopCommodity/checkWarning/{shopId}", r ->
                ok(obj("warnningNum", lowStock(st, parseLong(r.var(0), 0)).size())));
        s.get("/api/commodity-server/shopCommodity/getInadequate", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : lowStock(st, st.shopId(r))) {
                out.add(obj("name", str(g, "name"), "barcode", str(g, "barcode"), "inventoryNumber", (long) num(g, "inventoryNum")));
            }
            return page(out, r);
        });
        // the next free PLU of the shop's weighed goods, five digits as the scales' labels carry it
        s.get("/api/commodity-server/plu/getPlu", r -> {
            long max = 0;
            for (JsonObject g : Store.filter(st.goods, "shopId", st.shopId(r))) {
                max = Math.max(max, parseLong(str(g, "plu"), 0));
            }
            return ok(String.format("%05d", max + 1));
        });

        // tags
        s.get("/api/commodity-server/lable/findAll", r -> ok(Store.filter(labels(st), "shopId", st.shopId(r))));
        s.post("/api/commodity-server/lable/insert", r -> {
            JsonObject p = r.jsonObj();
            long shopId = lng(p, "shopId");
            if (Store.find(Store.filter(labels(st), "shopId", shopId), "name", str(p, "name")) != null) {
                return fail(Codes.FAILED, "标签已存在");
            }
            array(st.seed, "labels").add(obj("id", st.newId(), "shopId", shopId, "name", str(p, "name")));
            return ok();
        });
        s.patch("/api/commodity-server/lable/update", r -> {
            JsonObject label = Store.find(Store.filter(labels(st), "shopId", st.shopId(r)), "id", r.l("id", 0));
            if (label == null) {
                return fail(Codes.FAILED, "标签不存在");
            }
            label.addProperty("name", r.s("name"));
            for (JsonObject g : Store.filter(st.goods, "lableId", lng(label, "id"))) {
                g.addProperty("lableName", r.s("name"));
            }
            return ok();
        });
        s.get("/api/commodity-server/lable/countLable", r ->
                ok(Store.filter(Store.filter(st.goods, "shopId", st.shopId(r)), "lableId", r.l("id", 0)).size()));
        s.delete("/api/commodity-server/lable/delete", r -> {
            JsonArray all = array(st.seed, "labels");
            for (int i = 0; i < all.size(); i++) {
                JsonObject label = all.get(i).getAsJsonObject();
                if (lng(label, "id") == r.l("id", 0) && lng(label, "shopId") == st.shopId(r)) {
                    all.remove(i);
                    for (JsonObject g : Store.filter(st.goods, "lableId", lng(label, "id"))) {
                        g.remove("lableId");
                        g.remove("lableName");
                    }
                    return ok();
                }
            }
            return fail(Codes.FAILED, "标签不存在");
        });

        // suppliers
        s.delete("/api/commodity-server/supplier/delete/{id}", r -> {
            JsonArray all = array(st.seed, "suppliers");
            for (int i = 0; i < all.size(); i++) {
                if (lng(all.get(i).getAsJsonObject(), "id") == parseLong(r.var(0), -1)) {
                    all.remove(i);
                    return ok();
                }
            }
            return fail(Codes.FAILED, "供应商不存在");
        });
        s.get("/api/commodity-server/supplier/detail", r -> {
            String keys = r.s("keys") == null ? "" : r.s("keys");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sp : Store.filter(Store.list(st.seed, "suppliers"), "shopId", st.shopId(r))) {
                if (String.valueOf(str(sp, "supplierName")).contains(keys) || String.valueOf(str(sp, "supplierContacts")).contains(keys)
                        || String.valueOf(str(sp, "supplierTel")).contains(keys)) {
                    out.add(sp);
                }
            }
            return ok(obj("list", arr(out)));
        });
    }

    /** A missing name, a barcode another good of the shop has, or one on the blacklist. */
    private static String check(Store st, JsonObject p, long shopId, long id) {
        String name = str(p, "name");
        if (name == null || name.trim().isEmpty()) {
            return "商品名称不能为空";
        }
        String barcode = str(p, "barcode");
        for (JsonObject g : Store.filter(st.goods, "shopId", shopId)) {
            if (barcode != null && barcode.equals(str(g, "barcode")) && lng(g, "id") != id) {
                return "该条码商品已存在";
            }
        }
        for (JsonElement e : array(st.seed, "barcodeBlacklist")) {
            if (e.getAsString().equals(barcode)) {
                return "该条码在黑名单中";
            }
        }
        return null;
    }

    private static void copy(JsonObject from, JsonObject to) {
        for (String k : FIELDS) {
            if (from.has(k)) {
                to.add(k, from.get(k));
            }
        }
    }

    /** Goods with an alarm number whose stock is at or below it. */
    private static List<JsonObject> lowStock(Store st, long shopId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : Store.filter(st.goods, "shopId", shopId)) {
            if (g.has("warningNum") && !g.get("warningNum").isJsonNull() && num(g, "inventoryNum") <= num(g, "warningNum")) {
                out.add(g);
            }
        }
        return out;
    }

    private static List<JsonObject> labels(Store st) {
        if (!st.seed.has("labels")) {
            st.seed.add("labels", new JsonArray());
        }
        return Store.list(st.seed, "labels");
    }
}
