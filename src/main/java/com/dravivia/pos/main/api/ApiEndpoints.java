/*
 * Holds the relative REST paths the POS client calls, plus three helpers that turn a path into a
 * full URL. A caller picks a constant, appends any path segment or query string it needs, and
 * passes the result to prefixBaseUrl, which prepends whatever UrlConfig.getBaseUrl() returns;
 * prefixCloudPayUrl does the same against a fixed host instead. The class keeps no state of its
 * own: a value is either a constant or read from UrlConfig at call time. A constant's last
 * character shows what the caller adds: after '?' come query pairs, after '/' a path segment,
 * after '=' one parameter value.
 */
package com.dravivia.pos.main.api;

import com.dravivia.base.UrlConfig;

/**
 * API 端点路径常量
 */
public class ApiEndpoints {

    /**
     * Joins UrlConfig.getBaseUrl() and path by plain string concatenation, with no slash handling,
     * so a base ending in '/' plus a path starting with '/' yields a double slash. UrlConfig is
     * called on every invocation, so whatever it returns at that moment is used. Example: with
     * base "B", LOGOUT gives "B/api/logout", and INVENTORY_DELETE + "42" gives
     * "B/api/commodity-server/inventory/delete?orderNumber=42".
     */
    public static String prefixBaseUrl(String path) {
        return UrlConfig.getBaseUrl() + path;
    }

    /**
     * Prefixes path with a fixed host literal rather than anything from UrlConfig, so it does not
     * follow the host that prefixBaseUrl uses. Nothing is inserted between host and path, so path
     * should start with '/'.
     */
    public static String prefixCloudPayUrl(String path) {
        return "http://www.cloudpaymacau.com" + path;
    }

    /**
     * Returns UrlConfig.getGelfUrl(), not UrlConfig.getBaseUrl(), so this is not the host that
     * prefixBaseUrl prepends. Mixing the two when building URLs sends requests to different hosts.
     */
    public static String getBaseUrl() {
        return UrlConfig.getGelfUrl();
    }
    // ==================== 认证相关 ====================
    public static final String LOGIN = "/api/login";
    /**
     * Every path here is a static final String literal, so javac inlines it into the classes that
     * use it; after changing one, recompile all of its users, or they keep the old path. This one
     * ends in '?', so the caller appends pairs such as "a=1&b=2"; appending nothing leaves a bare
     * trailing '?' in the URL.
     */
    public static final String UPDATE_USER_NAME = "/api/updateUserName?";
    public static final String LOGOUT = "/api/logout";
    public static final String USER_CURRENT_SHOP_ID_UPDATE = "/api/auth/role/updateUserCurrentShopId?";
    public static final String RESET_PWD = "/api/resetPwd";
    /**
     * Ends in '?' and holds the same path as SHOP_LIST_BY_USER_NAME, which has no '?'. Choose by
     * whether the caller appends a query string directly.
     */
    public static final String SHOP_LIST_QUERY_BY_USER_NAME = "/api/es-server/shop/shopListByUserName?";
    public static final String ACCOUNT_LIST_QUERY = "/api/es-server/employee/accountList?";
    public static final String SHOP_PERMISSION_LIST = "/api/auth/role/getShopPermissionList?";

    // ==================== 注册 / 微信绑定 ====================
    public static final String REGISTER = "/api/register";
    public static final String WECHAT_AUTHORIZATION = "/api/weChat/authorization";
    public static final String WECHAT_QUERY_BINDING_INFO = "/api/weChat/queryBindingInfo?";
    public static final String WECHAT_CHECK_BINDING = "/api/weChat/checkBinding?";
    public static final String WECHAT_BINDING = "/api/weChat/binding?";
    public static final String WECHAT_UNBINDING = "/api/weChat/unbinding?";
    public static final String WECHAT_CALL_BACK = "/api/weChat/callBack?";
    /**
     * Ends in '?' like the WeChat paths above it, so upload parameters are appended as query pairs
     * by the caller.
     */
    public static final String QR_CODE_UPLOAD    = "/api/qrCodeUpload?";

