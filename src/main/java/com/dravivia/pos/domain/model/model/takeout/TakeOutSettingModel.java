/*
 * Stores takeout settings: an order timeout, a receipt setting, a date string and the shop and
 * user delivery-mode settings, with only getters, setters and toString.
 */
package com.dravivia.pos.domain.model.model.takeout;

public class TakeOutSettingModel {
    /**
     * timeOut and receipt are primitive ints that read 0 when never set, while the two
     * delivery-mode settings are Integer and stay null.
     */
    private int timeOut;
    private int receipt;
    /**
     * Kept as raw text; nothing here parses or checks its format.
     */
    private String date;
    private Integer sendSettingShop; // 门店配送方式设置
    private Integer sendSettingUser; // 用户自定义配送方式设置

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getReceipt() {
        return receipt;
    }

    public void setReceipt(int receipt) {
        this.receipt = receipt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getSendSettingShop() {
        return sendSettingShop;
    }

    public void setSendSettingShop(Integer sendSettingShop) {
        this.sendSettingShop = sendSettingShop;
    }

    public Integer getSendSettingUser() {
        return sendSettingUser;
    }

    public void setSendSettingUser(Integer sendSettingUser) {
        this.sendSettingUser = sendSettingUser;
    }

    @Override
    public String toString() {
        return "TakeOutSettingModel{" +
                "timeOut=" + timeOut +
                ", receipt=" + receipt +
                ", date='" + date + '\'' +
                ", sendSettingShop=" + sendSettingShop +
                ", sendSettingUser=" + sendSettingUser +
                '}';
    }
}
