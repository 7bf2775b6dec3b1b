/*
 * Maps template item IDs to a print status and answers whether a given item should be printed.
 */
package com.dravivia.printer.universal.ticket.param;

import java.util.HashMap;
import java.util.Map;

/**
 * 小票模板配置：模板属性 ID 与其状态（1 打印，0 不打印）
 */
public class TicketConfigureParm {

    /**
     * Starts empty, so isPrint returns true for every ID until a map is set.
     */
    private Map<Long, Integer> ticketConfigItems = new HashMap<>();

    public void setTicketConfigItems(Map<Long, Integer> ticketConfigItems) {
        // null is replaced with an empty map so isPrint can always call get.
        this.ticketConfigItems = ticketConfigItems == null ? new HashMap<Long, Integer>() : ticketConfigItems;
    }

    /**
     * 模板中没有该属性时（模板未加载或服务端未配置该属性）照常打印
     */
    public boolean isPrint(long id) {
        Integer status = ticketConfigItems.get(id);
        // The id is looked up as a Long key, and any stored status other than 1, such as 0 or 2,
        // hides the item.
        return status == null || status == 1;
    }

    @Override
    public String toString() {
        return "TicketConfigureParm{" +
                "ticketConfigItems=" + ticketConfigItems +
                '}';
    }
}