    // ==================== 店铺管理 ====================
    public static final String SHOP_LIST_BY_USER_NAME = "/api/es-server/shop/shopListByUserName";
    public static final String SHOP_ADD = "/api/es-server/shop/add";
    public static final String SHOP_EDIT = "/api/es-server/shop/edit";
    public static final String SHOP_INFO_BY_ID = "/api/es-server/shop/findShopInfoByShopId";
    public static final String SHOP_CODE_UPDATE_SHOP_ID = "/api/es-server/shopCode/updateShopId";
    /**
     * Ends in '?', unlike the other shopCode path above it, which takes no appended query.
     */
    public static final String SHOP_CODE_BY_SHOP_ID = "/api/es-server/shopCode/getByShopId?";

    // ==================== MAC 设备绑定 ====================
    public static final String SHOP_MAC_BIND = "/api/es-server/shop/mac/bind";
    /**
     * The server path segment is 'unbundled'; the constant name differs from the string it holds,
     * so search by the path when tracing requests.
     */
    public static final String SHOP_MAC_UNBIND = "/api/es-server/shop/mac/unbundled";
    public static final String SHOP_MAC_BIND_INFO = "/api/es-server/shop/mac/bindInfo";

    // ==================== PLU 管理 ====================
    public static final String PLU_LIST = "/api/commodity-server/plu/list/";
    public static final String PLU_GET = "/api/commodity-server/plu/getPlu";
    public static final String PLU_UPDATE = "/api/commodity-server/plu/update";

    // ==================== 商品管理 ====================
    public static final String CATEGORY_LIST = "/api/commodity-server/category/categoryList?";
    public static final String CATEGORY_TREE = "/api/commodity-server/category/category/tree";
    public static final String COMMODITY_FIND_LIST = "/api/commodity-server/sPcommodity/findList?";
    public static final String COMMODITY_FIND_COMMODITY_LIST = "/api/commodity-server/sPcommodity/findCommodityList?";
    public static final String COMMODITY_COUNT = "/api/commodity-server/sPcommodity/count?";
    public static final String COMMODITY_SCAN = "/api/commodity-server/sPcommodity/scan?";
    public static final String COMMODITY_CHECK_BARCODE = "/api/commodity-server/sPcommodity/checkBarcode?";
    public static final String COMMODITY_FIND_BY_ID = "/api/commodity-server/sPcommodity/findById?";
    public static final String COMMODITY_SAVE = "/api/commodity-server/sPcommodity/save";

    // ==================== 店铺商品关联 ====================
    public static final String SHOP_COMMODITY_FIND_BY_SHOP_ID = "/api/commodity-server/shopCommodity/findByShopId";
    public static final String SHOP_COMMODITY_COUNT = "/api/commodity-server/shopCommodity/count";
    public static final String SHOP_COMMODITY_DELETE = "/api/commodity-server/shopCommodity/del";
    public static final String SHOP_COMMODITY_UPDATE = "/api/commodity-server/shopCommodity/update";
    public static final String SHOP_COMMODITY_SAVE = "/api/commodity-server/shopCommodity/save";
    /**
     * The path segment is 'checkBbarcode' under shopCommodity, a different string and service from
     * COMMODITY_CHECK_BARCODE under sPcommodity, so the two constants are not interchangeable.
     */
    public static final String SHOP_COMMODITY_CHECK_BARCODE = "/api/commodity-server/shopCommodity/checkBbarcode";
    public static final String SHOP_COMMODITY_CHECK_BLACK_LIST = "/api/commodity-server/shopCommodity/checkBlackList";
    public static final String SHOP_COMMODITY_CHECK_WARNING = "/api/commodity-server/shopCommodity/checkWarning";
    public static final String SHOP_COMMODITY_INADEQUATE = "/api/commodity-server/shopCommodity/getInadequate";
    public static final String UPDATE_COMMODITY_TAG = "/api/commodity-server/shopCommodity/modify?";

