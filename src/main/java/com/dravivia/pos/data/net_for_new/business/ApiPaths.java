/*
 * Relative endpoint paths, one per ApiService call, that ApiServiceImpl extends with a query
 * string and passes to RetrofitApiService as an @Url. Each path is resolved against the Retrofit
 * base URL, which BaseUrlProvider ends with "/". All paths except shopInfoPath are relative.
 * shopInfoPath starts with "/", so it resolves from the host root rather than under any path in
 * the base URL. A new path must choose one of these forms on purpose.
 */
package com.dravivia.pos.data.net_for_new.business;

public class ApiPaths {

    public static final String appVersionListPath = "api/es-server/property/appVersionList";
    public static final String shopInfoPath = "/api/es-server/facilitator/get-shop-info";
    public static final String userInfoPath = "api/es-server/employee/getUserInfo";
    public static final String assistantListPath = "api/es-server/assistant/assistant-list";
    public static final String memberLevelListPath = "api/es-server/shop/member/shopMemberLevelList";
    public static final String orderAmountByMemberPath = "api/order-server/offline/findOrderAmountByMember";
    public static final String totalRechargePath = "api/es-server/shop/balance/getTotalRecharge";
    public static final String memberGrowthSettingPath = "api/es-server/shop/member/getShopMemberGrowthSetting";
    public static final String goodsInventoryPath = "api/commodity-server/sPcommodity/queryInventory";
    public static final String stocktakingStatusPath = "api/commodity-server/stocktaking/checkCommodityStocktakingStatus";
    public static final String chargeTypeListPath = "api/platform-server/platform/charge/type/list";
    public static final String activityListPath = "api/platform-server/platform/activity/list";
    public static final String chargeRecordSavePath = "api/platform-server/platform/charge/record/save";
    public static final String renewFeeScanQrCodePath = "api/pay-server/chargeQrCode/getRenewFeeScanQRCode";
    public static final String chargePayStatusPath = "api/platform-server/platform/charge/record/getPayStatus";
    public static final String chargeRecordListPath = "api/platform-server/platform/charge/record/list";
}
