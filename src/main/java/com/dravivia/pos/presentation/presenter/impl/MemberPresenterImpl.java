/*
 * Connects member operations to a MemberRepository. Each public method narrows the single stored
 * view to the callback interface it needs, wraps one repository call in an anonymous
 * ObservableRequest, and starts it with execute. The repository result goes unchanged to the
 * view's matching Success method. A failure goes as a status code and message to the matching Fail
 * method, and each onFail returns true. The view and repository set by the constructor are the
 * only state the methods share, and the presenter itself imposes no call order.
 */
package com.dravivia.pos.presentation.presenter.impl;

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
import com.dravivia.pos.domain.request.ObservableRequest;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.view.BaseView;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * Keeps no state beyond the two constructor arguments, so one instance can run any number of
 * operations, including overlapping ones. Each call builds and executes its own request object and
 * keeps no handle to it. The presenter therefore cannot cancel, reuse or coalesce a request once
 * it has started.
 */
public class MemberPresenterImpl implements MemberPresenter {

    /**
     * Source of every Observable the requests run. Each presenter method calls exactly one
     * repository method and passes its argument through unchanged.
     */
    private MemberRepository memberRepository;
    /**
     * Declared as the generic BaseView and narrowed per method. One presenter can serve any screen
     * whose view implements the callback interfaces of the methods it calls. With a non-null view
     * that lacks a method's interface, calling that method throws ClassCastException.
     */
    private BaseView view;

    /**
     * Stores both references without checks. A null view passes every cast, because casting null
     * never throws, and fails with a NullPointerException only when a callback fires. A null
     * repository fails inside createObservable instead.
     */
    public MemberPresenterImpl(BaseView view, MemberRepository memberRepository) {
        this.view = view;
        this.memberRepository = memberRepository;
    }