    // ==================== 标签管理 ====================
    public static final String LABEL_FIND_ALL = "/api/commodity-server/lable/findAll";
    public static final String LABEL_INSERT = "/api/commodity-server/lable/insert";
    public static final String LABEL_UPDATE = "/api/commodity-server/lable/update";
    public static final String LABEL_COUNT = "/api/commodity-server/lable/countLable";
    public static final String LABEL_DELETE = "/api/commodity-server/lable/delete";

    // ==================== 库存管理 ====================
    public static final String INVENTORY_IN_BOUND = "/api/commodity-server/inventory/inBound?";
    public static final String INVENTORY_OUT_BOUND = "/api/commodity-server/inventory/outBound?";
    public static final String INVENTORY_DETAIL = "/api/commodity-server/inventory/detail?";
    /**
     * Already ends in '?orderNumber=', so the caller appends only the raw order number,
     * URL-encoded if it holds reserved characters; a further parameter starts with '&'. For
     * example, INVENTORY_DELETE + "A1" ends in "delete?orderNumber=A1".
     */
    public static final String INVENTORY_DELETE = "/api/commodity-server/inventory/delete?orderNumber=";
    /**
     * Already carries '?shopId=', so the shop id goes directly after it, and any further query
     * pairs must start with '&', not '?'. The same holds for the next constant.
     */
    public static final String INVENTORY_SHOP_LIST = "/api/commodity-server/inventory/shop-list?shopId=";
    public static final String INVENTORY_CHANGE_DETAIL = "/api/commodity-server/inventory/changeDeatil?shopId=";
    public static final String INVENTORY_CONFIRM = "/api/commodity-server/inventory/confirm";
    public static final String INVENTORY_MESSAGE = "/api/commodity-server/inventory/message";

    // ==================== 供应商管理 ====================
    public static final String SUPPLIER_LIST = "/api/commodity-server/supplier/list?";
    /**
     * Ends in '/', so the supplier identifier is appended as a path segment, not as a query
     * parameter.
     */
    public static final String SUPPLIER_DELETE = "/api/commodity-server/supplier/delete/";
    public static final String SUPPLIER_UPDATE = "/api/commodity-server/supplier/update?";
    public static final String SUPPLIER_ADD = "/api/commodity-server/supplier/addNewSupplier";
    public static final String SUPPLIER_DETAIL = "/api/commodity-server/supplier/detail?";

    // ==================== 员工管理 ====================
    public static final String EMPLOYEE_INFO = "/api/es-server/employee/employeeInfo";
    public static final String EMPLOYEE_INFO_BY_ID = "/api/es-server/employee/getEmployeeInfo?";
    public static final String EMPLOYEE_ACCOUNT_INFO = "/api/es-server/employee/accountInfo";
    /**
     * Same path as ACCOUNT_LIST_QUERY without its trailing '?', so a query string appended here
     * must supply its own '?'.
     */
    public static final String EMPLOYEE_ACCOUNT_LIST = "/api/es-server/employee/accountList";
    public static final String EMPLOYEE_UPDATE_ACCOUNT_INFO = "/api/es-server/employee/updateAccountInfo";
    public static final String EMPLOYEE_UPDATE_STATUS = "/api/es-server/employee/updateStatus";
    public static final String EMPLOYEE_DELETE = "/api/es-server/employee/delete";
    public static final String EMPLOYEE_EDIT = "/api/es-server/employee/edit";
    public static final String EMPLOYEE_INVITE = "/api/es-server/employee/invite";

    // ==================== 交班管理 ====================
    public static final String HANDOVER_ADD = "/api/es-server/handover/add/";
    public static final String HANDOVER_FIND = "/api/es-server/handover/find";
    public static final String HANDOVER_UPDATE = "/api/es-server/handover/update";
    public static final String PETTY_CASH_INSERT = "/api/es-server/handover/insertPettyCash?";
    public static final String PETTY_CASH_STATUS = "/api/es-server/handover/getPettyCashStatus";

