package com.dravivia.pos.domain.model.model.marketing;

public class MarketingNetActivityRuleModel {
}
