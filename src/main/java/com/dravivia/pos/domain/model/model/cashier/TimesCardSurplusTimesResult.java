/*
 * Pairs a limit type code with a nullable remaining-use maximum; Lombok generates accessors.
 */
package com.dravivia.pos.domain.model.model.cashier;

import lombok.Data;

@Data
public class TimesCardSurplusTimesResult {
    private int limiteType;
    private Integer maxSurplusCanUseTime;
}
