/*
 * Splits text into lines that fit a label width, and gives the line pitch for a font size. Widths
 * are counted in half-width units: characters with codes 1 to 125 take one unit and all others
 * take two. wrapText breaks at multiples of the per-line capacity and looks one character ahead,
 * so a two-unit character is not split across a boundary. getCharWidth and getTextWidth supply the
 * millimetre and dot widths used both for that capacity and, in LabelTicketEncoder, for vertical
 * line spacing.
 */
package com.dravivia.printer.universal.label;

import com.dravivia.printer.universal.driver.base.PrinterLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本自动换行处理
 */
public class TextLineWrapper {

    private static final String TAG = "TextAutoChangeLine";

    /**
     * Full-width character widths in millimetres for font sizes 1, 2 and 3, multiplied by 8 or 12
     * dots per millimetre to get dots.
     */
    private static final float charWidthSmall = 3.3f;

    private static final float charWidthMedium = 6.6f;

    private static final float charWidthLarge = 9.9f;


    public static List<String> wrapText(String data, int fontSize, int labelWidth, int startX, int dpi) {
        PrinterLog.log(TAG, "changeLine... data = " + data);
        PrinterLog.log(TAG, "changeLine... fontSize = " + fontSize);
        PrinterLog.log(TAG, "changeLine... labelWidth = " + labelWidth);
        PrinterLog.log(TAG, "changeLine... startX = " + startX);
        PrinterLog.log(TAG, "changeLine... dpi = " + dpi);
        List<String> result = new ArrayList<>();
        if (data == null || data.length() == 0) {
            return result;
        }
        PrinterLog.log(TAG, "changeLine... lenght = " + data.length());
        // A dpi of 0 is treated as 200; after that, any value other than 200 uses 12 dots per
        // millimetre.
        if (dpi == 0) {
            dpi = 200;
        }
        int dpiScale = dpi == 200 ? 8 : 12;
        // Counts in half-width units: usable dots / full-width char dots * 2, minus one. Width 40,
        // startX 0, size 1, 200 dpi: 320/26.4*2 = 24.2, so 23. A result of zero or less is raised
        // to one so the modulo below never divides by zero.
        int oneLineTextCount = Math.max(1, (int) (((labelWidth * dpiScale) - startX) / (getCharWidth(dpi, fontSize) * dpiScale) * 2) - 1);
        PrinterLog.log(TAG, "changeLine... oneLineTextCount = " + oneLineTextCount);
        char[] chars = new char[data.length()];
        data.getChars(0, data.length(), chars, 0);
        StringBuilder lineData = new StringBuilder();
        int tmpCharLen = 0;
        int index = 0;
        int lastLineCharLen = 0;
        for (char c : chars) {
            if ((int) c > 0 && (int) c < 126) {
                // 单字节字符
                tmpCharLen = tmpCharLen + 1;
            } else {
                // 双字节字符
                tmpCharLen = tmpCharLen + 2;
            }
            lineData = lineData.append(c);
            PrinterLog.log(TAG, "changeLine... lineCount = " + oneLineTextCount + "  tmpCharLen = " + tmpCharLen);
            // step is the number of units left before the next multiple of the capacity; it equals
            // the capacity exactly when the running total has just filled a line.
            int step = oneLineTextCount - tmpCharLen % oneLineTextCount;
            PrinterLog.log(TAG, "changeLine... step = " + step);
            int nextState = 0;
            // The look-ahead runs only while at least two characters follow the current one, so
            // for the last two characters nextState stays 0 and only an exactly full line can
            // break.
            if (index < chars.length - 2) {
                // 不到最后一个字符，下一字符的状态 1 单字节字符，2 双字节字符
                char nextChar = chars[index + 1];
                nextState = ((int) nextChar > 0 && (int) nextChar < 126) ? 1 : 2;
            }
            // Break when one unit is left and the next character needs two, or when the line is
            // exactly full.
            if ((step == 1 && nextState == 2) || (step == oneLineTextCount)) {
                // A break is taken on the first candidate, or when more than two units have been
                // added since the last break. With a capacity of 1, "abcd" gives "a" and then
                // "bcd".
                if (lastLineCharLen == 0 || (tmpCharLen - lastLineCharLen) > 2) {
                    result.add(lineData.toString());
                    lineData = new StringBuilder();
                    PrinterLog.log(TAG, "changeLine... NEXT_LINE ... tmpCharLen = " + tmpCharLen);
                    lastLineCharLen = tmpCharLen;
                }
            }
            index++;
        }
        // The remainder is always added, so the list ends with an empty string when the last
        // character completed a line.
        result.add(lineData.toString());
        for (String line : result) {
            PrinterLog.log(TAG, "changeLine... linedata ... " + line);
        }
        return result;
    }

    /**
     * Converts the character width to whole dots by truncating; size 1 at 200 dpi gives 3.3*8 =
     * 26.4, so 26.
     */
    public static int getTextWidth(int dpi, int fontSize) {
        if (dpi == 0) {
            dpi = 200;
        }
        int dpiScale = dpi == 200 ? 8 : 12;
        return (int) (getCharWidth(dpi, fontSize) * dpiScale);
    }

    /**
     * The dpi does not change the result: both branches map sizes 1, 2, 3 to the same widths, and
     * any other size gets the small width.
     */
    public static float getCharWidth(int dpi, int fontSize) {
        if (dpi == 0) {
            dpi = 200;
        }
        if (dpi == 200) {
            switch (fontSize) {
                case 1:
                    return charWidthSmall;
                case 2:
                    return charWidthMedium;
                case 3:
                    return charWidthLarge;
            }
        } else {
            switch (fontSize) {
                case 1:
                    return charWidthSmall;
                case 2:
                    return charWidthMedium;
                case 3:
                    return charWidthLarge;
            }
        }
        return charWidthSmall;
    }
}
