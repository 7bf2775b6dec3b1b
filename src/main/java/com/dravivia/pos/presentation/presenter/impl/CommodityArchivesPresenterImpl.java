/*
 * Connects commodity-archive screens to CommodityRepository: each public method turns one user
 * action into one repository call and sends the result back to the view that asked. Every method
 * follows the same path: cast the shared BaseView field to that operation's callback interface,
 * wrap the repository's Observable in an anonymous ObservableRequest, and call execute. Errors
 * reach the view as an int code plus a message. Successes pass the repository's payload through
 * unchanged, except in queryCommodityIsBlanck. The only state is the repository and view set at
 * construction, and every call reads both.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.repository.CommodityRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityArchivesModel;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityOutlineModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityWarnningInfoModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityWarnningModel;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityByBarCodeOrNameParam;
import com.dravivia.pos.domain.model.param.commodity.archives.ArchivesCommodityParam;
import com.dravivia.pos.domain.model.param.commodity.archives.DeleteArchivesCommodityParam;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryArchivesCommodityParam;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryCommodityCheckBarcodeParam;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryWarnningCommdityListInfoParam;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryWarnningInfoParam;
import com.dravivia.pos.domain.request.ObservableRequest;
import com.dravivia.pos.presentation.presenter.CommodityArchivesPresenter;
import com.dravivia.pos.presentation.view.BaseView;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * @Description: 商品档案接口实现类
 */
public class CommodityArchivesPresenterImpl implements CommodityArchivesPresenter {
    /**
     * Held as the base type and cast per method, so the object given to the constructor must
     * implement every callback interface whose method is used, or that call throws
     * ClassCastException. For example, a view that implements only QueryArchivesCommodityListView
     * works with queryArchivesCommodityList, but addArchivesCommodity fails at its first line.
     */
    private BaseView view;
    /**
     * Source of every Observable built in this class. Only queryCommodityIsBlanck unwraps a
     * result; the other methods hand the repository's payload to the view as it is.
     */
    private CommodityRepository repository;

