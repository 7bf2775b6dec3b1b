package com.dravivia.printer.universal.ticket.param;

/**
 * 标签打印参数基类
 */
public abstract class BaseLabelParam extends BasePrintParam {
}
