/*
 * Carries a sign-bill person's name, numeric id and phone; it has only getters, so code outside
 * the class cannot change them.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class SignBillPersonModel {
    private String name;
    private long id;
    private String phone;

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }
}