    @Override
    public void memberLogin(final CashierMemberLoginParam param) {
        // The cast runs before the request is built. A view that is not a CashierMemberLoginView
        // fails at once with ClassCastException, and no repository call is made. Holding the
        // narrowed reference in a final local lets the anonymous class below capture it.
        final CashierMemberLoginView memberView = (CashierMemberLoginView) this.view;
        // The type argument must match what the repository emits. createObservable returns a raw
        // Observable, so the compiler does not check that memberLogin's item type is the
        // MemberInfoModel that onSuccess expects.
        ObservableRequest<MemberInfoModel> request = new ObservableRequest<MemberInfoModel>() {
            @Override
            protected Observable createObservable() {
                // The repository is called only when createObservable itself is invoked, not when
                // the anonymous class is created, so building the request alone triggers nothing.
                return memberRepository.memberLogin(param);
            }

            @Override
            protected void onSuccess(MemberInfoModel memberInfoModel) {
                // The model goes to the view exactly as received; the presenter does no null check
                // or transformation.
                memberView.memberLoginSuccess(memberInfoModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                // Status and message reach the view exactly as the request reports them; the
                // presenter does not map codes to text.
                memberView.memberLoginFail(status, msg);
                // Every onFail in this class returns true after notifying the view. Keep that
                // value when adding an operation so all operations report failure the same way.
                return true;
            }
        };
        // execute is the last step and the only one that sets the request going. Without it the
        // view would never get a callback.
        request.execute();
    }

    @Override
    public void membeRegister(final CashierMembeRegisterParam param) {
        // Same cast-first pattern as memberLogin. The view must implement
        // CashierMembeRegisterView, and the repository's membeRegister must emit a
        // MembeRegisterResult.
        final CashierMembeRegisterView membeRegisterView = (CashierMembeRegisterView) this.view;
        ObservableRequest<MembeRegisterResult> request = new ObservableRequest<MembeRegisterResult>() {
            @Override
            protected Observable createObservable() {
                return memberRepository.membeRegister(param);
            }

            @Override
            protected void onSuccess(MembeRegisterResult membeRegisterResult) {
                // The result is handed straight to the view. The presenter starts no follow-up
                // request after a registration succeeds.
                membeRegisterView.membeRegisterSuccess(membeRegisterResult);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                membeRegisterView.membeRegisterFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void getRegistVerifyCode(MemberRegisterGetVerifyCodeParam param) {
        // param is not declared final here, but it is effectively final, which is all the
        // anonymous class needs to capture it. Assigning to it anywhere in this method would stop
        // the code compiling.
        final MembeRegisterGetVerifyCodeView getVerifyCodeView = (MembeRegisterGetVerifyCodeView) this.view;
        ObservableRequest<BaseModel> request = new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                // The verification code request yields only a BaseModel, so the view gets the
                // generic response and no typed payload.
                return memberRepository.getRegistVerifyCode(param);
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                getVerifyCodeView.getRegistVerifyCodeSuccess(baseModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                getVerifyCodeView.getRegistVerifyCodeFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void getMembeInfo(GetMemberInfoParam param) {
        // Narrowing to GetMemberInfoView happens before anything else, so a view without that
        // interface fails here without touching the repository.
        final GetMemberInfoView getMemberInfoView = (GetMemberInfoView) this.view;
        ObservableRequest<MemberInfoModel> request = new ObservableRequest<MemberInfoModel>() {
            @Override
            protected Observable createObservable() {
                // The presenter method is getMembeInfo, but the repository method it wraps is
                // getMembeInfomation; search for both names when tracing this call.
                return memberRepository.getMembeInfomation(param);
            }

            @Override
            protected void onSuccess(MemberInfoModel memberInfoModel) {
                // memberLogin delivers the same MemberInfoModel type, but through a different
                // interface. A view implementing both receives logins and lookups through separate
                // callbacks.
                getMemberInfoView.getMembeInfoSuccess(memberInfoModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                getMemberInfoView.getMembeInfoFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void membeRecharge(MemberRechargeParam param) {
        // Like getRegistVerifyCode, param is effectively final rather than declared final, and the
        // anonymous request relies on that to capture it.
        final MembeRechargeView rechargeView = (MembeRechargeView) this.view;
        ObservableRequest<BaseModel> request = new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                // The presenter does nothing to suppress repeats. Calling membeRecharge twice
                // starts two requests, each with its own callbacks to the view.
                return memberRepository.membeRecharge(param);
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                // The view receives only the generic BaseModel; the presenter neither refetches
                // nor passes along any member data after a recharge.
                rechargeView.membeRechargeSuccess(baseModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                rechargeView.membeRechargeFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void queryShopMembers(final QueryShopMembersParam param) {
        // From here on the local is named view and shadows the field, so the right-hand side must
        // say this.view. Inside the anonymous class, view means this narrowed local, not the
        // field.
        final QueryShopMembersView view = (QueryShopMembersView) this.view;
        ObservableRequest<PageModel<MemberResultModel>> request = new ObservableRequest<PageModel<MemberResultModel>>() {
            @Override
            protected Observable createObservable() {
                // One call yields one PageModel of members. Loading another page means calling
                // again with a new parameter object, since nothing here tracks the current page.
                return memberRepository.queryShopMembers(param);
            }

            @Override
            protected void onSuccess(PageModel<MemberResultModel> memberResultModelPageModel) {
                view.queryShopMembersSuccess(memberResultModelPageModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.queryShopMembersFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void queryMemberStatistic(final QueryMemberStatisticParam param) {
        // The local again shadows the field; the callbacks below see only the narrowed
        // QueryMemberStatisticView.
        final QueryMemberStatisticView view = (QueryMemberStatisticView) this.view;
        ObservableRequest<MemberStatisticModel> request = new ObservableRequest<MemberStatisticModel>() {
            @Override
            protected Observable createObservable() {
                return memberRepository.queryMemberStatistic(param);
            }

            @Override
            protected void onSuccess(MemberStatisticModel statisticModel) {
                // The statistics model is forwarded as is; the presenter computes no totals of its
                // own.
                view.queryMemberStatisticSuccess(statisticModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.queryMemberStatisticFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void queryMemberRechargeStatistics(final MemberRechargeStatisticsParam param) {
        // The parameter type here is MemberRechargeStatisticsParam, without the Query prefix the
        // neighbouring statistics methods use, so look it up by that exact name.
        final QueryMemberRechargeStatisticsView view = (QueryMemberRechargeStatisticsView) this.view;
        ObservableRequest<MemberRechargeStatisticsModel> request = new ObservableRequest<MemberRechargeStatisticsModel>() {
            @Override
            protected Observable createObservable() {
                return memberRepository.queryMemberRechargeStatistics(param);
            }

            @Override
            protected void onSuccess(MemberRechargeStatisticsModel statisticModel) {
                // The recharge statistics go to the view unchanged. A failure arrives only as
                // status and message through queryMemberRechargeStatisticsFail.
                view.queryMemberRechargeStatisticsSuccess(statisticModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.queryMemberRechargeStatisticsFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void queryMemberConsumeStatistics(final QueryMemberConsumeStatisticsParam param) {
        // The callback interface is named queryMemberConsumeStatisticsView, starting lower-case.
        // Both the cast and the declared type must spell it that way.
        final queryMemberConsumeStatisticsView view = (queryMemberConsumeStatisticsView) this.view;
        ObservableRequest<MemberConsumeStatisticsModel> request = new ObservableRequest<MemberConsumeStatisticsModel>() {
            @Override
            protected Observable createObservable() {
                return memberRepository.queryMemberConsumeStatistics(param);
            }

            @Override
            protected void onSuccess(MemberConsumeStatisticsModel statisticModel) {
                view.queryMemberConsumeStatisticsSuccess(statisticModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.queryMemberConsumeStatisticsFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void queryMemberBalanceDetail(final QueryMemberBalanceDetailParam param) {
        // The view must implement QueryMemberBalanceDetailView; the result is a page of balance
        // entries, not a single model.
        final QueryMemberBalanceDetailView view = (QueryMemberBalanceDetailView) this.view;
        ObservableRequest<PageModel<MemberBalanceDetailModel>> request = new ObservableRequest<PageModel<MemberBalanceDetailModel>>() {
            @Override
            protected Observable createObservable() {
                return memberRepository.queryMemberBalanceDetail(param);
            }

            @Override
            protected void onSuccess(PageModel<MemberBalanceDetailModel> pageModel) {
                // The page goes to the view whole; merging it with earlier pages, if wanted, is
                // not done here.
                view.queryMemberBalanceDetailSuccess(pageModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.queryMemberBalanceDetailFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void queryMemberPointDetail(final QueryMemberPointDetailParam param) {
        // Same paging shape as queryMemberBalanceDetail, but with point entries and its own
        // parameter and callback types.
        final QueryMemberPointDetailView view = (QueryMemberPointDetailView) this.view;
        ObservableRequest<PageModel<MemberPointDetailModel>> request = new ObservableRequest<PageModel<MemberPointDetailModel>>() {
            @Override
            protected Observable createObservable() {
                return memberRepository.queryMemberPointDetail(param);
            }

            @Override
            protected void onSuccess(PageModel<MemberPointDetailModel> pageModel) {
                view.queryMemberPointDetailSuccess(pageModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.queryMemberPointDetailFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void queryMemberConsumeOrderDetail(final String param) {
        final QueryMemberConsumeOrderDetailView view = (QueryMemberConsumeOrderDetailView) this.view;
        ObservableRequest<MemberConsumeOrderDetailModel> request = new ObservableRequest<MemberConsumeOrderDetailModel>() {
            @Override
            protected Observable createObservable() {
                return memberRepository.queryMemberConsumeOrderDetail(param);
            }

            @Override
            protected void onSuccess(MemberConsumeOrderDetailModel pageModel) {
                // Delivers one MemberConsumeOrderDetailModel rather than a PageModel.
                view.queryMemberConsumeOrderDetailSuccess(pageModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.queryMemberConsumeOrderDetailFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void queryMemberRules(final QueryMemberRulesParam param) {
        // Reading the rules goes through QueryMemberRulesView, a separate interface from
        // UpdateMemberRulesView, so an editing screen that loads and saves rules needs both.
        final QueryMemberRulesView view = (QueryMemberRulesView) this.view;
        ObservableRequest<MemberRuleModel> request = new ObservableRequest<MemberRuleModel>() {
            @Override
            protected Observable createObservable() {
                return memberRepository.queryMemberRules(param);
            }

            @Override
            protected void onSuccess(MemberRuleModel pageModel) {
                view.queryMemberRulesSuccess(pageModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.queryMemberRulesFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void updateMemberRules(final UpdateMemberRulesParam param) {
        final UpdateMemberRulesView view = (UpdateMemberRulesView) this.view;
        ObservableRequest<BaseModel> request = new ObservableRequest<BaseModel>() {

            @Override
            protected Observable createObservable() {
                // The rule update yields only a BaseModel. The presenter does not call
                // queryMemberRules afterwards, so showing the stored rules again is up to the
                // caller.
                return memberRepository.updateMemberRules(param);
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                view.updateMemberRulesSuccess(baseModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.updateMemberRulesFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void queryPointDeductionAmount(final QueryPointDeductionAmountParam param) {
        // The view must implement QueryPointDeductionAmountView before the request is built.
        final QueryPointDeductionAmountView view = (QueryPointDeductionAmountView) this.view;
        ObservableRequest<BaseModel> request = new ObservableRequest<BaseModel>() {

            @Override
            protected Observable createObservable() {
                // The result type is the generic BaseModel, so the view receives no typed amount
                // object from this presenter.
                return memberRepository.queryPointDeductionAmount(param);
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                view.queryPointDeductionAmountSuccess(baseModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.queryPointDeductionAmountFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    /**
     * memberId is a primitive long, so it can never be null. Zero or negative ids are passed on
     * without checks.
     */
    @Override
    public void queryMemberCustomAttrs(final long memberId) {
        final QueryMemberCustomAttrsView view = (QueryMemberCustomAttrsView) this.view;
        ObservableRequest<List<MemberInfoAttr>> request = new ObservableRequest<List<MemberInfoAttr>>() {

            @Override
            protected Observable createObservable() {
                return memberRepository.queryMemberCustomAttrs(memberId);
            }

            @Override
            protected void onSuccess(List<MemberInfoAttr> memberInfoAttrs) {
                // The list goes to the view as received. The presenter does not check for an empty
                // list, so an empty result still goes through the Success callback.
                view.queryMemberCustomAttrsSuccess(memberInfoAttrs);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.queryMemberCustomAttrsFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void queryMemberInfoShowAttrs() {
        final QueryMemberInfoShowAttrsView view = (QueryMemberInfoShowAttrsView) this.view;
        ObservableRequest<List<MemberInfoAttr>> request = new ObservableRequest<List<MemberInfoAttr>>() {

            @Override
            protected Observable createObservable() {
                // No argument is passed, so unlike queryMemberCustomAttrs, no member id reaches
                // the repository.
                return memberRepository.queryMemberInfoShowAttrs();
            }

            @Override
            protected void onSuccess(List<MemberInfoAttr> memberInfoAttrs) {
                view.queryMemberInfoShowAttrsSuccess(memberInfoAttrs);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.queryMemberInfoShowAttrsFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void addMemberInfoAttr(final AddMemberCustomAttrParam param) {
        final AddMemberInfoAttrView view = (AddMemberInfoAttrView) this.view;
        ObservableRequest<MemberInfoAttr> request = new ObservableRequest<MemberInfoAttr>() {

            @Override
            protected Observable createObservable() {
                return memberRepository.addMemberInfoAttr(param);
            }

            @Override
            protected void onSuccess(MemberInfoAttr memberInfoAttr) {
                // The view gets back the MemberInfoAttr the repository emits, not the submitted
                // param, so any values set on the repository side are available to it.
                view.addMemberInfoAttrSuccess(memberInfoAttr);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.addMemberInfoAttrFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void saveMemberInfoAttrConfig(final MemberCustomAttrConfigParam param) {
        final SaveMemberInfoAttrConfigView view = (SaveMemberInfoAttrConfigView) this.view;
        ObservableRequest<BaseModel> request = new ObservableRequest<BaseModel>() {

            @Override
            protected Observable createObservable() {
                // Saving the attribute configuration yields only a BaseModel. The presenter does
                // not reload queryMemberInfoShowAttrs afterwards.
                return memberRepository.saveMemberInfoAttrConfig(param);
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                view.saveMemberInfoAttrConfigSuccess(baseModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.saveMemberInfoAttrConfigFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void delMemberCustomAttr(final long memberId, final long attrId) {
        final DelMemberCustomAttrView view = (DelMemberCustomAttrView) this.view;
        ObservableRequest<BaseModel> request = new ObservableRequest<BaseModel>() {

            @Override
            protected Observable createObservable() {
                // Both ids are long, so swapping them would still compile. The repository takes
                // memberId first and attrId second; for example, delMemberCustomAttr(12, 3) sends
                // member 12 and attribute 3.
                return memberRepository.delMemberCustomAttr(memberId, attrId);
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                view.delMemberCustomAttrSuccess(baseModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.delMemberCustomAttrFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void modifyMemberInfo(final ModifyMemberInfoParam param) {
        // ModifyMemberInfoView is required. Its result type MembeModifyResult differs from the
        // BaseModel used by the other write operations here.
        final ModifyMemberInfoView view = (ModifyMemberInfoView) this.view;
        ObservableRequest<MembeModifyResult> request = new ObservableRequest<MembeModifyResult>() {

            @Override
            protected Observable createObservable() {
                return memberRepository.modifyMemberInfo(param);
            }

            @Override
            protected void onSuccess(MembeModifyResult membeModifyResult) {
                // The modify result goes to the view unchanged; no cached MemberInfoModel is
                // updated by the presenter.
                view.modifyMemberInfoSuccess(membeModifyResult);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.modifyMemberInfoFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    /**
     * param is an int passed to the repository unchanged; no range check happens here.
     */
    @Override
    public void requestFaceFileInfo(final int param) {
        final RequestFaceFileInfoView view = (RequestFaceFileInfoView) this.view;
        ObservableRequest<FaceFileInfo> request = new ObservableRequest<FaceFileInfo>() {

            @Override
            protected Observable createObservable() {
                return memberRepository.requestFaceFileInfo(param);
            }

            @Override
            protected void onSuccess(FaceFileInfo faceFileInfo) {
                // The FaceFileInfo goes to the view as received; any file download it describes is
                // not started by this presenter.
                view.requestFaceFileInfoSuccess(faceFileInfo);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.requestFaceFileInfoFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    /**
     * memberId is not final, but it is effectively final and is passed on by the request below.
     */
    @Override
    public void requestMemberFaceFeature(long memberId) {
        final RequestMemberFaceFeatureView view = (RequestMemberFaceFeatureView) this.view;
        ObservableRequest<List<MemberFaceFeature>> request = new ObservableRequest<List<MemberFaceFeature>>() {

            @Override
            protected Observable createObservable() {
                return memberRepository.requestMemberFaceFeature(memberId);
            }

            @Override
            protected void onSuccess(List<MemberFaceFeature> faceFileInfo) {
                // The whole list goes to the view at once. The presenter does not check for an
                // empty list, so an empty result still goes through the Success callback.
                view.requestMemberFaceFeatureSuccess(faceFileInfo);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.requestMemberFaceFeatureFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void updateMemberFaceFeature(final UpdateMemberFaceFeatureParam param) {
        final UpdateMemberFaceFeatureView view = (UpdateMemberFaceFeatureView) this.view;
        // The update yields a PageModel of MemberFaceFeature, the same item type that
        // requestMemberFaceFeature returns as a plain List.
        ObservableRequest<PageModel<MemberFaceFeature>> request = new ObservableRequest<PageModel<MemberFaceFeature>>() {

            @Override
            protected Observable createObservable() {
                return memberRepository.updateMemberFaceFeature(param);
            }

            @Override
            protected void onSuccess(PageModel<MemberFaceFeature> pageModel) {
                view.updateMemberFaceFeatureSuccess(pageModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.updateMemberFaceFeatureFail(status, msg);
                return true;
            }
        };
        request.execute();
    }

    @Override
    public void queryMemberLevels(final QueryMemberLevelsParam param) {
        final QueryMemberLevelsView view = (QueryMemberLevelsView) this.view;
        // Member levels arrive as a page, so as with queryShopMembers, further pages need further
        // calls with new parameters.
        ObservableRequest<PageModel<MemberLevelModel>> request = new ObservableRequest<PageModel<MemberLevelModel>>() {

            @Override
            protected Observable createObservable() {
                return memberRepository.queryMemberLevels(param);
            }

            @Override
            protected void onSuccess(PageModel<MemberLevelModel> pageModel) {
                // The page of levels goes to the view unchanged, and failures go through
                // queryMemberLevelsFail with the status and message as reported.
                view.queryMemberLevelsSuccess(pageModel);
            }

            @Override
            protected boolean onFail(int status, String msg) {
                view.queryMemberLevelsFail(status, msg);
                return true;
            }
        };
        request.execute();
    }
}
