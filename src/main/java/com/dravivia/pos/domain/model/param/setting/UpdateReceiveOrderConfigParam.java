/*
 * Sends a macNo with a list of ListBean entries, each turning one order channel on or off by its
 * type code.
 */
package com.dravivia.pos.domain.model.param.setting;

import java.util.List;

public class UpdateReceiveOrderConfigParam {
    private List<ListBean> list;
    private String macNo;

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
    }

    /**
     * type and status are set only in the constructor. For example, new ListBean(1, 0) switches
     * self-checkout off, going by the field codes.
     */
    public static class ListBean {

        private int type; // 0：外卖，1：自助收银，2：扫码点餐
        private int status; // 1：开启，0：关闭

        public ListBean(int type, int status) {
            this.type = type;
            this.status = status;
        }
    }
}
