/*
 * Declares the marketing data operations: changing member point deduction, plus listing, adding,
 * updating, status-switching and deleting member marketing rules. Each is returned as an RxJava
 * Observable of RxData.
 */
package com.dravivia.pos.data.repository;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.marketing.MarketingNetActivityRuleModel;
import com.dravivia.pos.domain.model.param.marketing.MarktingRuleItemAddParam;
import com.dravivia.pos.domain.model.param.marketing.MemberPointDeductionModifyParam;
import com.dravivia.pos.domain.model.param.marketing.RequestMarktingListRuleParam;
import com.dravivia.pos.domain.model.param.marketing.UpdateRuleParam;

import io.reactivex.rxjava3.core.Observable;

/**
 * 描述:仓库 - 营销
 */
public interface MarketingRepository {

    Observable<RxData<BaseModel>> memberPointDeductionModify(MemberPointDeductionModifyParam memberPointDeductionModifyParam);

    Observable<RxData<PageModel<MarketingNetActivityRuleModel>>> requestMarktingListRule(RequestMarktingListRuleParam requestMarktingListRuleParam);

    /**
     * updateRuleStatus and deleteMarktingMeberRule take the same UpdateRuleParam, so the method
     * chosen, not the param, decides whether a rule changes status or is removed.
     */
    Observable<RxData<BaseModel>> updateRuleStatus(UpdateRuleParam updateRuleParam);

    Observable<RxData<BaseModel>> deleteMarktingMeberRule(UpdateRuleParam updateRuleParam);

    /**
     * Add and update share MarktingRuleItemAddParam in the same way, so only the method chosen
     * tells them apart.
     */
    Observable<RxData<BaseModel>> addMarktingMemberRule(MarktingRuleItemAddParam marktingRuleItemAddParam);

    Observable<RxData<BaseModel>> updateMarktingMeberRule(MarktingRuleItemAddParam marktingRuleItemAddParam);

}
