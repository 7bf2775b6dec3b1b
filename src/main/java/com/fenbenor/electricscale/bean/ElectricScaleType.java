/*
 * Holder for the chosen scale type and its display name, with no checks on either value. The type
 * text is compared by callers against DAHUA or DINGJIAN.
 */
package com.fenbenor.electricscale.bean;

/**
 * 选中的电子秤类型（DAHUA / DINGJIAN）及名称，存于 ELECTRIC_TYPE
 */
public class ElectricScaleType {

    private String electricScaletype;

    private String valuationBalanceName;

    public String getElectricScaletype() {
        return electricScaletype;
    }

    public void setElectricScaletype(String electricScaletype) {
        this.electricScaletype = electricScaletype;
    }

    public String getValuationBalanceName() {
        return valuationBalanceName;
    }

    public void setValuationBalanceName(String valuationBalanceName) {
        this.valuationBalanceName = valuationBalanceName;
    }
}
