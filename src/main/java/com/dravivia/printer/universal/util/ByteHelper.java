package com.dravivia.printer.universal.util;

/**
 * 十六进制转换，沿用 HexUtil 的实现（大写、高位在前）
 */
public class ByteHelper extends HexUtil {
}
