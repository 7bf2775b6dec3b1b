/*
 * Routes a pushed scan-code order event to a handler, chosen by the order type in its
 * ScanCodeOrderInfoModel payload. Type 1 reloads the table page, then picks the table pre-order
 * handler or ScanCodeOrderHandler by status. Type 2 goes to ScanCodeOrderHandler, and type 8 goes
 * to AutoCashierOrderHandler.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.order;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.model.push.ScanCodeOrderInfoModel;
import com.dravivia.pos.main.events.MainActivityEvent;
import com.dravivia.pos.presentation.view.fragment.restaurant.RestaurantTableFragment;

/**
 *
 * <p>Description: 扫码点餐类型处理 <br>
 *
 *
 */
@SuppressWarnings("all")
public class ScanCodeOrderDispatcher {
    /**
     * The event is supplied at construction and only read by dispatch.
     */
    private MainActivityEvent event;

    public ScanCodeOrderDispatcher(MainActivityEvent event) {
        this.event = event;
    }

    public void dispatch() {
        // A null event, null data or a payload of another class is ignored without logging.
        if (event == null) {
            return;
        }
        if (event.getData() == null) {
            return;
        }
        if (!(event.getData() instanceof ScanCodeOrderInfoModel)) {
            return;
        }

        ScanCodeOrderInfoModel orderInfo = (ScanCodeOrderInfoModel) event.getData();
        int type = SafeUtil.toInt(orderInfo.getOrderType());
        switch (type) {
            case 1:
                // 更新点餐页
                RestaurantTableFragment.postReload();
                int scanCodeType = SafeUtil.toInt(orderInfo.getStatus());
                if (scanCodeType == 0
                        || scanCodeType == 1) {
                    // Status 0 maps to handle type 1 and status 1 to handle type 2; a status other
                    // than 0, 1 or 2 only reloads the table page.
                    int handleType = scanCodeType == 0 ? 1 : 2;
                    ScanCodeTablePreOrderHandler handler = new ScanCodeTablePreOrderHandler();
                    handler.handleScanOrder(
                            SafeUtil.toBLong(orderInfo.getTableId()),
                            SafeUtil.toBLong(orderInfo.getOrderId()),
                            handleType,
                            orderInfo.getIds());
                }
                else if (scanCodeType == 2) {
                    ScanCodeOrderHandler handler = new ScanCodeOrderHandler();
                    // This path passes type 2, while case 2 passes type 1; ScanCodeOrderHandler
                    // uses the value only to pick its voice prompt code.
                    handler.handleOrderById(SafeUtil.toBLong(orderInfo.getOrderId()), 2);
                }
                break;
            case 2:
                // 处理快餐桌点餐模式
                ScanCodeOrderHandler handler = new ScanCodeOrderHandler();
                handler.handleOrderById(SafeUtil.toBLong(orderInfo.getOrderId()), 1);
                break;
            // 处理桌自助点餐模式
            case 8:
                AutoCashierOrderHandler autoHandler = new AutoCashierOrderHandler();
                autoHandler.handleOrderById(SafeUtil.toBLong(orderInfo.getOrderId()));
                break;
            // Any other order type is dropped.
            default:
                break;
        }
    }
}
