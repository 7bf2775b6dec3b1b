/*
 * Provides a selectable print-direction option that pairs an int id with a name.
 */
package com.dravivia.pos.domain.model.model.setting;

import com.dravivia.pos.domain.model.model.BaseSelectObject;

public class LabelPrintDirectionModel extends BaseSelectObject {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LabelPrintDirectionModel(int id, String name) {
        this.id = id;
        // The inherited show name is taken from name here, once.
        this.name = name;
        setShowName(name);
    }
}
