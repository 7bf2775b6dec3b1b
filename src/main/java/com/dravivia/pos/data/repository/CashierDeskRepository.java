/*
 * Declares the cashier-desk remote operations: commodity and category queries, activity checks,
 * orders and order details, number plates, permissions, reserve amounts, hand-over, offline and
 * phone payments, sign bills, desks and desk orders, ticket templates, tastes, waiters, face pay,
 * times cards and card-pay banks. Every call returns an Observable of RxData, the same wrapper
 * RequestWorker builds, and the payload is read with getData(). List results come back as List,
 * and paged ones as PageModel. Calls typed RxData of BaseModel carry only a code and message,
 * which ResponseChecker.check can test.
 */
package com.dravivia.pos.data.repository;

import com.dravivia.common.network.bean.RxData;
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

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * 描述:仓库 - 收银台
 */
public interface CashierDeskRepository {

    Observable<RxData<List<CommodityCategoryModel>>> queryCommodityCategory(QueryCommodityCategoryParam param);

    /**
     * Shares the PageModel of CashierCommodityModel result with the next three queries, so their
     * pages can feed the same list handling.
     */
    Observable<RxData<PageModel<CashierCommodityModel>>> queryCommodityByCategory(QueryCommodityByCategoryParam param);

    Observable<RxData<PageModel<CashierCommodityModel>>> queryCommodity(QueryCommodityParam param);

    Observable<RxData<PageModel<CashierCommodityModel>>> queryCommodityByBarCodeOrName(QueryCommodityByBarCodeOrNameParam param);

    /**
     * Takes the same param type as queryCommodityByBarCodeOrName. Only the method chosen differs.
     */
    Observable<RxData<PageModel<CashierCommodityModel>>> cashierDeskFuzzyQueryCommodity(QueryCommodityByBarCodeOrNameParam param);

    /**
     * The result type is nested inside its param class, so both live in one file.
     */
    Observable<RxData<CheckActivityValidityParam.CheckActivityValidityResult>> checkActivityValidity(CheckActivityValidityParam param);

    /**
     * Also uses a result type nested in its param class, returned as a list.
     */
    Observable<RxData<List<CheckGoodsActivityInfoParam.CommodityResult>>> checkGoodsActivityInfo(CheckGoodsActivityInfoParam param);

    Observable<RxData<PageModel<OrderModel>>> queryOrders(QueryOrderParam param);

    /**
     * Keyed by id plus an int order type and returns OrderDetailModel. Compare queryOrderDetails,
     * which takes a param object and returns OrderDetailDto.
     */
    Observable<RxData<OrderDetailModel>> queryOrderDetail(long orderId, int orderType);

    Observable<RxData<NumberPlateStatusModel>> queryNumberPlateStatus(long shopId);

    /**
     * Overloaded. This one needs only the shop id, while the next takes a
     * GenerateNumberPlateParam. Both return the plate as a String.
     */
    Observable<RxData<String>> generateNumberPlate(long shopId);

    Observable<RxData<String>> generateNumberPlate(GenerateNumberPlateParam param);

    Observable<RxData<List<AccountPermissionModel>>> queryUserPermission(QueryUserPermissionParam param);

    Observable<RxData<BaseModel>> updateUserCurrentShopId(long shopId);

    Observable<RxData<BaseModel>> submitReserveAmount(SubmitReserveAmountParam param);

    /**
     * The status arrives as a boxed Integer payload.
     */
    Observable<RxData<Integer>> queryReserveSwitchStatus();

    Observable<RxData<List<CombinedCommodityDetailModel>>> queryCombinedDetails(QueryCombinedDetailsParam param);

    Observable<RxData<List<CashierCommodityModel>>> queryGoodsBySpec(QueryGoodBySpecParam param);

    Observable<RxData<GoodsSpecModel>> querySpecProperties(QuerySpecPropertiesParam param);

    Observable<RxData<List<CashierCommodityModel>>> queryRelationGoods(QueryRelationGoodsParam param);

    /**
     * Takes a long, so a null MsgCenterEntity.bigTextId cannot be passed without unboxing failing.
     */
    Observable<RxData<String>> queryBigTextMessage(long msgId);

    /**
     * Takes no arguments and returns only a code and message.
     */
    Observable<RxData<BaseModel>> checkIntoBackstagePermission();

    Observable<RxData<BaseModel>> updateCommodityTag(UpdateCommodityTagParam param);

    Observable<RxData<QueryShopCommodityCountResult>> queryShopCommodityCount(long shopId);

    /**
     * Returns a dedicated ScanQueryCommodityResult rather than a commodity page.
     */
    Observable<RxData<ScanQueryCommodityResult>> queryCommodityByScanBarCode(QueryCommodityByScanBarCodeParam param);

    /**
     * Takes a boxed Long, so null compiles here.
     */
    Observable<RxData<CashierCommodityModel>> queryCommodityById(Long id);

    /**
     * Unlike most BaseModel results, this one carries a CommodityDto payload.
     */
    Observable<RxData<BaseModel<CommodityDto>>> checkBarCode(CheckBarCodeParam param);

    Observable<RxData<BaseModel>> addCommodityByScanBarCode(AddCommodityByScanBarCodeParam param);

    /**
     * The hand-over records group takes separate param types for create, query and log out.
     */
    Observable<RxData<BaseModel>> createHandOverRecord(CreateHandOverRecordParam param);

    Observable<RxData<QueryHandOverInfoModel>> queryHandOverInfo(QueryHandOverInfoParam param);

