// Backend server stand-in: account, shop, device, hand-over, staff, settings, renewal and advert endpoints.
package com.dravivia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.dravivia.server.StubServer.*;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        Map<String, String> captchas = st.captchas;
        Map<String, byte[]> images = new HashMap<>();

        // ---------------------------------------------------------------- login, account
        s.post("/api/login", r -> {
            JsonObject p = r.jsonObj();
            JsonObject account = st.accountByName(str(p, "username"));
            if (account == null || !str(account, "password").equals(str(p, "password"))) {
                return fail(Codes.WRONG_PASSWORD, "账号或密码错误");
            }
            if (bool(account, "frozen")) {
                return fail(Codes.ACCOUNT_FROZEN, "账号已被冻结");
            }
            return ok(login(st, account));
        });
        s.post("/api/logout", r -> {
            if (r.token != null) {
                st.sessions.remove(r.token);
            }
            return ok();
        });
        // bare AccountContentInfo, no envelope
        s.get("/api/es-server/employee/accountInfo", r -> {
            JsonObject a = st.account(r.l("userId", 0));
            return a == null ? obj() : accountInfo(a);
        });
        s.patch("/api/es-server/employee/updateAccountInfo", r -> {
            JsonObject a = st.user(r);
            if (a == null) {
                return fail(Codes.TOKEN_INVALID, "登录已失效，请重新登录");
            }
            JsonObject p = r.jsonObj();
            for (String k : new String[]{"name", "headImageUrl", "birthday", "sex"}) {
                if (p.has(k) && !p.get(k).isJsonNull()) {
                    a.add(k, p.get(k));
                }
            }
            return ok();
        });
        s.post("/api/captcha", r -> {
            if (r.s("mobile") == null) {
                return fail(Codes.FAILED, "手机号不能为空");
            }
            // A code a real server would send by SMS; tests read it from snapshot()'s "captchas".
            String code = String.valueOf(100000 + Math.abs(r.s("mobile").hashCode()) % 900000);
            captchas.put(r.s("mobile"), code);
            return ok();
        });
        s.post("/api/captcha/verifyCaptcha", r -> captchaOk(captchas, r.s("mobile"), r.s("captcha")) ? ok() : fail(Codes.CAPTCHA_ERROR, "验证码错误"));
        s.post("/api/register", r -> {
            JsonObject p = r.jsonObj();
            if (!captchaOk(captchas, str(p, "username"), str(p, "captcha"))) {
                return fail(Codes.CAPTCHA_ERROR, "验证码错误");
            }
            if (st.accountByName(str(p, "username")) != null) {
                return fail(Codes.ACCOUNT_EXISTS, "该手机号已注册");
            }
            st.accounts.add(obj("userId", st.newId(), "username", str(p, "username"), "password", str(p, "password"),
                    "name", str(p, "name"), "headImageUrl", "", "sex", 0, "birthday", ""));
            return ok();
        });
        s.post("/api/resetPwd", r -> {
            JsonObject p = r.jsonObj();
            JsonObject a = st.accountByName(str(p, "username"));
            if (a == null) {
                return fail(Codes.ACCOUNT_NOT_EXIST, "账号不存在");
            }
            if (!captchaOk(captchas, str(p, "username"), str(p, "captcha"))) {
                return fail(Codes.CAPTCHA_ERROR, "验证码错误");
            }
            a.addProperty("password", str(p, "password"));
            return ok();
        });
        s.post("/api/updateUserName", r -> {
            JsonObject a = st.user(r);
            if (a == null) {
                return fail(Codes.TOKEN_INVALID, "登录已失效，请重新登录");
            }
            if (!captchaOk(captchas, r.s("newUserName"), r.s("captcha"))) {
                return fail(Codes.CAPTCHA_ERROR, "验证码错误");
            }
            a.addProperty("username", r.s("newUserName"));
            return ok();
        });

        // WeChat login / binding: WeChat can't be had here, so no QR page, no openId, nothing bound.
        s.get("/api/weChat/authorization", r -> fail(Codes.FAILED, "微信扫码登录暂不可用"));
        s.get("/api/weChat/callBack", r -> fail(Codes.FAILED, "微信授权码无效"));
        s.post("/api/weChat/checkBinding", r -> ok(obj("code", 11, "msg", "")));
        s.get("/api/weChat/queryBindingInfo", r -> fail(Codes.FAILED, "未绑定微信"));
        s.post("/api/weChat/binding", r -> {
            JsonObject a = st.accountByName(r.s("phone"));
            if (a == null || !str(a, "password").equals(r.s("pwd"))) {
                return fail(Codes.WRONG_PASSWORD, "账号或密码错误");
            }
            return ok(obj("code", 12, "msg", GSON.toJson(login(st, a))));
        });
        s.get("/api/weChat/unbinding", r -> ok());

        // ---------------------------------------------------------------- shops and this device
        s.get("/api/es-server/shop/mac/bindInfo", r -> {
            Long shopId = st.bindings.get(r.s("macNo"));
            JsonObject shop = shopId == null ? null : st.shop(shopId);
            if (shop == null) {
                return fail(Codes.BIND_DEVICE_NOT, "该设备未绑定门店");
            }
            return ok(obj("shop_id", lng(shop, "id"), "name", str(shop, "name")));
        });
        s.get("/api/es-server/shop/shopListByUserName", r -> {
            JsonObject a = st.accountByName(r.s("userName"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject shop : st.shops) {
                JsonObject staff = a == null ? null : st.staff(shop, lng(a, "userId"));
                if (staff != null && (r.s("shopId") == null || r.l("shopId", 0) == lng(shop, "id"))) {
                    out.add(shopListItem(shop, staff));
                }
            }
            return ok(out);
        });
        s.post("/api/es-server/shop/mac/bind", r -> {
            JsonObject p = r.jsonObj();
            long shopId = lng(p, "shopId");
            if (st.shop(shopId) == null) {
                return fail(Codes.SHOP_NOT_EXIST, "门店不存在");
            }
            st.bindings.put(str(p, "token"), shopId);
            return ok();
        });
        s.patch("/api/es-server/shop/mac/unbundled", r -> {
            JsonObject p = r.jsonObj();
            st.bindings.remove(str(p, "macNo"));
            return ok();
        });
        s.post("/api/auth/role/updateUserCurrentShopId", r -> {
            JsonObject a = st.user(r);
            if (a == null) {
                return fail(Codes.TOKEN_INVALID, "登录已失效，请重新登录");
            }
            long shopId = r.l("shopId", 0);
            if (st.staff(st.shop(shopId), lng(a, "userId")) == null) {
                return fail(Codes.SHOP_NOT_EXIST, "门店不存在");
            }
            st.currentShop.put(lng(a, "userId"), shopId);
            return ok();
        });
        s.post("/api/es-server/shop/add", r -> {
            JsonObject a = st.user(r);
            if (a == null) {
                return fail(Codes.TOKEN_INVALID, "登录已失效，请重新登录");
            }
            JsonObject p = r.jsonObj();
            long id = st.newId();
            Calendar trialEnd = Calendar.getInstance();
            trialEnd.add(Calendar.DAY_OF_MONTH, (int) lng(st.settings, "newShopTrialDays"));
            st.shops.add(obj("id", id, "hqId", id, "name", str(p, "name"), "shortName", str(p, "shortName"), "logo", "",
                    "chain", false, "accountStatus", 1, "accountType", 1, "softwareVersion", str(p, "softwareVersion"),
                    "outDate", new SimpleDateFormat("yyyyMMdd").format(trialEnd.getTime()), "address", str(p, "address"),
                    "macNos", new JsonArray(), "staff", arr(List.of(obj("userId", lng(a, "userId"), "employeeId", st.newId(),
                            "isBoss", 1, "roleName", "老板", "jobNumber", "001", "maxDiscount", 0, "maxDiscountPrice", 0,
                            "denied", new JsonArray())))));
            return ok();
        });
        s.get("/api/es-server/facilitator/get-facilitator-id", r -> ok(str(st.settings, "facilitatorId")));
        s.get("/api/es-server/employee/employeeInfo", r -> {
            List<JsonObject> mine = Store.filter(Store.list(st.seed, "invitations"), "userName", r.s("userName"));
            return mine.isEmpty() ? fail(Codes.INVATATION_NOT_ERROR, "暂无邀请信息") : ok(mine);
        });
        s.patch("/api/es-server/employee/updateStatus", r -> {
            JsonObject p = r.jsonObj();
            JsonArray invitations = array(st.seed, "invitations");
            for (int i = 0; i < invitations.size(); i++) {
                JsonObject inv = invitations.get(i).getAsJsonObject();
                // the invitation of this shop to the account answering (token: the account's user name)
                if (lng(inv, "shop_id") == lng(p, "shopId") && str(inv, "userName").equals(str(p, "token"))) {
                    invitations.remove(i);
                    JsonObject shop = st.shop(lng(p, "shopId"));
                    JsonObject a = st.accountByName(str(inv, "userName"));
                    if (shop != null && a != null && lng(p, "status") == 1) {
                        array(shop, "staff").add(obj("userId", lng(a, "userId"), "employeeId", st.newId(), "isBoss", 0,
                                "roleName", str(inv, "roleName"), "jobNumber", "", "maxDiscount", 100, "maxDiscountPrice", num(inv, "maxDiscountPrice"),
                                "denied", new JsonArray()));
                    }
                    return ok();
                }
            }
            return fail(Codes.INVATATION_NOT_ERROR, "邀请不存在");
        });
        s.get("/api/es-server/shop/findShopInfoByShopId", r -> {
            JsonObject shop = st.shop(r.l("shopId", 0));
            if (shop == null) {
                return fail(Codes.SHOP_NOT_EXIST, "门店不存在");
            }
            return ok(obj("id", lng(shop, "id"), "name", str(shop, "name"), "short_name", str(shop, "shortName"),
                    "logo_url", str(shop, "logo"), "address", str(shop, "address"), "phone", str(shop, "phone"), "is_commodity_permission", true));
        });
        // new stack: the shop's expiry and account state, exactly as seeded
        s.get("/api/es-server/facilitator/get-shop-info", r -> {
            JsonObject shop = st.shop(r.l("id", 0));
            if (shop == null) {
                return fail(Codes.SHOP_NOT_EXIST, "门店不存在");
            }
            return ok(obj("id", lng(shop, "id"), "name", str(shop, "name"), "shortName", str(shop, "shortName"),
                    "logo", str(shop, "logo"), "accountStatus", lng(shop, "accountStatus"), "accountType", lng(shop, "accountType"),
                    "outDate", str(shop, "outDate"), "softwareVersion", str(shop, "softwareVersion")));
        });
        s.get("/api/es-server/shop/operateStatus", r -> {
            JsonObject shop = st.shop(r.l("shopId", 0));
            if (shop == null) {
                return fail(Codes.SHOP_NOT_EXIST, "门店不存在");
            }
            long days = daysLeft(str(shop, "outDate"));
            return ok(obj("operateStatus", days < 0 ? 2 : lng(shop, "accountType") == 1 ? 0 : 1, "date", Math.max(days, 0)));
        });

        // ---------------------------------------------------------------- hand-over (shift)
        s.post("/api/es-server/handover/add", r -> {
            if (openHandover(st, r.l("userId", 0), r.l("shopId", 0)) != null) {
                return fail(Codes.EXIST_HANDOVER_HISOTRY, "存在未交班记录");
            }
            st.handovers.add(obj("userId", r.l("userId", 0), "shopId", r.l("shopId", 0), "macNo", r.s("macNo"),
                    "signInTime", Store.now(), "pettyCash", 0, "open", true));
            return ok();
        });
        s.get("/api/es-server/handover/find", r -> {
            JsonObject h = openHandover(st, r.l("userId", 0), r.l("shopId", 0));
            return h == null ? fail(Codes.FAILED, "没有当班记录") : ok(handoverSummary(st, h));
        });
        s.patch("/api/es-server/handover/update", r -> {
            JsonObject h = openHandover(st, r.l("userId", 0), r.l("shopId", 0));
            if (h != null) {
                h.addProperty("open", false);
                h.addProperty("signOutTime", Store.now());
            }
            return ok();
        });
        s.post("/api/es-server/handover/getPettyCashStatus", r -> ok(lng(st.settings, "pettyCashSwitch")));
        s.post("/api/es-server/handover/insertPettyCash", r -> {
            JsonObject user = st.user(r);
            JsonObject h = user == null ? null : openHandover(st, lng(user, "userId"), st.shopId(r));
            if (h != null) {
                h.addProperty("pettyCash", r.d("pettyCash", 0));
            }
            return ok();
        });

        // ---------------------------------------------------------------- staff and permissions
        s.post("/api/auth/role/getShopPermissionList", r -> {
            JsonObject staff = st.staff(st.shop(r.l("shopId", 0)), r.l("userId", 0));
            if (staff == null) {
                return ok(new JsonArray());
            }
            List<JsonObject> granted = new ArrayList<>();
            for (JsonObject perm : st.permissions) {
                if (!array(staff, "denied").contains(perm.get("id"))) {
                    granted.add(perm);
                }
            }
            return ok(granted);
        });
        s.post("/api/auth/role/pos-into-backstage", r -> {
            JsonObject user = st.user(r);
            JsonObject staff = user == null ? null : st.staff(st.shop(st.shopId(r)), lng(user, "userId"));
            return ok(staff != null && lng(staff, "isBoss") == 1);
        });
        s.get("/api/es-server/employee/getEmployeeInfo", r -> {
            JsonObject staff = st.staff(st.shop(r.l("shopId", 0)), r.l("userId", 0));
            if (staff == null) {
                return fail(Codes.FAILED, "员工不存在");
            }
            return ok(obj("loginBoss", lng(staff, "isBoss"), "maxDiscount", num(staff, "maxDiscount"),
                    "maxDiscountPrice", num(staff, "maxDiscountPrice")));
        });
        // new stack: a manager's credentials, typed at the till to allow a price reduction (in the body)
        s.post("/api/es-server/employee/getUserInfo", r -> {
            JsonObject a = st.accountByName(str(r.jsonObj(), "username"));
            if (a == null || !str(a, "password").equals(str(r.jsonObj(), "password"))) {
                return fail(Codes.WRONG_PASSWORD, "账号或密码错误");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject shop : st.shops) {
                JsonObject staff = st.staff(shop, lng(a, "userId"));
                if (staff != null) {
                    boolean boss = lng(staff, "isBoss") == 1;
                    out.add(obj("loginBoss", boss, "isBoss", boss, "max_discount", num(staff, "maxDiscount"),
                            "max_discount_price", num(staff, "maxDiscountPrice"), "emp_name", str(a, "name"),
                            "roleId", lng(staff, "roleId"), "employeeId", lng(staff, "employeeId"), "shop_name", str(shop, "name"),
                            "shop_id", lng(shop, "id"), "user_id", lng(a, "userId"), "roleName", str(staff, "roleName"),
                            "jobNumber", str(staff, "jobNumber"), "username", str(a, "username"), "status", 1));
                }
            }
            return ok(out);
        });
        s.get("/api/es-server/assistant/assistant-list", r -> page(Store.list(st.shop(st.shopId(r)), "assistants"), r));

        // ---------------------------------------------------------------- shop settings
        s.get("/api/es-server/shopCode/getByShopId", r -> ok(st.settings.get("mobilePay")));
        s.get("/api/es-server/button/buttonList", r -> ok(st.buttons));
        s.get("/api/es-server/shopSettings/getShopNumberPlateStatus", r -> ok(st.settings.get("numberPlate")));
        s.post("/api/es-server/shopSettings/generateShopNumberPlate", r -> {
            long next = lng(st.settings, "lastNumberPlate") + 1;
            st.settings.addProperty("lastNumberPlate", next);
            return ok(String.format("%03d", next));
        });
        // the shop's ticket template: which attributes are printed (type 2) and the head / tail text (type 3)
        s.get("/api/es-server/ticketTemplate/list", r -> ok(st.ticketTemplates));
        s.get("/api/es-server/ticket/list", r -> ok(Store.filter(st.ticketAttrs, "type", r.s("type"))));
        // which orders this till takes (0 take-out, 1 auto cashier, 2 scan-code): the ones switched on
        s.get("/api/es-server/shop/mac/set/findPosSetting", r -> {
            JsonObject configs = st.settings.getAsJsonObject("receiveOrderConfig");
            String macNo = r.s("macNo");
            JsonElement mine = macNo != null && configs.has(macNo) ? configs.get(macNo) : configs.get("default");
            List<JsonObject> on = new ArrayList<>();
            for (JsonElement e : mine.getAsJsonArray()) {
                if (lng(e.getAsJsonObject(), "status") == 1) {
                    on.add(e.getAsJsonObject());
                }
            }
            return ok(on);
        });
        s.post("/api/es-server/shop/mac/set/add", r -> {
            JsonObject p = r.jsonObj();
            if (str(p, "macNo") == null) {
                return fail(Codes.FAILED, "设备号为空");
            }
            st.settings.getAsJsonObject("receiveOrderConfig").add(str(p, "macNo"), array(p, "list"));
            return ok();
        });
        // the take-out settings with the server's clock (ms), against which the app times an order's acceptance; the app
        // moves this clock from UTC+8 into the till's zone, while the order times here are already in the till's zone
        s.get("/api/es-server/wechat/getMiniproparmSetting", r -> {
            JsonObject setting = st.settings.getAsJsonObject("takeOut").deepCopy();
            long toTillZone = 8 * 3600_000L - java.util.TimeZone.getDefault().getRawOffset();
            setting.addProperty("date", String.valueOf(System.currentTimeMillis() - toTillZone));
            return ok(setting);
        });
        s.get("/api/es-server/wechat/getMiniproparm", r -> ok(false));
        // WeChat face pay: this shop has no face-pay merchant
        s.get("/api/pay-server/facePay/getSub", r -> fail(Codes.WX_FACE_PAY_NOT_OPEN, "未开通微信刷脸支付"));
        s.post("/api/pay-server/facePay/pay", r -> fail(Codes.WX_FACE_PAY_NOT_OPEN, "未开通微信刷脸支付"));
        s.get("/api/es-server/property/findARF", r -> fail(Codes.FAILED, "人脸识别库暂无下载"));
        // the push channel's sign-in token for a device; pushes then go to that device
        s.post("/api/push-server/push/getToken", r -> {
            String account = r.s("account");
            if (account == null || account.isEmpty()) {
                return fail(Codes.FAILED, "设备号为空");
            }
            st.pushAccounts.add(account);
            return ok("signal-" + account);
        });
        s.get("/api/push-server/platform/getMsgContentById", r -> {
            JsonObject text = Store.find(Store.list(st.seed, "announcements"), "id", r.l("id", 0));
            return text == null ? fail(Codes.FAILED, "公告不存在") : ok(str(text, "content"));
        });
        // update checks: the newest release is the seed's (none, unless a test seeds one)
        Handler version = r -> ok(st.seed.get("appVersion"));
        s.get("/api/es-server/property/appVersionList", version);
        s.get("/api/platform-server/platform/app/release/getLastAppRelease", version);
        s.post("/v1/uploadImageBySimpleMethod", r -> {
            JsonObject p = r.jsonObj();
            String name = st.newId() + ".jpg";
            String file = str(p, "file");
            images.put(name, Base64.getMimeDecoder().decode(file == null ? "" : file.replaceFirst("^data:[^,]*,", "")));
            return obj("code", 0, "message", "操作成功", "url", s.baseUrl() + "/v1/images/" + name);
        });
        s.get("/v1/images/{name}", r -> {
            byte[] image = images.get(r.var(0));
            return image == null ? fail(404, "no image") : image;
        });

        // ---------------------------------------------------------------- renewal of the software service (new stack)
        s.get("/api/platform-server/platform/charge/type/list", r -> withContent(pageOf(Store.filter(st.chargeTypes, "status", r.s("status")), r)));
        s.get("/api/platform-server/platform/activity/list", r -> withContent(pageOf(Store.list(st.seed, "renewActivities"), r)));
        s.post("/api/platform-server/platform/charge/record/save", r -> {
            JsonObject p = r.jsonObj();
            JsonObject record = p.deepCopy();
            record.addProperty("id", st.newId());
            record.addProperty("orderNo", st.newOrderNo("XF"));
            record.addProperty("status", 1);
            record.addProperty("createTime", System.currentTimeMillis());
            st.renewRecords.add(record);
            return ok(obj("orderId", lng(record, "id"), "orderNo", str(record, "orderNo")));
        });
        s.get("/api/pay-server/chargeQrCode/getRenewFeeScanQRCode", r ->
                ok(obj("orderNo", r.s("orderNo"), "url", s.baseUrl() + "/pay/renew/" + r.s("orderNo"))));
        s.get("/api/platform-server/platform/charge/record/getPayStatus", r -> {
            JsonObject record = Store.find(st.renewRecords, "orderNo", r.s("orderNo"));
            return record == null ? fail(Codes.FAILED, "订单不存在") : ok(lng(record, "status"));
        });
        s.get("/api/platform-server/platform/charge/record/list", r -> {
            JsonObject shop = st.shop(st.shopId(r));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject record : Store.filter(st.renewRecords, "status", r.s("status"))) {
                if (shop == null || lng(record, "shopId") == 0 || lng(record, "shopId") == lng(shop, "id")) {
                    mine.add(record);
                }
            }
            return withContent(pageOf(mine, r));
        });

        // ---------------------------------------------------------------- customer screen adverts
        s.get("/api/es-server/advert/findPos/{shopId}", r -> ok(Store.filter(st.adverts, "shopId", parseLong(r.var(0), 0))));
        s.post("/api/es-server/advert/count/add", r -> {
            JsonArray counts = array(st.seed, "advertPlays");
            JsonElement body = r.json();
            if (body.isJsonArray()) {
                counts.addAll(body.getAsJsonArray());
            }
            st.seed.add("advertPlays", counts);
            return ok();
        });
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject login(Store st, JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.sessions.put(token, lng(account, "userId"));
        return obj("userId", lng(account, "userId"), "name", str(account, "name"), "headImageUrl", str(account, "headImageUrl"),
                "accessToken", token);
    }

    private static JsonObject accountInfo(JsonObject a) {
        return obj("userId", lng(a, "userId"), "username", str(a, "username"), "name", str(a, "name"),
                "headImageUrl", str(a, "headImageUrl"), "birthday", str(a, "birthday"), "sex", lng(a, "sex"));
    }

    private static JsonObject shopListItem(JsonObject shop, JsonObject staff) {
        return obj("shop_id", lng(shop, "id"), "hq_id", lng(shop, "hqId"), "shop_name", str(shop, "name"),
                "short_name", str(shop, "shortName"), "logo_url", str(shop, "logo"), "isBoss", lng(staff, "isBoss"),
                "roleName", str(staff, "roleName"), "chain", bool(shop, "chain"), "storeId", lng(shop, "storeId"),
                "account_status", lng(shop, "accountStatus"), "account_type", lng(shop, "accountType"),
                "software_version", str(shop, "softwareVersion"), "outDate", str(shop, "outDate"));
    }

    private static boolean captchaOk(Map<String, String> captchas, String mobile, String code) {
        return code != null && code.equals(captchas.get(mobile));
    }

    /**
     * A paid renewal extends its shop's outDate by the period of the price bought (typeId: year / month / day times
     * its values), counted from the old date, or from today when that has passed.
     */
    static void renewalPaid(Store st, JsonObject record) {
        JsonObject shop = st.shop(lng(record, "shopId"));
        JsonObject price = null;
        for (JsonObject type : st.chargeTypes) {
            JsonObject found = Store.find(Store.list(type, "platformChargeTypePriceList"), "id", lng(record, "typeId"));
            price = found != null ? found : price;
        }
        if (shop == null || price == null) {
            return;
        }
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
            Calendar end = Calendar.getInstance();
            if (daysLeft(str(shop, "outDate")) >= 0) {
                end.setTime(day.parse(str(shop, "outDate")));
            }
            int field = lng(price, "chargeMode") == 2 ? Calendar.YEAR : lng(price, "chargeMode") == 3 ? Calendar.MONTH
                    : lng(price, "chargeMode") == 4 ? Calendar.DAY_OF_MONTH : -1;
            if (field < 0) {
                return;
            }
            end.add(field, (int) lng(price, "values"));
            shop.addProperty("outDate", day.format(end.getTime()));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException("bad outDate of shop " + lng(shop, "id"), e);
        }
    }

    static long daysLeft(String outDate) {
        try {
            Date end = new SimpleDateFormat("yyyyMMdd").parse(outDate);
            Date today = new SimpleDateFormat("yyyyMMdd").parse(new SimpleDateFormat("yyyyMMdd").format(new Date()));
            return (end.getTime() - today.getTime()) / 86400000L;
        } catch (Exception e) {
            return -1;
        }
    }

    private static JsonObject withContent(JsonObject page) {
        page.add("content", page.get("list"));
        return ok(page);
    }

    static JsonObject openHandover(Store st, long userId, long shopId) {
        for (JsonObject h : st.handovers) {
            if (bool(h, "open") && lng(h, "userId") == userId && lng(h, "shopId") == shopId) {
                return h;
            }
        }
        return null;
    }

    /** The shift's takings, from the orders this user made since signing in. */
    private static JsonObject handoverSummary(Store st, JsonObject h) {
        double[] byWay = new double[16];
        double total = 0, paid = 0, refund = 0, recharge = 0, rechargeCash = 0, rechargePhone = 0, given = 0, credit = 0;
        int count = 0, refunds = 0, recharges = 0;
        String since = str(h, "signInTime");
        for (JsonObject o : st.orders) {
            if (lng(o, "userId") != lng(h, "userId") || lng(o, "shopId") != lng(h, "shopId")
                    || str(o, "createTime").compareTo(since) < 0 || lng(o, "isPay") != 1) {
                continue;
            }
            int type = (int) lng(o, "orderType");
            int way = (int) lng(o, "payWay");
            if (type == 2) {
                refunds++;
                refund += num(o, "refundAmount");
            } else if (type == 3) {
                recharges++;
                recharge += num(o, "paidAmount");
                given += num(o, "givenBalance");
                if (way == 1) {
                    rechargeCash += num(o, "paidAmount");
                } else if (way == 2) {
                    rechargePhone += num(o, "paidAmount");
                }
            } else {
                count++;
                total += num(o, "totalPrice");
                paid += num(o, "paidAmount");
                if (type == 4) {
                    credit += num(o, "paidAmount");
                } else if (way >= 0 && way < byWay.length) {
                    byWay[way] += num(o, "paidAmount");
                }
            }
        }
        return obj("signInTime", since, "pettyCash", num(h, "pettyCash"), "orderCount", count,
                "orderTotalAmount", round2(total), "orderPaidAmount", round2(paid), "salesPreferential", round2(total - paid),
                "cashPayAmount", round2(byWay[1]), "mobilePayAmount", round2(byWay[2]), "balancePayAmount", round2(byWay[3]),
                "cardPayAmount", round2(byWay[4]), "facePayAmount", round2(byWay[9]), "faceAliPayAmount", round2(byWay[12]),
                "creditPayAmount", round2(credit), "officialAmount", round2(byWay[2]), "personalAmount", 0,
                "refundCount", refunds, "refundAmount", round2(refund), "rechargeCount", recharges,
                "rechargeAmount", round2(recharge), "rechargeCaseAmount", round2(rechargeCash),
                "rechargePhoneAmount", round2(rechargePhone), "rechargeTotalAmount", round2(recharge + given),
                "givenBalance", round2(given));
    }
}
