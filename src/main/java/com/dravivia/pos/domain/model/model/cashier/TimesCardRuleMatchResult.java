/*
 * Pairs a rule match outcome with a message; Lombok generates accessors.
 */
package com.dravivia.pos.domain.model.model.cashier;

import lombok.Data;

@Data
public class TimesCardRuleMatchResult  {
    private boolean result;
    private String message;
}
