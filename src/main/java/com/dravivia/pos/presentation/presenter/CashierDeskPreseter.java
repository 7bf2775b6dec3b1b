/*
 * Declares the cashier desk's request contract and the listener interfaces its outcomes are
 * reported through. Every request method returns void and takes a parameter object, a bare id or
 * nothing, so the call itself hands nothing back. The nested view interfaces, each extending
 * BaseView, pair a success callback carrying the typed payload with a failure callback taking an
 * int and a String. Callback names mostly mirror request names, so queryTaste lines up with
 * QueryTasteView's queryTasteSuccess and queryTasteFail. The requests span commodity lookup, shift
 * hand-over, offline settlement, desks and desk orders, ticket and shop configuration, number
 * plates, face pay and times cards.
 */
package com.dravivia.pos.presentation.presenter;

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
import com.dravivia.pos.presentation.view.BaseView;

import java.util.List;

/**
 * No method here declares a checked exception, so callers need no try block around a request; the
 * failure callbacks carry an int and a String instead.
 */
public interface CashierDeskPreseter {

    /**
     * The categories arrive as a plain List<CommodityCategoryModel> through
     * QueryCommodityCategoryView, not as a PageModel page.
     */
    void queryCommodityCategory(QueryCommodityCategoryParam param);

    /**
     * Matched by callback name to QueryCommodityByTagView, whose success delivers one PageModel
     * page of CashierCommodityModel per callback.
     */
    void queryCommodityByCategory(QueryCommodityByCategoryParam param);

    /**
     * UpdateCommodityTagView's success takes a raw BaseModel, so this contract fixes no payload
     * type for the reply.
     */
    void updateCommodityTag(UpdateCommodityTagParam param);

    void queryCommodity(QueryCommodityParam param);

    /**
     * Only this method, not cashierDeskFuzzyQueryCommodity, has a view named after it,
     * QueryCommodityByBarCodeOrNameView, which answers with a PageModel page.
     */
    void queryCommodityByBarCodeOrName(QueryCommodityByBarCodeOrNameParam param);

    /**
     * Takes the same QueryCommodityByBarCodeOrNameParam as queryCommodityByBarCodeOrName, so a
     * change to that param class affects both methods.
     */
    void cashierDeskFuzzyQueryCommodity(QueryCommodityByBarCodeOrNameParam param);

    /**
     * A scan lookup answers with a ScanQueryCommodityResult, while addCommodityByScanBarCode
     * answers with a raw BaseModel; the two use separate param types and separate views.
     */
    void queryCommodityByScanBarCode(QueryCommodityByScanBarCodeParam param);

    /**
     * Reports through AddCommodityByScanBarCodeView, whose success parameter is a raw BaseModel
     * with no declared payload type.
     */
    void addCommodityByScanBarCode(AddCommodityByScanBarCodeParam param);

    /**
     * Create, query and log out for hand-over each have their own param and view; only
     * queryHandOverInfo yields a typed QueryHandOverInfoModel, and nothing in this contract
     * enforces an order among the three.
     */
    void createHandOverRecord(CreateHandOverRecordParam param);

    void queryHandOverInfo(QueryHandOverInfoParam param);

    void handOverLogOut(HandOverLogOutParam param);

    /**
     * The offline order list comes back paged, as PageModel<OfflineCashierOrderModel>.
     */
    void queryOfflineOrderList(QueryOfflineOrderListParam param);

    /**
     * Not the same as queryOrderDetail(long, int): this takes a param object and its view yields
     * an OrderDetailDto, while the other yields an OrderDetailModel through QueryOrderDetailView.
     */
    void queryOrderDetails(QueryOrderDetailParam param);

    /**
     * The answer is a single SoftUseExpiredModel, delivered through QuerySoftUseExpireView.
     */
    void querySoftUseExpire(QuerySoftUseExpireParam param);

    /**
     * CheckBarCodeView's success is the only one here typed with a parameterised BaseModel,
     * BaseModel<CommodityDto>, so the checked commodity comes back typed.
     */
    void checkBarCode(CheckBarCodeParam param);

    /**
     * Cash, sign-bill, phone-pay and stored-value settlement all take CashierSettleMakeOrderParam
     * and each success yields a CashierSettleOrderModel, yet each method is paired by name with
     * its own view interface.
     */
    void offlineCashPayMakeOrder(CashierSettleMakeOrderParam param);

    void offlineSignBillMakeOrder(CashierSettleMakeOrderParam param);

