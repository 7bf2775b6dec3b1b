/*
 * A LitePal table row describing how one printing device is reached. Each field maps to a column
 * named after it, so renaming a field such as featrue renames its column.
 */
package com.dravivia.pos.data.disk.db.entity;

import org.litepal.crud.DataSupport;

/**
 * Des：打印设备通讯方式Entity（与 TicketPrinterCfgEntity 按 cfgId 关联）
 */
public class DevConnFeatureEntity extends DataSupport {

    /**
     * Several rows may share one cfgId.
     */
    private long cfgId;
    private String name;//设备名称
    /**
     * Plain ints default to 0 when never set.
     */
    private int type;//通讯类型
    private int spec;//纸张规格
    private String featrue;//设备特征（地址、路径等）
    /**
     * Stays 0 for rows that never set it.
     */
    private int baudrate;//串口波特率

    public long getCfgId() {
        return cfgId;
    }

    public void setCfgId(long cfgId) {
        this.cfgId = cfgId;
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

    public int getSpec() {
        return spec;
    }

    public void setSpec(int spec) {
        this.spec = spec;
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
}