    // ==================== 组合商品 ====================
    public static final String COMBINATION_DETAIL = "/api/commodity-server/combination/getCombinationDetail?";

    // ==================== 规格属性 ====================
    public static final String GOODS_BY_SPEC = "/api/commodity-server/sPcommodity/getGoodsBySpec?";
    /**
     * The path segment reads 'getPosSpessProperties', spelled differently from the constant name;
     * match on the path string when tracing requests.
     */
    public static final String POS_SPEC_PROPERTIES = "/api/commodity-server/sPcommodity/getPosSpessProperties?";
    public static final String RELATED_GOODS = "/api/commodity-server/sPcommodity/getRelateGoods?";

    // ==================== 消息推送 ====================
    public static final String PUSH_TOKEN = "/api/push-server/push/getToken?";
    public static final String MSG_CONTENT_BY_ID = "/api/push-server/platform/getMsgContentById?";

    // ==================== 会员管理 ====================
    public static final String MEMBER_FIND_BY_PHONE = "/api/es-server/shop/member/findByPhone/";
    public static final String MEMBER_REGISTER = "/api/es-server/shop/member/register";
    public static final String MEMBER_MODIFY = "/api/es-server/shop/member/modify";
    /**
     * Ends in '/' like the member lookups around it, so the code value is appended as a path
     * segment.
     */
    public static final String MEMBER_MSCODE = "/api/es-server/shop/member/mscode/";
    public static final String MEMBER_FIND_BY_ID = "/api/es-server/shop/member/findById/";

    // ==================== 订单相关 ====================
    public static final String OFFLINE_ORDER_LIST_POS = "/api/order-server/offline/list/pos?";
    /**
     * This and the next constant end in '/', so the caller appends an order id or an order number
     * as the final path segment.
     */
    public static final String OFFLINE_ORDER_BY_ID = "/api/order-server/offline/id/";
    public static final String OFFLINE_ORDER_BY_ORDER_NO = "/api/order-server/offline/orderNo/";

    public static final String OFFLINE_CASH_PAID = "/api/order-server/offline/cashPaid";
    public static final String OFFLINE_NO_PAID = "/api/order-server/offline/noPaid";

    /**
     * Holds the same string as MEMBER_FIND_BY_PHONE. Because both are separate inlined constants,
     * editing one leaves the other unchanged, so callers of each must be checked on their own.
     */
    public static final String MEMBER_FIND_BY_PHONE_2 = "/api/es-server/shop/member/findByPhone/";
    public static final String OFFLINE_BALANCE_PAID = "/api/order-server/offline/balancePaid";
    public static final String OFFLINE_REFUND = "/api/order-server/offline/refund";
    public static final String OFFLINE_PHONE_ORDER = "/api/order-server/offline/phoneOrder?";

    /**
     * Ends in 'offlineOrderId=', so only the id is appended. ORDER_DETAIL holds the same path with
     * no query, for callers that build the parameters themselves.
     */
    public static final String ORDER_DETAIL_BY_OFFLINE_ID = "/api/order-server/orderDetail/orderDetail?offlineOrderId=";

    // ==================== 支付相关 ====================
    public static final String PASSIVE_SWEEP_PAY = "/api/pay-server/pay/passiveSweepPay";
    public static final String ORDER_INFO_BY_ORDER_NO = "/api/pay-server/pay/getOrderInfoByOrderNo";
    public static final String CREDIT_LIST = "/api/es-server/credit/list?";
    public static final String CREDIT_ADD = "/api/es-server/credit/add";
    public static final String CREDIT_DELETE = "/api/es-server/credit/delete";
    public static final String CREDIT_CASH_PAID = "/api/order-server/credit/cashPaid";
    public static final String MEMBER_LIST_BY_ORDER_NO = "/api/es-server/member/list/orderNo?";
    public static final String CHARGE_QR_CODE = "/api/pay-server/chargeQrCode/getScanQRCode?";
    public static final String OFFLINE_PHONE_PAID = "/api/order-server/offline/phonePaid?";
    /**
     * Carries '?shopId=', so the id follows directly, and any extra pairs start with '&'.
     */
    public static final String MOBILE_PAY_LIST = "/api/order-server/mobilePay/list?shopId=";

