/*
 * Carries one nullable Long, which findAdSource appends to its request path.
 */
package com.dravivia.adscreen.http.business.bean;

public class IdHolder {
    private Long value;

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }
}
