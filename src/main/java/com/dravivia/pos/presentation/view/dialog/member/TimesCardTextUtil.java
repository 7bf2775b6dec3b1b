/*
 * Static helpers that turn a TimesCardModel into display strings: the limit-type label, the
 * usable-times text and the validity text. A null card gives an empty string from each helper.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import com.dravivia.pos.domain.model.model.cashier.TimesCardModel;

/**
 * 次卡帮助类
 */
public class TimesCardTextUtil {

    public static String getLimitTypeText(TimesCardModel card) {
        if (card == null) {
            return "";
        }

        // Limit types 1 to 4 map to no limit, per day, per week and per month. Any other value
        // gives an empty string.
        switch (card.getLimiteType()) {
            case 1: {
                return "不限制";
            }
            case 2: {
                return "每天限制次数";
            }
            case 3: {
                return "每周限制次数";
            }
            case 4: {
                return "每月限制次数";
            }
            default:
                return "";
        }

    }

    /**
     * 获取可用次数文本
     */
    public static String getLimitTimesText(TimesCardModel card) {
        if (card == null) {
            return "";
        }

        switch (card.getLimiteType()) {
            case 1: {
                // For type 1, only an isLimitFlag of exactly 0 shows the total times; a null or
                // any other value shows the unlimited-times text. For example, a flag of 0 with 10
                // total times gives "10".
                if (card.getIsLimitFlag() != null && card.getIsLimitFlag() == 0) {
                    return String.valueOf(card.getTotalTimes());
                } else {
                    return "不限次数";
                }
            }
            // For the per-period types, the text is the per-period limitTimes value.
            case 2:
            case 3:
            case 4: {
                return String.valueOf(card.getLimitTimes());
            }
            default:
                return "";
        }

    }

    /**
     * 获取有效期文本
     */
    public static String getEffectiveText(TimesCardModel card) {
        if (card == null) {
            return "";
        }

        // An isLongEffective of 0 gives the long-term text. Any other value gives the effective
        // date and the expiry date, joined by "~" and a line break.
        if (card.getIsLongEffective() == 0) {
            return "长期有效";
        } else {
            return card.getEffectiveDate() + "~\n" + card.getExpireDate();
        }
    }

}
