package com.dravivia.pos.domain.model.model.marketing;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MarketingNetActivityRuleModel {
}
