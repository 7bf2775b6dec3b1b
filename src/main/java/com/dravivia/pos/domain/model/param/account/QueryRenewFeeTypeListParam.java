/*
 * Mutable query for a paged list of renewal fee types, filtered by order type, status and type
 * name, with page and size. It has plain getters and setters only.
 */
package com.dravivia.pos.domain.model.param.account;

public class QueryRenewFeeTypeListParam {
    private int orderType;
    /**
     * Page and size default to 0 and are not range-checked here.
     */
    private int page;
    private int size;
    private int status;
    private String typeName;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
