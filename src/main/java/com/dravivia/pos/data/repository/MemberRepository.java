/*
 * Declares the member data operations: login, registration and its verify code, info lookup and
 * modification, recharge, shop member lists, statistics, balance and point details, rules, point
 * deduction amounts, custom info attributes, face data and member levels. Each method returns an
 * RxJava Observable of RxData, so a result or failure reaches the caller only through
 * subscription. The interface keeps no state, and instances come from
 * RepositoryManager.getMemberRepository(). No call order is enforced between its methods.
 */
package com.dravivia.pos.data.repository;

import com.dravivia.common.network.bean.RxData;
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

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * 描述:仓库 - 会员
 */
public interface MemberRepository {

    /**
     * Login and getMembeInfomation both yield MemberInfoModel, so the same model type arrives
     * whichever way the member was found.
     */
    Observable<RxData<MemberInfoModel>> memberLogin(CashierMemberLoginParam param);

    Observable<RxData<MembeRegisterResult>> membeRegister(CashierMembeRegisterParam registerPamar);

    /**
     * Declared with a raw BaseModel, so no typed payload is promised to the caller.
     */
    Observable<RxData<BaseModel>> getRegistVerifyCode(MemberRegisterGetVerifyCodeParam param);

    Observable<RxData<MemberInfoModel>> getMembeInfomation(GetMemberInfoParam param);

    Observable<RxData<BaseModel>> membeRecharge(MemberRechargeParam param);

    /**
     * The member list is wrapped in PageModel, like the balance and point detail lists. The
     * statistics calls return a single model instead.
     */
    Observable<RxData<PageModel<MemberResultModel>>> queryShopMembers(QueryShopMembersParam param);

    Observable<RxData<MemberStatisticModel>> queryMemberStatistic(QueryMemberStatisticParam param);

    Observable<RxData<MemberRechargeStatisticsModel>> queryMemberRechargeStatistics(MemberRechargeStatisticsParam param);

    Observable<RxData<MemberConsumeStatisticsModel>> queryMemberConsumeStatistics(QueryMemberConsumeStatisticsParam params);

    Observable<RxData<PageModel<MemberBalanceDetailModel>>> queryMemberBalanceDetail(QueryMemberBalanceDetailParam param);

    Observable<RxData<PageModel<MemberPointDetailModel>>> queryMemberPointDetail(QueryMemberPointDetailParam param);

    /**
     * Takes the order's outTradeNo as a plain String rather than a param object.
     */
    Observable<RxData<MemberConsumeOrderDetailModel>> queryMemberConsumeOrderDetail(String outTradeNo);

    Observable<RxData<MemberRuleModel>> queryMemberRules(QueryMemberRulesParam param);

    Observable<RxData<BaseModel>> updateMemberRules(UpdateMemberRulesParam param);

    /**
     * Like getRegistVerifyCode, this uses a raw BaseModel, so the deduction amount is not typed at
     * this level.
     */
    Observable<RxData<BaseModel>> queryPointDeductionAmount(QueryPointDeductionAmountParam param);

    /**
     * Custom attributes are scoped by shopId, while queryMemberInfoShowAttrs takes no argument at
     * all.
     */
    Observable<RxData<List<MemberInfoAttr>>> queryMemberCustomAttrs(long shopId);

    Observable<RxData<List<MemberInfoAttr>>> queryMemberInfoShowAttrs();

    /**
     * Returns the added MemberInfoAttr rather than a bare BaseModel.
     */
    Observable<RxData<MemberInfoAttr>> addMemberInfoAttr(AddMemberCustomAttrParam param);

    Observable<RxData<BaseModel>> saveMemberInfoAttrConfig(MemberCustomAttrConfigParam param);

    /**
     * Both arguments are long, so swapping shopId and id still compiles. Keep the order: shopId
     * first, then id.
     */
    Observable<RxData<BaseModel>> delMemberCustomAttr(long shopId, long id);

    Observable<RxData<MembeModifyResult>> modifyMemberInfo(ModifyMemberInfoParam param);

    /**
     * Keyed by an int faceFileVersion, while requestMemberFaceFeature is keyed by a long memberId.
     */
    Observable<RxData<FaceFileInfo>> requestFaceFileInfo(int faceFileVersion);

    Observable<RxData<List<MemberFaceFeature>>> requestMemberFaceFeature(long memberId);

    /**
     * This update answers with a PageModel of MemberFaceFeature rather than a BaseModel.
     */
    Observable<RxData<PageModel<MemberFaceFeature>>> updateMemberFaceFeature(UpdateMemberFaceFeatureParam param);

    /**
     * Member levels also come paged in PageModel.
     */
    Observable<RxData<PageModel<MemberLevelModel>>> queryMemberLevels(QueryMemberLevelsParam param);

}
