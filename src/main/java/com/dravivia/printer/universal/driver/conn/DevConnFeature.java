/*
 * Plain data holder for one saved printer connection, which AutoConnController reads to configure
 * a driver. autoConn uses only featrue, baudrate and spec; the connection type is passed to it
 * separately.
 */
package com.dravivia.printer.universal.driver.conn;

/**
 * 打印机连接特征
 * type: 1 USB小票 2 串口 3 网口 4 USB标签 5 蓝牙
 * featrue: USB 为设备特征串，串口为设备路径，网口为 IP，蓝牙为设备地址
 * spec: 纸宽（58/80）
 */
public class DevConnFeature {

    private long id;
    private String name;
    private int type;
    private String featrue;
    /**
     * Only serial and Bluetooth read this. For Bluetooth, 1 marks a low-power printer and any
     * other value marks a classic one.
     */
    private int baudrate;
    /**
     * Passed straight to TicketSpec, so any value other than 80 prints 32 characters per line.
     */
    private int spec;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFeatrue() {
        return featrue;
    }

    public void setFeatrue(String featrue) {
        this.featrue = featrue;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(int baudrate) {
        this.baudrate = baudrate;
    }

    public int getSpec() {
        return spec;
    }

    public void setSpec(int spec) {
        this.spec = spec;
    }

    @Override
    public String toString() {
        return "DevConnFeature{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", featrue='" + featrue + '\'' +
                ", baudrate=" + baudrate +
                ", spec=" + spec +
                '}';
    }
}
