/*
 * Declares an empty parameter type holding an empty nested result type.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class CheckActivityValidityParam {

    public static class CheckActivityValidityResult {
    }
}
