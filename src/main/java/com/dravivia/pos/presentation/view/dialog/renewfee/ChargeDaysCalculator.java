/*
 * Converts a charge-type price into a day count, returning null for a null entity, a null charge
 * mode or an unlisted mode.
 */
package com.dravivia.pos.presentation.view.dialog.renewfee;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.model.account.PlatformChargeTypePriceEntity;

public class ChargeDaysCalculator {

    public static Integer getChargeDays(PlatformChargeTypePriceEntity platformChargeTypePrice) {
        if(platformChargeTypePrice == null) {
            return null;
        }
        Integer type = platformChargeTypePrice.getChargeMode();
        if(type == null) {
            return null;
        }

        int value = (int)SafeUtil.toLong(platformChargeTypePrice.getValues());
        switch (type) {
            case 4:
                return value;
            case 3:
                // Mode 3 multiplies by 30, so a value of 2 gives 60; mode 2 multiplies by 365, and
                // mode 1 returns 99999 whatever the value.
                return value * 30;
            case 2:
                return value * 365;
            case 1:
                return 99999;
            default:
                return null;
        }
    }

}
