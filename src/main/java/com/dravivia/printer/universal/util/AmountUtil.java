/*
 * Turns an amount string into a two-decimal plain string with half-up rounding.
 */
package com.dravivia.printer.universal.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 金额格式化：保留两位小数，空值为 0.00，无法解析时原样返回
 */
public class AmountUtil {

    public static String formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "0.00";
        }
        try {
            // Trimmed first, so " 12.345 " becomes "12.35"; toPlainString turns "1E+3" into
            // "1000.00".
            return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}
