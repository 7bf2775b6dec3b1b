/*
 * Read-only record of an order placed for a table: table id and name, area, creation time as a
 * long, salesman name and id, a delete flag, and the ordered lines as MakeDeskOrderParam.Detail
 * entries reused from the request parameter type.
 */
package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.pos.domain.model.param.cashier.MakeDeskOrderParam;
import com.dravivia.pos.domain.model.param.cashier.MakeDeskOrderParam.Detail;

import java.io.Serializable;
import java.util.List;

public class DeskOrderModel implements Serializable {
    private int isDelete;
    /**
     * id, tableId and salesmanId are boxed Longs, so absent values stay null, and callers that
     * unbox them must check first.
     */
    private Long id;
    private Long tableId;
    private String deskName;
    private List<MakeDeskOrderParam.Detail> details;
    private String areaName;
    private long createTime;
    private String salesman;
    private Long salesmanId;

    public int getIsDelete() {
        return isDelete;
    }

    public Long getId() {
        return id;
    }

    public Long getTableId() {
        return tableId;
    }

    public String getDeskName() {
        return deskName;
    }

    public List<MakeDeskOrderParam.Detail> getDetails() {
        return details;
    }

    public String getAreaName() {
        return areaName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getSalesman() {
        return salesman;
    }

    public Long getSalesmanId() {
        return salesmanId;
    }
}
