/*
 * Converts label command text to printer bytes in GBK so Chinese text matches the printer's font,
 * and provides a single-value ON switch whose text goes into commands.
 */
package com.dravivia.printer.universal.label;

import java.io.UnsupportedEncodingException;

/**
 * 标签指令编码：中文字库按 GBK 编码
 */
public class LabelUtils {

    private static final String CHARSET = "GBK";

    public static byte[] toBytes(String commands) {
        try {
            // commands must not be null; the platform default charset is used only if the runtime
            // lacks GBK.
            return commands.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            return commands.getBytes();
        }
    }

    public enum ENABLE {
        ON("ON");

        private String value;

        ENABLE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
