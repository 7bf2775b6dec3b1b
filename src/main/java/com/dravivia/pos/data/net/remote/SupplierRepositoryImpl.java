/*
 * Implements supplier listing, creation, deletion, update and search against the commodity-server
 * supplier endpoints through the inherited apiService. Every reply is checked with
 * ResponseChecker.check inside map before RxData wraps it, so a failed check ends the Observable
 * with an error. Calls that change data emit the checked envelope, while queries emit its data.
 * The list query also converts transport DTOs into SupplierModel.
 */
package com.dravivia.pos.data.net.remote;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.data.mapper.ResponseMapper;
import com.dravivia.pos.data.check.ResponseChecker;
import com.dravivia.pos.data.net.BaseNetworkService;
import com.dravivia.pos.data.repository.SupplierRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.dto.SupplierDto;
import com.dravivia.pos.domain.model.model.supplier.SearrchSupplierListModel;
import com.dravivia.pos.domain.model.model.supplier.SupplierModel;
import com.dravivia.pos.domain.model.param.supplier.AddSupplierPararm;
import com.dravivia.pos.domain.model.param.supplier.DeleteSupplierParam;
import com.dravivia.pos.domain.model.param.supplier.ModifySupplierParam;
import com.dravivia.pos.domain.model.param.supplier.QueryAllSupplierParam;
import com.dravivia.pos.domain.model.param.supplier.SearchSupplierParam;
import com.dravivia.pos.main.api.ApiEndpoints;

import io.reactivex.rxjava3.core.Observable;

public class SupplierRepositoryImpl extends BaseNetworkService implements SupplierRepository {

    @Override
    public Observable<RxData<PageModel<SupplierModel>>> queryAllSupplier(QueryAllSupplierParam param) {
        // Results are requested sorted by id descending, and page and size are passed through from
        // the param unchanged.
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/supplier/list?")+
                "shopId="+param.getShopId()+"&page="+param.getPage()+"&size="+param.getSize()
                +"&sort=id desc";
        // The reply nests two envelopes. Only the outer one is checked, and the page sits in the
        // inner one's data.
        return apiService.queryAllSupplier(url).map(new ResponseMapper<BaseModel<BaseModel<PageModel<SupplierDto>>>,
                RxData<PageModel<SupplierModel>>>() {

            @Override
            public RxData<PageModel<SupplierModel>> map(BaseModel<BaseModel<PageModel<SupplierDto>>> baseModel) {
                ResponseChecker.check(baseModel);
                // PageModel.convert builds the SupplierModel page from the DTO page, and setList
                // then fills it with the items produced by SupplierDto.convert.
                final PageModel<SupplierModel> pageModel = PageModel.convert(baseModel.getData().getData());
                pageModel.setList(SupplierDto.convert(baseModel.getData().getData().getList()));
                return RxData.build(pageModel);
            }
        });


    }

    @Override
    public Observable<RxData<BaseModel>> addSupplier(AddSupplierPararm pararm) {
        String url =ApiEndpoints.prefixBaseUrl("/api/commodity-server/supplier/addNewSupplier");
        // The param object is sent as the request body, and the endpoint path takes no query
        // values.
        return apiService.addSupplier(url,pararm).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> map(BaseModel baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel);
            }
        });

    }

    @Override
    public Observable<RxData<BaseModel>> deleteSupplier(DeleteSupplierParam param) {
        // The supplier id forms the last path segment rather than a query value, so id 12 gives
        // .../supplier/delete/12.
        String url = ApiEndpoints.prefixBaseUrl("/api/commodity-server/supplier/delete/")+param.getSupplierId();
        return apiService.deleteSupplier(url).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> map(BaseModel baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel);
            }
        });

    }

    @Override
    public Observable<RxData<BaseModel>> modifySupplier(ModifySupplierParam param) {
        // Update sends its fields in the body, and the trailing '?' leaves the query string empty.
        String url= ApiEndpoints.prefixBaseUrl("/api/commodity-server/supplier/update?");
        return apiService.modifySupplier(url,param).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> map(BaseModel baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel);
            }
        });
    }

    @Override
    public Observable<RxData<SearrchSupplierListModel>> searchSupplier(SearchSupplierParam param) {
        // Search keys and shop id travel in the query string, and the matched list is emitted from
        // the envelope's data.
        String url =ApiEndpoints.prefixBaseUrl("/api/commodity-server/supplier/detail?")+"keys="
                +param.getKeys()+"&shopId="+param.getShopId();
        return apiService.searchSupplier(url).map(new ResponseMapper<BaseModel<SearrchSupplierListModel>, RxData<SearrchSupplierListModel>>() {
            @Override
            public RxData<SearrchSupplierListModel> map(BaseModel<SearrchSupplierListModel> baseModel) {
                ResponseChecker.check(baseModel);
                return RxData.build(baseModel.getData());
            }
        });

    }


}
