/*
 * Holds one int count of stock warnings, read-only.
 */
package com.dravivia.pos.domain.model.model.commodity.archives;

public class CommodityWarnningInfoModel {
    private int warnningNum;

    public int getWarnningNum() {
        return warnningNum;
    }
}