    // ==================== 银行 ====================
    public static final String SHOP_BANK_LIST = "/api/order-server/bank/get-shop-bank-list";
    /**
     * Lives under the order service's 'shop/memAct' branch, as POINT_RULE_SEARCH does, not under
     * '/bank' like the constant above it.
     */
    public static final String ADD_POST_MAC_PARAM = "/api/order-server/shop/memAct/addPostMacParam";

    // ==================== 店铺区域/桌位 ====================
    public static final String SHOP_AREA_LIST = "/api/es-server/shopArea/shopAreaList?";
    public static final String DESK_LIST = "/api/es-server/desk/deskList?";
    public static final String DESK_EDIT_STATUS = "/api/es-server/desk/editStatus";
    /**
     * Same string as DESK_EDIT_STATUS, as is DESK_EDIT_STATUS_3 on the next line; editing one of
     * the three leaves the others unchanged.
     */
    public static final String DESK_EDIT_STATUS_2 = "/api/es-server/desk/editStatus";
    public static final String DESK_EDIT_STATUS_3 = "/api/es-server/desk/editStatus";

    // ==================== 预订单 ====================
    public static final String PRE_ORDER_SAVE = "/api/order-server/preOrder/save";
    public static final String PRE_ORDER_UPDATE = "/api/order-server/preOrder/update";
    public static final String PRE_ORDER_FIND = "/api/order-server/preOrder/find?";
    /**
     * This and the next constant end in '/', so the pre-order identifier is appended as a path
     * segment.
     */
    public static final String PRE_ORDER_DELETE_ALL = "/api/order-server/preOrder/deleteAll/";
    public static final String PRE_ORDER_CANCEL_FICTITIOUS = "/api/order-server/preOrder/cancelFictitious/";
    public static final String PRE_ORDER_UPDATE_DESK_ID = "/api/order-server/preOrder/updateDeskId?";

    // ==================== 按钮 ====================
    public static final String BUTTON_LIST = "/api/es-server/button/buttonList?";

    // ==================== 验证码 ====================
    public static final String CAPTCHA = "/api/captcha";
    public static final String VERIFY_CAPTCHA = "/api/captcha/verifyCaptcha?";

    // ==================== 图片上传 ====================
    public static final String IMAGE_UPLOAD = "/v1/uploadImageBySimpleMethod";
    /**
     * Starts with '/basic-server/api', while IMAGE_UPLOAD starts with '/v1'; neither uses the
     * '/api/<service>' form of the other paths, yet both remain relative and get whatever prefix
     * the caller applies.
     */
    public static final String IMAGE_UPLOAD_BASIC_SERVER = "/basic-server/api/v1/uploadImageBySimpleMethod";

    // ==================== 其他 ====================
    public static final String TICKET_TEMPLATE_LIST = "/api/es-server/ticketTemplate/list?";
    public static final String TICKET_LIST = "/api/es-server/ticket/list?";
    public static final String UNIQUE_PROPERTY_LIST = "/api/commodity-server/uniqueProperty/propertyList?";
    public static final String ACTIVITY_CHECK = "/api/es-server/activity/checkActivity";
    public static final String ACTIVITY_MAKE_UP_POS = "/api/es-server/activity/makeUpActivityPos";

