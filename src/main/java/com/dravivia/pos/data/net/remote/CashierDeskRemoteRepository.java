/*
 * Builds the HTTP request URLs for the cashier desk's back-end calls, sends each through a service
 * client, and turns each reply into an RxData value inside an RxJava Observable. Each method
 * follows the same path. It assembles a full URL from ApiEndpoints.prefixBaseUrl
 * (prefixCloudPayUrl in one overload) plus query or path parameters taken from its arguments. It
 * then calls the matching apiService or apiServiceAlt method and maps the reply with an anonymous
 * ResponseMapper. Most mappers pass the BaseModel envelope to ResponseChecker.check before
 * unwrapping getData(), and some convert DTOs into cashier models on the way. The class declares
 * no mutable fields, so separate calls share nothing but the clients they use.
 */
package com.dravivia.pos.data.net.remote;

import android.net.Uri;
import android.text.TextUtils;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.data.check.ResponseChecker;
import com.dravivia.pos.data.mapper.ResponseMapper;
import com.dravivia.pos.data.net.BaseNetworkService;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.dto.CommodityDto;
import com.dravivia.pos.domain.model.dto.OrderDetailDto;
import com.dravivia.pos.domain.model.model.cashier.AccountPermissionModel;
import com.dravivia.pos.domain.model.model.cashier.CardPayBankModel;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierConfigureModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.model.cashier.CheckGoodsAfterMemberLoginModel;
import com.dravivia.pos.domain.model.model.cashier.CombinedCommodityDetailModel;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.domain.model.model.cashier.DeskCategoryModel;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.domain.model.model.cashier.GenerateNumberPlateModel;
import com.dravivia.pos.domain.model.model.cashier.NumberPlateStatusModel;
import com.dravivia.pos.domain.model.model.cashier.OfflineCashierOrderModel;
import com.dravivia.pos.domain.model.model.cashier.OrderDetailModel;
import com.dravivia.pos.domain.model.model.cashier.OrderModel;
import com.dravivia.pos.domain.model.model.cashier.QueryHandOverInfoModel;
import com.dravivia.pos.domain.model.model.cashier.QueryMemberInfoAfterSettleResult;
import com.dravivia.pos.domain.model.model.cashier.QueryPhonePayWtPayCodeResult;
import com.dravivia.pos.domain.model.model.cashier.QueryShopCommodityCountResult;
import com.dravivia.pos.domain.model.model.cashier.ScanQueryCommodityResult;
import com.dravivia.pos.domain.model.model.cashier.SignBillPersonModel;
import com.dravivia.pos.domain.model.model.cashier.SoftUseExpiredModel;
import com.dravivia.pos.domain.model.model.cashier.TasteModel;
import com.dravivia.pos.domain.model.model.cashier.TicketTemplateAttrModel;
import com.dravivia.pos.domain.model.model.cashier.TicketTemplateConfigModel;
import com.dravivia.pos.domain.model.model.cashier.TimesCardDto;
import com.dravivia.pos.domain.model.model.cashier.TimesCardExtraDto;
import com.dravivia.pos.domain.model.model.cashier.TimesCardModel;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.domain.model.model.cashier.WxFacePayMerchantInfo;
import com.dravivia.pos.domain.model.model.commodity.GoodsSpecModel;
import com.dravivia.pos.domain.model.param.cashier.AddCommodityByScanBarCodeParam;
import com.dravivia.pos.domain.model.param.cashier.CashierSettleMakeOrderParam;
import com.dravivia.pos.domain.model.param.cashier.ChangeDeskParam;
import com.dravivia.pos.domain.model.param.cashier.ChangeDeskUpdateOrderParam;
import com.dravivia.pos.domain.model.param.cashier.CheckActivityValidityParam;
import com.dravivia.pos.domain.model.param.cashier.CheckBarCodeParam;
import com.dravivia.pos.domain.model.param.cashier.CheckGoodsActivityInfoParam;
import com.dravivia.pos.domain.model.param.cashier.CheckGoodsAfterMemberLoginParam;
import com.dravivia.pos.domain.model.param.cashier.CreateHandOverRecordParam;
import com.dravivia.pos.domain.model.param.cashier.DeleteDeskOrderParam;
import com.dravivia.pos.domain.model.param.cashier.GenerateNumberPlateParam;
import com.dravivia.pos.domain.model.param.cashier.GetDeskOrderParam;
import com.dravivia.pos.domain.model.param.cashier.HandOverLogOutParam;
import com.dravivia.pos.domain.model.param.cashier.MakeDeskOrderParam;
import com.dravivia.pos.domain.model.param.cashier.OpenDeskParam;
import com.dravivia.pos.domain.model.param.cashier.PhoneScanCodePaymentParam;
import com.dravivia.pos.domain.model.param.cashier.QueryCombinedDetailsParam;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityByBarCodeOrNameParam;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityByCategoryParam;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityByScanBarCodeParam;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityCategoryParam;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityParam;
import com.dravivia.pos.domain.model.param.cashier.QueryDeskByCategoryParam;
import com.dravivia.pos.domain.model.param.cashier.QueryDeskCategoryParam;
import com.dravivia.pos.domain.model.param.cashier.QueryGoodBySpecParam;
import com.dravivia.pos.domain.model.param.cashier.QueryHandOverInfoParam;
import com.dravivia.pos.domain.model.param.cashier.QueryMemberInfoAfterSettleParam;
import com.dravivia.pos.domain.model.param.cashier.QueryMemberTimesCardsParam;
import com.dravivia.pos.domain.model.param.cashier.QueryOfflineOrderListParam;
import com.dravivia.pos.domain.model.param.cashier.QueryOrderDetailParam;
import com.dravivia.pos.domain.model.param.cashier.QueryOrderParam;
import com.dravivia.pos.domain.model.param.cashier.QueryPhonePayWtPayCodeParm;
import com.dravivia.pos.domain.model.param.cashier.QueryRelationGoodsParam;
import com.dravivia.pos.domain.model.param.cashier.QueryShopTimesCardsParam;
import com.dravivia.pos.domain.model.param.cashier.QuerySignBillPersonsParam;
import com.dravivia.pos.domain.model.param.cashier.QuerySoftUseExpireParam;
import com.dravivia.pos.domain.model.param.cashier.QuerySpecPropertiesParam;
import com.dravivia.pos.domain.model.param.cashier.QueryTasteParam;
import com.dravivia.pos.domain.model.param.cashier.QueryTicketAttrParam;
import com.dravivia.pos.domain.model.param.cashier.QueryTicketConfigureParam;
import com.dravivia.pos.domain.model.param.cashier.QueryUserPermissionParam;
import com.dravivia.pos.domain.model.param.cashier.QueryWaiterParam;
import com.dravivia.pos.domain.model.param.cashier.ReturnGoodsSettleMakeOrderParam;
import com.dravivia.pos.domain.model.param.cashier.SubmitReserveAmountParam;
import com.dravivia.pos.domain.model.param.cashier.UpdateCommodityTagParam;
import com.dravivia.pos.domain.model.param.cashier.UpdateDeskStatusParam;
import com.dravivia.pos.domain.model.param.cashier.UpdatePhonePayOrderStatusParam;
import com.dravivia.pos.domain.model.param.cashier.WxFacePayParam;
import com.dravivia.pos.main.api.ApiEndpoints;
import com.dravivia.pos.main.utils.FormatUtils;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * Implements CashierDeskRepository over HTTP. The apiService and apiServiceAlt clients used below
 * are not declared in this class. Each method only builds and returns the mapped Observable; none
 * of them subscribes to it.
 */
public class CashierDeskRemoteRepository extends BaseNetworkService implements CashierDeskRepository {
    /**
     * Page size used when a list must come back whole in one request. queryCommodityCategory,
     * queryTaste and queryWaiter always ask for page 1 with this size, so those calls never fetch
     * items past the 9999th.
     */
    private static final int MAX_PAGE_SIZE = 9999;

