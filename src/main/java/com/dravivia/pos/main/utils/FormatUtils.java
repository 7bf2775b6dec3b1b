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
        if (data == 0) {
            return "0.0";
        }
        // DecimalFormat rounds half-even and uses the default locale's symbols: 0.25 gives "0.2"
        // and 0.75 gives "0.8".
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

    /**
     * new BigDecimal(double) keeps the exact binary value, so 1.005 (held as 1.00499…) comes out
     * as "1.00", not "1.01".
     */
    public static String formatTwoDecimalsHalfUp(double data) {
        if (data == 0) {
            return "0.00";
        }
        BigDecimal b = new BigDecimal(data);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Zero gives "0", while any other value keeps three decimals; for example, 1.5 gives "1.500".
     */
    public static String formatThreeDecimals(double data) {
        if (data == 0) {
            return "0";
        }
        return new DecimalFormat("0.000").format(data);
    }

    /**
     * Null gives "0" rather than "0.00". The value passes through double, so digits beyond double
     * precision are lost before formatting.
     */
    public static String formatMoney(BigDecimal o) {
        if (o == null) {
            return "0";
        }
        return new DecimalFormat("0.00").format(Double.valueOf(o.doubleValue()) == null ? 0d: o.doubleValue());
    }

    /**
     * Empty or non-numeric text, such as "abc", yields "0.00" instead of throwing.
     */
    public static String formatMoneyString(String o) {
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
        // Whitespace-only text and the word "null" in any letter case both count as blank.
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
        // The "#" pattern drops all decimals with half-even rounding: 2.5 gives "2" and 3.5 gives
        // "4".
        return new DecimalFormat("#").format(data);
    }

    public static long parseLongOrZero(String text) {
        // Empty, non-numeric and out-of-range text all give 0, which cannot be told apart from a
        // real zero.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String toPlainString(BigDecimal o) {
        if (o == null) {
            return "";
        }

        // The value goes through double, so large or tiny values print in scientific form;
        // 12345678 gives "1.2345678E7". Null gives "".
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
        // "*" also matches the empty string, so "" counts as digits. Null input throws.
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
        // At least one letter is required, and only ASCII A–Z and a–z count.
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
        // Only 11-character input is masked, keeping the first 3 and last 4 characters:
        // "12345678901" becomes "123****8901". Any other length comes back unchanged.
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
        // Debit numbers are 1, then 0–5, then 14–16 digits, for 16–18 digits in total. Credit
        // numbers are 25–29 or 30, then 14–22 digits, for 16–24 in total.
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
            // Gson output that starts with neither { nor [ (a bare string or number) is returned
            // unchanged. Any exception makes the method return null.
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
                // Re-parsing through org.json gives compact output, and any failure returns null.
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

}
