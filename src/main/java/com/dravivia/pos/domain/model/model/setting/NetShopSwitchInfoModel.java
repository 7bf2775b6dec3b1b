/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package com.dravivia.pos.domain.model.model.setting;

public class NetShopSwitchInfoModel {
}
