/*
 * Declares the commodity data operations the POS layer depends on: shop commodity labels, logo
 * image upload, archived commodity records and their categories, barcode checks, outline info, the
 * newest PLU, and the Warnning info and lists. Every method returns an RxJava Observable that
 * emits RxData, so a result reaches the caller only by subscribing. Implementations are obtained
 * from RepositoryManager.getCommodityRepository(). The interface holds no state and fixes no call
 * order between its methods.
 */
package com.dravivia.pos.data.repository;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.UploadImageDataModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityArchivesModel;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityLabelModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityOutlineModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityWarnningInfoModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityWarnningModel;
import com.dravivia.pos.domain.model.param.ShopSetUploadImageParam;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityByBarCodeOrNameParam;
import com.dravivia.pos.domain.model.param.commodity.archives.ArchivesCommodityParam;
import com.dravivia.pos.domain.model.param.commodity.archives.CommodityLabelAddParam;
import com.dravivia.pos.domain.model.param.commodity.archives.CommodityLabelDeleteParam;
import com.dravivia.pos.domain.model.param.commodity.archives.CommodityLabelUpdateParam;
import com.dravivia.pos.domain.model.param.commodity.archives.DeleteArchivesCommodityParam;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryArchivesCommodityParam;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryCommodityCheckBarcodeParam;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryLabelCommodityCountParam;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryWarnningCommdityListInfoParam;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryWarnningInfoParam;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * 描述:仓库 - 商品
 */
public interface CommodityRepository {

    /**
     * Keyed by a bare long mId rather than a param object, like queryCommodityOutlineInfo and
     * queryCommodityNewestPLU.
     */
    Observable<RxData<List<CommodityLabelModel>>> queryShopCommodityLabelList(long mId);

    Observable<RxData<BaseModel>> updateShopCommodityLabel(CommodityLabelUpdateParam commodityLabelUpdateParam);

    Observable<RxData<BaseModel>> addShopCommodityLabel(CommodityLabelAddParam commodityLabelAddParam);

    Observable<RxData<BaseModel>> deleteShopCommodityLabel(CommodityLabelDeleteParam commodityLabelDeleteParam);

    /**
     * The count arrives as the Integer payload of BaseModel, not as a bare number in RxData.
     */
    Observable<RxData<BaseModel<Integer>>> queryLabelCommodityCount(QueryLabelCommodityCountParam queryLabelCommodityCountParam);

    Observable<RxData<UploadImageDataModel>> uploadImageLogo(ShopSetUploadImageParam uploadImageParam);

    Observable<RxData<List<CommodityArchivesModel>>> queryArchivesCommodityList(QueryArchivesCommodityParam queryArchivesCommodityParam);

    /**
     * Add and update take the same ArchivesCommodityParam type, so the method called, not the
     * param, decides which operation runs.
     */
    Observable<RxData<BaseModel>> addArchivesCommodity(ArchivesCommodityParam archivesCommodityParam);

    Observable<RxData<BaseModel>> updateArchivesCommodity(ArchivesCommodityParam archivesCommodityParam);

    Observable<RxData<BaseModel>> deleteArchivesCommodity(DeleteArchivesCommodityParam deleteArchivesCommodityParam);

    /**
     * Takes no argument, so no value passed here narrows the category list.
     */
    Observable<RxData<List<CommodityCategoryModel>>> queryArchivesCommodityAllCategory();

    /**
     * Shares QueryCommodityCheckBarcodeParam with queryCommodityIsBlanck. This call yields a
     * CommodityArchivesModel inside BaseModel and the other yields a Boolean, so one param object
     * can feed both calls.
     */
    Observable<RxData<BaseModel<CommodityArchivesModel>>> queryCommodityCheckBarcode(QueryCommodityCheckBarcodeParam queryCommodityCheckBarcodeParam);

    Observable<RxData<BaseModel<Boolean>>> queryCommodityIsBlanck(QueryCommodityCheckBarcodeParam queryCommodityCheckBarcodeParam);

    Observable<RxData<CommodityOutlineModel>> queryCommodityOutlineInfo(long mId);

    /**
     * The PLU comes back as a String payload, so any numeric handling is left to the caller.
     */
    Observable<RxData<String>> queryCommodityNewestPLU(long mId);

    /**
     * Unlike queryArchivesCommodityList, which yields a plain List, this result is wrapped in
     * PageModel.
     */
    Observable<RxData<PageModel<CommodityArchivesModel>>> queryCommodityByBarCodeOrName(QueryCommodityByBarCodeOrNameParam queryCommodityByBarCodeOrNameParam);

    Observable<RxData<CommodityWarnningInfoModel>> queryCommodityWarnningInfo(QueryWarnningInfoParam queryWarnningInfoParam);

    Observable<RxData<PageModel<CommodityWarnningModel>>> queryWarnningCommodityList(QueryWarnningCommdityListInfoParam queryWarnningCommdityListInfoParam);

}
