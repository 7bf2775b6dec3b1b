package com.dravivia.pos.domain.model.model.account;

import lombok.Data;

/**
 * @类的用途:查询 VO
 */
@Data
public class QueryRenewFeeScanQRCodeResult {
    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 扫码url
     */
    private String url;
}
