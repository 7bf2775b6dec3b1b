/*
 * Identifies a good by bar code and spec string, together with a member level, for a lookup by
 * specification.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryGoodBySpecParam {
    /**
     * Long, so a missing member level is null, not 0.
     */
    private Long memberLevel;
    private String barcode;
    private String spec;

    public Long getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(Long memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }
}
