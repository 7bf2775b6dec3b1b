/*
 * Business mode of the shop, either retail or restaurant.
 */
package com.dravivia.pos.presentation.view.business.common;

/**
 * 行业模式：零售 / 餐饮
 */
public enum IndustryMode {
    MODE_RETAIL,
    MODE_RESTAURANT
}
