/*
 * Declares the member requests as void methods. They cover login, registration with a verify code,
 * profile lookup and edit, recharge, statistics, balance and point history, rules, custom
 * attributes, face data and levels. Outcomes reach nested BaseView subinterfaces, one per request,
 * each with a typed success callback and a failure callback carrying an int code and a message.
 * Paged queries deliver a PageModel, single lookups deliver a model, and plain writes deliver a
 * raw BaseModel.
 */
package com.dravivia.pos.presentation.presenter;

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
import com.dravivia.pos.presentation.view.BaseView;

import java.util.List;

/**
 * 描述:会员业务的 Presenter，每个请求配一个 View 回调（成功/失败）
 */
public interface MemberPresenter {

    /**
     * Login and getMembeInfo both answer with MemberInfoModel, so one rendering path can take
     * either result.
     */
    void memberLogin(CashierMemberLoginParam param);

    /**
     * Registration answers with MembeRegisterResult; the verify code is requested separately
     * through getRegistVerifyCode.
     */
    void membeRegister(CashierMembeRegisterParam param);

    /**
     * Sends its own param type, and its success carries only a raw BaseModel.
     */
    void getRegistVerifyCode(MemberRegisterGetVerifyCodeParam param);

    /**
     * Looks up one member by GetMemberInfoParam and delivers MemberInfoModel through
     * GetMemberInfoView.
     */
    void getMembeInfo(GetMemberInfoParam param);

    /**
     * Recharge reports only a raw BaseModel, so the callback's type does not include the new
     * balance.
     */
    void membeRecharge(MemberRechargeParam param);

    /**
     * Paged; each entry is a MemberResultModel, a different type from the MemberInfoModel returned
     * by login.
     */
    void queryShopMembers(QueryShopMembersParam param);

    /**
     * Statistics arrive as one MemberStatisticModel rather than a list.
     */
    void queryMemberStatistic(QueryMemberStatisticParam param);

    /**
     * Its param type lacks the Query prefix used by the sibling statistics queries.
     */
    void queryMemberRechargeStatistics(MemberRechargeStatisticsParam param);

    /**
     * Answers through queryMemberConsumeStatisticsView, the one view here whose name starts with a
     * lower-case letter.
     */
    void queryMemberConsumeStatistics(QueryMemberConsumeStatisticsParam param);

    /**
     * Balance history and point history both come back paged, each as a PageModel of its own
     * detail model.
     */
    void queryMemberBalanceDetail(QueryMemberBalanceDetailParam param);

    void queryMemberPointDetail(QueryMemberPointDetailParam param);

    /**
     * Takes a bare String instead of a param object and answers with one
     * MemberConsumeOrderDetailModel.
     */
    void queryMemberConsumeOrderDetail(String param);

    /**
     * Rules are read as a MemberRuleModel and written with UpdateMemberRulesParam, whose result is
     * only a raw BaseModel.
     */
    void queryMemberRules(QueryMemberRulesParam param);

    void updateMemberRules(UpdateMemberRulesParam param);

    /**
     * The deduction amount arrives inside an untyped BaseModel, not as a number.
     */
    void queryPointDeductionAmount(QueryPointDeductionAmountParam param);

    /**
     * Per-member attributes need the member id, while queryMemberInfoShowAttrs takes nothing; both
     * answer with a list of MemberInfoAttr.
     */
    void queryMemberCustomAttrs(long memberId);

    void queryMemberInfoShowAttrs();

    /**
     * Success hands back the created MemberInfoAttr, unlike saveMemberInfoAttrConfig, which gets a
     * raw BaseModel.
     */
    void addMemberInfoAttr(AddMemberCustomAttrParam param);

    void saveMemberInfoAttrConfig(MemberCustomAttrConfigParam param);

    /**
     * Takes two longs in the order member id, then attribute id, so swapping them still compiles.
     */
    void delMemberCustomAttr(long memberId, long attrId);

    /**
     * Its param type comes from the model.member package rather than param.member; success yields
     * MembeModifyResult.
     */
    void modifyMemberInfo(ModifyMemberInfoParam param);

    /**
     * Takes a single int and answers with one FaceFileInfo.
     */
    void requestFaceFileInfo(int param);

    /**
     * Reading face features yields a plain List, while updateMemberFaceFeature answers with a
     * PageModel of the same type.
     */
    void requestMemberFaceFeature(long memberId);

    void updateMemberFaceFeature(UpdateMemberFaceFeatureParam param);

    /**
     * Levels come back paged as PageModel<MemberLevelModel>.
     */
    void queryMemberLevels(QueryMemberLevelsParam param);

    interface AddMemberInfoAttrView extends BaseView {
        void addMemberInfoAttrSuccess(MemberInfoAttr data);

        void addMemberInfoAttrFail(int code, String message);
    }

