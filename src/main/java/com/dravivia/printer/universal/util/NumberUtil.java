/*
 * Formats numeric strings to a chosen range of fraction digits, using half-up rounding and no
 * grouping separators.
 */
package com.dravivia.printer.universal.util;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数字格式化
 */
public class NumberUtil {

    /**
     * 按小数位数格式化，如 formatNumber("12.5", 2, 2) 为 "12.50"；空值或无法解析时原样返回
     *
     * @param maxFractionDigits 最多小数位
     * @param minFractionDigits 最少小数位
     */
    public static String formatNumber(String number, int maxFractionDigits, int minFractionDigits) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        try {
            DecimalFormat format = new DecimalFormat();
            // Without this, 1234.5 could come out as "1,234.5".
            format.setGroupingUsed(false);
            format.setRoundingMode(RoundingMode.HALF_UP);
            format.setMaximumFractionDigits(maxFractionDigits);
            format.setMinimumFractionDigits(minFractionDigits);
            // Parsed as a double, so ("3.456", 2, 0) gives "3.46" and ("3", 2, 0) gives "3";
            // symbols follow the default locale because the format uses the no-argument
            // constructor.
            return format.format(Double.parseDouble(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
