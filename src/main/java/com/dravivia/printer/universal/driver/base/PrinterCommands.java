package com.dravivia.printer.universal.driver.base;

import com.dravivia.printer.universal.driver.usb.EscPosCommands;

/**
 * 打印机通用指令
 */
public class PrinterCommands {
    /**
     * 开钱箱：钱箱引脚输出脉冲（ESC p）
     */
    public static byte[] openBoxBytes = EscPosCommands.pulseBytes;
}