    void offlinePhonePayMakeOrder(CashierSettleMakeOrderParam param);

    void offlineStoredValuePayMakeOrder(CashierSettleMakeOrderParam param);

    /**
     * Return-goods settlement has its own ReturnGoodsSettleMakeOrderParam but reports the same
     * CashierSettleOrderModel type as the four settlement methods above.
     */
    void offlineCashPayRetrunGoodsMakeOrder(ReturnGoodsSettleMakeOrderParam param);

    /**
     * PhoneScanCodePayView's success receives a raw BaseModel, so any payment data must be read
     * out of that model.
     */
    void phoneScanCodePay(PhoneScanCodePaymentParam param);

    /**
     * Takes a bare String rather than a param object; the view's success parameter, named
     * payStatus, is typed as raw BaseModel.
     */
    void queryOrderPayStatus(String param);

    /**
     * Sign-bill persons arrive as a PageModel page of SignBillPersonModel.
     */
    void querySignBillPersons(QuerySignBillPersonsParam param);

    /**
     * Answers with a QueryMemberInfoAfterSettleResult through QueryMemberInfoAfterSettleView.
     */
    void queryMemberInfoAfterSettle(QueryMemberInfoAfterSettleParam param);

    /**
     * The param type is QueryPhonePayWtPayCodeParm and the answer a QueryPhonePayWtPayCodeResult;
     * both names must be referenced exactly as declared.
     */
    void queryPhonePayWtPayCodeUrl(QueryPhonePayWtPayCodeParm param);

    void updatePhonePayOrderStatus(UpdatePhonePayOrderStatusParam param);

    /**
     * The reply is a List<CheckGoodsAfterMemberLoginModel>, delivered whole in one callback.
     */
    void checkGoodsAfterMemberLogin(CheckGoodsAfterMemberLoginParam param);

    /**
     * Desk categories come back as a plain List, whereas queryDeskByCategory answers with a
     * PageModel<DeskModel> page.
     */
    void queryDeskCategory(QueryDeskCategoryParam param);

    void queryDeskByCategory(QueryDeskByCategoryParam param);

    /**
     * Both OpenDeskView and UpdateDeskStatusView name their success parameter processingNo but
     * type it as raw BaseModel, so any number inside must be read from that model.
     */
    void openDesk(OpenDeskParam param);

    void updateDeskStatus(UpdateDeskStatusParam param);

    /**
     * ChangeDeskView's failure callback is declared as changeDeskkFail; an implementation must use
     * that exact name for the override to compile against the interface.
     */
    void changeDesk(ChangeDeskParam param);

    /**
     * Batch form: takes a List of MakeDeskOrderParam and its view answers with a
     * List<DeskOrderModel>, whereas addDeskOrder takes one param and gets one DeskOrderModel back.
     */
    void makeDeskOrder(List<MakeDeskOrderParam> param);

    void addDeskOrder(MakeDeskOrderParam param);

    /**
     * Desk orders come back as a List<DeskOrderModel>, the same element type makeDeskOrder and
     * addDeskOrder report.
     */
    void getDeskOrder(GetDeskOrderParam param);

    /**
     * DeleteDeskOrderView's success receives a raw BaseModel, with no typed payload.
     */
    void deleteDeskOrder(DeleteDeskOrderParam param);

    /**
     * Separate from changeDesk, with its own param and view; this contract sets no order between
     * the two calls.
     */
    void changeDeskUpdateOrder(ChangeDeskUpdateOrderParam param);

    /**
     * Takes a bare long instead of a param object; the answer is a List<CashierConfigureModel>.
     */
    void queryCashierConfigure(long param);

    /**
     * Ticket template configs and, via queryTicketAttr, their attributes each arrive as a List
     * through separate views.
     */
    void queryTicketConfigure(QueryTicketConfigureParam param);

    void queryTicketAttr(QueryTicketAttrParam param);

    /**
     * Tastes and, via queryWaiter, waiters are both answered with plain Lists rather than
     * PageModel pages.
     */
    void queryTaste(QueryTasteParam param);

    void queryWaiter(QueryWaiterParam param);

    /**
     * The result type is nested in the request class,
     * CheckActivityValidityParam.CheckActivityValidityResult, so the request and response
     * definitions live and change together.
     */
    void checkActivityValidity(CheckActivityValidityParam request);

    /**
     * Likewise answers with a List of the nested CheckGoodsActivityInfoParam.CommodityResult type.
     */
    void checkGoodsActivityInfo(CheckGoodsActivityInfoParam request);

