/*
 * Mutable record holding one printer's address and the result of a status probe. The task and the
 * watcher fill in status, error code and message on the same object, and more tells the callback
 * whether more results for the same check will follow.
 */
package com.dravivia.printer.universal.driver.net.status;

/**
 * description: 网络打印机状态
 */
public class PrinterStatus {

    private long timestamp;
    /**
     * 打印机名称
     */
    private String printerName;
    private String host;
    /**
     * An empty host or a port of 0 makes the watcher report a config error instead of connecting.
     */
    private int port;

    /**
     * 状态
     * -1: 没有状态
     * 0:  正常
     * 1:  异常
     */
    private int status = -1;
    /**
     * 异常编码
     */
    private int errorCode;
    /**
     * 异常描述
     */
    private String errorMessage;

    /**
     * 是否还有更多状态返回
     */
    private boolean more;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Stays -1 until a probe or report sets it: 0 when the printer accepted a connection, 1 on any
     * error.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Codes set by the shown code: 1 when the socket is not connected after connect, 2 on an
     * exception while connecting, 999 for an empty host or zero port, 1000 when there are no
     * configs. It stays 0 on success.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * True for every entry except the last in a checkStatus run; a no-config report leaves it
     * false.
     */
    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }
}
