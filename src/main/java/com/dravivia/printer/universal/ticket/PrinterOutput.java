/*
 * Collects one ticket's bytes per thread: begin opens a fresh buffer, print appends to it, and end
 * returns everything and detaches the buffer, so the three calls must run in that order on one
 * thread.
 */
package com.dravivia.printer.universal.ticket;

import java.io.ByteArrayOutputStream;

/**
 * 小票数据缓冲：BaseTicketPrinter 在本线程开始一张小票后，各段内容依次写入，结束时一次发送给打印机
 */
public class PrinterOutput {

    private static final ThreadLocal<ByteArrayOutputStream> buffer = new ThreadLocal<>();

    public static void begin() {
        buffer.set(new ByteArrayOutputStream());
    }

    public static void print(byte[] data) {
        ByteArrayOutputStream out = buffer.get();
        // Writes before begin or after end are dropped silently, as are null arrays.
        if (out == null || data == null) {
            return;
        }
        out.write(data, 0, data.length);
    }

    public static byte[] end() {
        ByteArrayOutputStream out = buffer.get();
        // The buffer is detached before the bytes are read, so a second end returns an empty
        // array.
        buffer.remove();
        return out == null ? new byte[0] : out.toByteArray();
    }
}
