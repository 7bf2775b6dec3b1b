/*
 * Declares the marketing rule requests as void methods, covering member point deduction settings
 * and member activity rules. Results reach the nested BaseView subinterfaces as a raw BaseModel or
 * a paged rule list on success, or as an int code with a message on failure.
 */
package com.dravivia.pos.presentation.presenter;

import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.marketing.MarketingNetActivityRuleModel;
import com.dravivia.pos.domain.model.param.marketing.MarktingRuleItemAddParam;
import com.dravivia.pos.domain.model.param.marketing.MemberPointDeductionModifyParam;
import com.dravivia.pos.domain.model.param.marketing.RequestMarktingListRuleParam;
import com.dravivia.pos.domain.model.param.marketing.UpdateRuleParam;
import com.dravivia.pos.presentation.view.BaseView;

/**
 * 描述:营销业务的 Presenter，每个请求配一个 View 回调（成功/失败）
 */
public interface MarketingPresenter {

    /**
     * Point deduction settings are written through one param object and answered with a raw
     * BaseModel.
     */
    void memberPointDeductionModify(MemberPointDeductionModifyParam param);

    /**
     * Rules come back paged, as PageModel<MarketingNetActivityRuleModel> through
     * RequestMarktingListRuleView.
     */
    void requestMarktingListRule(RequestMarktingListRuleParam param);

    /**
     * Status changes and deletion take the same UpdateRuleParam, so the method chosen is what
     * tells them apart.
     */
    void updateRuleStatus(UpdateRuleParam param);

    void deleteMarktingMeberRule(UpdateRuleParam param);

    /**
     * Adding and updating a rule share MarktingRuleItemAddParam; the update reports through
     * UpdateMarktingMeberView.
     */
    void addMarktingMemberRule(MarktingRuleItemAddParam param);

    void updateMarktingMeberRule(MarktingRuleItemAddParam param);

    interface AddMarktingMemberRuleView extends BaseView {
        void addMarktingMemberRuleSuccess(BaseModel data);

        void addMarktingMemberRuleFail(int code, String message);
    }

    interface DeleteMarktingMeberRuleView extends BaseView {
        void deleteMarktingMeberRuleSuccess(BaseModel data);

        void deleteMarktingMeberRuleFail(int code, String message);
    }

    interface MemberPointDeductionModifyView extends BaseView {
        void memberPointDeductionModifySuccess(BaseModel data);

        void memberPointDeductionModifyFail(int code, String message);
    }

    interface RequestMarktingListRuleView extends BaseView {
        void requestMarktingListRuleSuccess(PageModel<MarketingNetActivityRuleModel> data);

        void requestMarktingListRuleFail(int code, String message);
    }

    interface UpdateMarktingMeberView extends BaseView {
        void updateMarktingMeberSuccess(BaseModel data);

        void updateMarktingMeberFail(int code, String message);
    }

    interface UpdateRuleStatusView extends BaseView {
        void updateRuleStatusSuccess(BaseModel data);

        void updateRuleStatusFail(int code, String message);
    }
}
