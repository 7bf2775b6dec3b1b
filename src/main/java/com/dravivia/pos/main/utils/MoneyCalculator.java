/*
 * Performs money arithmetic on BigDecimal values built from doubles or strings, returning doubles
 * or plain strings. Many public names are aliases that pass the same arguments to add, subtract,
 * multiply, divide or round, so changing a core method changes all of its aliases.
 */
package com.dravivia.pos.main.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算：用 BigDecimal 做加减乘除，避免 double 运算误差；需要保留小数时四舍五入（HALF_UP）
 */
public class MoneyCalculator {

    // 不指定精度的除法保留的小数位数
    private static final int DEFAULT_DIVIDE_SCALE = 10;

    private static BigDecimal decimal(double value) {
        // valueOf goes through Double.toString, so 0.1 becomes exactly 0.1. add(0.1, 0.2)
        // therefore gives 0.3 instead of 0.30000000000000004.
        return BigDecimal.valueOf(value);
    }

    private static BigDecimal decimal(String value) {
        // Null or empty strings count as zero and surrounding spaces are trimmed. Any other
        // non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(value) ? BigDecimal.ZERO : new BigDecimal(value.trim());
    }

    //region 加
    public static double add(double v1, double v2) {
        // The exact sum is converted back to double, so a sum with no exact double form carries
        // binary error again.
        return decimal(v1).add(decimal(v2)).doubleValue();
    }

    public static BigDecimal add(String v1, String v2) {
        return decimal(v1).add(decimal(v2));
    }

    /**
     * 已用的改价优惠加上本次的优惠
     */
    public static double calculateReduction(double usedReduction, double delta) {
        return add(usedReduction, delta);
    }
    //endregion

    //region 减
    public static double subtract(double v1, double v2) {
        return decimal(v1).subtract(decimal(v2)).doubleValue();
    }

    public static double subtract(double v1, double v2, int scale) {
        return decimal(v1).subtract(decimal(v2)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static String subtract(String v1, String v2, int scale) {
        // toPlainString avoids exponent notation. Example: subtract("10", "3.335", 2) computes
        // 6.665 and rounds it up to 6.67.
        return decimal(v1).subtract(decimal(v2)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String subtractWithScale(String v1, String v2, int scale) {
        return subtract(v1, v2, scale);
    }
    //endregion

    //region 乘
    public static double multiply(double v1, double v2) {
        return decimal(v1).multiply(decimal(v2)).doubleValue();
    }

    public static double multiplyUnscaled(double v1, double v2) {
        return multiply(v1, v2);
    }

    /**
     * 相乘后保留 scale 位小数
     */
    public static double multiply(double v1, double v2, int scale) {
        // Example: multiply(2.675, 1, 2) gives 2.68, because valueOf keeps 2.675 as written and
        // HALF_UP rounds the 5 up.
        return decimal(v1).multiply(decimal(v2)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double calculate(double v1, double v2, int scale) {
        return multiply(v1, v2, scale);
    }

    public static double multiplyThenRound(double v1, double v2, int scale) {
        return multiply(v1, v2, scale);
    }

    public static double multiplyWithScale(double v1, double v2, int scale) {
        return multiply(v1, v2, scale);
    }

    public static double multiplyRound(double v1, double v2, int scale) {
        return multiply(v1, v2, scale);
    }

    public static double multiplyRounded(double v1, double v2, int scale) {
        return multiply(v1, v2, scale);
    }

    public static double multiplyScaled(double v1, double v2, int scale) {
        return multiply(v1, v2, scale);
    }

    public static String multiply(String v1, String v2, int scale) {
        return decimal(v1).multiply(decimal(v2)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String multiplyString(String v1, String v2, int scale) {
        return multiply(v1, v2, scale);
    }

    public static String multiplyText(String v1, String v2, int scale) {
        return multiply(v1, v2, scale);
    }

    public static String multiplyAsString(String v1, String v2, int scale) {
        return multiply(v1, v2, scale);
    }

    public static String multiplyStrings(String v1, String v2, int scale) {
        return multiply(v1, v2, scale);
    }
    //endregion

    //region 除（除数为0时结果为0）
    public static double divide(double v1, double v2) {
        return divide(v1, v2, DEFAULT_DIVIDE_SCALE);
    }

    public static double simpleDivide(double v1, double v2) {
        return divide(v1, v2);
    }

    public static double divide(double v1, double v2, int scale) {
        if (v2 == 0) {
            return 0;
        }
        // A scale is always given, so a non-terminating quotient does not throw. Example:
        // divide(1, 3) uses scale 10 and gives 0.3333333333.
        return decimal(v1).divide(decimal(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double divideWithScale(double v1, double v2, int scale) {
        return divide(v1, v2, scale);
    }
    //endregion

    //region 四舍五入
    public static double round(double value, int scale) {
        // Example: round(1.005, 2) gives 1.01, since valueOf keeps 1.005 as written.
        return decimal(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double roundTo(double value, int scale) {
        return round(value, scale);
    }
    //endregion
}
