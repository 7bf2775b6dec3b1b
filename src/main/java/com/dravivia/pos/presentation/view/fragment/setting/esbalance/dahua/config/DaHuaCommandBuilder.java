/*
 * Builds the newline-terminated text commands for the DaHua scale, and converts text to and from a
 * digit string made from GB2312 bytes. A price becomes six digits with two implied decimals. Text
 * first goes through ChineseConverter. Then each GB2312 byte of each character, minus 0xA0, is
 * written as two decimal digits. buildBalanceCommand and buildChineseItem both rely on this
 * encoding, and regionCodeToChinese reverses it. All methods are static and keep no state, so they
 * may be called in any order.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.model.HotKeyItem;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.util.ChineseConverter;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DaHuaCommandBuilder {

    static final String ZERO_PAD = "000000";

    /**
     * 构造打印PLU命令
     */
    public static String buildBalanceCommand(String cmd, String unitPrice, String chinese) {
        // Layout: "!0V", cmd, "A000", cmd again, the six-digit price, a fixed digit block, "B",
        // the encoded text, "CDE", newline. With cmd "01" and price "12.5" the line starts
        // "!0V01A00001001250".
        StringBuilder sb = new StringBuilder();
        sb.append("!0V");
        sb.append(cmd);
        sb.append("A000");
        sb.append(cmd);
        sb.append(formatAmount(unitPrice)); // price
        sb.append("000000001022000000000000000000000000000000000000000000000000B");
        sb.append(toRegionCode(chinese));
        sb.append("CDE");
        sb.append("\n");

        return sb.toString();
    }


    /**
     * 构造快捷键对应的商品信息
     */
    public static List<String> buildHotKeyCommands(List<? extends HotKeyItem> hotKey) {
        // Example: 40 items gives a first line with slots 0..35 and a second line with slots
        // 36..39. Slots beyond the list are filled with the literal "null".
        int size = hotKey.size();
        List<String> hotKeyStrings = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int index = 0;
        int idx = 0;

        sb.append("!0L00A");

        // Always emits between 37 and 359 slots. Short lists are padded with "null", so there are
        // always at least two lines. Items past index 358 are ignored.
        if (size <= 37) {
            size = 37;
        } else if (size >= 359) {
            size = 359;
        }

        for (int i = 0; i < size; i++) {
            // A new line starts every 36 slots. The index reaches at most 358/36 = 9, so the
            // "!0L0" + index header always carries a single digit.
            index = (i / 36);

            // On a line boundary, closes the current line with "B" and a newline, stores it, and
            // opens the next line with its own index.
            if (index != idx) {
                sb.append("B");
                sb.append("\n");

                hotKeyStrings.add(sb.toString());

                idx = index;

                sb = new StringBuilder();

                sb.append("!0L0");
                sb.append(index);
                sb.append("A");
            }

            if (hotKey.size() > i) {
                sb.append(hotKey.get(i).getPlu2());
            } else {
                sb.append("null");
            }
        }

        String str = sb.toString();

        // Closes and stores the last, partly filled line unless it still ends in "A", which is the
        // case when nothing was appended after its header.
        if (!str.endsWith("A")) {
            if (!str.endsWith("\n")) {
                sb.append("B");
                sb.append("\n");
            }
            hotKeyStrings.add(sb.toString());
        }

        System.out.println("DaHua ### hotKey = " + hotKeyStrings);

        return hotKeyStrings;
    }

    /**
     * The ss argument is not read. This method only prints a formatted zero price, a decoded fixed
     * code string, and an encoded fixed text.
     */
    public static void printTestData(String[] ss) {
        BigDecimal db = new BigDecimal("0.00");
        String ds = db.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString();
        ds = ds.replace(".", "");
        String priceStr = ZERO_PAD.substring(ds.length()) + ds;
        System.out.println(priceStr);

        String xx = regionCodeToChinese("172455025027");

        System.out.println(xx);

        String yy = toRegionCode("备注一");

        System.out.println(yy);
    }

    /**
     * new BigDecimal throws on null or non-numeric input. Example: "3" becomes "3.00", then "300",
     * then "000300". HALF_DOWN turns "1.005" into "1.00". An amount above 9999.99 yields more than
     * six digits, and the substring call then throws.
     */
    private static String formatAmount(String price) {
        BigDecimal db = new BigDecimal(price);
        String ds = db.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString();
        ds = ds.replace(".", "");
        return ZERO_PAD.substring(ds.length()) + ds;
    }

    public static String toHex(byte hexStr) {
        return bytesToHex(new byte[]{hexStr});
    }

    /**
     * Masking with 0xFF keeps negative bytes from sign-extending, so each byte gives exactly two
     * uppercase hex digits. For example, byte -80 gives "B0".
     */
    public static String bytesToHex(byte[] bytes) {
        String result = "";
        String hex;
        for (int i = 0; i < bytes.length; i++) {
            hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result += hex.toUpperCase();
        }
        return result;
    }

    public static String toRegionCode(String chinese) {
        StringBuilder regionCode = new StringBuilder();
        boolean isLog = false;
        try {
            String mQjChinese = ChineseConverter.convert(chinese);
            int length = mQjChinese.length();
            for (int k = 0; k < length; k++) {
                String chineseSub = mQjChinese.substring(k, k + 1);
                byte[] data = chineseSub.getBytes("GB2312");

                String code = "";
                for (int i = 0; i < data.length; i++) {
                    // The hex round trip equals the unsigned byte value. Example: bytes 0xB0 0xA1
                    // become 16 and 1, which gives "1601".
                    int num = Integer.parseInt(toHex(data[i]), 16) - 0xA0;
                    // A byte below 0xA0, such as any ASCII character, makes the value negative.
                    // The code collected for that character is then discarded and the remaining
                    // bytes are skipped, so the character adds nothing to the result.
                    if (num >= 0) {
                        String ma = num + "";
                        if (ma.length() < 2) {
                            ma = "0" + ma;
                        }
                        code += ma;
                    } else {
                        isLog = true;
                        code = "";

                        Logger.t("EsConfiguration").d("汉字转换成区位码异常 ####################################################################################################");
                        Logger.t("EsConfiguration").d("汉字转换成区位码异常 data = " + num);
                        Logger.t("EsConfiguration").d("汉字转换成区位码异常 mQjChinese = " + mQjChinese);
                        Logger.t("EsConfiguration").d("汉字转换成区位码异常 ####################################################################################################");
                        break;
                    }
                }
                regionCode.append(code);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (isLog) {
            Logger.t("EsConfiguration").d("汉字转换成区位码异常 ### chinese = " + chinese + "  区位码 = " + regionCode.toString());
        }

        return regionCode.toString();
    }

    /**
     * Runs the same encoding as toRegionCode. It also stores the input as name and the code as
     * unit, and records each character that failed. plu is left unset.
     */
    public static ChineseItem buildChineseItem(String chinese) {
        ChineseItem item = new ChineseItem();
        item.setName(chinese);
        StringBuilder regionCode = new StringBuilder();
        boolean isLog = false;
        try {
            String mQjChinese = ChineseConverter.convert(chinese);
            int length = mQjChinese.length();
            for (int k = 0; k < length; k++) {
                String chineseSub = mQjChinese.substring(k, k + 1);
                byte[] data = chineseSub.getBytes("GB2312");

                String code = "";
                for (int i = 0; i < data.length; i++) {
                    int num = Integer.parseInt(toHex(data[i]), 16) - 0xA0;
                    if (num >= 0) {
                        String ma = num + "";
                        if (ma.length() < 2) {
                            ma = "0" + ma;
                        }
                        code += ma;
                    } else {
                        isLog = true;
                        code = "";

                        Logger.t("EsConfiguration").d("汉字转换成区位码异常 ####################################################################################################");
                        Logger.t("EsConfiguration").d("汉字转换成区位码异常 data = " + num);
                        Logger.t("EsConfiguration").d("汉字转换成区位码异常 mQjChinese = " + mQjChinese);
                        Logger.t("EsConfiguration").d("汉字转换成区位码异常 ####################################################################################################");

                        // Record characters that have no GB2312 region code
                        item.setSelected(true);
                        item.setChinese(FormatUtils.nullToEmpty(item.getChinese()) + chineseSub);

                        break;
                    }
                }
                regionCode.append(code);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (isLog) {
            Logger.t("EsConfiguration").d("汉字转换成区位码异常 ### chinese = " + chinese + "  区位码 = " + regionCode.toString());
        }

        item.setUnit(regionCode.toString());

        return item;
    }

    /**
     * 区位码转汉字
     */
    public static String regionCodeToChinese(String data) {
        StringBuilder chinese = new StringBuilder();

        // Consumes four digits per character, as two decimal pairs each plus 0xA0, and decodes
        // them as GB2312. The input must hold only digits and have a length that is a multiple of
        // four, or parseInt or substring throws. This reverses toRegionCode only for two-byte
        // characters.
        for (int i = 0; i < data.length(); ) {
            byte[] bytes = new byte[2];
            int coed = Integer.parseInt(data.substring(i, i + 2)) + 0xA0;
            bytes[0] = (byte) coed;
            int x = i + 2;
            i = i + 4;

            coed = Integer.parseInt(data.substring(x, i)) + 0xA0;
            bytes[1] = (byte) coed;

            String str = null;
            try {
                str = new String(bytes, "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            chinese.append(str);
        }

        return chinese.toString();
    }


    /**
     * Result holder for buildChineseItem. name is the input text, unit its digit code, chinese the
     * characters that could not be encoded, and selected is true when that set is non-empty.
     */
    public static class ChineseItem {

        private String plu;     // PLU
        private String name;    // 名字
        private String unit;    // 区位码
        private boolean selected;
        private String chinese;

        public String getPlu() {
            return plu;
        }

        public void setPlu(String plu) {
            this.plu = plu;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getChinese() {
            return chinese;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }
    }
}
