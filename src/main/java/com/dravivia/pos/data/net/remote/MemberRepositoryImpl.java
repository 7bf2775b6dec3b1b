/*
 * Turns the member requests of the point-of-sale app into calls on the inherited apiService, and
 * each call returns an RxJava Observable of RxData. Every method first builds an endpoint address
 * with ApiUrl.prefixBaseUrl. Most append path segments or a query string taken from their
 * parameter object; a few pass that object along with the address instead. Each reply arrives as a
 * BaseModel envelope, and an anonymous ResponseMapper hands it to ResponseChecker.check. The
 * mapper then wraps either the envelope's data or, for calls with no typed payload, the envelope
 * itself in RxData. The class declares no fields of its own; the only thing its methods share is
 * the apiService they inherit.
 */
package com.dravivia.pos.data.net.remote;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.data.check.ResponseChecker;
import com.dravivia.pos.data.mapper.ResponseMapper;
import com.dravivia.pos.data.net.BaseNetworkService;
import com.dravivia.pos.data.repository.MemberRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.MembeModifyResult;
import com.dravivia.pos.domain.model.model.cashier.MembeRegisterResult;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.model.member.FaceFileInfo;
import com.dravivia.pos.domain.model.model.member.MemberBalanceDetailModel;
import com.dravivia.pos.domain.model.model.member.MemberConsumeOrderDetailModel;
import com.dravivia.pos.domain.model.model.member.MemberConsumeStatisticsModel;
import com.dravivia.pos.domain.model.model.member.MemberFaceFeature;
import com.dravivia.pos.domain.model.model.member.MemberInfoAttr;
import com.dravivia.pos.domain.model.model.member.MemberLevelModel;
import com.dravivia.pos.domain.model.model.member.MemberPointDetailModel;
import com.dravivia.pos.domain.model.model.member.MemberRechargeStatisticsModel;
import com.dravivia.pos.domain.model.model.member.MemberResultModel;
import com.dravivia.pos.domain.model.model.member.MemberRuleModel;
import com.dravivia.pos.domain.model.model.member.MemberStatisticModel;
import com.dravivia.pos.domain.model.model.member.ModifyMemberInfoParam;
import com.dravivia.pos.domain.model.param.member.AddMemberCustomAttrParam;
import com.dravivia.pos.domain.model.param.member.CashierMembeRegisterParam;
import com.dravivia.pos.domain.model.param.member.CashierMemberLoginParam;
import com.dravivia.pos.domain.model.param.member.GetMemberInfoParam;
import com.dravivia.pos.domain.model.param.member.MemberCustomAttrConfigParam;
import com.dravivia.pos.domain.model.param.member.MemberRechargeParam;
import com.dravivia.pos.domain.model.param.member.MemberRechargeStatisticsParam;
import com.dravivia.pos.domain.model.param.member.MemberRegisterGetVerifyCodeParam;
import com.dravivia.pos.domain.model.param.member.QueryMemberBalanceDetailParam;
import com.dravivia.pos.domain.model.param.member.QueryMemberConsumeStatisticsParam;
import com.dravivia.pos.domain.model.param.member.QueryMemberLevelsParam;
import com.dravivia.pos.domain.model.param.member.QueryMemberPointDetailParam;
import com.dravivia.pos.domain.model.param.member.QueryMemberRulesParam;
import com.dravivia.pos.domain.model.param.member.QueryMemberStatisticParam;
import com.dravivia.pos.domain.model.param.member.QueryPointDeductionAmountParam;
import com.dravivia.pos.domain.model.param.member.QueryShopMembersParam;
import com.dravivia.pos.domain.model.param.member.UpdateMemberFaceFeatureParam;
import com.dravivia.pos.domain.model.param.member.UpdateMemberRulesParam;
import com.dravivia.pos.main.api.ApiUrl;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * 数据存储仓库
 */
