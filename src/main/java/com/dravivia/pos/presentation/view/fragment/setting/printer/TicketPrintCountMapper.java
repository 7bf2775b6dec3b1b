/*
 * Copies per-ticket-type print counts between a list of TicketPrintTypeModel rows and one
 * TicketPrintCountModel that keeps a field per ticket type. Both methods use the same mapping from
 * row id to field: 0 offline order, 1 network order, 2 return order, 3 handover, 4 member
 * recharge, 5 place order, 6 return food, 7 change desk, 8 remove order, 9 modify food, 10
 * prepayment. fillCountModel goes from the rows to the model, and applyCountsToList goes the other
 * way. A new ticket type therefore has to be added to both switches.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.domain.model.model.setting.TicketPrintCountModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrintTypeModel;

import java.util.List;

/**
 * TicketPrintCountMapper 小票打印数量映射工具类。
 * 负责在小票打印数量实体与列表项 TicketPrintTypeModel 之间进行转换。
 */
public class TicketPrintCountMapper {

    /**
     * Writes each row's count into the model field for its id. The model must be non-null, because
     * both paths pass it to setupClean.
     */
    public static void fillCountModel(List<TicketPrintTypeModel> targets, TicketPrintCountModel model) {
        if (CollectionUtil.isEmpty(targets)) {
            TicketPrintCountModel.setupClean(model);
            return;
        }

        // setupClean runs before the loop, so fields for ids missing from the list never keep
        // values from an earlier fill. Example: a list holding only id 5 with count 2 sets the
        // place order count to 2 and leaves every other field as setupClean left it.
        TicketPrintCountModel.setupClean(model);

        for (TicketPrintTypeModel target : targets) {
            int count = target.getCount();

            // Ids outside 0-10 are skipped. If two rows share an id, the later row's count wins.
            switch (target.getId()) {
                case 0:
                    model.setOfflineOrderCount(count);
                    break;

                case 1:
                    model.setNetworkOrderCount(count);
                    break;

                case 5:
                    model.setPlaceOrderCount(count);
                    break;

                case 6:
                    model.setReturnFoodCount(count);
                    break;

                case 9:
                    model.setModifyFoodCount(count);
                    break;

                case 8:
                    model.setRemoveOrderCount(count);
                    break;

                case 7:
                    model.setChangeDeskCount(count);
                    break;

                case 2:
                    model.setReturnOrderCount(count);
                    break;

                case 3:
                    model.setHandoverCount(count);
                    break;

                case 4:
                    model.setMemberRechargeCount(count);
                    break;

                case 10:
                    model.setPrePaymentCount(count);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Overwrites each row's count with the model field for its id, which reverses fillCountModel.
     * Rows with other ids keep their count. Neither targets nor model is checked for null here.
     */
    public static void applyCountsToList(List<TicketPrintTypeModel> targets, TicketPrintCountModel model) {
        for (TicketPrintTypeModel target : targets) {
            switch (target.getId()) {
                case 0:
                    target.setCount(model.getOfflineOrderCount());
                    break;

                case 1:
                    target.setCount(model.getNetworkOrderCount());
                    break;

                case 5:
                    target.setCount(model.getPlaceOrderCount());
                    break;

                case 6:
                    target.setCount(model.getReturnFoodCount());
                    break;

                case 9:
                    target.setCount(model.getModifyFoodCount());
                    break;

                case 8:
                    target.setCount(model.getRemoveOrderCount());
                    break;

                case 7:
                    target.setCount(model.getChangeDeskCount());
                    break;

                case 2:
                    target.setCount(model.getReturnOrderCount());
                    break;

                case 3:
                    target.setCount(model.getHandoverCount());
                    break;

                case 4:
                    target.setCount(model.getMemberRechargeCount());
                    break;

                case 10:
                    target.setCount(model.getPrePaymentCount());
                    break;

                default:
                    break;
            }
        }
    }
}