    /**
     * Orders come back paged, as PageModel<OrderModel>.
     */
    void queryOrders(QueryOrderParam request);

    /**
     * An int orderType travels with the id; the values it may take are not fixed by this contract.
     */
    void queryOrderDetail(long orderId, int orderType);

    /**
     * Keyed by a primitive long billsId; the answer is a NumberPlateStatusModel.
     */
    void queryNumberPlateStatus(long billsId);

    /**
     * Two overloads share this name, one taking the bare billsId and one a
     * GenerateNumberPlateParam; only one GenerateNumberPlateView is declared, and its success
     * receives the plate number as a String.
     */
    void generateNumberPlate(long billsId);

    void generateNumberPlate(GenerateNumberPlateParam request);

    /**
     * Permissions come back as a List<AccountPermissionModel>.
     */
    void queryUserPermission(QueryUserPermissionParam request);

    /**
     * Takes a primitive long shop id; UpdateUserCurrentShopIdView's success receives a raw
     * BaseModel.
     */
    void updateUserCurrentShopId(long shopId);

    void submitReserveAmount(SubmitReserveAmountParam request);

    /**
     * Takes no argument; its view reports a boxed Integer, which unlike an int may be null, so an
     * unboxing caller must check first.
     */
    void queryReserveSwitchStatus();

    /**
     * Answers with a List<CombinedCommodityDetailModel> through QueryCombinedDetailsView.
     */
    void queryCombinedDetails(QueryCombinedDetailsParam request);

    /**
     * Keyed by a primitive long orderId; CancelFictitiousView's success receives a raw BaseModel.
     */
    void cancelFictitious(long orderId);

    /**
     * queryGoodsBySpec and queryRelationGoods both answer with a plain
     * List<CashierCommodityModel>, while querySpecProperties answers with a single GoodsSpecModel.
     */
    void queryGoodsBySpec(QueryGoodBySpecParam request);

    void querySpecProperties(QuerySpecPropertiesParam request);

    void queryRelationGoods(QueryRelationGoodsParam request);

    /**
     * Takes a shop id and its view gets a single String, not a list, even though the success
     * parameter is named bigTextMessages.
     */
    void queryBigTextMessage(long shopId);

    /**
     * Takes no argument; the reply is a raw BaseModel through CheckIntoBackstagePermissionView.
     */
    void checkIntoBackstagePermission();

    /**
     * Answers with a QueryShopCommodityCountResult for the given primitive long shop id.
     */
    void queryShopCommodityCount(long shopId);

    /**
     * The id is a boxed Long, so the type admits null, unlike the primitive long ids taken
     * elsewhere; the success delivers one CashierCommodityModel.
     */
    void queryCommodityById(Long commodityId);

    /**
     * Takes no argument; merchant info comes back as a WxFacePayMerchantInfo, and
     * queryFacilitatorId likewise answers with a bare String.
     */
    void queryWxFacePayMerchantInfo();

    void queryFacilitatorId();

    /**
     * Takes a WxFacePayParam; RequestWxFacePayView's success receives a raw BaseModel.
     */
    void requestWxFacePay(WxFacePayParam request);

    /**
     * Takes no argument; banks come back as a List<CardPayBankModel>.
     */
    void queryCardPayBanks();

    /**
     * Shop and member times-card queries take separate params, but both views deliver
     * PageModel<TimesCardModel>, so the same page type reaches either callback.
     */
    void queryShopTimesCards(QueryShopTimesCardsParam request);

    void queryMemberTimesCards(QueryMemberTimesCardsParam request);

    interface AddCommodityByScanBarCodeView extends BaseView {
        void addCommodityByScanBarCodeSuccess(BaseModel data);

        void addCommodityByScanBarCodeFail(int code, String message);
    }

    interface QueryCommodityByScanBarCodeView extends BaseView {
        void queryCommodityByScanBarCodeSuccess(ScanQueryCommodityResult data);

        void queryCommodityByScanBarCodeFail(int code, String message);
    }

    interface QueryCommodityByBarCodeOrNameView extends BaseView {
        void queryCommodityByBarCodeOrNameSuccess(PageModel<CashierCommodityModel> data);

        void queryCommodityByBarCodeOrNameFail(int code, String message);
    }