public class MemberRepositoryImpl extends BaseNetworkService implements MemberRepository {
    /**
     * Looks a member up by phone number for login. The shop id and phone become path segments and
     * the NFC flag goes in the isNfcCardNo query. For shop 12, phone 5550100 and a false flag, the
     * address ends in findByPhone/12/5550100?isNfcCardNo=false. The phone is appended as it is,
     * without encoding.
     */
    @Override
    public Observable<RxData<MemberInfoModel>> memberLogin(CashierMemberLoginParam param) {
        String fetchUrlMemberLogin = ApiUrl.prefixBaseUrl("/api/es-server/shop/member/findByPhone/")
                + param.getShopId() + "/" + param.getPhoneNumber() + "?isNfcCardNo=" + param.isNfcCardNo();
        return apiService.memberLogin(fetchUrlMemberLogin)
                .map(new ResponseMapper<BaseModel<MemberInfoModel>, RxData<MemberInfoModel>>() {
                    @Override
                    public RxData<MemberInfoModel> map(BaseModel<MemberInfoModel> baseModel) {
                        // The envelope goes to ResponseChecker.check before anything is read from
                        // it. Only the payload from getData, not the envelope, is then wrapped for
                        // the subscriber; every typed call below follows this same order.
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Registers a member by passing the whole registration parameter object along with the
     * register address, instead of encoding its values in the query. The typed register result is
     * taken from the reply's payload.
     */
    @Override
    public Observable<RxData<MembeRegisterResult>> membeRegister(CashierMembeRegisterParam registerPamar) {
        return apiService.membeRegister(ApiUrl.prefixBaseUrl("/api/es-server/shop/member/register"), registerPamar)
                .map(new ResponseMapper<BaseModel<MembeRegisterResult>, RxData<MembeRegisterResult>>() {
                    @Override
                    public RxData<MembeRegisterResult> map(BaseModel<MembeRegisterResult> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Requests a registration verification code for a phone at a shop, both sent as path segments
     * after mscode.
     */
    @Override
    public Observable<RxData<BaseModel>> getRegistVerifyCode(MemberRegisterGetVerifyCodeParam param) {
        String fetchUrlGetRegistVerifyCode = ApiUrl.prefixBaseUrl("/api/es-server/shop/member/mscode/")
                + param.getShopId() + "/" + param.getPhone();
        return apiService.getRegistVerifyCode(fetchUrlGetRegistVerifyCode)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> map(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        // There is no typed payload to unwrap here, so the checked envelope itself
                        // is what subscribers receive. The other calls that return RxData of
                        // BaseModel follow the same pattern.
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * Fetches one member's details either by member id or by phone, building the address in the
     * order of the branch below.
     */
    @Override
    public Observable<RxData<MemberInfoModel>> getMembeInfomation(GetMemberInfoParam param) {
        // Only the two branches below assign this. With a member id of zero or less and an empty
        // or null phone, the value handed to the service stays null.
        String fetchUrlMemberInfomation = null;
        // 优先适用member id查询会员信息
        if (param.getMemberId() > 0) {
            // An id of 7 wins even when a phone is also set, and gives findById/<shopId>/7. The
            // phone is consulted only when the id is 0 or negative.
            fetchUrlMemberInfomation = ApiUrl.prefixBaseUrl("/api/es-server/shop/member/findById/") + param.getShopId() + "/" + param.getMemberId();
        } else if (!TextUtils.isEmpty(param.getMemberPhone())) {
            // Builds the same findByPhone address form as memberLogin, including the isNfcCardNo
            // flag, so a phone or card number can be used here as well.
            fetchUrlMemberInfomation = ApiUrl.prefixBaseUrl("/api/es-server/shop/member/findByPhone/") + param.getShopId() + "/" + param.getMemberPhone() + "?isNfcCardNo=" + param.isNfcCardNo();
        }
        return apiService.getMembeInfomation(fetchUrlMemberInfomation)
                .map(new ResponseMapper<BaseModel<MemberInfoModel>, RxData<MemberInfoModel>>() {
                    @Override
                    public RxData<MemberInfoModel> map(BaseModel<MemberInfoModel> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Tops up a member's balance. Shop, member, amount, payment way and operator user id all
     * travel as query values on the address rather than in a body. The amount from getMomey is
     * appended in its plain string form.
     */
    @Override
    public Observable<RxData<BaseModel>> membeRecharge(MemberRechargeParam param) {
        // The prefixed base ends in a question mark, so the first pair starts directly with shopId
        // and each later pair begins with an ampersand.
        String fetchUrlMembeRecharge = ApiUrl.prefixBaseUrl("/api/es-server/shop/member/recharge?") +
                "shopId=" + param.getShopId() +
                "&memberId=" + param.getMemberId() +
                "&money=" + param.getMomey() +
                "&payWay=" + param.getPayWay() +
                "&userId=" + param.getUserId();
        return apiService.membeRecharge(fetchUrlMembeRecharge)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> map(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    @Override
    public Observable<RxData<PageModel<MemberResultModel>>> queryShopMembers(QueryShopMembersParam param) {
        // Turns the optional search text into either nothing or a complete key fragment that
        // starts with an ampersand. The address below can then place it between shopId and page
        // without a stray separator.
        String key = param.getKeys();
        if (TextUtils.isEmpty(key)) {
            key = "";
        } else {
            // Uri.encode percent-escapes the typed text, so a key such as a b&c is sent as
            // a%20b%26c and cannot split into extra query pairs.
            key = "&key=" + Uri.encode(key);
        }
        // Page and size come from getQueryPage and getPageSzie. With shop 5, no key, page 0 and
        // size 20, the query reads shopId=5&page=0&size=20.
        String fetchUrl = ApiUrl.prefixBaseUrl("/api/es-server/shop/member/list?") +
                "shopId=" + param.getShopId() + key + "&page=" + param.getQueryPage() + "&size=" + param.getPageSzie();
        return apiService.queryShopMembers(fetchUrl)
                .map(new ResponseMapper<BaseModel<PageModel<MemberResultModel>>, RxData<PageModel<MemberResultModel>>>() {
                    @Override
                    public RxData<PageModel<MemberResultModel>> map(BaseModel<PageModel<MemberResultModel>> baseModelBasePageModel) {
                        ResponseChecker.check(baseModelBasePageModel);
                        return RxData.build(baseModelBasePageModel.getData());
                    }
                });
    }

    /**
     * Asks for a shop's member count figures, identified by shopId alone, and returns the typed
     * statistic payload.
     */
    @Override
    public Observable<RxData<MemberStatisticModel>> queryMemberStatistic(QueryMemberStatisticParam param) {
        String fetchUrl = ApiUrl.prefixBaseUrl("/api/es-server/member/memberCount?") +
                "shopId=" + param.getShopId();
        return apiService.queryMemberStatistic(fetchUrl)
                .map(new ResponseMapper<BaseModel<MemberStatisticModel>, RxData<MemberStatisticModel>>() {
                    @Override
                    public RxData<MemberStatisticModel> map(BaseModel<MemberStatisticModel> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Loads a shop's balance top-up records from addRecordlist, one page at a time, and returns
     * the typed statistics payload.
     */
    @Override
    public Observable<RxData<MemberRechargeStatisticsModel>> queryMemberRechargeStatistics(MemberRechargeStatisticsParam param) {
        Log.e("PARAM", param.toString());
        // A key of -1 means no key is given: the query then filters by beginTime and endTime. Any
        // other key is sent as the key value and the time range is left out. For key 42 and page
        // 1, the query reads shopId=<shop>&key=42&page=1 followed by the sort.
        String fetchUrl = param.getKey() != -1 ? ApiUrl.prefixBaseUrl("/api/es-server/balance/list/addRecordlist?shopId=") +
                param.getShopId() + "&key=" + param.getKey() + "&page=" + param.getPage() + "&sort=id,desc"
                : ApiUrl.prefixBaseUrl("/api/es-server/balance/list/addRecordlist?shopId=") +
                param.getShopId() + "&beginTime=" + param.getBeginTime() + "&endTime=" + param.getEndTime() + "&page=" + param.getPage() + "&sort=id desc";
        return apiService.queryMemberRechargeStatistics(fetchUrl)
                .map(new ResponseMapper<BaseModel<MemberRechargeStatisticsModel>, RxData<MemberRechargeStatisticsModel>>() {
                    @Override
                    public RxData<MemberRechargeStatisticsModel> map(BaseModel<MemberRechargeStatisticsModel> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Mirrors the recharge statistics call, using the same -1 key rule to choose between key
     * search and a time range, but reads from reduceRecordlist.
     */
    @Override
    public Observable<RxData<MemberConsumeStatisticsModel>> queryMemberConsumeStatistics(QueryMemberConsumeStatisticsParam params) {
        String fetchUrl = params.getKey() != -1 ? ApiUrl.prefixBaseUrl("/api/es-server/balance/list/reduceRecordlist?shopId=") +
                params.getShopId() + "&key=" + params.getKey() + "&page=" + params.getPage() + "&sort=id,desc"
                : ApiUrl.prefixBaseUrl("/api/es-server/balance/list/reduceRecordlist?shopId=") +
                params.getShopId() + "&beginTime=" + params.getBeginTime() + "&endTime=" + params.getEndTime() + "&page=" + params.getPage() + "&sort=id desc";
        return apiService.queryMemberConsumeStatistics(fetchUrl)
                .map(new ResponseMapper<BaseModel<MemberConsumeStatisticsModel>, RxData<MemberConsumeStatisticsModel>>() {
                    @Override
                    public RxData<MemberConsumeStatisticsModel> map(BaseModel<MemberConsumeStatisticsModel> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Pages through one member's balance entries. The page index and page size come from the
     * parameter, and the sort is operation_time descending.
     */
    @Override
    public Observable<RxData<PageModel<MemberBalanceDetailModel>>> queryMemberBalanceDetail(QueryMemberBalanceDetailParam param) {
        String fetchUrl = ApiUrl.prefixBaseUrl("/api/es-server/balance/list?") +
                "membetId=" + param.getMembetId()
                + "&page=" + param.getQueryPageIndex()
                + "&size=" + param.getPageSize()
                + "&sort=" + "operation_time desc";
        return apiService.queryMemberBalanceDetail(fetchUrl)
                .map(new ResponseMapper<BaseModel<PageModel<MemberBalanceDetailModel>>, RxData<PageModel<MemberBalanceDetailModel>>>() {
                    @Override
                    public RxData<PageModel<MemberBalanceDetailModel>> map(BaseModel<PageModel<MemberBalanceDetailModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Uses the same paging and operation_time descending sort as the balance detail call, but
     * reads from point/list and sends the id under memberId.
     */
    @Override
    public Observable<RxData<PageModel<MemberPointDetailModel>>> queryMemberPointDetail(QueryMemberPointDetailParam param) {
        String fetchUrl = ApiUrl.prefixBaseUrl("/api/es-server/point/list?") +
                "memberId=" + param.getMembetId()
                + "&page=" + param.getQueryPageIndex()
                + "&size=" + param.getPageSize()
                + "&sort=" + "operation_time desc";
        return apiService.queryMemberPointDetail(fetchUrl)
                .map(new ResponseMapper<BaseModel<PageModel<MemberPointDetailModel>>, RxData<PageModel<MemberPointDetailModel>>>() {
                    @Override
                    public RxData<PageModel<MemberPointDetailModel>> map(BaseModel<PageModel<MemberPointDetailModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Fetches one order by its trade number, appended as the last path segment of an order-server
     * address rather than the es-server one most calls here use.
     */
    @Override
    public Observable<RxData<MemberConsumeOrderDetailModel>> queryMemberConsumeOrderDetail(String outTradeNo) {
        return apiService.queryMemberConsumeOrderDetail(ApiUrl.prefixBaseUrl("/api/order-server/offline/orderNo/") + outTradeNo)
                .map(new ResponseMapper<BaseModel<MemberConsumeOrderDetailModel>, RxData<MemberConsumeOrderDetailModel>>() {
                    @Override
                    public RxData<MemberConsumeOrderDetailModel> map(BaseModel<MemberConsumeOrderDetailModel> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Reads the point rules of a headquarters, keyed by hqId instead of by shop, and returns the
     * typed rule payload.
     */
    @Override
    public Observable<RxData<MemberRuleModel>> queryMemberRules(QueryMemberRulesParam param) {
        String fetchUrl = ApiUrl.prefixBaseUrl("/api/es-server/pointRule/find/hqPointRule?") +
                "hqId=" + param.getHqId();
        return apiService.queryMemberRules(fetchUrl)
                .map(new ResponseMapper<BaseModel<MemberRuleModel>, RxData<MemberRuleModel>>() {
                    @Override
                    public RxData<MemberRuleModel> map(BaseModel<MemberRuleModel> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Saves point rules by passing the parameter object along with the save address. The checked
     * envelope is returned, since this reply has no typed payload.
     */
    @Override
    public Observable<RxData<BaseModel>> updateMemberRules(UpdateMemberRulesParam param) {
        return apiService.updateMemberRules(ApiUrl.prefixBaseUrl("/api/es-server/pointRule/save"), param)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> map(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * Queries the point rule for a number of points at a shop, with pointValue and shopId as query
     * values. The whole envelope is returned untyped, so callers read any result from it.
     */
    @Override
    public Observable<RxData<BaseModel>> queryPointDeductionAmount(QueryPointDeductionAmountParam param) {
        String fetchUrl = ApiUrl.prefixBaseUrl("/api/order-server/shop/memAct/searchPonitRule?")
                + "pointValue=" + param.getPointsValue() + "&shopId=" + param.getShopId();
        return apiService.queryPointDeductionAmount(fetchUrl)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> map(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * Lists a shop's custom member fields. The shop id is the only query value, and the list is
     * taken from the payload.
     */
    @Override
    public Observable<RxData<List<MemberInfoAttr>>> queryMemberCustomAttrs(long shopId) {
        String fetchUrl = ApiUrl.prefixBaseUrl("/api/es-server/memberFiled/search?")
                + "shopId=" + shopId;

        return apiService.queryMemberCustomAttrs(fetchUrl)
                .map(new ResponseMapper<BaseModel<List<MemberInfoAttr>>, RxData<List<MemberInfoAttr>>>() {
                    @Override
                    public RxData<List<MemberInfoAttr>> map(BaseModel<List<MemberInfoAttr>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Fetches the member info form fields from weChatMember/getForm with no shop or other
     * parameter. It reuses the apiService method of queryMemberCustomAttrs, because both replies
     * are lists of MemberInfoAttr.
     */
    @Override
    public Observable<RxData<List<MemberInfoAttr>>> queryMemberInfoShowAttrs() {
        String fetchUrl = ApiUrl.prefixBaseUrl("/api/es-server/weChatMember/getForm");

        return apiService.queryMemberCustomAttrs(fetchUrl)
                .map(new ResponseMapper<BaseModel<List<MemberInfoAttr>>, RxData<List<MemberInfoAttr>>>() {
                    @Override
                    public RxData<List<MemberInfoAttr>> map(BaseModel<List<MemberInfoAttr>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Creates a custom member field from a shop id, a name and a type, and returns the stored
     * field taken from the reply's payload.
     */
    @Override
    public Observable<RxData<MemberInfoAttr>> addMemberInfoAttr(AddMemberCustomAttrParam param) {
        // The name is encoded and placed into the query after shopId and before type.
        String fetchUrl = ApiUrl.prefixBaseUrl("/api/es-server/memberFiled/save?")
                + "shopId=" + param.getShopId()
                + "&name=" + Uri.encode(param.getName())
                + "&type=" + param.getType();
        return apiService.addMemberInfoAttr(fetchUrl)
                .map(new ResponseMapper<BaseModel<MemberInfoAttr>, RxData<MemberInfoAttr>>() {
                    @Override
                    public RxData<MemberInfoAttr> map(BaseModel<MemberInfoAttr> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Saves the custom field configuration by passing the parameter object along with the
     * saveConfig address instead of building a query.
     */
    @Override
    public Observable<RxData<BaseModel>> saveMemberInfoAttrConfig(MemberCustomAttrConfigParam param) {
        String fetchUrl = ApiUrl.prefixBaseUrl("/api/es-server/memberFiled/saveConfig");
        return apiService.saveMemberInfoAttrConfig(fetchUrl, param)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> map(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * Deletes one custom field, identified by both the shop id and the field id as query values.
     * Only the checked envelope comes back.
     */
    @Override
    public Observable<RxData<BaseModel>> delMemberCustomAttr(long shopId, long id) {
        String fetchUrl = ApiUrl.prefixBaseUrl("/api/es-server/memberFiled/del?")
                + "shopId=" + shopId
                + "&id=" + id;
        return apiService.delMemberCustomAttr(fetchUrl)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> map(BaseModel baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel);
                    }
                });
    }

    /**
     * Updates member details by passing the parameter object along with the modify address, and
     * returns the typed modify result from the payload.
     */
    @Override
    public Observable<RxData<MembeModifyResult>> modifyMemberInfo(ModifyMemberInfoParam param) {
        return apiService.modifyMemberInfo(ApiUrl.prefixBaseUrl("/api/es-server/shop/member/modify"), param)
                .map(new ResponseMapper<BaseModel<MembeModifyResult>, RxData<MembeModifyResult>>() {
                    @Override
                    public RxData<MembeModifyResult> map(BaseModel<MembeModifyResult> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Looks up face file information for the version number given, which is sent as the type query
     * value.
     */
    @Override
    public Observable<RxData<FaceFileInfo>> requestFaceFileInfo(int faceFileVersion) {
        String fetchUrl = ApiUrl.prefixBaseUrl("/api/es-server/property/findARF?")
                + "type=" + faceFileVersion;
        return apiService.requestFaceFileInfo(fetchUrl)
                .map(new ResponseMapper<BaseModel<FaceFileInfo>, RxData<FaceFileInfo>>() {
                    @Override
                    public RxData<FaceFileInfo> map(BaseModel<FaceFileInfo> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Returns one member's face features as a list taken from the reply's payload.
     */
    @Override
    public Observable<RxData<List<MemberFaceFeature>>> requestMemberFaceFeature(long memberId) {
        String fetchUrl = ApiUrl.prefixBaseUrl("") + memberId;
        return apiService.requestMemberFaceFeature(fetchUrl)
                .map(new ResponseMapper<BaseModel<List<MemberFaceFeature>>, RxData<List<MemberFaceFeature>>>() {
                    @Override
                    public RxData<List<MemberFaceFeature>> map(BaseModel<List<MemberFaceFeature>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Pages through a shop's face features, optionally narrowed by a date value, and returns a
     * PageModel of features.
     */
    @Override
    public Observable<RxData<PageModel<MemberFaceFeature>>> updateMemberFaceFeature(UpdateMemberFaceFeatureParam param) {
        // The date pair is added only when getDate is positive; otherwise the query goes straight
        // from shopId to size. Every fragment except the last ends in an ampersand, so the pieces
        // join with no trailing separator. With shop 8, date 0, size 50 and index 2, the query
        // reads shopId=8&size=50&from=2.
        StringBuilder builder = new StringBuilder()
                .append("shopId=" + param.getShopId() + "&")
                .append(param.getDate() > 0 ? "date=" + param.getDate() + "&" : "")
                .append("size=" + param.getPageSize() + "&")
                .append("from=" + param.getQueryPageIndex());
        String fetchUrl = ApiUrl.prefixBaseUrl("/api/es-server/member/feature/list?") + builder.toString();
        return apiService.updateMemberFaceFeature(fetchUrl)
                .map(new ResponseMapper<BaseModel<PageModel<MemberFaceFeature>>, RxData<PageModel<MemberFaceFeature>>>() {
                    @Override
                    public RxData<PageModel<MemberFaceFeature>> map(BaseModel<PageModel<MemberFaceFeature>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }

    /**
     * Pages through the shop's member levels, with the page and size taken directly from the
     * parameter.
     */
    @Override
    public Observable<RxData<PageModel<MemberLevelModel>>> queryMemberLevels(QueryMemberLevelsParam param) {
        // Built like the face feature query but with no optional part. Shop 8, page 0 and size 10
        // give shopId=8&page=0&size=10.
        StringBuilder builder = new StringBuilder()
                .append("shopId=" + param.getShopId() + "&")
                .append("page=" + param.getPage() + "&")
                .append("size=" + param.getSize());
        String fetchUrl = ApiUrl.prefixBaseUrl("/api/es-server/shop/member/shopMemberLevelList?") + builder.toString();
        return apiService.queryMemberLevels(fetchUrl)
                .map(new ResponseMapper<BaseModel<PageModel<MemberLevelModel>>, RxData<PageModel<MemberLevelModel>>>() {
                    @Override
                    public RxData<PageModel<MemberLevelModel>> map(BaseModel<PageModel<MemberLevelModel>> baseModel) {
                        ResponseChecker.check(baseModel);
                        return RxData.build(baseModel.getData());
                    }
                });
    }
}
