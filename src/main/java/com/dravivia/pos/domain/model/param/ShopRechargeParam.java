/*
 * Empty parameter type with no fields or methods.
 */
package com.dravivia.pos.domain.model.param;

public class ShopRechargeParam {
}