    interface CashierMembeRegisterView extends BaseView {
        void membeRegisterSuccess(MembeRegisterResult data);

        void membeRegisterFail(int code, String message);
    }

    interface CashierMemberLoginView extends BaseView {
        void memberLoginSuccess(MemberInfoModel data);

        void memberLoginFail(int code, String message);
    }

    interface DelMemberCustomAttrView extends BaseView {
        void delMemberCustomAttrSuccess(BaseModel data);

        void delMemberCustomAttrFail(int code, String message);
    }

    interface GetMemberInfoView extends BaseView {
        void getMembeInfoSuccess(MemberInfoModel data);

        void getMembeInfoFail(int code, String message);
    }

    interface MembeRechargeView extends BaseView {
        void membeRechargeSuccess(BaseModel data);

        void membeRechargeFail(int code, String message);
    }

    interface MembeRegisterGetVerifyCodeView extends BaseView {
        void getRegistVerifyCodeSuccess(BaseModel data);

        void getRegistVerifyCodeFail(int code, String message);
    }

    interface ModifyMemberInfoView extends BaseView {
        void modifyMemberInfoSuccess(MembeModifyResult data);

        void modifyMemberInfoFail(int code, String message);
    }

    interface QueryMemberBalanceDetailView extends BaseView {
        void queryMemberBalanceDetailSuccess(PageModel<MemberBalanceDetailModel> data);

        void queryMemberBalanceDetailFail(int code, String message);
    }

    interface QueryMemberConsumeOrderDetailView extends BaseView {
        void queryMemberConsumeOrderDetailSuccess(MemberConsumeOrderDetailModel data);

        void queryMemberConsumeOrderDetailFail(int code, String message);
    }

    interface QueryMemberCustomAttrsView extends BaseView {
        void queryMemberCustomAttrsSuccess(List<MemberInfoAttr> data);

        void queryMemberCustomAttrsFail(int code, String message);
    }

    interface QueryMemberInfoShowAttrsView extends BaseView {
        void queryMemberInfoShowAttrsSuccess(List<MemberInfoAttr> data);

        void queryMemberInfoShowAttrsFail(int code, String message);
    }

    interface QueryMemberLevelsView extends BaseView {
        void queryMemberLevelsSuccess(PageModel<MemberLevelModel> data);

        void queryMemberLevelsFail(int code, String message);
    }

    interface QueryMemberPointDetailView extends BaseView {
        void queryMemberPointDetailSuccess(PageModel<MemberPointDetailModel> data);

        void queryMemberPointDetailFail(int code, String message);
    }

    interface QueryMemberRechargeStatisticsView extends BaseView {
        void queryMemberRechargeStatisticsSuccess(MemberRechargeStatisticsModel data);

        void queryMemberRechargeStatisticsFail(int code, String message);
    }

    interface QueryMemberRulesView extends BaseView {
        void queryMemberRulesSuccess(MemberRuleModel data);

        void queryMemberRulesFail(int code, String message);
    }

    interface QueryMemberStatisticView extends BaseView {
        void queryMemberStatisticSuccess(MemberStatisticModel data);

        void queryMemberStatisticFail(int code, String message);
    }

    interface QueryPointDeductionAmountView extends BaseView {
        void queryPointDeductionAmountSuccess(BaseModel data);

        void queryPointDeductionAmountFail(int code, String message);
    }

    interface QueryShopMembersView extends BaseView {
        void queryShopMembersSuccess(PageModel<MemberResultModel> data);

        void queryShopMembersFail(int code, String message);
    }

    interface RequestFaceFileInfoView extends BaseView {
        void requestFaceFileInfoSuccess(FaceFileInfo data);

        void requestFaceFileInfoFail(int code, String message);
    }

    interface RequestMemberFaceFeatureView extends BaseView {
        void requestMemberFaceFeatureSuccess(List<MemberFaceFeature> data);

        void requestMemberFaceFeatureFail(int code, String message);
    }

    interface SaveMemberInfoAttrConfigView extends BaseView {
        void saveMemberInfoAttrConfigSuccess(BaseModel data);

        void saveMemberInfoAttrConfigFail(int code, String message);
    }

    interface UpdateMemberFaceFeatureView extends BaseView {
        void updateMemberFaceFeatureSuccess(PageModel<MemberFaceFeature> data);

        void updateMemberFaceFeatureFail(int code, String message);
    }

    interface UpdateMemberRulesView extends BaseView {
        void updateMemberRulesSuccess(BaseModel data);

        void updateMemberRulesFail(int code, String message);
    }

    /**
     * Implementers must name this type with its lower-case q, exactly as declared, so renaming it
     * breaks every implementer.
     */
    interface queryMemberConsumeStatisticsView extends BaseView {
        void queryMemberConsumeStatisticsSuccess(MemberConsumeStatisticsModel data);

        void queryMemberConsumeStatisticsFail(int code, String message);
    }
}
