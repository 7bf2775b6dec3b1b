/*
 * Handles marketing actions: changing the member-point deduction setting, listing promotion rules
 * page by page, changing a rule's status, and adding, updating or deleting member rules. Each
 * public method casts the shared view to that action's callback interface and wraps a
 * MarketingRepository call in an anonymous ObservableRequest, then runs execute. Failures reach
 * the view with their code and message unchanged, and successes pass the payload straight through.
 * The view and repository set at construction are the only state.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.repository.MarketingRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.marketing.MarketingNetActivityRuleModel;
import com.dravivia.pos.domain.model.param.marketing.MarktingRuleItemAddParam;
import com.dravivia.pos.domain.model.param.marketing.MemberPointDeductionModifyParam;
import com.dravivia.pos.domain.model.param.marketing.RequestMarktingListRuleParam;
import com.dravivia.pos.domain.model.param.marketing.UpdateRuleParam;
import com.dravivia.pos.domain.request.ObservableRequest;
import com.dravivia.pos.presentation.presenter.MarketingPresenter;
import com.dravivia.pos.presentation.view.BaseView;

import io.reactivex.rxjava3.core.Observable;

/**
 * @Description: 营销Presenter实现类
 */
public class MarketingPresenterImpl implements MarketingPresenter {
    /**
     * Cast per method to a narrower callback interface, so the view given here must implement each
     * interface whose method will be called, or that call throws ClassCastException.
     */
    private BaseView view;
    private MarketingRepository repository;

    /**
     * Takes the view first and the repository second, the reverse of the commodity presenters, so
     * callers that build several presenters must watch the order.
     */
    public MarketingPresenterImpl(BaseView view, MarketingRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void memberPointDeductionModify(MemberPointDeductionModifyParam param) {
        // The cast runs before the request exists, so a mismatched view fails synchronously and
        // nothing is sent.
        final MemberPointDeductionModifyView v = (MemberPointDeductionModifyView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                // The param goes to the repository unvalidated; any limits on the point deduction
                // values are not checked here.
                return repository.memberPointDeductionModify(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.memberPointDeductionModifyFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                v.memberPointDeductionModifySuccess(baseModel);
            }
        }.execute();

    }

    @Override
    public void requestMarktingListRule(RequestMarktingListRuleParam param) {
        final RequestMarktingListRuleView v = (RequestMarktingListRuleView) this.view;
        // The only paged request here: the param chooses the page, and the whole PageModel goes to
        // the view.
        new ObservableRequest<PageModel<MarketingNetActivityRuleModel>>() {
            @Override
            protected Observable createObservable() {
                return repository.requestMarktingListRule(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.requestMarktingListRuleFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<MarketingNetActivityRuleModel> marketingNetActivityRuleModelPageModel) {
                v.requestMarktingListRuleSuccess(marketingNetActivityRuleModelPageModel);
            }
        }.execute();
    }

    @Override
    public void updateRuleStatus(UpdateRuleParam param) {
        // Rule status changes and deleteMarktingMeberRule both take UpdateRuleParam; the
        // repository method called is what tells them apart.
        final UpdateRuleStatusView v = (UpdateRuleStatusView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.updateRuleStatus(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.updateRuleStatusFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                // The raw BaseModel is passed on unread, leaving any message or status in it for
                // the view.
                v.updateRuleStatusSuccess(baseModel);
            }
        }.execute();
    }

    @Override
    public void deleteMarktingMeberRule(UpdateRuleParam param) {
        // Requires the view to implement DeleteMarktingMeberRuleView.
        final DeleteMarktingMeberRuleView v = (DeleteMarktingMeberRuleView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.deleteMarktingMeberRule(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.deleteMarktingMeberRuleFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                v.deleteMarktingMeberRuleSuccess(baseModel);
            }
        }.execute();
    }

    @Override
    public void addMarktingMemberRule(MarktingRuleItemAddParam param) {
        final AddMarktingMemberRuleView v = (AddMarktingMemberRuleView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                // MarktingRuleItemAddParam is also used by updateMarktingMeberRule below, so one
                // filled object can be sent to either path.
                return repository.addMarktingMemberRule(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.addMarktingMemberRuleFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                v.addMarktingMemberRuleSuccess(baseModel);
            }
        }.execute();
    }

    @Override
    public void updateMarktingMeberRule(MarktingRuleItemAddParam param) {
        // The callback interface and its methods use the shorter UpdateMarktingMeber names, so the
        // view must implement those names to receive results of updateMarktingMeberRule.
        final UpdateMarktingMeberView v = (UpdateMarktingMeberView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.updateMarktingMeberRule(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                // As in every method here, code and msg are forwarded unchanged and the view
                // decides how to present them.
                v.updateMarktingMeberFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                v.updateMarktingMeberSuccess(baseModel);
            }
        }.execute();
    }
}
