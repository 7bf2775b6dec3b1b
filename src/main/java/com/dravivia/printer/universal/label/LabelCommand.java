/*
 * Builds a TSPL command script as text. Each setter or add method appends one command line, and
 * getCommands returns all lines in call order. Nothing here reorders or validates commands, so
 * callers must issue them in the order the printer expects: for example SIZE, GAP, DIRECTION and
 * CLS, then the drawing commands, then PRINT.
 */
package com.dravivia.printer.universal.label;

/**
 * 标签打印机（TSPL）指令，尺寸与间隙单位为毫米，坐标单位为点
 */
public class LabelCommand {

    private StringBuilder commands = new StringBuilder();

    public void setLabelSize(int width, int height) {
        // For example, setLabelSize(40, 30) appends SIZE 40 mm,30 mm.
        add("SIZE " + width + " mm," + height + " mm");
    }

    /**
     * 间隙纸：标签间隙高度
     */
    public void setGap(int gap) {
        // The second GAP value, the offset, is fixed at 0 mm.
        add("GAP " + gap + " mm,0 mm");
    }

    /**
     * 黑标纸：黑标高度与偏移
     */
    public void setGap(int height, int offset) {
        // This overload emits BLINE rather than GAP.
        add("BLINE " + height + " mm," + offset + " mm");
    }

    /**
     * 出纸方向：NORMAL 为 0 度，MIRROR 为旋转 180 度
     */
    public void setMirror(MIRROR mirror) {
        add("DIRECTION " + mirror.getValue());
    }

    public void setReference(int x, int y) {
        // Moves the origin that all later coordinates, in dots, are measured from.
        add("REFERENCE " + x + "," + y);
    }

    /**
     * 撕纸模式
     */
    public void setEnable(LabelUtils.ENABLE enable) {
        add("SET TEAR " + enable.getValue());
    }

    public void clear() {
        add("CLS");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xMul, FONTMUL yMul, String text) {
        // For example, addText(10, 20, SIMPLIFIED_CHINESE, ROTATION_0, MUL_1, MUL_1, "A") appends
        // TEXT 10,20,"TSS24.BF2",0,1,1,"A".
        add("TEXT " + x + "," + y + ",\"" + font.getValue() + "\"," + rotation.getValue() + ","
                + xMul.getValue() + "," + yMul.getValue() + ",\"" + escape(text) + "\"");
    }

    public void addBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation, String content) {
        // The narrow and wide bar widths are fixed at 2 dots each.
        add("BARCODE " + x + "," + y + ",\"" + type.getValue() + "\"," + height + "," + readable.getValue() + ","
                + rotation.getValue() + ",2,2,\"" + escape(content) + "\"");
    }

    public void setPrintCopies(int sets, int copies) {
        // Should be the last command, after CLS and the drawing commands. sets is the number of
        // label sets and copies is the copies of each.
        add("PRINT " + sets + "," + copies);
    }

    public String getCommands() {
        return commands.toString();
    }

    private void add(String command) {
        // Every TSPL command line ends with CRLF.
        commands.append(command).append("\r\n");
    }

    /**
     * 内容中的双引号按 TSPL 写作 \["]
     */
    private static String escape(String text) {
        // Null text becomes an empty string. For example, say "hi" becomes say \["]hi\["].
        return text == null ? "" : text.replace("\"", "\\[\"]");
    }

    /**
     * The degrees value is written as-is into the rotation field of TEXT and BARCODE.
     */
    public enum ROTATION {
        ROTATION_0(0),
        ROTATION_90(90),
        ROTATION_180(180),
        ROTATION_270(270);

        private int value;

        ROTATION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Magnification factors from 1 to 5, written into the x and y multiplier fields of TEXT.
     */
    public enum FONTMUL {
        MUL_1(1),
        MUL_2(2),
        MUL_3(3),
        MUL_4(4),
        MUL_5(5);

        private int value;

        FONTMUL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * SIMPLIFIED_CHINESE 为打印机内置简体中文字库；SIMPLIFIED_CHINESE_ST 为台半打印机下载的中文字库
     */
    public enum FONTTYPE {
        SIMPLIFIED_CHINESE("TSS24.BF2"),
        SIMPLIFIED_CHINESE_ST("FontTSC");

        private String value;

        FONTTYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The value is written as the DIRECTION argument.
     */
    public enum MIRROR {
        NORMAL(0),
        MIRROR(1);

        private int value;

        MIRROR(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BARCODETYPE {
        CODE128("128");

        private String value;

        BARCODETYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 条码下方是否打印可读字符
     */
    public enum READABEL {
        EANBEL(1);

        private int value;

        READABEL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
