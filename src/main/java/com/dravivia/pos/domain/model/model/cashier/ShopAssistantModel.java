/*
 * Turns staff records into WaiterModel entries, keeping only those not flagged as boss and with
 * status 1.
 */
package com.dravivia.pos.domain.model.model.cashier;

import java.util.ArrayList;
import java.util.List;

public class ShopAssistantModel {

    private long employeeId;
    private String employeeName;
    private boolean isBoss;
    private int status; // 0：不在职，1：在职

    /**
     * 在职的非老板店员转为服务员
     */
    public static List<WaiterModel> convert2WaiterModel(List<ShopAssistantModel> list) {
        List<WaiterModel> result = new ArrayList<>();
        // A null list gives an empty list, never null.
        if (list == null) return result;
        for (ShopAssistantModel assistant : list) {
            // Both conditions must hold; a boss with status 1 is still left out.
            if (!assistant.isBoss && assistant.status == 1) {
                WaiterModel model = new WaiterModel();
                model.setId(assistant.employeeId);
                model.setName(assistant.employeeName);
                // Each new waiter starts unselected.
                model.setSelect(false);
                result.add(model);
            }
        }
        return result;
    }
}
