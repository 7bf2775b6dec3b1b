/*
 * Read-only option that pairs a status value with a header title. loadGroupCommodities makes one
 * header per option that has matching commodities, in list order.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.group.core;

/**
 * description: 分组选项，status 为组内商品的分组状态值（下单状态或联台桌台id），name 为分组标题
 */
public class GroupStatusItem {

    private int status;
    private String name;

    public GroupStatusItem(int status, String name) {
        this.status = status;
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }
}
