/*
 * Declares a parameter type with no fields or methods, so it carries no data.
 */
package com.dravivia.pos.domain.model.param.marketing;

public class MemberPointDeductionModifyParam {
}
