/*
 * Describes a scan-code order: numeric order and table ids, integer type and status codes, and a
 * list of string ids. Unset primitives read 0, and the list may be null.
 */
package com.dravivia.pos.domain.model.model.push;

import java.util.List;

public class ScanCodeOrderInfoModel {
    private long orderId;
    private List<String> ids;
    private int orderType;
    private int status;
    private long tableId;

    public long getOrderId() {
        return orderId;
    }

    public List<String> getIds() {
        return ids;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getStatus() {
        return status;
    }

    public long getTableId() {
        return tableId;
    }
}