    /**
     * Ends in '?' and shares its path with OFFLINE_ORDER_LIST_PLAIN, which omits it.
     * OFFLINE_ORDER_LIST_POS targets the separate '/list/pos' path.
     */
    public static final String OFFLINE_ORDER_LIST = "/api/order-server/offline/list?";
    public static final String OFFLINE_ORDER_DETAIL = "/api/order-server/orderDetail/offlineOrderDetail?";

    public static final String SETTINGS_LIST_FOR_FEIGN = "/api/es-server/settings/listForFeign";
    public static final String MEMBER_RECHARGE = "/api/es-server/shop/member/recharge?";
    public static final String MEMBER_LIST = "/api/es-server/shop/member/list?";
    public static final String MEMBER_COUNT = "/api/es-server/member/memberCount?";

    /**
     * This and the next constant carry '?shopId=', so the shop id is appended directly and further
     * pairs start with '&'.
     */
    public static final String BALANCE_REDUCE_RECORD_LIST = "/api/es-server/balance/list/reduceRecordlist?shopId=";
    public static final String BALANCE_ADD_RECORD_LIST = "/api/es-server/balance/list/addRecordlist?shopId=";
    public static final String BALANCE_LIST = "/api/es-server/balance/list?";
    public static final String POINT_LIST = "/api/es-server/point/list?";

    public static final String HQ_POINT_RULE_FIND = "/api/es-server/pointRule/find/hqPointRule?";
    public static final String POINT_RULE_SAVE = "/api/es-server/pointRule/save";
    public static final String POINT_RULE_SEARCH = "/api/order-server/shop/memAct/searchPonitRule?";
    public static final String MEMBER_FIELD_SEARCH = "/api/es-server/memberFiled/search?";
    public static final String WECHAT_MEMBER_FORM = "/api/es-server/weChatMember/getForm";
    public static final String MEMBER_FIELD_SAVE = "/api/es-server/memberFiled/save?";
    public static final String MEMBER_FIELD_SAVE_CONFIG = "/api/es-server/memberFiled/saveConfig";
    public static final String MEMBER_FIELD_DELETE = "/api/es-server/memberFiled/del?";
    public static final String PROPERTY_FIND_ARF = "/api/es-server/property/findARF?";
    public static final String MEMBER_FEATURE_LIST = "/api/es-server/member/feature/list?";
    public static final String MEMBER_LEVEL_LIST = "/api/es-server/shop/member/shopMemberLevelList?";
    public static final String MEM_ACT_UPDATE = "/api/order-server/memAct/update";
    public static final String MEM_ACT_UPDATE_STATUS = "/api/order-server/memAct/updateStatus";
    public static final String SHOP_OPERATE_STATUS = "/api/es-server/shop/operateStatus?";
    public static final String FACE_PAY = "/api/pay-server/facePay/pay";
    public static final String FACE_PAY_GET_SUB = "/api/pay-server/facePay/getSub";
    public static final String FACILITATOR_ID = "/api/es-server/facilitator/get-facilitator-id?";
    public static final String TIMES_CARD_LIST = "/api/es-server/times/lists?";
    public static final String TIMES_CARD_LIST_BY_ID_OR_SHOP_ID = "/api/es-server/times/TimesCardListByIdOrShopId?";

    /**
     * Ends in '?', so the caller appends its parameters as query pairs.
     */
    public static final String STS_TOKEN ="/api/getStsToken?";

    // ==================== 其他 ====================
    public static final String SHOP_NUMBER_PLATE_GENERATE = "/api/es-server/shopSettings/generateShopNumberPlate?";
    public static final String SHOP_NUMBER_PLATE_STATUS = "/api/es-server/shopSettings/getShopNumberPlateStatus?";
    /**
     * Starts with '/v1' rather than '/api', so it does not follow the '/api/<service>' pattern
     * used by most paths here.
     */
    public static final String ORDER_REFERENCE_ID_GENERATE = "/v1/dravivia/generate/order-reference-id";
    public static final String LOCAL_SERVER_URL = "http://192.168.1.110:15001/";

