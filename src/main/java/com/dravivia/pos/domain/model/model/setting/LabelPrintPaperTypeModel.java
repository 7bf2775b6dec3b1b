/*
 * Provides a selectable paper-type option that pairs an int id with a name.
 */
package com.dravivia.pos.domain.model.model.setting;

import com.dravivia.pos.domain.model.model.BaseSelectObject;

public class LabelPrintPaperTypeModel extends BaseSelectObject {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LabelPrintPaperTypeModel(int id, String name) {
        this.id = id;
        this.name = name;
        // The inherited show name is taken from name here, once.
        setShowName(name);
    }
}
