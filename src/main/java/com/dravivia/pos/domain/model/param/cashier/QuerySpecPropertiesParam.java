/*
 * Selects spec properties of a good by id or bar code, with a member level; the Long fields stay
 * null when unset.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QuerySpecPropertiesParam {
    private Long memberLevel;
    private String barcode;
    private Long id;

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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
