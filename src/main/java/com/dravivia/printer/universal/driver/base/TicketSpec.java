/*
 * Holds the paper width and derives how many half-width characters fit on one line.
 */
package com.dravivia.printer.universal.driver.base;

/**
 * 小票规格：纸宽 58mm 或 80mm
 */
public class TicketSpec {

    public static final int SPEC_58 = 58;
    public static final int SPEC_80 = 80;

    private int paperWidth;

    public TicketSpec(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    /**
     * 每行可打印的半角字符数，汉字占两个
     */
    public int getLineChars() {
        // Any width other than 80, whether 58 or an unexpected value, yields 32. For example, new
        // TicketSpec(80) gives 48.
        return paperWidth == SPEC_80 ? 48 : 32;
    }

    @Override
    public String toString() {
        return "TicketSpec{" +
                "paperWidth=" + paperWidth +
                '}';
    }
}
