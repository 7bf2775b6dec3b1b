/*
 * Empty model with no fields or methods; its instances carry no data.
 */
package com.dravivia.pos.domain.model.model;

public class CashierAccountDetailModel {
}
