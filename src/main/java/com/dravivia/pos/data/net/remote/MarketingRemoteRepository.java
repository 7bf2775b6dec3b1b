/*
 * Sends member marketing-activity rule requests to the order server as RxJava Observables emitting
 * RxData. Each method builds its URL with ApiEndpoints.prefixBaseUrl, sometimes adding an id as a
 * path segment or a query string from the parameter object, calls the matching apiService method
 * from BaseNetworkService, and maps the BaseModel response through ResponseChecker.check into
 * RxData. The list query unwraps the page payload, while the write methods emit the whole
 * BaseModel.
 */
package com.dravivia.pos.data.net.remote;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.data.check.ResponseChecker;
import com.dravivia.pos.data.mapper.ResponseMapper;
import com.dravivia.pos.data.net.BaseNetworkService;
import com.dravivia.pos.data.repository.MarketingRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.marketing.MarketingNetActivityRuleModel;
import com.dravivia.pos.domain.model.param.marketing.MarktingRuleItemAddParam;
import com.dravivia.pos.domain.model.param.marketing.MemberPointDeductionModifyParam;
import com.dravivia.pos.domain.model.param.marketing.RequestMarktingListRuleParam;
import com.dravivia.pos.domain.model.param.marketing.UpdateRuleParam;
import com.dravivia.pos.main.api.ApiEndpoints;

import io.reactivex.rxjava3.core.Observable;

/**
 * @desc : 营销模块远程仓库
 */

public class MarketingRemoteRepository extends BaseNetworkService implements MarketingRepository {


    /**
     * 修改积分抵扣
     */
    @Override
    public Observable<RxData<BaseModel>> memberPointDeductionModify(MemberPointDeductionModifyParam memberPointDeductionModifyParam) {
        String urlStr = ApiEndpoints.prefixBaseUrl("");
        return apiService.memberPointDeductionModify(urlStr)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * The rule list is paged: toQueryString supplies the query after "?", and only the PageModel
     * inside the response is emitted.
     */
    @Override
    public Observable<RxData<PageModel<MarketingNetActivityRuleModel>>> requestMarktingListRule(RequestMarktingListRuleParam requestMarktingListRuleParam) {
        String urlStr = ApiEndpoints.prefixBaseUrl("/api/order-server/memAct/list") + "?" + requestMarktingListRuleParam.toQueryString();

        return apiService.requestMarktingListRule(urlStr)
                .map(new ResponseMapper<BaseModel<PageModel<MarketingNetActivityRuleModel>>, RxData<PageModel<MarketingNetActivityRuleModel>>>() {
                    @Override
                    public RxData<PageModel<MarketingNetActivityRuleModel>> convert(BaseModel<PageModel<MarketingNetActivityRuleModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    @Override
    public Observable<RxData<BaseModel>> updateRuleStatus(UpdateRuleParam updateRuleParam) {
        // The status change carries the rule id in the UpdateRuleParam body, not in the URL.
        String urlStr = ApiEndpoints.prefixBaseUrl("/api/order-server/memAct/updateStatus");

        return apiService.updateRuleStatus(urlStr,updateRuleParam)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    @Override
    public Observable<RxData<BaseModel>> deleteMarktingMeberRule(UpdateRuleParam updateRuleParam) {
        // Deletion puts the rule id in the path, so the URL is the delete path, "/" and the id,
        // and no body is sent.
        String urlStr = ApiEndpoints.prefixBaseUrl("/api/order-server/memAct/delete") + "/" + updateRuleParam.getId();

        return apiService.deleteMarktingMeberRule(urlStr)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    @Override
    public Observable<RxData<BaseModel>> addMarktingMemberRule(MarktingRuleItemAddParam marktingRuleItemAddParam) {
        // Saving a new rule sends the whole MarktingRuleItemAddParam as the request argument with
        // no id in the URL.
        String urlStr = ApiEndpoints.prefixBaseUrl("/api/order-server/memAct/save");

        return apiService.addMarktingMemberRule(urlStr,marktingRuleItemAddParam)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    @Override
    public Observable<RxData<BaseModel>> updateMarktingMeberRule(MarktingRuleItemAddParam marktingRuleItemAddParam) {
        // The update uses the same parameter type as save but adds its id as a path segment and
        // also sends the whole object, so the id is sent twice.
        String urlStr = ApiEndpoints.prefixBaseUrl("/api/order-server/memAct/update") + "/" + marktingRuleItemAddParam.getId();

        return apiService.updateMarktingMeberRule(urlStr,marktingRuleItemAddParam)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }
}