    /**
     * 查询商品一级分类
     */
    @Override
    public Observable<RxData<List<CommodityCategoryModel>>> queryCommodityCategory(QueryCommodityCategoryParam param) {
        // The category list is asked for as a single page, with page fixed at 1 and size at
        // MAX_PAGE_SIZE. For shopId 7 and systemType 1 the query reads
        // page=1&size=9999&shopId=7&systemType=1.
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/category/categoryList?") +
                "page=" + 1 + "&size=" + MAX_PAGE_SIZE + "&shopId=" + param.getShopId() + "&systemType=" + param.getSystemType();
        return apiService.queryCommodityCategory(url)
                .map(new ResponseMapper<BaseModel<PageModel<CommodityCategoryModel>>, RxData<List<CommodityCategoryModel>>>() {
                    @Override
                    public RxData<List<CommodityCategoryModel>> transform(BaseModel<PageModel<CommodityCategoryModel>> baseModel) {
                        // The envelope goes through ResponseChecker.check before the page wrapper
                        // is opened. Only the list inside the page is handed on, so callers do not
                        // receive the page count or total from this call.
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData().getList());
                    }
                });
    }

    /**
     * 按分类查询商品
     */
    @Override
    public Observable<RxData<PageModel<CashierCommodityModel>>> queryCommodityByCategory(QueryCommodityByCategoryParam param) {

        // Parameters are appended in a fixed order. shopId, systemType, size and page are always
        // sent; the optional filters after them are left out entirely when their getter returns
        // null.
        StringBuilder sb = new StringBuilder();
        sb.append(ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/findList?"));
        sb.append("shopId").append("=").append(param.getShopId());
        sb.append("&").append("systemType").append("=").append(param.getSystemType());
        sb.append("&").append("size").append("=").append(param.getSize());
        sb.append("&").append("page").append("=").append(param.getPage());
        // A null stop flag omits isStop rather than sending false, so the query then carries no
        // stop filter at all. The stock-taking flag below follows the same null rule.
        if (param.getStop() != null) {
            sb.append("&").append("isStop").append("=").append(param.getStop());
        }
        if (param.getQueryStockTakingStatus() != null) {
            sb.append("&").append("queryStockTakingStatus").append("=").append(param.getQueryStockTakingStatus());
        }

        //是否是会员商品查询 true：是 false：不是
        if (param.isLogin()) {
            // memberLevel is sent only together with login=true. For a non-member query
            // memberLevelId is never read, so its value in that case has no effect on the request.
            sb.append("&").append("login").append("=").append(true);
            sb.append("&").append("memberLevel").append("=").append(param.getMemberLevelId());
        } else {
            sb.append("&").append("login").append("=").append(false);
        }

        // parentId, when set, is appended last. With shopId 3, systemType 1, size 20, page 1, no
        // stop or stock flag, no login and parentId 12, the query is
        // shopId=3&systemType=1&size=20&page=1&login=false&parentId=12.
        if (param.getParentId() != null) {
            sb.append("&").append("parentId").append("=").append(param.getParentId());
        }

        // Uses the same client method and findList path as queryCommodity; the two differ only in
        // the parameters they put on the URL.
        return apiService.queryCommodityByCategory(sb.toString())
                .map(new ResponseMapper<BaseModel<PageModel<CommodityDto>>, RxData<PageModel<CashierCommodityModel>>>() {
                    @Override
                    public RxData<PageModel<CashierCommodityModel>> transform(BaseModel<PageModel<CommodityDto>> baseModel) {
                        ResponseChecker.check(baseModel);
                        // PageModel.convert builds the typed result page from the DTO page.
                        // setList then replaces its items with the CommodityDto.convert output, so
                        // callers get CashierCommodityModel objects rather than DTOs.
                        PageModel<CashierCommodityModel> pageModel = PageModel.convert(baseModel.getData());
                        pageModel.setList(CommodityDto.convert(baseModel.getData().getList()));
                        return RxData.build(pageModel);
                    }
                });
    }

    /**
     * 搜索商品
     */
    @Override
    public Observable<RxData<PageModel<CashierCommodityModel>>> queryCommodity(QueryCommodityParam param) {

        // type is dropped when it is null or 0, so 0 and null produce the same request; type 2
        // gives the piece &type=2. Each optional piece carries its own leading ampersand.
        String type = (param.getType() == null || param.getType() == 0) ? "" : "&type=" + param.getType();
        // parentId is dropped only when null; any other value, including 0, is sent.
        String parentId = param.getParentId() == null ? "" : "&parentId=" + param.getParentId();
        // The keyword is free text, so it goes through Uri.encode; an empty or null keyword leaves
        // out key altogether. For the keyword tea cup the piece is &key=tea%20cup.
        String key = TextUtils.isEmpty(param.getKeyword()) ? "" : "&key=" + Uri.encode(param.getKeyword());

        // The optional pieces already begin with an ampersand, so they are appended straight after
        // shopId. The always-present systemType, page, size and login follow them.
        StringBuilder sb = new StringBuilder();
        sb.append(ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/findList?"));
        sb.append("shopId").append("=").append(param.getShopId());
        sb.append(type);
        sb.append(parentId);
        sb.append(key);
        sb.append("&").append("systemType").append("=").append(param.getSystemType());
        sb.append("&").append("page").append("=").append(param.getPage());
        sb.append("&").append("size").append("=").append(param.getSize());
        // login comes from isMemberLogin and is sent on every call, but unlike the category query
        // no memberLevel is ever added here.
        sb.append("&").append("login").append("=").append(param.isMemberLogin());
        return apiService.queryCommodityByCategory(sb.toString())
                .map(new ResponseMapper<BaseModel<PageModel<CommodityDto>>, RxData<PageModel<CashierCommodityModel>>>() {
                    @Override
                    public RxData<PageModel<CashierCommodityModel>> transform(BaseModel<PageModel<CommodityDto>> baseModel) {
                        ResponseChecker.check(baseModel);
                        PageModel<CashierCommodityModel> pageModel = PageModel.convert(baseModel.getData());
                        pageModel.setList(CommodityDto.convert(baseModel.getData().getList()));
                        return RxData.build(pageModel);
                    }
                });
    }

    /**
     * 按条码或商品编码或商品名称匹配商品
     *
     * @param param 查询条件
     * @return CashierCommodityModel
     */
    @Override
    public Observable<RxData<PageModel<CashierCommodityModel>>> queryCommodityByBarCodeOrName(QueryCommodityByBarCodeOrNameParam param) {
        // systemType is fixed at 1 here instead of coming from the param, and the key is
        // URI-encoded. No login, stop or stock-taking filters are sent by this method.
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/findList?") +
                "shopId=" + param.getShopId() +
                "&key=" + Uri.encode(param.getKey()) +
                "&systemType=1" +
                "&size=" + param.getSize() +
                "&page=" + param.getPage();
        // Calls the queryCommodityByBarCodeOrName client method, but against the same findList
        // path that the category and search queries use.
        return apiService.queryCommodityByBarCodeOrName(url)
                .map(new ResponseMapper<BaseModel<PageModel<CommodityDto>>, RxData<PageModel<CashierCommodityModel>>>() {
                    @Override
                    public RxData<PageModel<CashierCommodityModel>> transform(
                            BaseModel<PageModel<CommodityDto>> pageModelBaseModel) {
                        ResponseChecker.check(pageModelBaseModel);
                        // Uses the same two-step conversion as the other findList methods: a typed
                        // page from PageModel.convert, then its list replaced with converted
                        // commodities.
                        PageModel<CashierCommodityModel> model = PageModel.convert(pageModelBaseModel.getData());
                        model.setList(CommodityDto.convert(pageModelBaseModel.getData().getList()));
                        return RxData.build(model);
                    }
                });
    }

    /**
     * Fuzzy cashier search. It combines the encoded keyword and fixed systemType 1 of
     * queryCommodityByBarCodeOrName with the stop, stock-taking and member-level options of
     * queryCommodityByCategory. It sends no parentId.
     */
    @Override
    public Observable<RxData<PageModel<CashierCommodityModel>>> cashierDeskFuzzyQueryCommodity(QueryCommodityByBarCodeOrNameParam param) {
        StringBuilder sb = new StringBuilder();
        sb.append(ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/findList?"));
        sb.append("shopId").append("=").append(param.getShopId());
        // Uri.encode keeps characters such as an ampersand or a space in the typed key from
        // splitting or breaking the query string.
        sb.append("&").append("key").append("=").append(Uri.encode(param.getKey()));
        sb.append("&").append("systemType").append("=").append(1);
        sb.append("&").append("size").append("=").append(param.getSize());
        sb.append("&").append("page").append("=").append(param.getPage());
        if (param.getStop() != null) {
            sb.append("&").append("isStop").append("=").append(param.getStop());
        }
        if (param.getQueryStockTakingStatus() != null) {
            sb.append("&").append("queryStockTakingStatus").append("=").append(param.getQueryStockTakingStatus());
        }

        //是否是会员商品查询 true：是 false：不是
        if (param.isLogin()) {
            // As in the category query, memberLevel only goes out alongside login=true; with login
            // false, memberLevelId is not read.
            sb.append("&").append("login").append("=").append(true);
            sb.append("&").append("memberLevel").append("=").append(param.getMemberLevelId());
        } else {
            sb.append("&").append("login").append("=").append(false);
        }

        return apiService.queryCommodityByBarCodeOrName(sb.toString())
                .map(new ResponseMapper<BaseModel<PageModel<CommodityDto>>, RxData<PageModel<CashierCommodityModel>>>() {
                    @Override
                    public RxData<PageModel<CashierCommodityModel>> transform(BaseModel<PageModel<CommodityDto>> baseModel) {
                        ResponseChecker.check(baseModel);
                        PageModel<CashierCommodityModel> pageModel = PageModel.convert(baseModel.getData());
                        pageModel.setList(CommodityDto.convert(baseModel.getData().getList()));
                        return RxData.build(pageModel);
                    }
                });
    }

    /**
     * 持续活动校验
     */
    @Override
    public Observable<RxData<CheckActivityValidityParam.CheckActivityValidityResult>> checkActivityValidity(CheckActivityValidityParam param) {
        // This call has no query string. The param object itself is passed to the client together
        // with the URL, and its nested result type is what the envelope data holds.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/activity/checkActivity");
        return apiService.checkActivityValidity(url, param)
                .map(new ResponseMapper<BaseModel<CheckActivityValidityParam.CheckActivityValidityResult>,
                        RxData<CheckActivityValidityParam.CheckActivityValidityResult>>() {
                    @Override
                    public RxData<CheckActivityValidityParam.CheckActivityValidityResult> transform(BaseModel<CheckActivityValidityParam.CheckActivityValidityResult> baseModel) {

                        // After the check, the result object is passed on as received, with no
                        // conversion.
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Passes the param object to the activity endpoint and returns the per-commodity results as
     * the envelope lists them. There is no conversion after the check.
     */
    @Override
    public Observable<RxData<List<CheckGoodsActivityInfoParam.CommodityResult>>> checkGoodsActivityInfo(CheckGoodsActivityInfoParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/activity/makeUpActivityPos");
        return apiService.checkGoodsActivityInfo(url, param)
                .map(new ResponseMapper<BaseModel<List<CheckGoodsActivityInfoParam.CommodityResult>>, RxData<List<CheckGoodsActivityInfoParam.CommodityResult>>>() {
                    @Override
                    public RxData<List<CheckGoodsActivityInfoParam.CommodityResult>> transform(BaseModel<List<CheckGoodsActivityInfoParam.CommodityResult>> modelBase) {
                        ResponseChecker.check(modelBase);
                        return RxData.build(modelBase.getData());
                    }
                });
    }

    /**
     * 按条件查询订单列表
     */
    @Override
    public Observable<RxData<PageModel<OrderModel>>> queryOrders(QueryOrderParam param) {

        // Each optional filter is built as a bare name=value piece, or as an empty string when its
        // source is empty. The matching ampersand is added separately below under the same
        // emptiness test, so an absent filter leaves no stray separator.
        String orderNo = TextUtils.isEmpty(param.getOrderNo()) ? "" : "orderNoOrName=" + Uri.encode(param.getOrderNo());
        String startDate = TextUtils.isEmpty(param.getStartDate()) ? "" : "startDate=" + param.getStartDate();
        String endDate = TextUtils.isEmpty(param.getEndDate()) ? "" : "endDate=" + param.getEndDate();

        // Traced example: shopId 5, orderType 2, orderNo A1, no dates, page 1 and size 20 give
        // shopId=5&orderType=2&orderNoOrName=A1&page=1&size=20. The empty date pieces add neither
        // an ampersand nor text. Only the order number is URI-encoded; the dates are appended as
        // given.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/offline/list?")
                + "shopId=" + param.getShopId()
                + "&"
                + "orderType=" + param.getOrderType()
                + (TextUtils.isEmpty(param.getOrderNo()) ? "" : "&") + orderNo
                + (TextUtils.isEmpty(param.getStartDate()) ? "" : "&") + startDate
                + (TextUtils.isEmpty(param.getEndDate()) ? "" : "&") + endDate
                + "&page=" + param.getPage()
                + "&size=" + param.getSize();

        return apiService.queryOrders(url)
                .map(new ResponseMapper<BaseModel<PageModel<OrderModel>>, RxData<PageModel<OrderModel>>>() {
                    @Override
                    public RxData<PageModel<OrderModel>> transform(BaseModel<PageModel<OrderModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        // Orders need no DTO conversion, so the same list object from the reply is
                        // set on the converted page.
                        PageModel<OrderModel> pageModel = PageModel.convert(baseModel.getData());
                        pageModel.setList(baseModel.getData().getList());
                        return RxData.build(pageModel);
                    }
                });
    }

    /**
     * 查询订单详情
     */
    @Override
    public Observable<RxData<OrderDetailModel>> queryOrderDetail(long orderId, int orderType) {
        String baseUrl = ApiEndpoints.prefixBaseUrl("/api/order-server/orderDetail/offlineOrderDetail?");
        String orderIdParam = "orderId=" + orderId;
        String orderTypeParam = "orderType=" + orderType;
        // Both arguments are primitives, so both parameters are always present. orderId 88 with
        // orderType 1 produces orderId=88&orderType=1 after the prefix.
        String url = baseUrl + orderIdParam + "&" + orderTypeParam;
        return apiService.queryOrderDetail(url)
                .map(new ResponseMapper<BaseModel<OrderDetailModel>, RxData<OrderDetailModel>>() {
                    @Override
                    public RxData<OrderDetailModel> transform(BaseModel<OrderDetailModel> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 查询门店排队小票状态
     */
    @Override
    public Observable<RxData<NumberPlateStatusModel>> queryNumberPlateStatus(long shopId) {
        String baseUrl = ApiEndpoints.prefixBaseUrl("/api/es-server/shopSettings/getShopNumberPlateStatus?");
        String shopIdParam = "shopId=" + shopId;
        // The only parameter is shopId, appended straight after the question mark that ends the
        // prefix.
        String url = baseUrl + shopIdParam;
        return apiService.queryNumberPlateStatus(url)
                .map(new ResponseMapper<BaseModel<NumberPlateStatusModel>, RxData<NumberPlateStatusModel>>() {
                    @Override
                    public RxData<NumberPlateStatusModel> transform(BaseModel<NumberPlateStatusModel> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 查询生成排队小票码
     */
    @Override
    public Observable<RxData<String>> generateNumberPlate(long shopId) {
        String baseUrl = ApiEndpoints.prefixBaseUrl("/api/es-server/shopSettings/generateShopNumberPlate?");
        String shopIdParam = "shopId=" + shopId;
        String url = baseUrl + shopIdParam;
        // This overload asks the es-server settings path for a shop-scoped plate number. It
        // returns the String data after the envelope check.
        return apiService.generateNumberPlate(url)
                .map(new ResponseMapper<BaseModel<String>, RxData<String>>() {
                    @Override
                    public RxData<String> transform(BaseModel<String> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 查询生成排队小票码
     */
    @Override
    public Observable<RxData<String>> generateNumberPlate(GenerateNumberPlateParam param) {
        String baseUrl = "";
        // This overload targets the prefixCloudPayUrl host rather than prefixBaseUrl, and it
        // passes the param object to the client along with the URL.
        String url = baseUrl + ApiEndpoints.prefixCloudPayUrl("/v1/dravivia/generate/order-reference-id");
        return apiService.generateNumberPlate(url, param)
                .map(new ResponseMapper<GenerateNumberPlateModel, RxData<String>>() {
                    // The reply here is a bare GenerateNumberPlateModel, not a BaseModel envelope,
                    // so ResponseChecker is not applied. Only the reference id is kept, and a null
                    // model gives RxData wrapping null.
                    @Override
                    public RxData<String> transform(GenerateNumberPlateModel generateNumberPlateModel) {
                        return RxData.build(generateNumberPlateModel == null ? null :
                                generateNumberPlateModel.getReference_id());
                    }
                });
    }

    /**
     * 根据用户权限类型、门店ID，获取用户权限
     */
    @Override
    public Observable<RxData<List<AccountPermissionModel>>> queryUserPermission(QueryUserPermissionParam param) {
        String baseUrl = ApiEndpoints.prefixBaseUrl("/api/auth/role/getShopPermissionList?");

        String shopIdParam = "shopId=" + param.getShopId();
        String userIdParam = "userId=" + param.getUserId();
        String clientCode = "clientCode=" + param.getType();

        // The permission type from the param is sent under the name clientCode. shopId 5, userId 9
        // and type 2 give shopId=5&userId=9&clientCode=2.
        String url = baseUrl + shopIdParam + "&" + userIdParam + "&" + clientCode;

        return apiService.queryUserPermission(url)
                .map(new ResponseMapper<BaseModel<List<AccountPermissionModel>>, RxData<List<AccountPermissionModel>>>() {
                    @Override
                    public RxData<List<AccountPermissionModel>> transform(BaseModel<List<AccountPermissionModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 切换门店后上报用户最新门店ID
     */
    @Override
    public Observable<RxData<BaseModel>> updateUserCurrentShopId(long shopId) {
        String baseUrl = ApiEndpoints.prefixBaseUrl("/api/auth/role/updateUserCurrentShopId?");
        String shopIdParam = "shopId=" + shopId;
        String url = baseUrl + shopIdParam;
        // Reports the newly selected shop. After the check the mapper returns the envelope itself
        // rather than its data, as the other update-style calls here do.
        return apiService.updateUserCurrentShopId(url)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 提交备用金
     */
    @Override
    public Observable<RxData<BaseModel>> submitReserveAmount(SubmitReserveAmountParam param) {
        String baseUrl = ApiEndpoints.prefixBaseUrl("/api/es-server/handover/insertPettyCash?");
        String macNo = "macNo=" + param.getMacNo();
        // The amount is sent as pettyCash, in the text form that concatenation gives the getter's
        // value. No formatting or rounding is applied here.
        String pettyCash = "&pettyCash=" + param.getAmount();
        String url = baseUrl + macNo + pettyCash;
        return apiService.submitReserveAmount(url)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 查询备用金开关状态
     *
     * @return 备用金开关状态
     */
    @Override
    public Observable<RxData<Integer>> queryReserveSwitchStatus() {
        // Takes no arguments. The status arrives as an Integer in the envelope data and is passed
        // on unchanged after the check, even when it is null.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/handover/getPettyCashStatus");
        return apiService.queryReserveSwitchStatus(url)
                .map(new ResponseMapper<BaseModel<Integer>, RxData<Integer>>() {
                    @Override
                    public RxData<Integer> transform(BaseModel<Integer> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 套餐明细查询
     */
    @Override
    public Observable<RxData<List<CombinedCommodityDetailModel>>> queryCombinedDetails(QueryCombinedDetailsParam param) {
        String baseUrl = ApiEndpoints.prefixBaseUrl("/api/commodity-server/combination/getCombinationDetail?");
        // Only the combination's commodity id is sent, as id. The returned detail list is wrapped
        // without conversion.
        String spellParam = "id=" + param.getCommodityId();
        String url = baseUrl + spellParam;
        return apiService.queryCombinedDetails(url)
                .map(new ResponseMapper<BaseModel<List<CombinedCommodityDetailModel>>, RxData<List<CombinedCommodityDetailModel>>>() {
                    @Override
                    public RxData<List<CombinedCommodityDetailModel>> transform(
                            BaseModel<List<CombinedCommodityDetailModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 根据规格属性查询商品
     */
    @Override
    public Observable<RxData<List<CashierCommodityModel>>> queryGoodsBySpec(QueryGoodBySpecParam param) {
        // A memberLevel of 0 counts as no level and is left off the URL. Level 3 adds
        // &memberLevel=3 after the specs and barcode pieces.
        String memberLevel = param.getMemberLevel() == 0 ? "" : "&memberLevel=" + param.getMemberLevel();
        String baseUrl = ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/getGoodsBySpec?");
        String specParam = "specs=" + param.getSpec();
        String barParam = "&barcode=" + param.getBarcode();
        String url = baseUrl + specParam + barParam + memberLevel;

        return apiService.queryGoodsBySpec(url)
                .map(new ResponseMapper<BaseModel<List<CommodityDto>>, RxData<List<CashierCommodityModel>>>() {
                    @Override
                    public RxData<List<CashierCommodityModel>> transform(
                            BaseModel<List<CommodityDto>> baseModel) {
                        ResponseChecker.check(baseModel);
                        // The returned DTO list is turned into cashier commodity models before
                        // wrapping, unlike querySpecProperties, which passes its model through.
                        return RxData.build(CommodityDto.convert(baseModel.getData()));
                    }
                });
    }

    /**
     * 获取商品规格属性
     */
    @Override
    public Observable<RxData<GoodsSpecModel>> querySpecProperties(QuerySpecPropertiesParam param) {
        // Follows the same memberLevel rule as queryGoodsBySpec, where 0 omits the parameter. The
        // commodity is identified here by id plus barcode.
        String memberLevel = param.getMemberLevel() == 0 ? "" : "&memberLevel=" + param.getMemberLevel();
        String baseUrl = ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/getPosSpessProperties?");
        String specParam = "id=" + param.getId();
        String barParam = "&barcode=" + param.getBarcode();
        String url = baseUrl + specParam + barParam + memberLevel;

        return apiService.querySpecProperties(url)
                .map(new ResponseMapper<BaseModel<GoodsSpecModel>, RxData<GoodsSpecModel>>() {
                    @Override
                    public RxData<GoodsSpecModel> transform(
                            BaseModel<GoodsSpecModel> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 获取商品关联
     */
    @Override
    public Observable<RxData<List<CashierCommodityModel>>> queryRelationGoods(QueryRelationGoodsParam param) {
        // Related goods need only the commodity id and the optional memberLevel; barcode is not
        // sent. The reply list is converted the same way as in queryGoodsBySpec.
        String memberLevel = param.getMemberLevel() == 0 ? "" : "&memberLevel=" + param.getMemberLevel();
        String baseUrl = ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/getRelateGoods?");
        String specParam = "id=" + param.getId();

        String url = baseUrl + specParam + memberLevel;

        return apiService.queryRelationGoods(url)
                .map(new ResponseMapper<BaseModel<List<CommodityDto>>, RxData<List<CashierCommodityModel>>>() {
                    @Override
                    public RxData<List<CashierCommodityModel>> transform(
                            BaseModel<List<CommodityDto>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(CommodityDto.convert(baseModel.getData()));
                    }
                });
    }

    /**
     * 查询公告信息
     */
    @Override
    public Observable<RxData<String>> queryBigTextMessage(long msgId) {
        String baseUrl = ApiEndpoints.prefixBaseUrl("/api/push-server/platform/getMsgContentById?");
        String shopIdParam = "id=" + msgId;
        // The message id is sent under the name id. The notice body comes back as a plain String
        // in the envelope data.
        String url = baseUrl + shopIdParam;
        return apiService.queryBigTextMessage(url)
                .map(new ResponseMapper<BaseModel<String>, RxData<String>>() {
                    @Override
                    public RxData<String> transform(BaseModel<String> baseModel) {
                        ResponseChecker.check(baseModel);

                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 是否允许进入后台管理界面
     */
    @Override
    public Observable<RxData<BaseModel>> checkIntoBackstagePermission() {
        String url = ApiEndpoints.prefixBaseUrl("/api/auth/role/pos-into-backstage");
        return apiService.checkIntoBackstagePermission(url)
                .map(new ResponseMapper<BaseModel<Boolean>, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel<Boolean> baseModel) {
                        ResponseChecker.check(baseModel);
                        // The envelope's data is a Boolean, but the mapper returns the whole
                        // envelope as a raw BaseModel. The caller must read the flag from the
                        // envelope's data after the check.
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 修改云端商品的标签
     */
    @Override
    public Observable<RxData<BaseModel>> updateCommodityTag(UpdateCommodityTagParam param) {
        // id and lableId are the only parameters, named as the getter spells them. The mapper
        // returns the checked envelope rather than any payload.
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/shopCommodity/modify?")
                + "id=" + param.getId()
                + "&lableId=" + param.getLableId();
        return apiService.updateCommodityTag(url)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 检查门店商品个数
     */
    @Override
    public Observable<RxData<QueryShopCommodityCountResult>> queryShopCommodityCount(long shopId) {
        // Asks for a single shop's commodity count using only shopId. The result object is passed
        // through after the check.
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/count?") + "shopId=" + shopId;
        return apiService.queryShopCommodityCount(url)
                .map(new ResponseMapper<BaseModel<QueryShopCommodityCountResult>, RxData<QueryShopCommodityCountResult>>() {
                    @Override
                    public RxData<QueryShopCommodityCountResult> transform(BaseModel<QueryShopCommodityCountResult> baseModel) {
                        ResponseChecker.check(baseModel);

                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 根据条形码进行查询商品
     */
    @Override
    public Observable<RxData<ScanQueryCommodityResult>> queryCommodityByScanBarCode(QueryCommodityByScanBarCodeParam param) {
        String url;
        String loginParam;

        // login is always sent. memberLevel joins it only when login is true, giving for example
        // &login=true&memberLevel=4; otherwise the piece is just &login=false.
        if (param.isLogin()) {
            loginParam = "&login=" + param.isLogin() + "&memberLevel=" +
                    param.getMemberLevelId();
        } else {
            loginParam = "&login=" + param.isLogin();
        }

        // An id of 0 leaves the id parameter out; any other id is inserted between barcode and the
        // login piece. Both branches share the prefix and end with activity=true. For example,
        // shopId 5, barcode B, id 0 and no login give
        // shopId=5&barcode=B&login=false&activity=true.
        if (param.getId() == 0) {
            url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/scan?")
                    + "shopId=" + param.getShopId()
                    + "&barcode=" + param.getBarCode()
                    + loginParam
                    + "&activity=true";
        } else {
            url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/scan?")
                    + "shopId=" + param.getShopId()
                    + "&barcode=" + param.getBarCode()
                    + "&id=" + param.getId()
                    + loginParam
                    + "&activity=true";
        }

        return apiService.queryCommodityByScanBarCode(url)
                .map(new ResponseMapper<BaseModel<ScanQueryCommodityResult>, RxData<ScanQueryCommodityResult>>() {
                    @Override
                    public RxData<ScanQueryCommodityResult> transform(BaseModel<ScanQueryCommodityResult> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 根据ID查询商品
     */
    @Override
    public Observable<RxData<CashierCommodityModel>> queryCommodityById(Long id) {

        // The id is a boxed Long. A null id is concatenated as the text null, so the URL would
        // read id=null.
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/findById?")
                + "id=" + id;
        return apiService.queryCommodityById(url)
                .map(new ResponseMapper<BaseModel<CommodityDto>, RxData<CashierCommodityModel>>() {
                    @Override
                    public RxData<CashierCommodityModel> transform(BaseModel<CommodityDto> baseModel) {
                        ResponseChecker.check(baseModel);
                        // The single DTO goes through CommodityDto.convert to yield one
                        // CashierCommodityModel.
                        return RxData.build(CommodityDto.convert(baseModel.getData()));
                    }
                });
    }

    /**
     * 条形码校验
     */
    @Override
    public Observable<RxData<BaseModel<CommodityDto>>> checkBarCode(CheckBarCodeParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/checkBarcode?")
                + "shopId=" + param.getShopId()
                + "&barcode=" + param.getBarcode();
        return apiService.checkBarCode(url)
                .map(new ResponseMapper<BaseModel<CommodityDto>, RxData<BaseModel<CommodityDto>>>() {
                    // This mapper skips ResponseChecker.check and hands the whole envelope to the
                    // caller. The caller then sees the reply's status fields together with any
                    // matching commodity and must judge the result itself.
                    @Override
                    public RxData<BaseModel<CommodityDto>> transform(BaseModel<CommodityDto> baseModel) {
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 根据条形码提交商品
     */
    @Override
    public Observable<RxData<BaseModel>> addCommodityByScanBarCode(AddCommodityByScanBarCodeParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/save");
        // Passes the new commodity in param to the save path. After the check the envelope is
        // returned rather than data inside it.
        return apiService.addCommodityByScanBarCode(url, param)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 交接班打印
     * 打印新交接班记录
     */
    @Override
    public Observable<RxData<BaseModel>> createHandOverRecord(CreateHandOverRecordParam param) {
        // The prefix already ends in a slash, so the query begins right after it, as
        // /add/?userId=…. userId, shopId and macNo are all sent on every call.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/handover/add/") +
                "?userId=" + param.getUserId() + "&shopId=" + param.getShopId() +
                "&macNo=" + param.getMacNo();
        return apiService.createHandOverRecord(url)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 交接班打印
     * 交接：查询交接班
     */
    @Override
    public Observable<RxData<QueryHandOverInfoModel>> queryHandOverInfo(QueryHandOverInfoParam param) {
        // Uses the same userId, shopId and macNo parameters as createHandOverRecord, so the
        // create, lookup and update calls all key on the same user, shop and machine.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/handover/find") +
                "?userId=" + param.getUserId() + "&shopId=" + param.getShopId() +
                "&macNo=" + param.getMacNo();
        return apiService.queryHandOverInfo(url)
                .map(new ResponseMapper<BaseModel<QueryHandOverInfoModel>, RxData<QueryHandOverInfoModel>>() {
                    @Override
                    public RxData<QueryHandOverInfoModel> transform(BaseModel<QueryHandOverInfoModel> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 交接班打印
     * 交接班时：更新交接班状态
     */
    @Override
    public Observable<RxData<BaseModel>> handOverLogOut(HandOverLogOutParam param) {
        // Updates the handover for the same user, shop and machine number. The mapper keeps the
        // whole checked envelope.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/handover/update") +
                "?userId=" + param.getUserId() + "&shopId=" + param.getShopId() + "&macNo=" + param.getMacNo();
        return apiService.handOverLogOut(url)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 收银台订单列表查询
     */
    @Override
    public Observable<RxData<PageModel<OfflineCashierOrderModel>>> queryOfflineOrderList(QueryOfflineOrderListParam param) {
        // orderNoOrMemberPhone passes through FormatUtils.normalize before it is appended, while
        // startTime and endTime are appended as given. The fixed value createTime,desc is sent as
        // type on every call.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/offline/list/pos?") +
                "shopId=" + param.getShopId() +
                "&startTime=" + param.getStartTime() +
                "&endTime=" + param.getEndTime() +
                "&orderNoOrMemberPhone=" + FormatUtils.normalize(param.getOrderNoOrMemberPhone()) +
                "&page=" + param.getPage() +
                "&size=" + param.getSize() +
                "&type=" + "createTime,desc";
        return apiService.queryOfflineOrderList(url).map(new ResponseMapper<BaseModel<PageModel<OfflineCashierOrderModel>>, RxData<PageModel<OfflineCashierOrderModel>>>() {
            @Override
            public RxData<PageModel<OfflineCashierOrderModel>> transform(BaseModel<PageModel<OfflineCashierOrderModel>> baseModel) {
                // No DTO conversion is needed; the page from the envelope is wrapped as is.
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel.getData());
            }
        });
    }

    /**
     * 订单详情
     */
    @Override
    public Observable<RxData<OrderDetailDto>> queryOrderDetails(QueryOrderDetailParam param) {
        // The order id is a path segment rather than a query parameter, so the URL ends in
        // /offline/id/ followed by the id.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/offline/id/") +
                param.getOrderId();
        return apiService.queryOrderDetails(url).map(new ResponseMapper<BaseModel<OrderDetailDto>, RxData<OrderDetailDto>>() {
            @Override
            public RxData<OrderDetailDto> transform(BaseModel<OrderDetailDto> baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel.getData());
            }
        });
    }

    /**
     * 软件到期信息查询
     */
    @Override
    public Observable<RxData<SoftUseExpiredModel>> querySoftUseExpire(QuerySoftUseExpireParam param) {
        // Expiry data is looked up by userName and shopId together. The reply data is a list even
        // though a single model is returned.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/shop/shopListByUserName?") + "userName=" +
                param.getUserName() + "&shopId=" + param.getShopId();
        return apiService.querySoftUseExpire(url).map(new ResponseMapper<BaseModel<List<SoftUseExpiredModel>>, RxData<SoftUseExpiredModel>>() {
            @Override
            public RxData<SoftUseExpiredModel> transform(BaseModel<List<SoftUseExpiredModel>> baseModel) {
                ResponseChecker.check(baseModel);
                // Only the first list element is used, and any further entries are ignored. A null
                // or empty list gives RxData wrapping null, so callers must handle an absent
                // result.
                if (baseModel.getData() != null && baseModel.getData().size() > 0) {
                    return RxData.build(baseModel.getData().get(0));
                } else {
                    return RxData.build(null);
                }

            }
        });
    }

    /**
     * 现金结算提交订单
     */
    @Override
    public Observable<RxData<CashierSettleOrderModel>> offlineCashPayMakeOrder(CashierSettleMakeOrderParam param) {
        // Cash settlement passes the full CashierSettleMakeOrderParam. The sign-bill, phone-pay
        // and stored-value methods below send the same param type to other paths and map the
        // result the same way.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/offline/cashPaid");
        return apiService.offlineCashPayMakeOrder(url, param).map(new ResponseMapper<BaseModel<CashierSettleOrderModel>, RxData<CashierSettleOrderModel>>() {
            @Override
            public RxData<CashierSettleOrderModel> transform(BaseModel<CashierSettleOrderModel> baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel.getData());
            }
        });
    }

    /**
     * 记账结算提交订单
     */
    @Override
    public Observable<RxData<CashierSettleOrderModel>> offlineSignBillMakeOrder(CashierSettleMakeOrderParam param) {
        // Sign-bill settlement goes to the credit path, with the same param and result types as
        // cash settlement.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/credit/cashPaid");
        return apiService.offlineSignBillMakeOrder(url, param).map(new ResponseMapper<BaseModel<CashierSettleOrderModel>, RxData<CashierSettleOrderModel>>() {
            @Override
            public RxData<CashierSettleOrderModel> transform(BaseModel<CashierSettleOrderModel> baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel.getData());
            }
        });
    }

    /**
     * 手机支付提交未支付订单
     */
    @Override
    public Observable<RxData<CashierSettleOrderModel>> offlinePhonePayMakeOrder(CashierSettleMakeOrderParam param) {
        // Uses the same param and mapping as cash settlement, but the order is sent to the noPaid
        // path.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/offline/noPaid");
        return apiService.offlinePhonePayMakeOrder(url, param).map(new ResponseMapper<BaseModel<CashierSettleOrderModel>, RxData<CashierSettleOrderModel>>() {
            @Override
            public RxData<CashierSettleOrderModel> transform(BaseModel<CashierSettleOrderModel> baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel.getData());
            }
        });
    }

    /**
     * 储值支付
     */
    @Override
    public Observable<RxData<CashierSettleOrderModel>> offlineStoredValuePayMakeOrder(CashierSettleMakeOrderParam param) {
        // Stored-value payment goes to the balancePaid path with the shared settle param; the
        // returned order model is unwrapped after the check.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/offline/balancePaid");
        return apiService.offlineStoredValuePayMakeOrder(url, param).map(new ResponseMapper<BaseModel<CashierSettleOrderModel>, RxData<CashierSettleOrderModel>>() {
            @Override
            public RxData<CashierSettleOrderModel> transform(BaseModel<CashierSettleOrderModel> baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel.getData());
            }
        });
    }

    /**
     * 现金退货
     */
    @Override
    public Observable<RxData<CashierSettleOrderModel>> offlineCashPayRetrunGoodsMakeOrder(ReturnGoodsSettleMakeOrderParam param) {
        // Refunds take their own ReturnGoodsSettleMakeOrderParam. They still yield the same
        // CashierSettleOrderModel as the settlement calls, so one result handler can serve both.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/offline/refund");
        return apiService.offlineCashPayRetrunGoodsMakeOrder(url, param).map(new ResponseMapper<BaseModel<CashierSettleOrderModel>, RxData<CashierSettleOrderModel>>() {
            @Override
            public RxData<CashierSettleOrderModel> transform(BaseModel<CashierSettleOrderModel> baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel.getData());
            }
        });
    }

    /**
     * 扫码支付
     */
    @Override
    public Observable<RxData<BaseModel>> phoneScanCodePay(PhoneScanCodePaymentParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/pay-server/pay/passiveSweepPay");
        // Scan payment, like the pay-status lookup below, goes through apiServiceAlt rather than
        // apiService. The mapping still returns the whole checked envelope.
        return apiServiceAlt.phoneScanCodePay(url, param).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> transform(BaseModel baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel);
            }
        });
    }

    /**
     * 查询订单支付信息
     */
    @Override
    public Observable<RxData<BaseModel>> queryOrderPayStatus(String orderNo) {
        String url = ApiEndpoints.prefixBaseUrl("/api/pay-server/pay/getOrderInfoByOrderNo");
        String orderNoParam = "orderNo=" + orderNo;
        // The prefix here has no trailing question mark, so one is added by hand. orderNo N1 gives
        // …/getOrderInfoByOrderNo?orderNo=N1, and the reply goes through the apiServiceAlt client.
        String final_url = url + "?" + orderNoParam;
        return apiServiceAlt.queryOrderPayStatus(final_url)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);

                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 查询记账人
     */
    @Override
    public Observable<RxData<PageModel<SignBillPersonModel>>> querySignBillPersons(QuerySignBillPersonsParam param) {
        // Paging comes from the param; shopId is the only filter. The page is wrapped without
        // conversion.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/credit/list?")
                + "shopId=" + param.getShopId()
                + "&page=" + param.getPage()
                + "&size=" + param.getSize();
        return apiService.querySignBillPersons(url).map(new ResponseMapper<BaseModel<PageModel<SignBillPersonModel>>, RxData<PageModel<SignBillPersonModel>>>() {
            @Override
            public RxData<PageModel<SignBillPersonModel>> transform(BaseModel<PageModel<SignBillPersonModel>> baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel.getData());
            }
        });
    }

    /**
     * 收银台结算后会员信息查询
     */
    @Override
    public Observable<RxData<QueryMemberInfoAfterSettleResult>> queryMemberInfoAfterSettle(QueryMemberInfoAfterSettleParam param) {
        // Member details after settlement are found by order number alone, and the result object
        // is passed on after the check.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/member/list/orderNo?")
                + "orderNo=" + param.getOrderNo();

        return apiService.queryMemberInfoAfterSettle(url)
                .map(new ResponseMapper<BaseModel<QueryMemberInfoAfterSettleResult>, RxData<QueryMemberInfoAfterSettleResult>>() {
                    @Override
                    public RxData<QueryMemberInfoAfterSettleResult> transform(
                            BaseModel<QueryMemberInfoAfterSettleResult> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 查询支付二维码URL
     */
    @Override
    public Observable<RxData<QueryPhonePayWtPayCodeResult>> queryPhonePayWtPayCodeUrl(QueryPhonePayWtPayCodeParm parm) {
        // All six parameters are always sent, and the boolean isOtherPayChannel prints as true or
        // false. hqId 1, shopId 2, orderId 3, orderType 1, sn S and false give
        // hqId=1&shopId=2&orderId=3&orderType=1&sn=S&isOtherPayChannel=false.
        String url = ApiEndpoints.prefixBaseUrl("/api/pay-server/chargeQrCode/getScanQRCode?") +
                "hqId=" + parm.getHqId() +
                "&shopId=" + parm.getShopId() +
                "&orderId=" + parm.getOrderId() +
                "&orderType=" + parm.getOrderType() +
                "&sn=" + parm.getSn() +
                "&isOtherPayChannel=" + parm.isOtherPayChannel();

        return apiService.queryPhonePayWtPayCodeUrl(url)
                .map(new ResponseMapper<BaseModel<QueryPhonePayWtPayCodeResult>, RxData<QueryPhonePayWtPayCodeResult>>() {
                    @Override
                    public RxData<QueryPhonePayWtPayCodeResult> transform(
                            BaseModel<QueryPhonePayWtPayCodeResult> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 更新支付状态
     */
    @Override
    public Observable<RxData<BaseModel>> updatePhonePayOrderStatus(UpdatePhonePayOrderStatusParam param) {
        // The order id goes out under the name id, next to point. Both are always present, and the
        // mapper keeps the checked envelope.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/offline/phonePaid?") +
                "id=" + param.getOrderId() +
                "&point=" + param.getPoint();

        return apiService.updatePhonePayOrderStatus(url)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 会员登录后校验商品活动
     */
    @Override
    public Observable<RxData<List<CheckGoodsAfterMemberLoginModel>>> checkGoodsAfterMemberLogin(CheckGoodsAfterMemberLoginParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/shop/memAct/addPostMacParam");
        // Passes the param object with the URL. The reply's list of per-goods results is returned
        // after the check, with no conversion.
        return apiService.checkGoodsAfterMemberLogin(url, param)
                .map(new ResponseMapper<BaseModel<List<CheckGoodsAfterMemberLoginModel>>, RxData<List<CheckGoodsAfterMemberLoginModel>>>() {
                    @Override
                    public RxData<List<CheckGoodsAfterMemberLoginModel>> transform(BaseModel<List<CheckGoodsAfterMemberLoginModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 查询桌位一级分类
     */
    @Override
    public Observable<RxData<List<DeskCategoryModel>>> queryDeskCategory(QueryDeskCategoryParam param) {
        // Desk areas are listed for one shop by shopId alone, and the list is passed through
        // unchanged.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/shopArea/shopAreaList?") +
                "shopId=" + param.getShopId();
        return apiService.queryDeskCategory(url)
                .map(new ResponseMapper<BaseModel<List<DeskCategoryModel>>, RxData<List<DeskCategoryModel>>>() {
                    @Override
                    public RxData<List<DeskCategoryModel>> transform(BaseModel<List<DeskCategoryModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 查询分类下所有桌位
     */
    @Override
    public Observable<RxData<PageModel<DeskModel>>> queryDeskByCategory(QueryDeskByCategoryParam param) {
        // Each optional desk filter is either empty or a ready &name=value piece. A null status,
        // areaId or relationDesk is dropped, and so is an empty msg or spellIds; a status of 0 is
        // still sent, because only null is dropped.
        String status = param.getStatus() == null ? "" : "&status=" + param.getStatus();
        String msg = TextUtils.isEmpty(param.getMsg()) ? "" : "&msg=" + param.getMsg();
        String areaId = param.getAreaId() == null ? "" : "&areaId=" + param.getAreaId();
        String spellIds = TextUtils.isEmpty(param.getSpellIds()) ? "" : "&spellIds=" + param.getSpellIds();
        String relationDesk = param.getRelationDesk() == null ? "" : "&relationDesk=" + param.getRelationDesk();

        // Traced example: page 1, size 50, shopId 5, areaId 2, status 0, nothing else set and
        // capacity 4 give page=1&size=50&shopId=5&areaId=2&status=0&capacity=4. capacity is always
        // sent last.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/desk/deskList?") +
                "page=" + param.getPage() +
                "&size=" + param.getSize() +
                "&shopId=" + param.getShopId() +
                areaId +
                status +
                msg +
                spellIds +
                relationDesk +
                "&capacity=" + param.getCapacity();
        return apiService.queryDeskByCategory(url)
                .map(new ResponseMapper<BaseModel<PageModel<DeskModel>>, RxData<PageModel<DeskModel>>>() {
                    @Override
                    public RxData<PageModel<DeskModel>> transform(BaseModel<PageModel<DeskModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 开台
     */
    @Override
    public Observable<RxData<BaseModel>> openDesk(OpenDeskParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/desk/editStatus");
        // openDesk, updateDeskStatus and changeDesk all use the same editStatus path. They differ
        // only in the param type and in the client method called.
        return apiService.openDesk(url, param)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 更新桌位状态
     */
    @Override
    public Observable<RxData<BaseModel>> updateDeskStatus(UpdateDeskStatusParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/desk/editStatus");
        // Shares the editStatus path with openDesk and changeDesk, passing an
        // UpdateDeskStatusParam instead.
        return apiService.updateDeskStatus(url, param)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 变更桌位
     */
    @Override
    public Observable<RxData<BaseModel>> changeDesk(ChangeDeskParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/desk/editStatus");
        // Also goes to editStatus. Moving the held orders to the new desk is a separate call,
        // changeDeskUpdateOrder.
        return apiService.changeDesk(url, param)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 保存挂起订单
     */
    @Override
    public Observable<RxData<List<DeskOrderModel>>> makeDeskOrder(List<MakeDeskOrderParam> param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/preOrder/save");
        // Saves several held orders in one call. The whole param list is passed together, and the
        // saved orders come back as a list.
        return apiService.makeDeskOrder(url, param)
                .map(new ResponseMapper<BaseModel<List<DeskOrderModel>>, RxData<List<DeskOrderModel>>>() {
                    @Override
                    public RxData<List<DeskOrderModel>> transform(BaseModel<List<DeskOrderModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 追加订单项
     */
    @Override
    public Observable<RxData<DeskOrderModel>> addDeskOrder(MakeDeskOrderParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/preOrder/update");
        // Appending items passes a single MakeDeskOrderParam to the update path and returns one
        // updated order, not a list.
        return apiService.addDeskOrder(url, param)
                .map(new ResponseMapper<BaseModel<DeskOrderModel>, RxData<DeskOrderModel>>() {
                    @Override
                    public RxData<DeskOrderModel> transform(BaseModel<DeskOrderModel> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 获取桌位挂起订单
     */
    @Override
    public Observable<RxData<List<DeskOrderModel>>> getDeskOrder(GetDeskOrderParam param) {
        // isFictitious comes from a boolean getter and prints as true or false. shopId and tableId
        // pick the desk whose held orders are returned.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/preOrder/find?") +
                "shopId=" + param.getShopId() + "&tableId=" + param.getTableId() +
                "&isFictitious=" + param.isFictitious();
        return apiService.getDeskOrder(url)
                .map(new ResponseMapper<BaseModel<List<DeskOrderModel>>, RxData<List<DeskOrderModel>>>() {
                    @Override
                    public RxData<List<DeskOrderModel>> transform(BaseModel<List<DeskOrderModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 删除桌位订单项
     */
    @Override
    public Observable<RxData<BaseModel>> deleteDeskOrder(DeleteDeskOrderParam param) {
        // Both ids are path segments, shopId first and then the table id, so shopId 5 and table 12
        // give /preOrder/deleteAll/5/12.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/preOrder/deleteAll/") +
                param.getShopId() + "/" + param.getTabelId();
        return apiService.deleteDeskOrder(url)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 取消虚台
     */
    @Override
    public Observable<RxData<BaseModel>> cancelFictitious(long orderId) {
        // The order id is the final path segment, appended directly after the trailing slash of
        // the prefix.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/preOrder/cancelFictitious/") + orderId;
        return apiService.cancelFictitious(url)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 变更桌位修改分单桌位信息
     */
    @Override
    public Observable<RxData<BaseModel>> changeDeskUpdateOrder(ChangeDeskUpdateOrderParam param) {
        // Desk and area names are free text, so they are URI-encoded; the ids are appended as they
        // are. A desk name of Table 1 becomes deskName=Table%201.
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/preOrder/updateDeskId?") +
                "oldDeskId=" + param.getOldDeskId() +
                "&deskId=" + param.getDeskId() +
                "&deskName=" + Uri.encode(param.getDeskName()) +
                "&areaId=" + param.getAreaId() +
                "&areaName=" + Uri.encode(param.getAreaName());
        return apiService.changeDeskUpdateOrder(url)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 查询收银台按钮配置信息
     */
    @Override
    public Observable<RxData<List<CashierConfigureModel>>> queryCashierConfigure(long shopId) {
        // Button configuration is fetched for one shop by shopId, and the list is passed through
        // after the check.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/button/buttonList?")
                + "shopId=" + shopId;
        return apiService.queryCashierConfigure(url)
                .map(new ResponseMapper<BaseModel<List<CashierConfigureModel>>, RxData<List<CashierConfigureModel>>>() {
                    @Override
                    public RxData<List<CashierConfigureModel>> transform(
                            BaseModel<List<CashierConfigureModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 查询门店小票模板配置
     */
    @Override
    public Observable<RxData<List<TicketTemplateConfigModel>>> queryTicketConfigure(QueryTicketConfigureParam param) {
        // Ticket templates are filtered by both shopId and type.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/ticketTemplate/list?")
                + "shopId=" + param.getShopId()
                + "&type=" + param.getType();
        return apiService.queryTicketConfigure(url)
                .map(new ResponseMapper<BaseModel<List<TicketTemplateConfigModel>>, RxData<List<TicketTemplateConfigModel>>>() {
                    @Override
                    public RxData<List<TicketTemplateConfigModel>> transform(
                            BaseModel<List<TicketTemplateConfigModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 查询打印小票属性
     */
    @Override
    public Observable<RxData<List<TicketTemplateAttrModel>>> queryTicketAttr(QueryTicketAttrParam param) {
        // Ticket attributes are filtered by type alone; no shop is sent.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/ticket/list?")
                + "type=" + param.getType();
        return apiService.queryTicketAttr(url)
                .map(new ResponseMapper<BaseModel<List<TicketTemplateAttrModel>>, RxData<List<TicketTemplateAttrModel>>>() {
                    @Override
                    public RxData<List<TicketTemplateAttrModel>> transform(
                            BaseModel<List<TicketTemplateAttrModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 查询门店口味
     */
    @Override
    public Observable<RxData<List<TasteModel>>> queryTaste(QueryTasteParam param) {
        // Like the category list, all tastes are fetched as one page of up to MAX_PAGE_SIZE
        // entries for the shop.
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/uniqueProperty/propertyList?") +
                "page=" + 1 +
                "&size=" + MAX_PAGE_SIZE +
                "&shopId=" + param.getShopId();
        return apiService.queryTaste(url)
                .map(new ResponseMapper<BaseModel<TasteModel.TasteDto>, RxData<List<TasteModel>>>() {
                    @Override
                    public RxData<List<TasteModel>> transform(
                            BaseModel<TasteModel.TasteDto> baseModel) {
                        ResponseChecker.check(baseModel);
                        // Only the list inside the TasteDto is kept; its other fields are not
                        // passed on.
                        return RxData.build(baseModel.getData().getList());
                    }
                });
    }

    /**
     * 查询服务员数据
     */
    @Override
    public Observable<RxData<List<WaiterModel>>> queryWaiter(QueryWaiterParam param) {

        // The staff list uses the same single-page pattern, page 1 with size MAX_PAGE_SIZE.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/employee/accountList?") +
                "page=" + 1 +
                "&size=" + MAX_PAGE_SIZE +
                "&shopId=" + param.getShopId();
        return apiService.queryWaiter(url)
                .map(new ResponseMapper<BaseModel<WaiterModel.WaiterDto>, RxData<List<WaiterModel>>>() {
                    @Override
                    public RxData<List<WaiterModel>> transform(
                            BaseModel<WaiterModel.WaiterDto> baseModel) {
                        ResponseChecker.check(baseModel);
                        // A null data object becomes a null list before WaiterDto.convert is
                        // called, so this mapper does not dereference missing data itself.
                        return RxData.build(WaiterModel.WaiterDto.convert(baseModel.getData() == null ? null :
                                baseModel.getData().getList()));
                    }
                });
    }

    /**
     * 查询微信刷脸商户信息
     */
    @Override
    public Observable<RxData<WxFacePayMerchantInfo>> queryWxFacePayMerchantInfo() {
        String url = ApiEndpoints.prefixBaseUrl("/api/pay-server/facePay/getSub");
        // Takes no arguments. The merchant info is returned from the envelope data after the
        // check.
        return apiService.queryWxFacePayMerchantInfo(url)
                .map(new ResponseMapper<BaseModel<WxFacePayMerchantInfo>, RxData<WxFacePayMerchantInfo>>() {
                    @Override
                    public RxData<WxFacePayMerchantInfo> transform(BaseModel<WxFacePayMerchantInfo> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 微信刷脸支付
     */
    @Override
    public Observable<RxData<BaseModel>> requestWxFacePay(WxFacePayParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/pay-server/facePay/pay");
        // Passes the face-pay param object with the URL and returns the whole checked envelope,
        // like the other payment calls.
        return apiService.requestWxFacePay(url, param)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> transform(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 查询服务商Id
     */
    @Override
    public Observable<RxData<String>> queryFacilitatorId() {
        // clientType is fixed at 1 on every call, and the id comes back as a String.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/facilitator/get-facilitator-id?")
                + "clientType=1";
        return apiService.queryFacilitatorId(url)
                .map(new ResponseMapper<BaseModel<String>, RxData<String>>() {
                    @Override
                    public RxData<String> transform(BaseModel<String> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Lists the shop's times cards, with status optional. A null status omits the parameter, while
     * 0 is still sent. shopId 5, status 1, page 1 and size 10 give
     * shopId=5&status=1&page=1&size=10.
     */
    @Override
    public Observable<RxData<PageModel<TimesCardModel>>> queryShopTimesCards(QueryShopTimesCardsParam param) {
        String statusParamStr = param.getStatus() == null ? "" : "&status=" + param.getStatus();

        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/times/lists?") + "shopId=" +
                param.getShopId() +
                statusParamStr +
                "&page=" + param.getPage() +
                "&size=" + param.getSize();
        return apiService.queryShopTimesCards(url)
                .map(new ResponseMapper<BaseModel<PageModel<TimesCardDto>>, RxData<PageModel<TimesCardModel>>>() {
                    @Override
                    public RxData<PageModel<TimesCardModel>> transform(BaseModel<PageModel<TimesCardDto>> baseModel) {
                        ResponseChecker.check(baseModel);
                        // Builds a new PageModel and copies pageNum, pages, pageSize and total
                        // from the reply. It then fills the list with TimesCardDto.convert output;
                        // no other paging fields are carried across.
                        PageModel<TimesCardModel> modelPageModel = new PageModel<>();
                        PageModel<TimesCardDto> pageModel = baseModel.getData();
                        modelPageModel.setPageNum(pageModel.getPageNum());
                        modelPageModel.setPages(pageModel.getPages());
                        modelPageModel.setPageSize(pageModel.getPageSize());
                        modelPageModel.setTotal(pageModel.getTotal());
                        modelPageModel.setList(TimesCardDto.convert(pageModel.getList()));
                        return RxData.build(modelPageModel);
                    }
                });
    }

    /**
     * Member variant of the times-card query, on the TimesCardListByIdOrShopId path. It keeps the
     * same optional status rule and adds userId after shopId.
     */
    @Override
    public Observable<RxData<PageModel<TimesCardModel>>> queryMemberTimesCards(QueryMemberTimesCardsParam param) {

        String statusParamStr = param.getStatus() == null ? "" : "&status=" + param.getStatus();

        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/times/TimesCardListByIdOrShopId?") + "shopId=" +
                param.getShopId() +
                "&userId=" + param.getUserId() +
                statusParamStr +
                "&page=" + param.getPage() +
                "&size=" + param.getSize();
        return apiService.queryMemberTimesCards(url)
                .map(new ResponseMapper<BaseModel<PageModel<TimesCardExtraDto>>, RxData<PageModel<TimesCardModel>>>() {
                    @Override
                    public RxData<PageModel<TimesCardModel>> transform(BaseModel<PageModel<TimesCardExtraDto>> baseModel) {
                        ResponseChecker.check(baseModel);
                        PageModel<TimesCardModel> modelPageModel = new PageModel<>();
                        PageModel<TimesCardExtraDto> pageModel = baseModel.getData();
                        modelPageModel.setPageNum(pageModel.getPageNum());
                        modelPageModel.setPages(pageModel.getPages());
                        modelPageModel.setPageSize(pageModel.getPageSize());
                        modelPageModel.setTotal(pageModel.getTotal());
                        // Items arrive as TimesCardExtraDto and go through convertExtra. They land
                        // in the same kind of TimesCardModel page as the shop query, built by the
                        // same four-field copy.
                        modelPageModel.setList(TimesCardExtraDto.convertExtra(pageModel.getList()));
                        return RxData.build(modelPageModel);
                    }
                });
    }

    /**
     * The list of banks for card payment takes no parameters and is passed through after the
     * check.
     */
    @Override
    public Observable<RxData<List<CardPayBankModel>>> queryCardPayBanks() {
        String url = ApiEndpoints.prefixBaseUrl("/api/order-server/bank/get-shop-bank-list");
        return apiService.queryCardPayBanks(url)
                .map(new ResponseMapper<BaseModel<List<CardPayBankModel>>, RxData<List<CardPayBankModel>>>() {
                    @Override
                    public RxData<List<CardPayBankModel>> transform(BaseModel<List<CardPayBankModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }
}
