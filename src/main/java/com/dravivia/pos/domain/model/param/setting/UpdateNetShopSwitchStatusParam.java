/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.dravivia.pos.domain.model.param.setting;

public class UpdateNetShopSwitchStatusParam {
}
