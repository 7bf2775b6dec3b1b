/*
 * Connection kinds that BaseTicketPrinter maps to an output channel and a line-width spec.
 */
package com.dravivia.printer.universal.ticket.base;

/**
 * 小票输出的连接类型
 */
public enum PrinterType {
    TYPE_USB,
    TYPE_SERIAL,
    TYPE_NETWORK,
    TYPE_BLUETOOTH
}
