/*
 * The two states a group header toggles between in expandGroup.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.group.core;

/**
 * description: 分组展开 / 收起状态
 */
public enum GroupCollapsedStatus {
    EXPANDED, // 展开
    COLLAPSED // 收起
}
