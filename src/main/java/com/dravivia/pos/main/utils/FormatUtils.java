/*
 * Turns numbers, money strings, BigDecimals and objects into display text, and checks strings
 * against simple patterns such as phone numbers, card-style codes, digits and letters. Decimal
 * output uses DecimalFormat or BigDecimal with fixed scales, and most methods in the amount, text
 * and check regions are one-line aliases for formatTwoDecimals, formatMoneyString, formatCount,
 * formatWeight or safeString. Bad or empty input mostly yields a zero-like string or "" instead of
 * an exception. JSON output goes through Gson and is then re-parsed with org.json for layout.
 */
package com.dravivia.pos.main.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.RegexUtils;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 字符串格式化
 */
public class FormatUtils {

    public static String formatOneDecimal(double data) {
        // Zero short-circuits to a fixed string. Other values use DecimalFormat, whose default
        // rounding is HALF_EVEN, so 0.25 gives "0.2".
        if (data == 0) {
            return "0.0";
        }
        return new DecimalFormat("0.0").format(data);
    }

    public static String formatTwoDecimalsNullable(Double data) {
        if (data == null) {
            return "0.00";
        }
        return new DecimalFormat("0.00").format(data);
    }

    public static String formatTwoDecimals(double data) {
        if (data == 0) {
            return "0.00";
        }
        return new DecimalFormat("0.00").format(data);
    }

