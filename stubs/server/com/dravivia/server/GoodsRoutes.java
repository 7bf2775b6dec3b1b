// Backend server stand-in: goods, categories, barcodes, stock, tastes, suppliers and scale (PLU) endpoints.
package com.dravivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.dravivia.server.StubServer.*;

final class GoodsRoutes {

    private GoodsRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.get("/api/commodity-server/category/categoryList", r -> page(Store.filter(st.categories, "shopId", st.shopId(r)), r));
        s.get("/api/commodity-server/category/category/tree", r -> {
            List<JsonObject> roots = new ArrayList<>();
            for (JsonObject c : Store.filter(st.categories, "shopId", st.shopId(r))) {
                if (lng(c, "parentId") == 0) {
                    List<JsonObject> children = new ArrayList<>();
                    for (JsonObject sub : Store.filter(st.categories, "parentId", lng(c, "id"))) {
                        children.add(obj("id", lng(sub, "id"), "parentId", lng(c, "id"), "categoryName", str(sub, "categoryName"), "list", new JsonArray()));
                    }
                    roots.add(obj("id", lng(c, "id"), "categoryName", str(c, "categoryName"), "list", arr(children)));
                }
            }
            return ok(roots);
        });
        // Goods by category, by name/barcode or by type. Without "login" or "key" it is the scales'
        // query for weighed goods.
        s.get("/api/commodity-server/sPcommodity/findList", r -> r.s("login") == null && !r.q.containsKey("key") ? weightGoods(st, r) : page(findGoods(st, r), r));
        s.get("/api/commodity-server/sPcommodity/findCommodityList", r -> weightGoods(st, r));
        s.get("/api/commodity-server/sPcommodity/scan", r -> {
            String barcode = r.s("barcode");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject g : Store.filter(st.goods, "shopId", st.shopId(r))) {
                if (barcode != null && barcode.equals(str(g, "barcode")) && (r.s("id") == null || r.l("id", 0) == lng(g, "id"))) {
                    hits.add(g);
                }
            }
            if (hits.isEmpty() && barcode != null && barcode.length() == 13 && barcode.startsWith("22")) {
                // a scale's weight/price label: "22" + PLU (5 digits) + weight or price
                JsonObject g = Store.find(Store.filter(st.goods, "shopId", st.shopId(r)), "plu", barcode.substring(2, 7));
                if (g != null) {
                    hits.add(g);
                }
            }
            // an unknown barcode is an empty list; the app then asks checkBarcode
            return ok(obj("isSpecs", 0, "barcode", barcode, "commodityName", hits.isEmpty() ? null : str(hits.get(0), "name"),
                    "list", arr(hits), "associatedGoodsList", new JsonArray(), "commShopSpecList", new JsonArray()));
        });
        s.get("/api/commodity-server/sPcommodity/checkBarcode", r -> {
            String barcode = r.s("barcode");
            long shopId = st.shopId(r);
            for (JsonObject g : st.goods) {
                if (barcode != null && barcode.equals(str(g, "barcode"))) {
                    boolean here = lng(g, "shopId") == shopId;
                    JsonObject answer = ok(g);
                    answer.addProperty("code", here ? Codes.BARCODE_IN_SHOP : Codes.BARCODE_ELSEWHERE);
                    answer.addProperty("message", here ? "该条码商品已存在" : "该条码商品已在其他门店存在");
                    return answer;
                }
            }
            return fail(Codes.BARCODE_NEW, "新条码，可添加商品");
        });
        s.post("/api/commodity-server/sPcommodity/save", r -> {
            JsonObject p = r.jsonObj();
            String barcode = str(p, "barcode");
            for (JsonObject g : Store.filter(st.goods, "shopId", st.shopId(r))) {
                if (barcode != null && barcode.equals(str(g, "barcode"))) {
                    return fail(Codes.BARCODE_IN_SHOP, "该条码商品已存在");
                }
            }
            JsonObject g = p.deepCopy();
            g.addProperty("id", st.newId());
            g.addProperty("shopId", st.shopId(r));
            if (!g.has("goodsStatus")) {
                g.addProperty("goodsStatus", 1);
            }
            st.goods.add(g);
            return ok();
        });
        s.get("/api/commodity-server/sPcommodity/findById", r -> {
            JsonObject g = st.good(r.l("id", 0));
            return g == null ? fail(Codes.FAILED, "商品不存在") : ok(g);
        });
        s.get("/api/commodity-server/sPcommodity/count", r -> ok(obj("total", Store.filter(st.goods, "shopId", st.shopId(r)).size())));
        s.get("/api/commodity-server/combination/getCombinationDetail", r -> {
            JsonObject combo = st.good(r.l("id", 0));
            List<JsonObject> parts = new ArrayList<>();
            for (JsonObject part : Store.list(combo, "comboItems")) {
                JsonObject g = st.good(lng(part, "commodityId"));
                parts.add(obj("name", str(g, "name"), "spec", str(g, "spec"), "resUrl", str(g, "resUrl"),
                        "type", lng(g, "type"), "number", lng(part, "number")));
            }
            return ok(parts);
        });
        // spec goods and add-ons: the goods the seed lists under "specGoods" / "relateIds"
        s.get("/api/commodity-server/sPcommodity/getPosSpessProperties", r -> {
            JsonObject g = st.good(r.l("id", 0));
            return ok(obj("specs", array(g, "specs"), "commShopSpecList", related(st, g, "specGoods"),
                    "associatedGoodsList", related(st, g, "relateIds")));
        });
        s.get("/api/commodity-server/sPcommodity/getGoodsBySpec", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : st.goods) {
                if (r.s("specs") != null && r.s("specs").equals(str(g, "specsIds"))) {
                    out.add(g);
                }
            }
            return ok(out);
        });
        s.get("/api/commodity-server/sPcommodity/getRelateGoods", r -> ok(related(st, st.good(r.l("id", 0)), "relateIds")));
        // new stack: one barcode's stock in every shop of the account's chain
        s.get("/api/commodity-server/sPcommodity/queryInventory", r -> {
            List<JsonObject> out = new ArrayList<>();
            long hqId = lng(st.shop(st.shopId(r)), "hqId");
            for (JsonObject g : st.goods) {
                JsonObject shop = st.shop(lng(g, "shopId"));
                boolean otherChain = shop != null && lng(shop, "hqId") != hqId;
                if (!otherChain && r.s("barcode") != null && r.s("barcode").equals(str(g, "barcode"))) {
                    out.add(obj("name", str(g, "name"), "shopName", str(shop, "name"), "spec", str(g, "spec"),
                            "unit", str(g, "unit"), "inventoryNum", num(g, "inventoryNum")));
                }
            }
            return page(out, r);
        });
        s.post("/api/commodity-server/stocktaking/checkCommodityStocktakingStatus", r -> {
            JsonArray stocking = new JsonArray();
            for (JsonElement id : array(r.jsonObj(), "commodityIds")) {
                JsonObject g = st.good(id.getAsLong());
                if (bool(g, "stockTaking")) {
                    stocking.add(id);
                }
            }
            return ok(obj("isStocking", stocking.size() > 0, "stockinggommodityIds", stocking));
        });
        s.get("/api/commodity-server/uniqueProperty/propertyList", r -> page(st.tastes, r));
        // promotions on the bill before settling: each good of the bill in a category of one of the shop's
        // promotions (the seed's "activities") gets that promotion's discount
        s.post("/api/es-server/activity/makeUpActivityPos", r -> {
            JsonObject p = r.jsonObj();
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : array(p, "commodities")) {
                JsonObject g = st.good(lng(e.getAsJsonObject(), "commodityId"));
                for (JsonObject a : Store.filter(Store.list(st.seed, "activities"), "shopId", lng(p, "shopId") > 0 ? lng(p, "shopId") : st.shopId(r))) {
                    if (g != null && (lng(a, "categoryId") == lng(g, "parentId") || lng(a, "categoryId") == lng(g, "childId"))) {
                        out.add(obj("commodityId", lng(g, "id"), "activityId", lng(a, "id"), "activityName", str(a, "activityName"),
                                "fold", num(a, "fold"), "foldUpFold", lng(a, "foldUpFold")));
                        break;
                    }
                }
            }
            return ok(out);
        });

        // suppliers: the list comes wrapped twice
        s.get("/api/commodity-server/supplier/list", r -> ok(page(Store.filter(Store.list(st.seed, "suppliers"), "shopId", st.shopId(r)), r)));
        s.post("/api/commodity-server/supplier/addNewSupplier", r -> {
            JsonObject supplier = r.jsonObj().deepCopy();
            supplier.addProperty("id", st.newId());
            supplier.addProperty("shopId", st.shopId(r));
            array(st.seed, "suppliers").add(supplier);
            return ok();
        });
        s.post("/api/commodity-server/supplier/update", r -> {
            JsonObject p = r.jsonObj();
            JsonObject supplier = Store.find(Store.list(st.seed, "suppliers"), "id", lng(p, "id"));
            if (supplier == null) {
                return fail(Codes.FAILED, "供应商不存在");
            }
            for (String k : p.keySet()) {
                supplier.add(k, p.get(k));
            }
            return ok();
        });

        // scales: hot keys (PLU) of weighed goods
        s.get("/api/commodity-server/plu/list/{shopId}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : Store.filter(st.goods, "shopId", r.var(0))) {
                if (str(g, "plu") != null) {
                    out.add(obj("plu", str(g, "plu"), "commodityId", lng(g, "id"), "hotKey", lng(g, "hotKey"),
                            "name", str(g, "name"), "price", num(g, "sellPrice")));
                }
            }
            return ok(out);
        });
        s.patch("/api/commodity-server/plu/update", r -> {
            JsonObject p = r.jsonObj();
            JsonObject g = st.good(lng(p, "commodityId"));
            if (g == null) {
                return fail(Codes.FAILED, "商品不存在");
            }
            g.add("hotKey", p.get("hotKey"));
            return ok();
        });
    }

    /** Goods of the shop, filtered as the app asks: category or sub-category, keyword, type (2 weighed, 3 combined), on sale. */
    private static List<JsonObject> findGoods(Store st, Req r) {
        String key = r.s("key");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : Store.filter(st.goods, "shopId", st.shopId(r))) {
            if (r.s("parentId") != null) {
                if (lng(g, "parentId") != r.l("parentId", 0) && lng(g, "childId") != r.l("parentId", 0)) {
                    continue;
                }
            }
            if (key != null && !key.isEmpty() && !str(g, "name").contains(key) && !String.valueOf(str(g, "barcode")).contains(key)) {
                continue;
            }
            if (r.s("type") != null && r.l("type", 0) != lng(g, "type")) {
                continue;
            }
            if ("false".equals(r.s("isStop")) && lng(g, "goodsStatus") == 2) {
                continue;
            }
            out.add(g);
        }
        return out;
    }

    private static JsonObject weightGoods(Store st, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : Store.filter(st.goods, "shopId", st.shopId(r))) {
            if (lng(g, "type") == 2) {
                out.add(obj("id", lng(g, "id"), "name", str(g, "name"), "barcode", str(g, "barcode"), "barcode2", str(g, "plu"),
                        "sellPrice", num(g, "sellPrice"), "buyPrice", num(g, "buyPrice"), "hotkey", lng(g, "hotKey")));
            }
        }
        return page(out, r);
    }

    private static JsonArray related(Store st, JsonObject g, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement id : array(g, key)) {
            JsonObject other = st.good(id.getAsLong());
            if (other != null) {
                out.add(other);
            }
        }
        return out;
    }
}
