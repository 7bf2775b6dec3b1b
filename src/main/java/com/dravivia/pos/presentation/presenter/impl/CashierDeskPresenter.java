/*
 * Connects the cashier screens to CashierDeskRepository. Each public method casts the one stored
 * view to the callback interface it needs, wraps the matching repository call in an anonymous
 * ObservableRequest and starts it with execute(). A result goes to the view's ...Success method;
 * an error code and message go to its ...Fail method, and every onFail here returns true. Most
 * requests are started and forgotten, but four fields keep the latest commodity-page,
 * bar-code-or-name, fuzzy-search and desk-page requests so that a newer call can unsubscribe an
 * older one.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.orhanobut.logger.Logger;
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
import com.dravivia.pos.domain.request.ObservableRequest;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.view.BaseView;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * The only state is the two collaborators and the four cancellable requests. Threads are chosen
 * only through setCallbackOnSubThread in queryCommodityByCategory; everything else is left to
 * ObservableRequest's own handling.
 */
public class CashierDeskPresenter implements CashierDeskPreseter {

    /**
     * Declared as BaseView but only ever used through casts to narrower callback interfaces. One
     * object can therefore serve all these methods only if it implements each interface whose
     * method is called on it.
     */
    private BaseView view;
    /**
     * Supplies the Observable for every request. It is read when a request's observable() runs and
     * is never reassigned after construction.
     */
    private CashierDeskRepository repository;

    /**
     * Holds the request started last by either queryCommodityByCategory or queryCommodity. Because
     * the two share this field, a page-1 call to either one unsubscribes whichever of the two was
     * stored most recently.
     */
    private ObservableRequest commodityRequest;
    /**
     * Holds the last request started by queryCommodityByBarCodeOrName. Each new call unsubscribes
     * it first, so only the newest search stays subscribed.
     */
    private ObservableRequest barCodeOrNameRequest;
    /**
     * Kept apart from barCodeOrNameRequest, so a fuzzy search and a bar-code-or-name search do not
     * cancel each other, even though both report through the same view callbacks.
     */
    private ObservableRequest fuzzyQueryRequest;
    /**
     * Holds the last page request from queryDeskByCategory and follows the same page-1 cancel rule
     * as commodityRequest.
     */
    private ObservableRequest deskRequest;

    /**
     * Stores both references without checks. A null view passes every later cast, because casting
     * null succeeds in Java, and fails only when a callback is invoked on it.
     */
    public CashierDeskPresenter(CashierDeskRepository repository, BaseView view) {
        this.repository = repository;
        this.view = view;
    }