    public static String formatTwoDecimalsHalfUp(double data) {
        if (data == 0) {
            return "0.00";
        }
        // new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored slightly
        // below that, gives "2.67", whereas formatBigDecimal on a BigDecimal parsed from "2.675"
        // gives "2.68".
        BigDecimal b = new BigDecimal(data);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String formatThreeDecimals(double data) {
        if (data == 0) {
            // Zero returns "0", while formatWeight prints "0.000" for the same value.
            return "0";
        }
        return new DecimalFormat("0.000").format(data);
    }

    public static String formatMoney(BigDecimal o) {
        if (o == null) {
            // null yields "0" here, but "0.00" in formatMoneyString and formatBigDecimal.
            return "0";
        }
        return new DecimalFormat("0.00").format(Double.valueOf(o.doubleValue()) == null ? 0d: o.doubleValue());
    }

    public static String formatMoneyString(String o) {
        // Null, empty and non-numeric text all yield "0.00"; a valid string is rounded through its
        // double value, so "12.5" gives "12.50".
        if(TextUtils.isEmpty(o)) return "0.00";

        try {
            BigDecimal bigDecimal = new BigDecimal(o);
            return new DecimalFormat("0.00").format(Double.valueOf(bigDecimal.doubleValue()) == null ? 0d: bigDecimal.doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    public static boolean isBlank(String src) {
        // Besides null and whitespace-only text, the word null in any case counts as blank, for
        // example " NULL ".
        return null == src || "".equalsIgnoreCase(src.trim()) ||
                "null".equalsIgnoreCase(src.trim());
    }

    public static boolean isNotBlank(String src) {
        return !isBlank(src);
    }

    public static String formatInteger(double data) {
        if (data == 0) {
            return "0";
        }
        // The "#" pattern prints no decimals and rounds HALF_EVEN, so 2.5 gives "2" and 3.5 gives
        // "4".
        return new DecimalFormat("#").format(data);
    }

    private static double parseDoubleOrZero(String text) {
        try {
            // Trims before parsing, which parseLongOrZero does not do.
            return TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLongOrZero(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // There is no trim here, so " 12" throws NumberFormatException and yields 0, as do
            // "12.0" and values beyond the long range.
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String toPlainString(double o) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 gives "0.1" and 1e10 gives
        // "10000000000" without an exponent.
        return BigDecimal.valueOf(o).toPlainString();
    }

    public static String toPlainString(BigDecimal o) {
        if (o == null) {
            return "";
        }

        // Goes through double, so large values come out in exponent form, for example 12345678
        // gives "1.2345678E7".
        return String.valueOf(o.doubleValue());
    }

    /**
     * 身份证校验，始终视为合法
     *
     * @param idCard 身份证号
     */
    public static boolean isValid(String idCard) {
        return true;
    }

    /**
     * 身份证是否合法
     *
     * @param idCard 身份证号
     */
    public static boolean isIdCard(String idCard) {

        boolean isIdCard15 = RegexUtils.isIDCard15(idCard);
        boolean isIdCard18 = RegexUtils.isIDCard18(idCard);

        if (isIdCard15 || isIdCard18)
            return true;
        return false;
    }

    /**
     * 判断是否为数字
     */
    public static boolean isDigits(String str) {
        // The "*" quantifier lets the empty string match, so isDigits("") returns true, while
        // isLetters needs at least one letter.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否为字母
     */
    public static boolean isLetters(String str) {
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 将空值转换为""，其他值不变
     */
    public static String nullToEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    public static String maskPhoneNumber(String phoneNumber){
        if(TextUtils.isEmpty(phoneNumber)){
            return "";
        }
        // Only strings of exactly 11 characters are masked, keeping the first three and the last
        // four, so "12345678901" becomes "123****8901".
        if(phoneNumber.length() != 11){
            return phoneNumber;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(phoneNumber.substring(0,3));
        sb.append("****");
        sb.append(phoneNumber.substring(7,11));
        return sb.toString();
    }

    public static boolean isBankCardNumber(String bankcardNumber){
        // Debit means 1 followed by 0–5 and then 14–16 digits, 16 to 18 in all; credit means a
        // 25–30 prefix plus 14–22 digits, 16 to 24 in all. A null argument throws from matcher.
        Pattern debitCardPattern = Pattern.compile("^1[0-5]\\d{14,16}$"); //储蓄卡正则表达式
        Pattern creditCardPattern = Pattern.compile("^(2[5-9]|30)\\d{14,22}$");//信用卡正则表达式
        if(debitCardPattern.matcher(bankcardNumber).matches()){ //借记卡
            return true;
        }else if(creditCardPattern.matcher(bankcardNumber).matches()){ //信用卡
            return true;
        } else { // 不识别卡
            return false;
        }
    }

    /**
     * Json文字格式化
     * 格式化后的结果，字段顺序不可控
     */
    public static String toPrettyJson(Object obj) {
        if (obj == null) {
            return null;
        }

        String result = null;
        try {
            String json = new Gson().toJson(obj);
            // Only objects and arrays are re-indented with four spaces; Gson output for a string,
            // number or boolean is returned unchanged. Any exception leaves the result null.
            if (json.startsWith("{")) {
                json = new JSONObject(json).toString(4);
            } else if (json.startsWith("[")) {
                json = new JSONArray(json).toString(4);
            }
            result = json;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Json文字格式化
     * 格式化后的结果，字段顺序不可控
     */
    public static String toJsonString(Object obj) {
        if (obj == null) {
            return null;
        }
        String result = null;
        try {
            String json = new Gson().toJson(obj);
            if (json.startsWith("{")) {
                // Same path as toPrettyJson but without indentation, so object keys can still come
                // back reordered by org.json.
                json = new JSONObject(json).toString();
            } else if (json.startsWith("[")) {
                json = new JSONArray(json).toString();
            }
            result = json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //region 金额、数量

    /**
     * 金额：两位小数，例如 12.5 显示为 "12.50"
     */
    public static String formatAmount(double data) {
        return formatTwoDecimals(data);
    }

    public static String formatAmount(String data) {
        return formatMoneyString(data);
    }

    public static String formatMoney(double data) {
        return formatTwoDecimals(data);
    }

    public static String formatMoney(String data) {
        return formatMoneyString(data);
    }

    public static String format(double data) {
        return formatTwoDecimals(data);
    }

    public static String formatPrice(double data) {
        return formatTwoDecimals(data);
    }

    public static String formatPrice(String data) {
        return formatMoneyString(data);
    }

    public static String formatDecimal(double data) {
        return formatTwoDecimals(data);
    }

    public static String formatDecimal(BigDecimal data) {
        return formatBigDecimal(data);
    }

    public static String formatBigDecimal(BigDecimal data) {
        // Rounds the exact decimal value HALF_UP to two places, and toPlainString never uses
        // exponent form.
        return data == null ? "0.00" : data.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String formatDecimalAmount(BigDecimal data) {
        return formatBigDecimal(data);
    }

    public static String formatMoneyText(String data) {
        return formatMoneyString(data);
    }

    public static String formatMoneyText(double data) {
        return formatTwoDecimals(data);
    }

    /**
     * 数量：去掉多余的0，例如 2.0 显示为 "2"，1.50 显示为 "1.5"
     */
    public static String formatCount(double data) {
        // stripTrailingZeros turns 100.0 into 1E+2, which toPlainString prints back as "100".
        return BigDecimal.valueOf(data).stripTrailingZeros().toPlainString();
    }

    public static String formatNumber(double data) {
        return formatCount(data);
    }

    public static String formatNumber(String data) {
        return formatCount(parseDoubleOrZero(data));
    }

    public static String formatQuantity(double data) {
        return formatCount(data);
    }

    public static String formatCountStock(double data) {
        return formatCount(data);
    }

    public static String formatPoint(double data) {
        return formatCount(data);
    }

    /**
     * 重量：三位小数（kg）
     */
    public static String formatWeight(double data) {
        return new DecimalFormat("0.000").format(data);
    }

    public static String formatWeightCount(double data) {
        return formatWeight(data);
    }

    public static String formatWeightStock(double data) {
        return formatWeight(data);
    }
    //endregion

    //region 文本

    /**
     * null 转为 ""
     */
    public static String safeString(String str) {
        return str == null ? "" : str;
    }

    public static String safeText(String str) {
        return safeString(str);
    }

    public static String formatText(String str) {
        return safeString(str);
    }

    public static String emptyIfNull(String str) {
        return safeString(str);
    }

    public static String valueOrEmpty(String str) {
        return safeString(str);
    }

    public static String formatName(String str) {
        return safeString(str);
    }

    public static String formatSpec(String str) {
        return safeString(str);
    }

    public static String formatValue(String str) {
        return safeString(str);
    }

    public static String formatPayType(String str) {
        return safeString(str);
    }

    public static String formatPhone(String str) {
        return safeString(str);
    }

    public static String formatTime(String str) {
        return safeString(str);
    }

    public static String normalize(String str) {
        // Also trims, unlike the other safeString aliases.
        return safeString(str).trim();
    }

    public static String toSafeString(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    /**
     * 空内容显示 "--"
     */
    public static String textOrPlaceholder(String str) {
        // Only null or empty text gives "--"; whitespace-only text is returned as it is.
        return TextUtils.isEmpty(str) ? "--" : str;
    }

    public static String maskPhone(String phoneNumber) {
        return maskPhoneNumber(phoneNumber);
    }

    public static String toCategoryCode(int code) {
        return String.valueOf(code);
    }

    public static String toJson(Object obj) {
        return toJsonString(obj);
    }
    //endregion

    //region 判断

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmptyString(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmptyText(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 缓存标记为 "YES"（或 "true"）
     */
    public static boolean isTrue(String str) {
        return "YES".equalsIgnoreCase(str) || "true".equalsIgnoreCase(str);
    }

    /**
     * 空、0 或非正数的ID视为无效
     */
    public static boolean isInvalidId(String id) {
        // Uses parseLongOrZero, so "abc", "", " 5" and "0" all count as invalid, while "5" does
        // not.
        return parseLongOrZero(id) <= 0;
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isValidPhone(String phone) {
        // String.matches needs the whole string to match, so extra characters before or after
        // fail.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * 条码：只含数字和字母
     */
    public static boolean isValidBarCode(String barCode) {
        return barCode != null && barCode.matches("^[0-9A-Za-z]+$");
    }

    /**
     * 微信（10~15 开头 18 位）或支付宝（25~30 开头 16~24 位）付款码
     */
    public static boolean isMobilePayCode(String code) {
        // The null check is needed because isBankCardNumber would throw on null.
        return code != null && isBankCardNumber(code);
    }
    //endregion

}
