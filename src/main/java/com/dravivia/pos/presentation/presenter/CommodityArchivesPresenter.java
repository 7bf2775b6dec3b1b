/*
 * Declares the commodity archive requests as void methods whose outcomes reach nested BaseView
 * subinterfaces. They cover listing, adding, updating and deleting records, as well as barcode
 * checks, PLU lookup and warning queries. Each view has a typed success callback and a failure
 * callback with an int code and a message. Several requests share a param type but report through
 * different views with different payloads.
 */
package com.dravivia.pos.presentation.presenter;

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
import com.dravivia.pos.presentation.view.BaseView;

import java.util.List;

/**
 * 描述:商品档案业务的 Presenter，每个请求配一个 View 回调（成功/失败）
 */
public interface CommodityArchivesPresenter {

    void queryArchivesCommodityList(QueryArchivesCommodityParam param);

    /**
     * Add and update take the same ArchivesCommodityParam, so the method called is the only thing
     * that decides which operation runs.
     */
    void addArchivesCommodity(ArchivesCommodityParam param);

    void updateArchivesCommodity(ArchivesCommodityParam param);

    /**
     * Deletion uses its own DeleteArchivesCommodityParam rather than the add/update param.
     */
    void deleteArchivesCommodity(DeleteArchivesCommodityParam param);

    /**
     * Takes no arguments and answers with a list of CommodityCategoryModel from the cashier model
     * package.
     */
    void queryArchivesCommodityAllCategory();

    /**
     * Uses the same param type as queryCommodityIsBlanck, but this one answers with a
     * BaseModel<CommodityArchivesModel> through QueryCommodityCheckBarcodeView, while that one
     * answers with a Boolean.
     */
    void queryCommodityCheckBarcode(QueryCommodityCheckBarcodeParam param);

    /**
     * Looks up by commodity id alone and answers with one CommodityOutlineModel.
     */
    void queryCommodityOutlineInfo(long commodityId);

    /**
     * Keyed by shop id; the newest PLU arrives as a String, not a number.
     */
    void queryCommodityNewestPLU(long shopId);

    /**
     * Results come paged in a PageModel, unlike queryArchivesCommodityList, which yields a plain
     * List.
     */
    void queryCommodityByBarCodeOrName(QueryCommodityByBarCodeOrNameParam param);

    void queryCommodityIsBlanck(QueryCommodityCheckBarcodeParam param);

    void queryCommodityWarnningInfo(QueryWarnningInfoParam param);

    /**
     * Also paged: each entry is a CommodityWarnningModel, while queryCommodityWarnningInfo returns
     * a single CommodityWarnningInfoModel.
     */
    void queryWarnningCommodityList(QueryWarnningCommdityListInfoParam param);

    interface AddArchivesCommodityView extends BaseView {
        void addArchivesCommoditySuccess(BaseModel data);

        void addArchivesCommodityFail(int code, String message);
    }

    interface DeleteArchivesCommodityView extends BaseView {
        void deleteArchivesCommoditySuccess(BaseModel data);

        void deleteArchivesCommodityFail(int code, String message);
    }

    interface QueryArchivesCommodityAllCategoryView extends BaseView {
        void queryArchivesCommodityAllCategorySuccess(List<CommodityCategoryModel> data);

        void queryArchivesCommodityAllCategoryFail(int code, String message);
    }

    interface QueryArchivesCommodityListView extends BaseView {
        void queryArchivesCommodityListSuccess(List<CommodityArchivesModel> data);

        void queryArchivesCommodityListFail(int code, String message);
    }

    interface QueryCommodityByBarCodeOrNameView extends BaseView {
        void queryCommodityByBarCodeOrNameSuccess(PageModel<CommodityArchivesModel> data);

        void queryCommodityByBarCodeOrNameFail(int code, String message);
    }

    /**
     * Its methods reuse the names from QueryArchivesCommodityAllCategoryView. A class implementing
     * both gets two success overloads, told apart by parameter type, and one shared failure
     * method, since both failure signatures are identical.
     */
    interface QueryCommodityCheckBarcodeView extends BaseView {
        void queryArchivesCommodityAllCategorySuccess(BaseModel<CommodityArchivesModel> data);

        void queryArchivesCommodityAllCategoryFail(int code, String message);
    }

    interface QueryCommodityIsBlankView extends BaseView {
        void queryCommodityIsBlankSuccess(Boolean data);

        void queryCommodityIsBlankFail(int code, String message);
    }

    interface QueryCommodityNewestPLUView extends BaseView {
        void queryCommodityNewestPLUSuccess(String data);

        void queryCommodityNewestPLUFail(int code, String message);
    }

    interface QueryCommodityOutlineInfoView extends BaseView {
        void queryCommodityOutlineInfoSuccess(CommodityOutlineModel data);

        void queryCommodityOutlineInfoFail(int code, String message);
    }

    interface QueryCommodityWarnningInfoView extends BaseView {
        void queryCommodityWarnningInfoSuccess(CommodityWarnningInfoModel data);

        void queryCommodityWarnningInfoFail(int code, String message);
    }

    interface QueryWarnningCommodityListView extends BaseView {
        void queryWarnningCommodityListSuccess(PageModel<CommodityWarnningModel> data);

        void queryWarnningCommodityListFail(int code, String message);
    }

    interface UpdateArchivesCommodityView extends BaseView {
        void updateArchivesCommoditySuccess(BaseModel data);

        void updateArchivesCommodityFail(int code, String message);
    }
}
