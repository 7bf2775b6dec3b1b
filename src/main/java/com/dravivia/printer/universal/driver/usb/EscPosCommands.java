/*
 * Keeps fixed printer command byte sequences as shared public arrays, and for most of them offers
 * a String form made by decoding the array with the configurable charset. getEndBytes works the
 * other way, encoding a fixed text into bytes. Every getter reads the current value of charset, so
 * changing it changes all later results. The arrays are public and mutable, so a change made
 * through one caller is seen by every other caller.
 */
package com.dravivia.printer.universal.driver.usb;

import java.io.UnsupportedEncodingException;

public class EscPosCommands {
    /**
     * Used by every getter below. If the charset is not supported, each String getter returns ""
     * and getEndBytes returns null.
     */
    public static String charset = "GBK";

    /**
     * Every byte in these arrays is below 0x80, and GBK maps those bytes to single ASCII
     * characters. So a String from a getter encodes back to the same bytes under GBK.
     */
    public static byte[] initBytes = {0x1B, 0x40};
    public static byte[] pulseBytes = {0x1B, 0x70, 0x00, 0x50, 0x50};
    public static byte[] statusBytes = {0x10, 0x14, 0x00, 0x00, 0x00};
    public static byte[] cutBytes = {0x1B, 0x6D};

    /**
     * The three alignment commands differ only in their last byte: 0x00, 0x01 and 0x02.
     */
    public static byte[] alignLeftBytes = {0x1B, 0x61, 0x00};
    public static byte[] alignCenterBytes = {0x1B, 0x61, 0x01};
    public static byte[] alignRightBytes = {0x1B, 0x61, 0x02};

    /**
     * GS ! n sets character size; the low nibble is the height multiplier minus one and the high
     * nibble the width, so 0x11 is double width and double height.
     */
    public static byte[] normalSizeBytes = {0x1D, 0x21, 0x00};
    /**
     * By the rule above, 0x10 has high nibble 1 and low nibble 0, so the width is doubled and the
     * height stays normal.
     */
    public static byte[] doubleWidthBytes = {0x1D, 0x21, 0x10};
    public static byte[] doubleSizeBytes = {0x1D, 0x21, 0x11};

    /**
     * Encodes text into bytes rather than decoding an array. On failure it returns null, not an
     * empty value, so callers must check for null before sending.
     */
    public static byte[] getEndBytes() {
        try {
            return "BTEND".getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each String getter follows the same pattern: decode the array with the current charset, and
     * on an unsupported charset print the trace and fall through to the empty string.
     */
    public static String getInitString() {
        try {
            return new String(initBytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty result means the command is silently dropped when it is concatenated into print
        // text.
        return "";
    }

    public static String getPulseString() {
        try {
            return new String(pulseBytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getCutString() {
        try {
            return new String(cutBytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAlignLeftString() {
        try {
            return new String(alignLeftBytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAlignCenterString() {
        try {
            return new String(alignCenterBytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAlignRightString() {
        try {
            return new String(alignRightBytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getNormalSizeString() {
        try {
            return new String(normalSizeBytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDoubleWidthString() {
        try {
            return new String(doubleWidthBytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDoubleSizeString() {
        try {
            return new String(doubleSizeBytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

}