    /**
     * Both collaborators are stored with no null check. A null view passes every cast, because
     * casting null succeeds in Java, and fails only when a callback is invoked on it.
     */
    public CommodityArchivesPresenterImpl(CommodityRepository repository, BaseView view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void queryArchivesCommodityList(QueryArchivesCommodityParam param) {
        // The cast runs before the request object is built, so a view of the wrong type throws
        // here synchronously and no request is started.
        final CommodityArchivesPresenter.QueryArchivesCommodityListView v = (CommodityArchivesPresenter.QueryArchivesCommodityListView) this.view;
        // The type argument names the payload onSuccess receives. Because createObservable returns
        // a raw Observable, the compiler does not check that the repository's element type matches
        // it, so the two must be kept in step by hand.
        new ObservableRequest<List<CommodityArchivesModel>>() {
            @Override
            protected Observable createObservable() {
                // param is passed through as given; the presenter does no validation of its
                // filters or paging fields.
                return repository.queryArchivesCommodityList(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                // code and msg are forwarded unchanged, so any mapping of error codes to messages
                // or actions belongs in the view.
                v.queryArchivesCommodityListFail(code, msg);
                // Every onFail override in these presenters returns true after notifying the view,
                // so changing it here would make this request's failure handling differ from all
                // its siblings.
                return true;
            }

            @Override
            protected void onSuccess(List<CommodityArchivesModel> list) {
                v.queryArchivesCommodityListSuccess(list);
            }
        }.execute();
    }

    @Override
    public void addArchivesCommodity(ArchivesCommodityParam param) {
        // Requires the view to implement AddArchivesCommodityView.
        final AddArchivesCommodityView v = (AddArchivesCommodityView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                // ArchivesCommodityParam is shared with updateArchivesCommodity; only the
                // repository method chosen here decides whether the commodity is added or updated.
                return repository.addArchivesCommodity(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.addArchivesCommodityFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel result) {
                // The raw BaseModel is passed on without being read, so any id or message it
                // carries has to be extracted by the view.
                v.addArchivesCommoditySuccess(result);
            }
        }.execute();
    }

    @Override
    public void updateArchivesCommodity(ArchivesCommodityParam param) {
        final UpdateArchivesCommodityView v = (UpdateArchivesCommodityView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                // Same parameter type as the add path; the repository call is the only difference
                // between the two.
                return repository.updateArchivesCommodity(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.updateArchivesCommodityFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel result) {
                v.updateArchivesCommoditySuccess(result);
            }
        }.execute();
    }

    @Override
    public void deleteArchivesCommodity(DeleteArchivesCommodityParam param) {
        // Requires the view to implement DeleteArchivesCommodityView.
        final DeleteArchivesCommodityView v = (DeleteArchivesCommodityView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.deleteArchivesCommodity(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.deleteArchivesCommodityFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel result) {
                v.deleteArchivesCommoditySuccess(result);
            }
        }.execute();
    }

    @Override
    public void queryArchivesCommodityAllCategory() {
        final QueryArchivesCommodityAllCategoryView v = (QueryArchivesCommodityAllCategoryView) this.view;
        // The only method here with no input; the success payload is a plain list of categories
        // rather than a page.
        new ObservableRequest<List<CommodityCategoryModel>>() {
            @Override
            protected Observable createObservable() {
                return repository.queryArchivesCommodityAllCategory();
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.queryArchivesCommodityAllCategoryFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(List<CommodityCategoryModel> categoryList) {
                v.queryArchivesCommodityAllCategorySuccess(categoryList);
            }
        }.execute();
    }

    @Override
    public void queryCommodityCheckBarcode(QueryCommodityCheckBarcodeParam param) {
        final QueryCommodityCheckBarcodeView v = (QueryCommodityCheckBarcodeView) this.view;
        // Unlike most methods, the payload keeps its BaseModel wrapper, so the view gets the
        // matched CommodityArchivesModel through that wrapper rather than directly.
        new ObservableRequest<BaseModel<CommodityArchivesModel>>() {
            @Override
            protected Observable createObservable() {
                return repository.queryCommodityCheckBarcode(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.queryArchivesCommodityAllCategoryFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel<CommodityArchivesModel> data) {
                v.queryArchivesCommodityAllCategorySuccess(data);
            }
        }.execute();
    }

    @Override
    public void queryCommodityOutlineInfo(long commodityId) {
        final QueryCommodityOutlineInfoView v = (QueryCommodityOutlineInfoView) this.view;
        new ObservableRequest<CommodityOutlineModel>() {
            @Override
            protected Observable createObservable() {
                // commodityId is a primitive long, so it can't be null; zero or a negative id goes
                // to the repository unchecked.
                return repository.queryCommodityOutlineInfo(commodityId);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.queryCommodityOutlineInfoFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(CommodityOutlineModel commodityOutlineModel) {
                v.queryCommodityOutlineInfoSuccess(commodityOutlineModel);
            }
        }.execute();
    }

    @Override
    public void queryCommodityNewestPLU(long shopId) {
        final QueryCommodityNewestPLUView v = (QueryCommodityNewestPLUView) this.view;
        // The newest PLU arrives as a String, so its format and any leading zeros are whatever the
        // repository returns.
        new ObservableRequest<String>() {
            @Override
            protected Observable createObservable() {
                // Like commodityId above, shopId is a primitive and is passed through without a
                // range check.
                return repository.queryCommodityNewestPLU(shopId);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.queryCommodityNewestPLUFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(String plu) {
                v.queryCommodityNewestPLUSuccess(plu);
            }
        }.execute();
    }

    @Override
    public void queryCommodityByBarCodeOrName(QueryCommodityByBarCodeOrNameParam param) {
        final QueryCommodityByBarCodeOrNameView v = (QueryCommodityByBarCodeOrNameView) this.view;
        // Search results come back as a PageModel, and the view receives the whole page wrapper,
        // paging data included.
        new ObservableRequest<PageModel<CommodityArchivesModel>>() {
            @Override
            protected Observable createObservable() {
                return repository.queryCommodityByBarCodeOrName(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.queryCommodityByBarCodeOrNameFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<CommodityArchivesModel> pageModel) {
                v.queryCommodityByBarCodeOrNameSuccess(pageModel);
            }
        }.execute();
    }

    @Override
    public void queryCommodityIsBlanck(QueryCommodityCheckBarcodeParam param) {

        // Reuses QueryCommodityCheckBarcodeParam from the barcode check, so one filled parameter
        // object can drive both requests.
        final QueryCommodityIsBlankView v = (QueryCommodityIsBlankView) this.view;
        new ObservableRequest<BaseModel<Boolean>>() {
            @Override
            protected Observable createObservable() {
                return repository.queryCommodityIsBlanck(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.queryCommodityIsBlankFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel<Boolean> data) {
                // The only callback that unwraps its result: the view receives just the Boolean
                // from getData, not the BaseModel. A null data object here would throw
                // NullPointerException inside onSuccess.
                v.queryCommodityIsBlankSuccess(data.getData());
            }
        }.execute();
    }

    @Override
    public void queryCommodityWarnningInfo(QueryWarnningInfoParam param) {
        final QueryCommodityWarnningInfoView v = (QueryCommodityWarnningInfoView) this.view;
        // Warning info arrives as a single model, while queryWarnningCommodityList below returns a
        // page of individual warning entries.
        new ObservableRequest<CommodityWarnningInfoModel>() {
            @Override
            protected Observable createObservable() {
                return repository.queryCommodityWarnningInfo(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.queryCommodityWarnningInfoFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(CommodityWarnningInfoModel commodityWarnningInfoModel) {
                v.queryCommodityWarnningInfoSuccess(commodityWarnningInfoModel);
            }
        }.execute();
    }

    @Override
    public void queryWarnningCommodityList(QueryWarnningCommdityListInfoParam param) {

        final QueryWarnningCommodityListView v = (QueryWarnningCommodityListView) this.view;
        // The result is paged, so the param decides which page is fetched and the view gets the
        // PageModel with its paging fields.
        new ObservableRequest<PageModel<CommodityWarnningModel>>() {
            @Override
            protected Observable createObservable() {
                return repository.queryWarnningCommodityList(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.queryWarnningCommodityListFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<CommodityWarnningModel> commodityWarnningInfoModel) {
                v.queryWarnningCommodityListSuccess(commodityWarnningInfoModel);
            }
        }.execute();
    }
}
