/*
 * Mutable permission entry with an id, a name and a dependId. Every field has a setter, so
 * instances can be built in code as well as filled from data.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class AccountPermissionModel {
    private long dependId;
    private long id;
    private String name;

    public long getDependId() {
        return dependId;
    }

    public void setDependId(long dependId) {
        this.dependId = dependId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