    /**
     * Loads the commodity category list. The request is not stored, so the presenter cannot cancel
     * it, and overlapping calls each deliver their own result to the view.
     */
    @Override
    public void queryCommodityCategory(QueryCommodityCategoryParam param) {
        // The cast runs before any request is built, so a view that lacks
        // QueryCommodityCategoryView throws ClassCastException at once, not when a result arrives.
        final QueryCommodityCategoryView view = (QueryCommodityCategoryView) this.view;
        new ObservableRequest<List<CommodityCategoryModel>>() {
            @Override
            protected Observable observable() {
                // The raw Observable return type means the compiler does not check that the
                // emitted items match the type argument given to ObservableRequest. The repository
                // stream must emit a List of CommodityCategoryModel, or the mismatch only shows up
                // at run time.
                return repository.queryCommodityCategory(param);
            }

            // Forwards the code and message unchanged and returns true to ObservableRequest, as
            // every failure handler in this class does.
            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryCommodityCategoryFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<CommodityCategoryModel> list) {
                view.queryCommodityCategorySuccess(list);
            }
        }.execute();
    }

    /**
     * Fetches one page of commodities for a category. Example: calls for page 1, then page 2, then
     * page 1 again. The page-2 call cancels nothing, so the first request keeps running. The
     * second page-1 call unsubscribes only the page-2 request, because that is the one then held
     * in commodityRequest.
     */
    @Override
    public void queryCommodityByCategory(QueryCommodityByCategoryParam param) {
        final QueryCommodityByTagView view = (QueryCommodityByTagView) this.view;
        // For any page other than 1, the previous request stays subscribed, so its result can
        // still reach the view after the newer request starts. The null check on param guards only
        // this condition.
        if (commodityRequest != null && param != null && param.getPage() == 1) {
            commodityRequest.unsubscribe();
        }

        // The field is overwritten whether or not the old request was cancelled. A request that
        // was not cancelled loses its only reference here and can no longer be unsubscribed
        // through this presenter.
        commodityRequest = new ObservableRequest<PageModel<CashierCommodityModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryCommodityByCategory(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryCommodityByCategoryFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<CashierCommodityModel> commodityModelPageModel) {
                view.queryCommodityByCategorySuccess(commodityModelPageModel);
            }
        };

        // Set before execute() so the flag is in place when the request starts. When the param
        // does not ask for it, the setter is not called and ObservableRequest's own setting
        // applies. queryCommodity has no such branch.
        if (param.isCallbackOnSubThread()) {
            commodityRequest.setCallbackOnSubThread(true);
        }

        // Started only after the optional thread flag is set, which is why execute() is not
        // chained onto the constructor call as in most other methods.
        commodityRequest.execute();
    }

    /**
     * Uses the same page-1 cancel rule and the same field as queryCommodityByCategory. It fetches
     * from repository.queryCommodity and never sets the sub-thread flag.
     */
    @Override
    public void queryCommodity(QueryCommodityParam param) {
        final QueryCommodityByTagView view = (QueryCommodityByTagView) this.view;
        // Because commodityRequest is shared, this page-1 check can also unsubscribe a pending
        // request that queryCommodityByCategory started.
        if (commodityRequest != null && param != null && param.getPage() == 1) {
            commodityRequest.unsubscribe();
        }
        commodityRequest = new ObservableRequest<PageModel<CashierCommodityModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryCommodity(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                // Reports through the category callbacks, so the view cannot tell from a callback
                // which of the two commodity queries produced a page or an error.
                view.queryCommodityByCategoryFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<CashierCommodityModel> commodityModelPageModel) {
                view.queryCommodityByCategorySuccess(commodityModelPageModel);
            }
        };
        // Started without the callback-thread option that queryCommodityByCategory offers.
        commodityRequest.execute();
    }

    /**
     * Checks an activity's validity. The result type is the one nested in
     * CheckActivityValidityParam, so the repository stream must emit that nested type for
     * onSuccess to receive it.
     */
    @Override
    public void checkActivityValidity(CheckActivityValidityParam param) {
        // As with every other method here, this cast fixes which callback interface the single
        // view object must implement.
        final CheckActivityValidityView view = (CheckActivityValidityView) this.view;
        new ObservableRequest<CheckActivityValidityParam.CheckActivityValidityResult>() {
            @Override
            protected Observable observable() {
                return repository.checkActivityValidity(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.checkActivityValidityFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(CheckActivityValidityParam.CheckActivityValidityResult checkActivityValidityResult) {
                view.checkActivityValiditySuccess(checkActivityValidityResult);
            }
        }.execute();
    }

    /**
     * Checks activity information for goods. The result is a List of the CommodityResult type
     * nested in CheckGoodsActivityInfoParam, passed to the view without change.
     */
    @Override
    public void checkGoodsActivityInfo(CheckGoodsActivityInfoParam param) {
        final CheckGoodsActivityInfoView view = (CheckGoodsActivityInfoView) this.view;
        new ObservableRequest<List<CheckGoodsActivityInfoParam.CommodityResult>>() {
            @Override
            protected Observable observable() {
                return repository.checkGoodsActivityInfo(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.checkGoodsActivityInfoFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<CheckGoodsActivityInfoParam.CommodityResult> commodityResults) {
                view.checkGoodsActivityInfoSuccess(commodityResults);
            }
        }.execute();
    }

    /**
     * Fetches one page of orders. Unlike the commodity and desk page queries, these requests are
     * not kept, so a call for a new first page leaves earlier page requests running.
     */
    @Override
    public void queryOrders(QueryOrderParam param) {
        final QueryOrdersView view = (QueryOrdersView) this.view;
        new ObservableRequest<PageModel<OrderModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryOrders(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryOrdersFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<OrderModel> orderModelPageModel) {
                view.queryOrdersSuccess(orderModelPageModel);
            }
        }.execute();
    }

    /**
     * Passes the numeric id and the type straight to the repository. This uses a different view
     * interface and result type (OrderDetailModel) from queryOrderDetails, which takes a param
     * object and yields OrderDetailDto.
     */
    @Override
    public void queryOrderDetail(long param, int type) {
        final QueryOrderDetailView view = (QueryOrderDetailView) this.view;
        new ObservableRequest<OrderDetailModel>() {
            @Override
            protected Observable observable() {
                return repository.queryOrderDetail(param, type);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryOrderDetailFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(OrderDetailModel orderDetailModels) {
                view.queryOrderDetailSuccess(orderDetailModels);
            }
        }.execute();
    }

    /**
     * Queries a number plate's status by a long id. The id is declared final so the anonymous
     * request can capture it.
     */
    @Override
    public void queryNumberPlateStatus(final long param) {
        final QueryNumberPlateStatusView view = (QueryNumberPlateStatusView) this.view;
        new ObservableRequest<NumberPlateStatusModel>() {
            @Override
            protected Observable observable() {
                return repository.queryNumberPlateStatus(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryNumberPlateStatusFail(errorCode, message);
                return true;
            }

            // This parameter, also named param, shadows the captured long inside this method, so
            // here param is the status model, not the id.
            @Override
            protected void onSuccess(NumberPlateStatusModel param) {
                view.queryNumberPlateStatusSuccess(param);
            }
        }.execute();
    }

    /**
     * One of two overloads that both deliver to generateNumberPlateSuccess or
     * generateNumberPlateFail. The view cannot tell from the callback whether the long or the
     * param-object form was used.
     */
    @Override
    public void generateNumberPlate(final long param) {
        final GenerateNumberPlateView view = (GenerateNumberPlateView) this.view;
        // The generated plate arrives as a String and is passed to the view without any parsing
        // here.
        new ObservableRequest<String>() {
            @Override
            protected Observable observable() {
                return repository.generateNumberPlate(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.generateNumberPlateFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(String s) {
                view.generateNumberPlateSuccess(s);
            }
        }.execute();
    }

    /**
     * Overload that takes a GenerateNumberPlateParam; apart from the repository overload it calls,
     * it behaves exactly like the long form.
     */
    @Override
    public void generateNumberPlate(final GenerateNumberPlateParam param) {
        final GenerateNumberPlateView view = (GenerateNumberPlateView) this.view;
        new ObservableRequest<String>() {
            @Override
            protected Observable observable() {
                return repository.generateNumberPlate(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.generateNumberPlateFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(String data) {
                view.generateNumberPlateSuccess(data);
            }
        }.execute();
    }

    /**
     * Fetches the account permission list. The presenter keeps nothing from it; any decision based
     * on the list happens in the view.
     */
    @Override
    public void queryUserPermission(final QueryUserPermissionParam param) {
        final QueryUserPermissionView view = (QueryUserPermissionView) this.view;
        new ObservableRequest<List<AccountPermissionModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryUserPermission(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryUserPermissionFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<AccountPermissionModel> list) {
                view.queryUserPermissionSuccess(list);
            }
        }.execute();
    }

    /**
     * Asks the repository to change the user's current shop id and reports the BaseModel back. The
     * presenter keeps no shop id of its own.
     */
    @Override
    public void updateUserCurrentShopId(final long param) {
        final UpdateUserCurrentShopIdView view = (UpdateUserCurrentShopIdView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.updateUserCurrentShopId(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.updateUserCurrentShopIdFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                view.updateUserCurrentShopIdSuccess(baseModel);
            }
        }.execute();
    }

    /**
     * Submits a reserve amount. Each call starts its own request, and the presenter keeps no
     * pending flag, so repeated calls each reach the repository.
     */
    @Override
    public void submitReserveAmount(final SubmitReserveAmountParam param) {
        final SubmitReserveAmountView view = (SubmitReserveAmountView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.submitReserveAmount(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.submitReserveAmountFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                view.submitReserveAmountSuccess(baseModel);
            }
        }.execute();
    }

    /**
     * Takes no argument. The switch status arrives as a boxed Integer and is handed to the view as
     * is, without unboxing here.
     */
    @Override
    public void queryReserveSwitchStatus() {
        final QueryReserveSwitchStatusView view = (QueryReserveSwitchStatusView) this.view;
        new ObservableRequest<Integer>() {
            @Override
            protected Observable observable() {
                return repository.queryReserveSwitchStatus();
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryReserveSwitchStatusFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(Integer status) {
                view.queryReserveSwitchStatusSuccess(status);
            }
        }.execute();
    }

    /**
     * Fetches the parts of a combined commodity as a list of CombinedCommodityDetailModel.
     */
    @Override
    public void queryCombinedDetails(final QueryCombinedDetailsParam param) {
        final QueryCombinedDetailsView view = (QueryCombinedDetailsView) this.view;
        new ObservableRequest<List<CombinedCommodityDetailModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryCombinedDetails(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryCombinedDetailsFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<CombinedCommodityDetailModel> list) {
                view.queryCombinedDetailsSuccess(list);
            }
        }.execute();
    }

    /**
     * Looks up goods by spec and returns CashierCommodityModel items, the same model the paged
     * commodity queries use, but as a plain list and without cancellation.
     */
    @Override
    public void queryGoodsBySpec(final QueryGoodBySpecParam param) {
        final QueryGoodsBySpecView view = (QueryGoodsBySpecView) this.view;
        new ObservableRequest<List<CashierCommodityModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryGoodsBySpec(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryGoodsBySpecFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<CashierCommodityModel> list) {
                view.queryGoodsBySpecSuccess(list);
            }
        }.execute();
    }

    /**
     * Fetches spec properties as one GoodsSpecModel. The request is not tracked, so overlapping
     * calls each call back separately.
     */
    @Override
    public void querySpecProperties(final QuerySpecPropertiesParam param) {
        final QuerySpecPropertiesView view = (QuerySpecPropertiesView) this.view;
        new ObservableRequest<GoodsSpecModel>() {
            @Override
            protected Observable observable() {
                return repository.querySpecProperties(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.querySpecPropertiesFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(GoodsSpecModel model) {
                view.querySpecPropertiesSuccess(model);
            }
        }.execute();
    }

    /**
     * Fetches goods related to the given param as a plain list of CashierCommodityModel.
     */
    @Override
    public void queryRelationGoods(final QueryRelationGoodsParam param) {
        final QueryRelationGoodsView view = (QueryRelationGoodsView) this.view;
        new ObservableRequest<List<CashierCommodityModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryRelationGoods(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryRelationGoodsFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<CashierCommodityModel> list) {
                view.queryRelationGoodsSuccess(list);
            }
        }.execute();
    }

    /**
     * Fetches a text message by a long id. The String result reaches the view unchanged.
     */
    @Override
    public void queryBigTextMessage(final long param) {
        final QueryBigTextMessageView view = (QueryBigTextMessageView) this.view;
        new ObservableRequest<String>() {
            @Override
            protected Observable observable() {
                return repository.queryBigTextMessage(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryBigTextMessageFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(String data) {
                view.queryBigTextMessageSuccess(data);
            }
        }.execute();
    }

    /**
     * Takes no argument; the repository decides what is checked. The view receives the raw
     * BaseModel on success or the code and message on failure.
     */
    @Override
    public void checkIntoBackstagePermission() {
        final CheckIntoBackstagePermissionView view = (CheckIntoBackstagePermissionView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.checkIntoBackstagePermission();
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.checkIntoBackstagePermissionFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                view.checkIntoBackstagePermissionSuccess(data);
            }
        }.execute();
    }

    /**
     * Fetches commodity counts for a shop id into a QueryShopCommodityCountResult.
     */
    @Override
    public void queryShopCommodityCount(final long param) {
        final QueryShopCommodityCountView view = (QueryShopCommodityCountView) this.view;
        new ObservableRequest<QueryShopCommodityCountResult>() {
            @Override
            protected Observable observable() {
                return repository.queryShopCommodityCount(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryShopCommodityCountFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(QueryShopCommodityCountResult data) {
                view.queryShopCommodityCountSuccess(data);
            }
        }.execute();
    }

    /**
     * Sends a tag update for commodities and reports only the BaseModel acknowledgement. No local
     * list is changed here.
     */
    @Override
    public void updateCommodityTag(final UpdateCommodityTagParam param) {
        final UpdateCommodityTagView view = (UpdateCommodityTagView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.updateCommodityTag(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.updateCommodityTagFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                view.updateCommodityTagSuccess(data);
            }
        }.execute();
    }

    /**
     * Searches commodities by bar code or name. Unlike the paged queries, it cancels the previous
     * search on every call, whatever the page. Example: search A is pending when search B starts;
     * B's call unsubscribes A before B runs, so only B stays subscribed.
     */
    @Override
    public void queryCommodityByBarCodeOrName(final QueryCommodityByBarCodeOrNameParam param) {
        final QueryCommodityByBarCodeOrNameView view = (QueryCommodityByBarCodeOrNameView) this.view;
        // The first call finds the field null and skips cancelling. Every later call unsubscribes
        // the request stored by the call before it, even if that request has already finished.
        if (this.barCodeOrNameRequest != null) {
            // Logs the new search's param, through its string form, at debug level just before the
            // older request is dropped.
            Logger.t("").d("requestUrl unSubscribe() param = " + param);
            this.barCodeOrNameRequest.unsubscribe();
        }

        // Stored so that the next call can unsubscribe it. The field keeps this request after it
        // completes.
        this.barCodeOrNameRequest = new ObservableRequest<PageModel<CashierCommodityModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryCommodityByBarCodeOrName(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryCommodityByBarCodeOrNameFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<CashierCommodityModel> cashierCommodityModelPageModel) {
                view.queryCommodityByBarCodeOrNameSuccess(cashierCommodityModelPageModel);
            }
        };
        this.barCodeOrNameRequest.execute();
    }

    /**
     * Runs a fuzzy commodity search with the same param type and the same view callbacks as the
     * bar-code-or-name search. It uses its own field, so each kind of search cancels only its own
     * predecessor.
     */
    @Override
    public void cashierDeskFuzzyQueryCommodity(final QueryCommodityByBarCodeOrNameParam param) {
        final QueryCommodityByBarCodeOrNameView view = (QueryCommodityByBarCodeOrNameView) this.view;
        if (this.fuzzyQueryRequest != null) {
            Logger.t("").d("requestUrl unSubscribe() param = " + param);
            this.fuzzyQueryRequest.unsubscribe();
        }

        this.fuzzyQueryRequest = new ObservableRequest<PageModel<CashierCommodityModel>>() {
            @Override
            protected Observable observable() {
                return repository.cashierDeskFuzzyQueryCommodity(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                // Shares the failure callback with queryCommodityByBarCodeOrName, so the view
                // cannot tell which search failed.
                view.queryCommodityByBarCodeOrNameFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<CashierCommodityModel> cashierCommodityModelPageModel) {
                view.queryCommodityByBarCodeOrNameSuccess(cashierCommodityModelPageModel);
            }
        };
        this.fuzzyQueryRequest.execute();
    }

    /**
     * Looks up a commodity by a scanned bar code. This is a different repository call and result
     * type from the text search, and it is not cancelled by later scans.
     */
    @Override
    public void queryCommodityByScanBarCode(final QueryCommodityByScanBarCodeParam param) {
        final QueryCommodityByScanBarCodeView view = (QueryCommodityByScanBarCodeView) this.view;
        new ObservableRequest<ScanQueryCommodityResult>() {
            @Override
            protected Observable observable() {
                return repository.queryCommodityByScanBarCode(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryCommodityByScanBarCodeFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(ScanQueryCommodityResult result) {
                view.queryCommodityByScanBarCodeSuccess(result);
            }
        }.execute();
    }

    /**
     * Takes a boxed Long and passes it to the repository unchanged, including a null, without any
     * check here.
     */
    @Override
    public void queryCommodityById(final Long param) {
        final QueryCommodityByIdView view = (QueryCommodityByIdView) this.view;
        new ObservableRequest<CashierCommodityModel>() {
            @Override
            protected Observable observable() {
                return repository.queryCommodityById(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryCommodityByIdFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(CashierCommodityModel commodityModel) {
                view.queryCommodityByIdSuccess(commodityModel);
            }
        }.execute();
    }

    /**
     * Validates a bar code. The success callback receives the whole BaseModel wrapping a
     * CommodityDto, not just the DTO.
     */
    @Override
    public void checkBarCode(final CheckBarCodeParam param) {
        final CheckBarCodeView view = (CheckBarCodeView) this.view;
        new ObservableRequest<BaseModel<CommodityDto>>() {
            @Override
            protected Observable observable() {
                return repository.checkBarCode(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.checkBarCodeFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel<CommodityDto> data) {
                view.checkBarCodeSuccess(data);
            }
        }.execute();
    }

    /**
     * Adds a commodity found by a scanned bar code and reports only the BaseModel acknowledgement.
     */
    @Override
    public void addCommodityByScanBarCode(final AddCommodityByScanBarCodeParam param) {
        final AddCommodityByScanBarCodeView view = (AddCommodityByScanBarCodeView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.addCommodityByScanBarCode(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.addCommodityByScanBarCodeFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                view.addCommodityByScanBarCodeSuccess(baseModel);
            }
        }.execute();
    }

    /**
     * Creates a hand-over record. With queryHandOverInfo and handOverLogOut it forms the hand-over
     * calls. The presenter enforces no order among the three; any sequencing is up to the caller.
     */
    @Override
    public void createHandOverRecord(final CreateHandOverRecordParam param) {
        final CreateHandOverRecordView view = (CreateHandOverRecordView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.createHandOverRecord(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.createHandOverRecordFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                view.createHandOverRecordSuccess(baseModel);
            }
        }.execute();
    }

    /**
     * Fetches hand-over information into a QueryHandOverInfoModel for the view.
     */
    @Override
    public void queryHandOverInfo(final QueryHandOverInfoParam param) {
        final QueryHandOverInfoView view = (QueryHandOverInfoView) this.view;
        new ObservableRequest<QueryHandOverInfoModel>() {
            @Override
            protected Observable observable() {
                return repository.queryHandOverInfo(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryHandOverInfoFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(QueryHandOverInfoModel queryHandOverInfoModel) {
                view.queryHandOverInfoSuccess(queryHandOverInfoModel);
            }
        }.execute();
    }

    /**
     * Logs out as part of a hand-over. Only the repository result is reported; no presenter state
     * is cleared, since the presenter holds none tied to a session.
     */
    @Override
    public void handOverLogOut(final HandOverLogOutParam param) {
        final HandOverLogOutView view = (HandOverLogOutView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.handOverLogOut(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.handOverLogOutFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                view.handOverLogOutSuccess(baseModel);
            }
        }.execute();
    }

    /**
     * Fetches one page of offline cashier orders. Page requests are not tracked, so none of them
     * is cancelled by a later call.
     */
    @Override
    public void queryOfflineOrderList(final QueryOfflineOrderListParam param) {
        final QueryOfflineOrderListView view = (QueryOfflineOrderListView) this.view;
        new ObservableRequest<PageModel<OfflineCashierOrderModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryOfflineOrderList(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryOfflineOrderListFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<OfflineCashierOrderModel> offlineCashierOrderModelPageModel) {
                view.queryOfflineOrderListSuccess(offlineCashierOrderModelPageModel);
            }
        }.execute();
    }

    /**
     * Fetches order details from a param object into an OrderDetailDto, through
     * QueryOrderDetailsView rather than the QueryOrderDetailView used by queryOrderDetail.
     */
    @Override
    public void queryOrderDetails(final QueryOrderDetailParam param) {
        final QueryOrderDetailsView view = (QueryOrderDetailsView) this.view;
        new ObservableRequest<OrderDetailDto>() {
            @Override
            protected Observable observable() {
                return repository.queryOrderDetails(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryOrderDetailsFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(OrderDetailDto data) {
                view.queryOrderDetailsSuccess(data);
            }
        }.execute();
    }

    /**
     * Queries whether the software use period has expired and hands the SoftUseExpiredModel to the
     * view for it to decide what to do.
     */
    @Override
    public void querySoftUseExpire(final QuerySoftUseExpireParam param) {
        final QuerySoftUseExpireView view = (QuerySoftUseExpireView) this.view;
        new ObservableRequest<SoftUseExpiredModel>() {
            @Override
            protected Observable observable() {
                return repository.querySoftUseExpire(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.querySoftUseExpireFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(SoftUseExpiredModel softUseExpiredModel) {
                view.querySoftUseExpireSuccess(softUseExpiredModel);
            }
        }.execute();
    }

    /**
     * Settles an order as a cash payment. It shares the param and result types with the phone,
     * stored-value and sign-bill versions, and differs from them only in the repository method and
     * view interface.
     */
    @Override
    public void offlineCashPayMakeOrder(final CashierSettleMakeOrderParam param) {
        final OfflineCashPayMakeOrderView view = (OfflineCashPayMakeOrderView) this.view;
        // Each call builds a new request, so two calls with the same param reach the repository
        // twice; nothing here removes duplicates.
        new ObservableRequest<CashierSettleOrderModel>() {
            @Override
            protected Observable observable() {
                return repository.offlineCashPayMakeOrder(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.offlineCashPayMakeOrderFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(CashierSettleOrderModel data) {
                view.offlineCashPayMakeOrderSuccess(data);
            }
        }.execute();
    }

    /**
     * Settles an order as a phone payment. It has the same shape as offlineCashPayMakeOrder but
     * reports through OfflinePhonePayMakeOrderView.
     */
    @Override
    public void offlinePhonePayMakeOrder(final CashierSettleMakeOrderParam param) {
        final OfflinePhonePayMakeOrderView view = (OfflinePhonePayMakeOrderView) this.view;
        new ObservableRequest<CashierSettleOrderModel>() {
            @Override
            protected Observable observable() {
                return repository.offlinePhonePayMakeOrder(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.offlinePhonePayMakeOrderFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(CashierSettleOrderModel data) {
                view.offlinePhonePayMakeOrderSuccess(data);
            }
        }.execute();
    }

    /**
     * Settles an order against stored value, reporting through OfflineStoredValuePayMakeOrderView
     * with the same CashierSettleOrderModel result.
     */
    @Override
    public void offlineStoredValuePayMakeOrder(final CashierSettleMakeOrderParam param) {
        final OfflineStoredValuePayMakeOrderView view = (OfflineStoredValuePayMakeOrderView) this.view;
        new ObservableRequest<CashierSettleOrderModel>() {
            @Override
            protected Observable observable() {
                return repository.offlineStoredValuePayMakeOrder(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.offlineStoredValuePayMakeOrderFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(CashierSettleOrderModel data) {
                view.offlineStoredValuePayMakeOrderSuccess(data);
            }
        }.execute();
    }

    /**
     * Settles a cash return of goods. It takes ReturnGoodsSettleMakeOrderParam instead of
     * CashierSettleMakeOrderParam but yields the same CashierSettleOrderModel.
     */
    @Override
    public void offlineCashPayRetrunGoodsMakeOrder(final ReturnGoodsSettleMakeOrderParam param) {
        final OfflineCashPayRetrunGoodsMakeOrderView view = (OfflineCashPayRetrunGoodsMakeOrderView) this.view;
        new ObservableRequest<CashierSettleOrderModel>() {
            @Override
            protected Observable observable() {
                return repository.offlineCashPayRetrunGoodsMakeOrder(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.offlineCashPayRetrunGoodsMakeOrderFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(CashierSettleOrderModel data) {
                view.offlineCashPayRetrunGoodsMakeOrderSuccess(data);
            }
        }.execute();
    }

    /**
     * Submits a phone scan-code payment and reports only a BaseModel. The payment's outcome is
     * fetched separately through queryOrderPayStatus.
     */
    @Override
    public void phoneScanCodePay(final PhoneScanCodePaymentParam param) {
        final PhoneScanCodePayView view = (PhoneScanCodePayView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.phoneScanCodePay(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.phoneScanCodePayFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                view.phoneScanCodePaySuccess(data);
            }
        }.execute();
    }

    /**
     * Queries pay status once per call, keyed by a String. No polling or retry happens here; a
     * caller that wants repeated checks must call again.
     */
    @Override
    public void queryOrderPayStatus(final String param) {
        final QueryOrderPayStatusView view = (QueryOrderPayStatusView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.queryOrderPayStatus(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryOrderPayStatusFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                view.queryOrderPayStatusSuccess(data);
            }
        }.execute();
    }

    /**
     * Fetches one page of sign-bill persons. These page requests are not tracked or cancelled.
     */
    @Override
    public void querySignBillPersons(final QuerySignBillPersonsParam param) {
        final QuerySignBillPersonsView view = (QuerySignBillPersonsView) this.view;
        new ObservableRequest<PageModel<SignBillPersonModel>>() {
            @Override
            protected Observable observable() {
                return repository.querySignBillPersons(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.querySignBillPersonsFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<SignBillPersonModel> signBillPersonModelPageModel) {
                view.querySignBillPersonsSuccess(signBillPersonModelPageModel);
            }
        }.execute();
    }

    /**
     * Settles an order by sign bill. It uses the same param and result types as the other
     * make-order methods and its own view interface.
     */
    @Override
    public void offlineSignBillMakeOrder(final CashierSettleMakeOrderParam param) {
        final OfflineSignBillMakeOrderView view = (OfflineSignBillMakeOrderView) this.view;
        new ObservableRequest<CashierSettleOrderModel>() {
            @Override
            protected Observable observable() {
                return repository.offlineSignBillMakeOrder(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.offlineSignBillMakeOrderFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(CashierSettleOrderModel data) {
                view.offlineSignBillMakeOrderSuccess(data);
            }
        }.execute();
    }

    /**
     * Fetches member information after settlement into a QueryMemberInfoAfterSettleResult.
     */
    @Override
    public void queryMemberInfoAfterSettle(final QueryMemberInfoAfterSettleParam param) {
        final QueryMemberInfoAfterSettleView view = (QueryMemberInfoAfterSettleView) this.view;
        new ObservableRequest<QueryMemberInfoAfterSettleResult>() {
            @Override
            protected Observable observable() {
                return repository.queryMemberInfoAfterSettle(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryMemberInfoAfterSettleFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(QueryMemberInfoAfterSettleResult result) {
                view.queryMemberInfoAfterSettleSuccess(result);
            }
        }.execute();
    }

    /**
     * The repository method ends in Url, but the view callbacks do not. Success hands over the
     * whole QueryPhonePayWtPayCodeResult.
     */
    @Override
    public void queryPhonePayWtPayCodeUrl(final QueryPhonePayWtPayCodeParm param) {
        final QueryPhonePayWtPayCodeView view = (QueryPhonePayWtPayCodeView) this.view;
        new ObservableRequest<QueryPhonePayWtPayCodeResult>() {
            @Override
            protected Observable observable() {
                return repository.queryPhonePayWtPayCodeUrl(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryPhonePayWtPayCodeFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(QueryPhonePayWtPayCodeResult result) {
                view.queryPhonePayWtPayCodeSuccess(result);
            }
        }.execute();
    }

    /**
     * Sends a phone-pay order status update and reports the BaseModel acknowledgement.
     */
    @Override
    public void updatePhonePayOrderStatus(final UpdatePhonePayOrderStatusParam param) {
        final UpdatePhonePayOrderStatusView view = (UpdatePhonePayOrderStatusView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.updatePhonePayOrderStatus(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.updatePhonePayOrderStatusFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel result) {
                view.updatePhonePayOrderStatusSuccess(result);
            }
        }.execute();
    }

    /**
     * Checks goods after a member logs in and returns a list of CheckGoodsAfterMemberLoginModel.
     * The list is passed as is to the view.
     */
    @Override
    public void checkGoodsAfterMemberLogin(final CheckGoodsAfterMemberLoginParam param) {
        final CheckGoodsAfterMemberLoginView view = (CheckGoodsAfterMemberLoginView) this.view;
        new ObservableRequest<List<CheckGoodsAfterMemberLoginModel>>() {
            @Override
            protected Observable observable() {
                return repository.checkGoodsAfterMemberLogin(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.checkGoodsAfterMemberLoginFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<CheckGoodsAfterMemberLoginModel> list) {
                view.checkGoodsAfterMemberLoginSuccess(list);
            }
        }.execute();
    }

    /**
     * Fetches desk categories as a list. This request is not kept, unlike the desk page requests
     * that follow.
     */
    @Override
    public void queryDeskCategory(final QueryDeskCategoryParam param) {
        final QueryDeskCategoryView view = (QueryDeskCategoryView) this.view;
        new ObservableRequest<List<DeskCategoryModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryDeskCategory(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryDeskCategoryFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<DeskCategoryModel> models) {
                view.queryDeskCategorySuccess(models);
            }
        }.execute();
    }

    /**
     * Fetches one page of desks in a category. It applies the same rule as the commodity pages:
     * only a page-1 call unsubscribes the desk request stored last; later pages leave it running.
     */
    @Override
    public void queryDeskByCategory(final QueryDeskByCategoryParam param) {
        final QueryDeskByCategoryView view = (QueryDeskByCategoryView) this.view;
        // If param is null the old request is not cancelled, and param goes to the repository as
        // it is.
        if (deskRequest != null && param != null && param.getPage() == 1) {
            deskRequest.unsubscribe();
        }

        // Replaces the stored desk request whether or not the old one was cancelled.
        deskRequest = new ObservableRequest<PageModel<DeskModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryDeskByCategory(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryDeskByCategoryFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<DeskModel> pageModel) {
                view.queryDeskByCategorySuccess(pageModel);
            }
        };
        deskRequest.execute();
    }

    /**
     * Opens a desk and reports the BaseModel. Desk status and orders are changed through separate
     * calls, none of them chained here.
     */
    @Override
    public void openDesk(final OpenDeskParam param) {
        final OpenDeskView view = (OpenDeskView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.openDesk(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.openDeskFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel model) {
                view.openDeskSuccess(model);
            }
        }.execute();
    }

    /**
     * Updates a desk's status. This is independent of openDesk and changeDesk; the presenter does
     * not combine them.
     */
    @Override
    public void updateDeskStatus(final UpdateDeskStatusParam param) {
        final UpdateDeskStatusView view = (UpdateDeskStatusView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.updateDeskStatus(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.updateDeskStatusFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel model) {
                view.updateDeskStatusSuccess(model);
            }
        }.execute();
    }

    /**
     * Moves to another desk. Updating the order for the move is a separate call,
     * changeDeskUpdateOrder, and the caller chooses whether and when to make it.
     */
    @Override
    public void changeDesk(final ChangeDeskParam param) {
        final ChangeDeskView view = (ChangeDeskView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.changeDesk(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                // The failure callback name on ChangeDeskView is used exactly as declared there.
                view.changeDeskkFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel model) {
                view.changeDeskSuccess(model);
            }
        }.execute();
    }

    /**
     * Sends a list of order params in one request, and the view gets back a list of
     * DeskOrderModel. Nothing here pairs each input with its output.
     */
    @Override
    public void makeDeskOrder(final List<MakeDeskOrderParam> param) {
        final MakeDeskOrderView view = (MakeDeskOrderView) this.view;
        new ObservableRequest<List<DeskOrderModel>>() {
            @Override
            protected Observable observable() {
                return repository.makeDeskOrder(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.makeDeskOrderFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<DeskOrderModel> list) {
                view.makeDeskOrderSuccess(list);
            }
        }.execute();
    }

    /**
     * Sends a single MakeDeskOrderParam, unlike makeDeskOrder's list, and gets back one
     * DeskOrderModel.
     */
    @Override
    public void addDeskOrder(final MakeDeskOrderParam param) {
        final AddDeskOrderView view = (AddDeskOrderView) this.view;
        new ObservableRequest<DeskOrderModel>() {
            @Override
            protected Observable observable() {
                return repository.addDeskOrder(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.addDeskOrderFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(DeskOrderModel model) {
                view.addDeskOrderSuccess(model);
            }
        }.execute();
    }

    /**
     * Fetches the orders for a desk as a list of DeskOrderModel.
     */
    @Override
    public void getDeskOrder(final GetDeskOrderParam param) {
        final GetDeskOrderView view = (GetDeskOrderView) this.view;
        new ObservableRequest<List<DeskOrderModel>>() {
            @Override
            protected Observable observable() {
                return repository.getDeskOrder(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.getDeskOrderFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<DeskOrderModel> list) {
                view.getDeskOrderSuccess(list);
            }
        }.execute();
    }

    /**
     * Deletes a desk order and reports only the BaseModel acknowledgement.
     */
    @Override
    public void deleteDeskOrder(final DeleteDeskOrderParam param) {
        final DeleteDeskOrderView view = (DeleteDeskOrderView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.deleteDeskOrder(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.deleteDeskOrderFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel model) {
                view.deleteDeskOrderSuccess(model);
            }
        }.execute();
    }

    /**
     * Takes a long id, calls repository.cancelFictitious with it, and reports through
     * CancelFictitiousView.
     */
    @Override
    public void cancelFictitious(final long param) {
        final CancelFictitiousView view = (CancelFictitiousView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.cancelFictitious(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.cancelFictitiousFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel model) {
                view.cancelFictitiousSuccess(model);
            }
        }.execute();
    }

    /**
     * Updates an order after a desk change. This is independent of changeDesk's own request.
     */
    @Override
    public void changeDeskUpdateOrder(final ChangeDeskUpdateOrderParam param) {
        final ChangeDeskUpdateOrderView view = (ChangeDeskUpdateOrderView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.changeDeskUpdateOrder(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.changeDeskUpdateOrderFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel model) {
                view.changeDeskUpdateOrderSuccess(model);
            }
        }.execute();
    }

    /**
     * Fetches cashier configuration entries for a long id as a list.
     */
    @Override
    public void queryCashierConfigure(final long param) {
        final QueryCashierConfigureView view = (QueryCashierConfigureView) this.view;
        new ObservableRequest<List<CashierConfigureModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryCashierConfigure(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryCashierConfigureFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<CashierConfigureModel> list) {
                view.queryCashierConfigureSuccess(list);
            }
        }.execute();
    }

    /**
     * Fetches ticket template configuration as a list of TicketTemplateConfigModel.
     */
    @Override
    public void queryTicketConfigure(final QueryTicketConfigureParam param) {
        final QueryTicketConfigureView view = (QueryTicketConfigureView) this.view;
        new ObservableRequest<List<TicketTemplateConfigModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryTicketConfigure(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryTicketConfigureFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<TicketTemplateConfigModel> list) {
                view.queryTicketConfigureSuccess(list);
            }
        }.execute();
    }

    /**
     * Fetches ticket template attributes as a list, through its own view interface, separate from
     * the configuration query.
     */
    @Override
    public void queryTicketAttr(final QueryTicketAttrParam param) {
        final QueryTicketAttrView view = (QueryTicketAttrView) this.view;
        new ObservableRequest<List<TicketTemplateAttrModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryTicketAttr(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryTicketAttrFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<TicketTemplateAttrModel> list) {
                view.queryTicketAttrSuccess(list);
            }
        }.execute();
    }

    /**
     * Fetches taste options as a list of TasteModel.
     */
    @Override
    public void queryTaste(final QueryTasteParam param) {
        final QueryTasteView view = (QueryTasteView) this.view;
        new ObservableRequest<List<TasteModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryTaste(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryTasteFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<TasteModel> list) {
                view.queryTasteSuccess(list);
            }
        }.execute();
    }

    /**
     * Fetches waiters as a list of WaiterModel.
     */
    @Override
    public void queryWaiter(final QueryWaiterParam param) {
        final QueryWaiterView view = (QueryWaiterView) this.view;
        new ObservableRequest<List<WaiterModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryWaiter(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryWaiterFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<WaiterModel> list) {
                view.queryWaiterSuccess(list);
            }
        }.execute();
    }

    /**
     * Takes no argument and fetches WxFacePayMerchantInfo. Whatever requestWxFacePay then needs
     * from it is assembled by the caller into the WxFacePayParam.
     */
    @Override
    public void queryWxFacePayMerchantInfo() {
        final QueryWxFacePayMerchantInfoView view = (QueryWxFacePayMerchantInfoView) this.view;
        new ObservableRequest<WxFacePayMerchantInfo>() {
            @Override
            protected Observable observable() {
                return repository.queryWxFacePayMerchantInfo();
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryWxFacePayMerchantInfoFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(WxFacePayMerchantInfo model) {
                view.queryWxFacePayMerchantInfoSuccess(model);
            }
        }.execute();
    }

    /**
     * Requests a face payment with the given param and reports the BaseModel result.
     */
    @Override
    public void requestWxFacePay(final WxFacePayParam param) {
        final RequestWxFacePayView view = (RequestWxFacePayView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return repository.requestWxFacePay(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.requestWxFacePayFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel model) {
                view.requestWxFacePaySuccess(model);
            }
        }.execute();
    }

    /**
     * Takes no argument and fetches a facilitator id as a String, passed to the view unchanged.
     */
    @Override
    public void queryFacilitatorId() {
        final QueryFacilitatorIdView view = (QueryFacilitatorIdView) this.view;
        new ObservableRequest<String>() {
            @Override
            protected Observable observable() {
                return repository.queryFacilitatorId();
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryFacilitatorIdFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(String data) {
                view.queryFacilitatorIdSuccess(data);
            }
        }.execute();
    }

    /**
     * Fetches one page of the shop's times cards. It has the same result type as
     * queryMemberTimesCards but uses a separate view interface, so the two pages never share a
     * callback.
     */
    @Override
    public void queryShopTimesCards(final QueryShopTimesCardsParam param) {
        final QueryShopTimesCardsView view = (QueryShopTimesCardsView) this.view;
        new ObservableRequest<PageModel<TimesCardModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryShopTimesCards(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryShopTimesCardsFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<TimesCardModel> model) {
                view.queryShopTimesCardsSuccess(model);
            }
        }.execute();
    }

    /**
     * Fetches one page of a member's times cards. These page requests are not tracked or
     * cancelled.
     */
    @Override
    public void queryMemberTimesCards(final QueryMemberTimesCardsParam param) {
        final QueryMemberTimesCardsView view = (QueryMemberTimesCardsView) this.view;
        new ObservableRequest<PageModel<TimesCardModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryMemberTimesCards(param);
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryMemberTimesCardsFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<TimesCardModel> model) {
                view.queryMemberTimesCardsSuccess(model);
            }
        }.execute();
    }

    /**
     * Takes no argument and fetches the card-pay bank list; like most requests here, it is started
     * and then forgotten.
     */
    @Override
    public void queryCardPayBanks() {
        final QueryCardPayBanksView view = (QueryCardPayBanksView) this.view;
        new ObservableRequest<List<CardPayBankModel>>() {
            @Override
            protected Observable observable() {
                return repository.queryCardPayBanks();
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                view.queryCardPayBanksFail(errorCode, message);
                return true;
            }

            @Override
            protected void onSuccess(List<CardPayBankModel> models) {
                view.queryCardPayBanksSuccess(models);
            }
        }.execute();
    }
}
