/*
 * A selectable ticket print type with an id and name fixed at construction, plus a count that can
 * be changed later.
 */
package com.dravivia.pos.domain.model.model.setting;

import com.dravivia.pos.domain.model.model.BaseSelectObject;

public class TicketPrintTypeModel extends BaseSelectObject {
    private int count;
    private int id;
    private String name;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TicketPrintTypeModel(int id, String name) {
        this.id = id;
        this.name = name;
        // Passes the name on as the base class's shown name, so both hold the same text.
        setShowName(name);
    }
}