    public static final String SETTINGS_UPDATE_STATUS = "/api/es-server/settings/updateStatus";
    public static final String MAC_SETTING_FIND_POS = "/api/es-server/shop/mac/set/findPosSetting?";
    public static final String MAC_SETTING_ADD = "/api/es-server/shop/mac/set/add";

    public static final String TAKE_OUT_ORDER_LIST = "/api/order-server/takeOutOrder/list-take-out-food-order?";
    public static final String TAKE_OUT_ORDER_INFO = "/api/order-server/takeOutOrder/get-take-out-food-order-info?";
    /**
     * Holds the same string as the next constant. Neither path distinguishes accepting from
     * refusing, so that choice travels in whatever the caller appends or sends.
     */
    public static final String TAKE_OUT_ORDER_ACCEPT_OR_REFUSE_2 = "/api/order-server/takeOutOrder/take-out-food-order-accept-or-refuse?";
    public static final String TAKE_OUT_ORDER_ACCEPT_OR_REFUSE = "/api/order-server/takeOutOrder/take-out-food-order-accept-or-refuse?";
    public static final String TAKE_OUT_USER_PICK_UP_GOODS = "/api/order-server/takeOutOrder/user-pick-up-goods?";
    public static final String TAKE_OUT_STOP_REFUND = "/api/order-server/takeOutOrder/take-out-food-stop-refund-order?";

    public static final String MINI_PROGRAM_SETTING = "/api/es-server/wechat/getMiniproparmSetting";
    public static final String MINI_PROGRAM_PARAM = "/api/es-server/wechat/getMiniproparm";


    /**
     * These report, credit and detail paths end in neither '?' nor '/', so a caller adding
     * parameters to the URL must supply the '?' itself.
     */
    public static final String SHOP_ORDER_REPORT = "/api/order-server/shopReport/orderReport";
    public static final String DAILY_ORDER_REPORT_HANDOVER = "/api/order-server/dailyOrderReport/handover";
    public static final String CREDIT_ORDER_LIST = "/api/order-server/credit/list";
    public static final String CREDIT_DETAIL = "/api/order-server/orderDetail/creditDetail";
    public static final String DAILY_ORDER_REPORT_SHOP_LIST = "/api/order-server/dailyOrderReport/list/shop";
    /**
     * Same path as OFFLINE_ORDER_LIST without its trailing '?'.
     */
    public static final String OFFLINE_ORDER_LIST_PLAIN = "/api/order-server/offline/list";
    public static final String ORDER_DETAIL = "/api/order-server/orderDetail/orderDetail";

    /**
     * Carries '?shopId=', so the id is appended directly.
     */
    public static final String SALES_REPORT_LIST  = "/api/order-server/salesReport/list?shopId=";
    /**
     * prefixBaseUrl with this value returns the base URL unchanged, since concatenating "" adds
     * nothing.
     */
    public static final String EMPTY_PATH = "";

    /**
     * Under '/api/platform-server', a service no other constant here uses, with no trailing
     * marker, so it is used as is.
     */
    public static final String APP_LAST_RELEASE = "/api/platform-server/platform/app/release/getLastAppRelease";
    public static final String EMPTY_PATH_2 = "";
    public static final String MEM_ACT_LIST = "/api/order-server/memAct/list";
    public static final String MEM_ACT_DELETE = "/api/order-server/memAct/delete";
    public static final String MEM_ACT_SAVE = "/api/order-server/memAct/save";
    public static final String EMPTY_PATH_3 = "";
    public static final String EMPTY_PATH_4 = "";
    /**
     * Lives under '/api/auth/role' like SHOP_PERMISSION_LIST and USER_CURRENT_SHOP_ID_UPDATE, but
     * has no trailing '?', so any query string must bring its own separator.
     */
    public static final String CHECK_INFO_BACKSTAGE_PERMISSION = "/api/auth/role/pos-into-backstage";

}
