/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class SoftUseExpiredModel {
}
