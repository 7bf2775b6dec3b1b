/*
 * Builds raw printer command bytes. Reset, alignment and paper feed are fixed-length commands. The
 * raster image command packs ARGB pixels into one bit per dot after a fixed eight-byte header.
 */
package com.garnovex.cmd;

/**
 * ESC/POS 指令：清除、对齐、点阵位图、走纸
 */
public class PrintCmd {

    /**
     * ESC @ 初始化打印机
     */
    public static byte[] SetClean() {
        return new byte[]{0x1B, 0x40};
    }

    /**
     * ESC a n 对齐：0 左，1 中，2 右
     */
    public static byte[] SetAlignment(int n) {
        // n is cast to a byte, so a value outside 0 to 255 sends only its low eight bits.
        return new byte[]{0x1B, 0x61, (byte) n};
    }

    /**
     * ESC J n 走纸 n 点
     */
    public static byte[] PrintFeedDot(int n) {
        // Only 0 to 255 are sent as given: 300 becomes 44.
        return new byte[]{0x1B, 0x4A, (byte) n};
    }

    /**
     * GS v 0 点阵位图：像素为 ARGB，亮度低于一半的不透明像素打印为黑点
     */
    public static byte[] PrintDiskImagefile(int[] pixels, int width, int height) {
        // Each row is padded to whole bytes. Width 10 gives 2 bytes per row, and the six unused
        // bits in the second byte stay zero.
        int widthBytes = (width + 7) / 8;
        byte[] data = new byte[8 + widthBytes * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        // Width in bytes and height in dots are each written low byte first.
        data[4] = (byte) (widthBytes & 0xFF);
        data[5] = (byte) ((widthBytes >> 8) & 0xFF);
        data[6] = (byte) (height & 0xFF);
        data[7] = (byte) ((height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // pixels must hold at least width*height entries, row by row from the top left.
                int pixel = pixels[y * width + x];
                int alpha = (pixel >>> 24) & 0xFF;
                // Luminance uses 30/59/11 percent weights for red, green and blue. Pure red gives
                // 76, which is dark enough to print.
                int gray = (((pixel >> 16) & 0xFF) * 30 + ((pixel >> 8) & 0xFF) * 59 + (pixel & 0xFF) * 11) / 100;
                if (alpha > 127 && gray < 128) {
                    // Bit 7 is the leftmost dot of each byte, so x = 9 sets 0x40 in byte 1 of its
                    // row.
                    data[8 + y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
