/*
 * Row kinds in a grouped list, where getChildren treats only CHILD rows as members of a group.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.group.core;

/**
 * description: 分组清单中的行类型
 */
public enum GroupMemberType {
    GRAND_GROUP, // 上级分组
    GROUP, // 分组（桌台 / 下单状态）
    CHILD // 组内商品
}