    /**
     * Carries the callbacks for queryCommodityByCategory despite its Tag name; implementers
     * override queryCommodityByCategorySuccess and queryCommodityByCategoryFail.
     */
    interface QueryCommodityByTagView extends BaseView {

        void queryCommodityByCategorySuccess(PageModel<CashierCommodityModel> data);

        void queryCommodityByCategoryFail(int code, String message);
    }

    interface UpdateCommodityTagView extends BaseView {
        void updateCommodityTagSuccess(BaseModel baseModel);

        void updateCommodityTagFail(int code, String message);
    }

    interface QueryCommodityCategoryView extends BaseView {
        void queryCommodityCategorySuccess(List<CommodityCategoryModel> commodityCategoryModels);

        void queryCommodityCategoryFail(int code, String message);
    }

    interface CreateHandOverRecordView extends BaseView {
        void createHandOverRecordSuccess(BaseModel data);

        void createHandOverRecordFail(int code, String message);
    }

    interface QueryHandOverInfoView extends BaseView {
        void queryHandOverInfoSuccess(QueryHandOverInfoModel data);

        void queryHandOverInfoFail(int code, String message);
    }

    interface HandOverLogOutView extends BaseView {
        void handOverLogOutSuccess(BaseModel data);

        void handOverLogOutFail(int code, String message);
    }

    interface QueryOfflineOrderListView extends BaseView {
        void queryOfflineOrderListSuccess(PageModel<OfflineCashierOrderModel> data);

        void queryOfflineOrderListFail(int code, String message);
    }

    interface QueryOrderDetailsView extends BaseView {
        void queryOrderDetailsSuccess(OrderDetailDto data);

        void queryOrderDetailsFail(int code, String message);
    }

    interface QuerySoftUseExpireView extends BaseView {
        void querySoftUseExpireSuccess(SoftUseExpiredModel data);

        void querySoftUseExpireFail(int code, String message);
    }

    /**
     * Implementing this view means handling BaseModel<CommodityDto>, so the compiler checks the
     * payload type here, unlike the raw BaseModel callbacks.
     */
    interface CheckBarCodeView extends BaseView {
        void checkBarCodeSuccess(BaseModel<CommodityDto> data);

        void checkBarCodeFail(int code, String message);
    }

    /**
     * The settlement views from here through the return-goods view all share the
     * CashierSettleOrderModel success type, so one handler body can serve each of them.
     */
    interface OfflineCashPayMakeOrderView extends BaseView {
        void offlineCashPayMakeOrderSuccess(CashierSettleOrderModel commodity);

        void offlineCashPayMakeOrderFail(int code, String message);
    }

    interface OfflineSignBillMakeOrderView extends BaseView {
        void offlineSignBillMakeOrderSuccess(CashierSettleOrderModel commodity);

        void offlineSignBillMakeOrderFail(int code, String message);
    }

    interface OfflinePhonePayMakeOrderView extends BaseView {
        void offlinePhonePayMakeOrderSuccess(CashierSettleOrderModel commodity);

        void offlinePhonePayMakeOrderFail(int code, String message);
    }

    interface OfflineStoredValuePayMakeOrderView extends BaseView {
        void offlineStoredValuePayMakeOrderSuccess(CashierSettleOrderModel commodity);

        void offlineStoredValuePayMakeOrderFail(int code, String message);
    }

    interface OfflineCashPayRetrunGoodsMakeOrderView extends BaseView {
        void offlineCashPayRetrunGoodsMakeOrderSuccess(CashierSettleOrderModel commodity);

        void offlineCashPayRetrunGoodsMakeOrderFail(int code, String message);
    }

    interface PhoneScanCodePayView extends BaseView {
        void phoneScanCodePaySuccess(BaseModel data);
        void phoneScanCodePayFail(int code, String message);
    }

    interface QueryOrderPayStatusView extends BaseView {
        void queryOrderPayStatusSuccess(BaseModel payStatus);
        void queryOrderPayStatusFail(int code, String message);
    }

    interface QuerySignBillPersonsView extends BaseView {
        void querySignBillPersonsSuccess(PageModel<SignBillPersonModel> data);
        void querySignBillPersonsFail(int code, String message);
    }

    interface QueryMemberInfoAfterSettleView extends BaseView {
        void queryMemberInfoAfterSettleSuccess(QueryMemberInfoAfterSettleResult data);

        void queryMemberInfoAfterSettleFail(int code, String message);
    }

    interface QueryPhonePayWtPayCodeView extends BaseView {
        void queryPhonePayWtPayCodeSuccess(QueryPhonePayWtPayCodeResult data);

