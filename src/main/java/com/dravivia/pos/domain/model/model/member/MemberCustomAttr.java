/*
 * Mutable, Serializable name/value pair for one custom member attribute; both strings start null.
 */
package com.dravivia.pos.domain.model.model.member;

import java.io.Serializable;

public class MemberCustomAttr implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