    Observable<RxData<BaseModel>> handOverLogOut(HandOverLogOutParam param);

    Observable<RxData<PageModel<OfflineCashierOrderModel>>> queryOfflineOrderList(QueryOfflineOrderListParam param);

    /**
     * The param-object form of the order detail lookup, returning a different type than
     * queryOrderDetail.
     */
    Observable<RxData<OrderDetailDto>> queryOrderDetails(QueryOrderDetailParam param);

    Observable<RxData<SoftUseExpiredModel>> querySoftUseExpire(QuerySoftUseExpireParam param);

    /**
     * The four offline payment calls share CashierSettleMakeOrderParam and
     * CashierSettleOrderModel. Only the method chosen selects the payment kind.
     */
    Observable<RxData<CashierSettleOrderModel>> offlineCashPayMakeOrder(CashierSettleMakeOrderParam param);

    Observable<RxData<CashierSettleOrderModel>> offlineSignBillMakeOrder(CashierSettleMakeOrderParam param);

    Observable<RxData<CashierSettleOrderModel>> offlinePhonePayMakeOrder(CashierSettleMakeOrderParam param);

    Observable<RxData<CashierSettleOrderModel>> offlineStoredValuePayMakeOrder(CashierSettleMakeOrderParam param);

    /**
     * The goods-return settlement uses ReturnGoodsSettleMakeOrderParam but returns the same
     * CashierSettleOrderModel.
     */
    Observable<RxData<CashierSettleOrderModel>> offlineCashPayRetrunGoodsMakeOrder(ReturnGoodsSettleMakeOrderParam param);

    Observable<RxData<BaseModel>> phoneScanCodePay(PhoneScanCodePaymentParam param);

    /**
     * Keyed by order number string, not by order id.
     */
    Observable<RxData<BaseModel>> queryOrderPayStatus(String orderNo);

    Observable<RxData<PageModel<SignBillPersonModel>>> querySignBillPersons(QuerySignBillPersonsParam param);

    Observable<RxData<QueryMemberInfoAfterSettleResult>> queryMemberInfoAfterSettle(QueryMemberInfoAfterSettleParam param);

    /**
     * The argument is named parm, matching the QueryPhonePayWtPayCodeParm type.
     */
    Observable<RxData<QueryPhonePayWtPayCodeResult>> queryPhonePayWtPayCodeUrl(QueryPhonePayWtPayCodeParm parm);

    Observable<RxData<BaseModel>> updatePhonePayOrderStatus(UpdatePhonePayOrderStatusParam param);

    Observable<RxData<List<CheckGoodsAfterMemberLoginModel>>> checkGoodsAfterMemberLogin(CheckGoodsAfterMemberLoginParam param);

    Observable<RxData<List<DeskCategoryModel>>> queryDeskCategory(QueryDeskCategoryParam param);

    Observable<RxData<PageModel<DeskModel>>> queryDeskByCategory(QueryDeskByCategoryParam param);

    Observable<RxData<BaseModel>> openDesk(OpenDeskParam param);

    Observable<RxData<BaseModel>> updateDeskStatus(UpdateDeskStatusParam param);

    Observable<RxData<BaseModel>> changeDesk(ChangeDeskParam param);

    /**
     * Takes a list of params and returns a list of DeskOrderModel. addDeskOrder is the single-item
     * form.
     */
    Observable<RxData<List<DeskOrderModel>>> makeDeskOrder(List<MakeDeskOrderParam> param);

    Observable<RxData<DeskOrderModel>> addDeskOrder(MakeDeskOrderParam param);

    Observable<RxData<List<DeskOrderModel>>> getDeskOrder(GetDeskOrderParam param);

    Observable<RxData<BaseModel>> deleteDeskOrder(DeleteDeskOrderParam param);

    /**
     * Takes only an order id.
     */
    Observable<RxData<BaseModel>> cancelFictitious(long orderId);

    Observable<RxData<BaseModel>> changeDeskUpdateOrder(ChangeDeskUpdateOrderParam param);

    /**
     * Keyed directly by shop id, while the ticket template queries take param objects.
     */
    Observable<RxData<List<CashierConfigureModel>>> queryCashierConfigure(long shopId);

    Observable<RxData<List<TicketTemplateConfigModel>>> queryTicketConfigure(QueryTicketConfigureParam param);

    Observable<RxData<List<TicketTemplateAttrModel>>> queryTicketAttr(QueryTicketAttrParam param);

    Observable<RxData<List<TasteModel>>> queryTaste(QueryTasteParam param);

    Observable<RxData<List<WaiterModel>>> queryWaiter(QueryWaiterParam param);

    /**
     * Takes no arguments. Its payload is the merchant info used alongside requestWxFacePay.
     */
    Observable<RxData<WxFacePayMerchantInfo>> queryWxFacePayMerchantInfo();

    Observable<RxData<BaseModel>> requestWxFacePay(WxFacePayParam param);

    /**
     * The id comes back as a bare String.
     */
    Observable<RxData<String>> queryFacilitatorId();

    /**
     * The shop and member times-card queries both return pages of TimesCardModel and differ only
     * in their param type.
     */
    Observable<RxData<PageModel<TimesCardModel>>> queryShopTimesCards(QueryShopTimesCardsParam param);

    Observable<RxData<PageModel<TimesCardModel>>> queryMemberTimesCards(QueryMemberTimesCardsParam param);

    /**
     * Takes no arguments and returns the whole list, not a page.
     */
    Observable<RxData<List<CardPayBankModel>>> queryCardPayBanks();

}
