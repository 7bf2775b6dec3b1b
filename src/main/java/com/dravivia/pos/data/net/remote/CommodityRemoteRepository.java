/*
 * Wraps the commodity HTTP endpoints (labels, product archives, categories, barcode and blacklist
 * checks, outline counts, PLU, fuzzy search and stock warnings) as RxJava Observables that emit
 * RxData. Each method builds a full URL with ApiEndpoints.prefixBaseUrl, adds any path segment or
 * query string taken from its parameter object, and calls the matching method on the apiService
 * inherited from BaseNetworkService. A ResponseMapper then turns the raw response into RxData,
 * usually after passing it to ResponseChecker.check, and either unwraps the payload or keeps the
 * whole BaseModel. The methods share no state besides apiService and need no particular call
 * order.
 */
package com.dravivia.pos.data.net.remote;

import android.net.Uri;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.data.check.ResponseChecker;
import com.dravivia.pos.data.mapper.ResponseMapper;
import com.dravivia.pos.data.net.BaseNetworkService;
import com.dravivia.pos.data.repository.CommodityRepository;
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
import com.dravivia.pos.main.api.ApiEndpoints;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * @desc :商品模块远程仓库
 */
public class CommodityRemoteRepository extends BaseNetworkService implements CommodityRepository {

    /**
     * 查询商品所有标签
     */
    @Override
    public Observable<RxData<List<CommodityLabelModel>>> queryShopCommodityLabelList(long mId) {
        // The shop id is passed to apiService as its own argument, not folded into the URL string,
        // so the apiService declaration decides whether it goes into the query or the body.
        return apiService.queryShopCommodityLabelList(ApiEndpoints.prefixBaseUrl("/api/commodity-server/lable/findAll"), mId)
                .map(new ResponseMapper<BaseModel<List<CommodityLabelModel>>, RxData<List<CommodityLabelModel>>>() {
                    @Override
                    public RxData<List<CommodityLabelModel>> convert(BaseModel<List<CommodityLabelModel>> baseModel) {
                        // The check runs before getData is read, so the payload is only unwrapped
                        // after ResponseChecker has seen the response.
                        ResponseChecker.check(baseModel);
                        // Only the label list is emitted; the BaseModel envelope around it is
                        // dropped, unlike the label write methods below, which emit the whole
                        // BaseModel.
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 更新商品标签
     */
    @Override
    public Observable<RxData<BaseModel>> updateShopCommodityLabel(CommodityLabelUpdateParam commodityLabelUpdateParam) {
        // The update sends id, name and shopId as three separate arguments rather than the
        // parameter object, so any other field on CommodityLabelUpdateParam is not sent.
        return apiService.updateShopCommodityLabel(ApiEndpoints.prefixBaseUrl("/api/commodity-server/lable/update"),
                commodityLabelUpdateParam.getId(),
                commodityLabelUpdateParam.getName(),
                commodityLabelUpdateParam.getShopId())
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }
    /**
     * 新增商品标签
     */
    @Override
    public Observable<RxData<BaseModel>> addShopCommodityLabel(CommodityLabelAddParam commodityLabelAddParam) {
        // The add request hands the whole CommodityLabelAddParam to apiService along with the
        // insert URL.
        return apiService.addShopCommodityLabel(ApiEndpoints.prefixBaseUrl("/api/commodity-server/lable/insert"),commodityLabelAddParam)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 删除商品标签
     */
    @Override
    public Observable<RxData<BaseModel>> deleteShopCommodityLabel(CommodityLabelDeleteParam commodityLabelDeleteParam) {
        // The delete target travels in the query string: the URL is the prefixed path, a literal
        // "?" and whatever toDeleteStr returns, so that string must already hold encoded key=value
        // pairs.
        return apiService.deleteShopCommodityLabel(ApiEndpoints.prefixBaseUrl("/api/commodity-server/lable/delete") + "?" + commodityLabelDeleteParam.toDeleteStr())
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }
    /**
     * 根据标签id查询其商品数量
     */
    @Override
    public Observable<RxData<BaseModel<Integer>>> queryLabelCommodityCount(QueryLabelCommodityCountParam queryLabelCommodityCountParam) {

        // The count query reuses the same toDeleteStr query-string builder as label deletion,
        // appended after "?", to identify the label.
        return apiService.queryLabelCommodityCount(ApiEndpoints.prefixBaseUrl("/api/commodity-server/lable/countLable") + "?" + queryLabelCommodityCountParam.toDeleteStr())
                .map(new ResponseMapper<BaseModel<Integer>, RxData<BaseModel<Integer>>>() {
                    @Override
                    public RxData<BaseModel<Integer>> convert(BaseModel<Integer> baseModel) {
                        ResponseChecker.check(baseModel);
                        // The whole BaseModel<Integer> is emitted, so callers read the count from
                        // its data themselves.
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 上传图片
     */
    @Override
    public Observable<RxData<UploadImageDataModel>> uploadImageLogo(ShopSetUploadImageParam uploadImageParam) {
        // The upload response is typed directly as UploadImageDataModel rather than a BaseModel
        // envelope.
        return apiService.uploadImageLogo(ApiEndpoints.prefixBaseUrl("/v1/uploadImageBySimpleMethod"),uploadImageParam)
                .map(new ResponseMapper<UploadImageDataModel, RxData<UploadImageDataModel>>() {
                    @Override
                    public RxData<UploadImageDataModel> convert(UploadImageDataModel baseModel) {
                        // This mapper goes straight from the raw model to RxData without calling
                        // ResponseChecker.check.
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 查询商品列表
     */
    @Override
    public Observable<RxData<List<CommodityArchivesModel>>> queryArchivesCommodityList(QueryArchivesCommodityParam queryArchivesCommodityParam) {
        // Filters and paging come from toQueryString, joined to the prefixed findByShopId path
        // with "?".
        return apiService.queryArchivesCommodityList(ApiEndpoints.prefixBaseUrl("/api/commodity-server/shopCommodity/findByShopId")
                + "?" + queryArchivesCommodityParam.toQueryString())
                .map(new ResponseMapper<BaseModel<CommodityArchivesModel.WrapperCommodityArchivesList>, RxData<List<CommodityArchivesModel>>>() {
                    @Override
                    public RxData<List<CommodityArchivesModel>> convert(BaseModel<CommodityArchivesModel.WrapperCommodityArchivesList> baseModel) {
                        ResponseChecker.check(baseModel);
                        // The server payload is a wrapper object, so getData().getList() takes the
                        // inner list; only that list reaches the subscriber and the wrapper's
                        // other fields are dropped.
                        return RxData.build(baseModel.getData().getList());
                    }
                });
    }
    /**
     * 增加商品
     */
    @Override
    public Observable<RxData<BaseModel>> addArchivesCommodity(ArchivesCommodityParam archivesCommodityParam) {
        // shopId goes into the query string while the full ArchivesCommodityParam is also passed
        // as the request argument, so the shop id is sent in both places.
        return apiService.addArchivesCommodity(ApiEndpoints.prefixBaseUrl("/api/commodity-server/shopCommodity/save") + "?shopId=" + archivesCommodityParam.getShopId(),archivesCommodityParam)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 更新商品信息
     */
    @Override
    public Observable<RxData<BaseModel>> updateArchivesCommodity(ArchivesCommodityParam archivesCommodityParam) {
        // Unlike save, the update URL carries no shopId query parameter; only the parameter object
        // is passed.
        return apiService.updateArchivesCommodity(ApiEndpoints.prefixBaseUrl("/api/commodity-server/shopCommodity/update"),archivesCommodityParam)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 删除商品
     */
    @Override
    public Observable<RxData<BaseModel>> deleteArchivesCommodity(DeleteArchivesCommodityParam deleteArchivesCommodityParam) {
        // Only id and shopId are taken from DeleteArchivesCommodityParam and passed as separate
        // arguments.
        return apiService.deleteArchivesCommodity(ApiEndpoints.prefixBaseUrl("/api/commodity-server/shopCommodity/del"), deleteArchivesCommodityParam.getId(), deleteArchivesCommodityParam.getShopId())
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 查询商品所有分类
     */
    @Override
    public Observable<RxData<List<CommodityCategoryModel>>> queryArchivesCommodityAllCategory() {
        // The category tree endpoint takes no parameters beyond the URL.
        return apiService.queryArchivesCommodityAllCategory(ApiEndpoints.prefixBaseUrl("/api/commodity-server/category/category/tree"))
                .map(new ResponseMapper<BaseModel<List<CommodityCategoryModel>>, RxData<List<CommodityCategoryModel>>>() {
                    @Override
                    public RxData<List<CommodityCategoryModel>> convert(BaseModel<List<CommodityCategoryModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        // The tree list is unwrapped from BaseModel, so subscribers get only the
                        // category list.
                        return RxData.build(baseModel.getData());
                    }
                });
    }
    /**
     * 根据条码查询商品信息
     */
    @Override
    public Observable<RxData<BaseModel<CommodityArchivesModel>>> queryCommodityCheckBarcode(QueryCommodityCheckBarcodeParam queryCommodityCheckBarcodeParam) {
        // shopId and barcode are passed as separate arguments to the barcode check endpoint.
        return apiService.queryCommodityCheckBarcode(ApiEndpoints.prefixBaseUrl("/api/commodity-server/shopCommodity/checkBbarcode"), queryCommodityCheckBarcodeParam.getShopId(), queryCommodityCheckBarcodeParam.getBarcode())
                .map(new ResponseMapper<BaseModel<CommodityArchivesModel>, RxData<BaseModel<CommodityArchivesModel>>>() {
                    @Override
                    public RxData<BaseModel<CommodityArchivesModel>> convert(BaseModel<CommodityArchivesModel> baseModel) {
                        // No ResponseChecker.check runs here, and the full BaseModel is emitted,
                        // so the subscriber gets the response as received and reads its data and
                        // envelope itself.
                        return RxData.build(baseModel);
                    }
                });
    }



    /**
     * 判断商品是否在黑名单中
     */
    @Override
    public Observable<RxData<BaseModel<Boolean>>> queryCommodityIsBlanck(QueryCommodityCheckBarcodeParam queryCommodityCheckBarcodeParam) {
        // Only the barcode is sent to the blacklist check; the shopId on the same parameter type
        // is not used.
        return apiService.queryCommodityIsBlanck(ApiEndpoints.prefixBaseUrl("/api/commodity-server/shopCommodity/checkBlackList"),  queryCommodityCheckBarcodeParam.getBarcode())
                .map(new ResponseMapper<BaseModel<Boolean>, RxData<BaseModel<Boolean>>>() {
                    @Override
                    public RxData<BaseModel<Boolean>> convert(BaseModel<Boolean> baseModel) {
                                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * 查询商品概述信息
     */
    @Override
    public Observable<RxData<CommodityOutlineModel>> queryCommodityOutlineInfo(long mId) {
        // The shop's commodity counts come back as a CommodityOutlineModel, unwrapped after the
        // check.
        return apiService.queryCommodityOutlineInfo(ApiEndpoints.prefixBaseUrl("/api/commodity-server/shopCommodity/count"), mId)
                .map(new ResponseMapper<BaseModel<CommodityOutlineModel>, RxData<CommodityOutlineModel>>() {
                    @Override
                    public RxData<CommodityOutlineModel> convert(BaseModel<CommodityOutlineModel> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 查询商品最新PLU
     */
    @Override
    public Observable<RxData<String>> queryCommodityNewestPLU(long mId) {
        // The newest PLU is returned as a String payload, not a number.
        return apiService.queryCommodityNewestPLU(ApiEndpoints.prefixBaseUrl("/api/commodity-server/plu/getPlu"), mId)
                .map(new ResponseMapper<BaseModel<String>, RxData<String>>() {
                    @Override
                    public RxData<String> convert(BaseModel<String> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 模糊查询商品
     */
    @Override
    public Observable<RxData<PageModel<CommodityArchivesModel>>> queryCommodityByBarCodeOrName(QueryCommodityByBarCodeOrNameParam queryCommodityByBarCodeOrNameParam) {
        StringBuilder sb = new StringBuilder();
        // The base path already ends with "?", so shopId is appended next with no leading "&".
        sb.append(ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/findList?"));

        sb.append("shopId="+queryCommodityByBarCodeOrNameParam.getShopId());
        // The two flags are checked on their own: with only the weight flag the URL gets
        // "&type=2", with only the normal flag "&type=1", with both it gets "&type=2&type=1", and
        // with neither no type parameter is sent.
        if(queryCommodityByBarCodeOrNameParam.isOnlySearchWeight()) {
            sb.append("&type=2");
        }
        if(queryCommodityByBarCodeOrNameParam.isOnlySearchNormal()) {
            sb.append("&type=1");
        }


        // key is URL-encoded before it is appended. For example, shopId 5, key "abc",
        // size 20 and page 1 with neither flag set give
        // "...findList?shopId=5&key=abc&systemType=1&size=20&page=1".
        sb.append("&key=" + Uri.encode(queryCommodityByBarCodeOrNameParam.getKey()));
        // systemType is always sent as the constant 1, whatever the parameter object holds.
        sb.append("&systemType=" + 1);
        // size and page are appended as given, with no bounds check, so the server decides how
        // out-of-range values are handled.
        sb.append("&size=" + queryCommodityByBarCodeOrNameParam.getSize());
        sb.append("&page=" + queryCommodityByBarCodeOrNameParam.getPage());

        // The assembled string is the whole request URL; apiService gets no other arguments for
        // this search.
        return apiService.queryArchivesCommodityByBarCodeOrName(sb.toString())
                .map(new ResponseMapper<BaseModel<PageModel<CommodityArchivesModel>>, RxData<PageModel<CommodityArchivesModel>>>() {
                    @Override
                    public RxData<PageModel<CommodityArchivesModel>> convert(BaseModel<PageModel<CommodityArchivesModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 获取商品报警给本信息
     */
    @Override
    public Observable<RxData<CommodityWarnningInfoModel>> queryCommodityWarnningInfo(QueryWarnningInfoParam queryWarnningInfoParam) {
        // shopId is a path segment here, so the URL is the checkWarning path, "/" and the shop id,
        // with no query string.
        return apiService.queryCommodityWarnningInfo(ApiEndpoints.prefixBaseUrl("/api/commodity-server/shopCommodity/checkWarning") + "/" + queryWarnningInfoParam.getShopId())
                .map(new ResponseMapper<BaseModel<CommodityWarnningInfoModel>, RxData<CommodityWarnningInfoModel>>() {
                    @Override
                    public RxData<CommodityWarnningInfoModel> convert(BaseModel<CommodityWarnningInfoModel> baseModel) {
                            ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * 获取商品报警商品信息列表
     */
    @Override
    public Observable<RxData<PageModel<CommodityWarnningModel>>> queryWarnningCommodityList(QueryWarnningCommdityListInfoParam queryWarnningCommdityListInfoParam) {
        // Paging and filter fields for the low-stock list come from toQueryString, appended after
        // "?".
        String urlStr = ApiEndpoints.prefixBaseUrl("/api/commodity-server/shopCommodity/getInadequate") + "?" + queryWarnningCommdityListInfoParam.toQueryString();
        return apiService.queryWarnningCommodityList(urlStr)
                .map(new ResponseMapper<BaseModel<PageModel<CommodityWarnningModel>>, RxData<PageModel<CommodityWarnningModel>>>() {
                    @Override
                    public RxData<PageModel<CommodityWarnningModel>> convert(BaseModel<PageModel<CommodityWarnningModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        // Subscribers receive the PageModel of warning rows, not the BaseModel
                        // envelope.
                        return RxData.build(baseModel.getData());
                    }
                });
    }
}
