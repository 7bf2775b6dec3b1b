package com.dravivia.common.android.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static String toSafeString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 11 位手机号隐藏中间四位，如 13812345678 显示为 138****5678；其它长度原样返回
     */
    public static String formatPhoneNumber(String phone) {
        if (isEmpty(phone)) {
            return "";
        }
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 保留两位小数，总带两位，如 12 显示为 12.00
     */
    public static String keepTwoDecimal(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * 最多两位小数，去掉末尾的 0，如 12.50 显示为 12.5，12.00 显示为 12
     */
    public static String keepTwoDecimalUnForcePoint(double value) {
        BigDecimal decimal = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return decimal.scale() < 0 ? decimal.setScale(0).toPlainString() : decimal.toPlainString();
    }

    public static boolean matchMobileNumber(String phone) {
        return phone != null && MOBILE_PATTERN.matcher(phone).matches();
    }

    /**
     * 换行符替换为空格
     */
    public static String replaceNewLineSymbols(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("[\\r\\n]+", " ");
    }
}