        void queryPhonePayWtPayCodeFail(int code, String message);
    }

    interface UpdatePhonePayOrderStatusView extends BaseView {
        void updatePhonePayOrderStatusSuccess(BaseModel baseModel);

        void updatePhonePayOrderStatusFail(int code, String message);
    }

    interface CheckGoodsAfterMemberLoginView extends BaseView {
        void checkGoodsAfterMemberLoginSuccess(List<CheckGoodsAfterMemberLoginModel> result);

        void checkGoodsAfterMemberLoginFail(int code, String message);
    }

    interface QueryDeskCategoryView extends BaseView {
        void queryDeskCategorySuccess(List<DeskCategoryModel> deskCategoryList);

        void queryDeskCategoryFail(int code, String message);
    }

    interface QueryDeskByCategoryView extends BaseView {
        void queryDeskByCategorySuccess(PageModel<DeskModel> deskModelList);

        void queryDeskByCategoryFail(int code, String message);
    }

    interface OpenDeskView extends BaseView {
        void openDeskSuccess(BaseModel processingNo);

        void openDeskFail(int code, String message);
    }

    interface UpdateDeskStatusView extends BaseView {
        void updateDeskStatusSuccess(BaseModel processingNo);

        void updateDeskStatusFail(int code, String message);
    }

    interface ChangeDeskView extends BaseView {
        void changeDeskSuccess(BaseModel baseModel);

        void changeDeskkFail(int code, String message);
    }

    interface MakeDeskOrderView extends BaseView {
        void makeDeskOrderSuccess(List<DeskOrderModel> model);

        void makeDeskOrderFail(int code, String message);
    }

    interface AddDeskOrderView extends BaseView {
        void addDeskOrderSuccess(DeskOrderModel model);

        void addDeskOrderFail(int code, String message);
    }

    interface GetDeskOrderView extends BaseView {
        void getDeskOrderSuccess(List<DeskOrderModel> model);

        void getDeskOrderFail(int code, String message);
    }

    interface DeleteDeskOrderView extends BaseView {
        void deleteDeskOrderSuccess(BaseModel model);

        void deleteDeskOrderFail(int code, String message);
    }

    interface ChangeDeskUpdateOrderView extends BaseView {
        void changeDeskUpdateOrderSuccess(BaseModel model);

        void changeDeskUpdateOrderFail(int code, String message);
    }

    interface QueryCashierConfigureView extends BaseView {
        void queryCashierConfigureSuccess(List<CashierConfigureModel> model);

        void queryCashierConfigureFail(int code, String message);
    }

    interface QueryTicketConfigureView extends BaseView {
        void queryTicketConfigureSuccess(List<TicketTemplateConfigModel> model);

        void queryTicketConfigureFail(int code, String message);
    }

    interface QueryTicketAttrView extends BaseView {
        void queryTicketAttrSuccess(List<TicketTemplateAttrModel> model);

        void queryTicketAttrFail(int code, String message);
    }

    interface QueryTasteView extends BaseView {
        void queryTasteSuccess(List<TasteModel> model);

        void queryTasteFail(int code, String message);
    }

    interface QueryWaiterView extends BaseView {
        void queryWaiterSuccess(List<WaiterModel> model);

        void queryWaiterFail(int code, String message);
    }

    /**
     * Success hands back the nested result type directly, not wrapped in a BaseModel.
     */
    interface CheckActivityValidityView extends BaseView {
        void checkActivityValiditySuccess(CheckActivityValidityParam.CheckActivityValidityResult data);

        void checkActivityValidityFail(int code, String message);
    }

    interface CheckGoodsActivityInfoView extends BaseView {
        void checkGoodsActivityInfoSuccess(List<CheckGoodsActivityInfoParam.CommodityResult> data);

        void checkGoodsActivityInfoFail(int code, String message);
    }

    interface QueryOrdersView extends BaseView {
        void queryOrdersSuccess(PageModel<OrderModel> pageModel);

        void queryOrdersFail(int code, String message);
    }

    interface QueryOrderDetailView extends BaseView {
        void queryOrderDetailSuccess(OrderDetailModel orderDetailModel);

        void queryOrderDetailFail(int code, String message);
    }

    interface QueryNumberPlateStatusView extends BaseView {
        void queryNumberPlateStatusSuccess(NumberPlateStatusModel orderDetailModel);

        void queryNumberPlateStatusFail(int code, String message);
    }

