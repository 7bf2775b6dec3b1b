/*
 * Declares an empty parameter type with no fields or methods.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class ChangeDeskParam {
}
