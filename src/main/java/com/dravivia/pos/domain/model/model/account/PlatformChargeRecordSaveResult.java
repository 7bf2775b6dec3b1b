/*
 * Carries the id and number of a saved charge order, with Lombok-generated accessors.
 */
package com.dravivia.pos.domain.model.model.account;

import lombok.Data;

@Data
public class PlatformChargeRecordSaveResult {
    private Long orderId;
    private String orderNo;
}