    /**
     * The success receives the plate number as a String, not a model, whichever
     * generateNumberPlate overload was called.
     */
    interface GenerateNumberPlateView extends BaseView {
        void generateNumberPlateSuccess(String number);

        void generateNumberPlateFail(int code, String message);
    }

    interface QueryUserPermissionView extends BaseView {
        void queryUserPermissionSuccess(List<AccountPermissionModel> permissionModelList);

        void queryUserPermissionFail(int code, String message);
    }

    interface UpdateUserCurrentShopIdView extends BaseView {
        void updateUserCurrentShopIdSuccess(BaseModel result);

        void updateUserCurrentShopIdFail(int code, String message);
    }

    interface SubmitReserveAmountView extends BaseView {
        void submitReserveAmountSuccess(BaseModel result);

        void submitReserveAmountFail(int code, String message);
    }

    /**
     * An implementation's Integer status parameter may receive null, so unboxing it to int without
     * a check can throw NullPointerException.
     */
    interface QueryReserveSwitchStatusView extends BaseView {
        void queryReserveSwitchStatusSuccess(Integer status);

        void queryReserveSwitchStatusFail(int code, String message);
    }

    interface QueryCombinedDetailsView extends BaseView {
        void queryCombinedDetailsSuccess(List<CombinedCommodityDetailModel> list);

        void queryCombinedDetailsFail(int code, String message);
    }

    interface CancelFictitiousView extends BaseView {
        void cancelFictitiousSuccess(BaseModel response);

        void cancelFictitiousFail(int code, String message);
    }

    interface QueryGoodsBySpecView extends BaseView {
        void queryGoodsBySpecSuccess(List<CashierCommodityModel> specList);

        void queryGoodsBySpecFail(int code, String message);
    }

    interface QuerySpecPropertiesView extends BaseView {
        void querySpecPropertiesSuccess(GoodsSpecModel specModel);

        void querySpecPropertiesFail(int code, String message);
    }

    interface QueryRelationGoodsView extends BaseView {
        void queryRelationGoodsSuccess(List<CashierCommodityModel> relationGoods);

        void queryRelationGoodsFail(int code, String message);
    }

    interface QueryBigTextMessageView extends BaseView {
        void queryBigTextMessageSuccess(String bigTextMessages);

        void queryBigTextMessageFail(int code, String message);
    }

    interface CheckIntoBackstagePermissionView extends BaseView {
        void checkIntoBackstagePermissionSuccess(BaseModel baseModel);
        void checkIntoBackstagePermissionFail(int code, String message);
    }


    /**
     * From this view down, failure callbacks name their String parameter error, and several name
     * the int type rather than code; the int-then-String order is unchanged.
     */
    interface QueryShopCommodityCountView extends BaseView {
        void queryShopCommodityCountSuccess(QueryShopCommodityCountResult data);
        void queryShopCommodityCountFail(int code, String error);
    }

    interface QueryCommodityByIdView extends BaseView {
        void queryCommodityByIdSuccess(CashierCommodityModel data);
        void queryCommodityByIdFail(int type, String error);
    }

    interface QueryWxFacePayMerchantInfoView extends BaseView {
        void queryWxFacePayMerchantInfoSuccess(WxFacePayMerchantInfo data);
        void queryWxFacePayMerchantInfoFail(int type, String error);
    }

    interface QueryFacilitatorIdView extends BaseView {
        void queryFacilitatorIdSuccess(String facilitatorId);
        void queryFacilitatorIdFail(int type, String error);
    }

    interface RequestWxFacePayView extends BaseView {
        void requestWxFacePaySuccess(BaseModel data);
        void requestWxFacePayFail(int type, String error);
    }

    interface QueryCardPayBanksView extends BaseView {
        void queryCardPayBanksSuccess(List<CardPayBankModel> data);
        void queryCardPayBanksFail(int type, String error);
    }

    /**
     * The success signature is identical to QueryMemberTimesCardsView's, yet the two remain
     * distinct interfaces, so a class may implement both.
     */
    interface QueryShopTimesCardsView extends BaseView {
        void queryShopTimesCardsSuccess(PageModel<TimesCardModel> data);
        void queryShopTimesCardsFail(int code, String error);
    }

    interface QueryMemberTimesCardsView extends BaseView {
        void queryMemberTimesCardsSuccess(PageModel<TimesCardModel> data);
        void queryMemberTimesCardsFail(int code, String error);
    }
}
