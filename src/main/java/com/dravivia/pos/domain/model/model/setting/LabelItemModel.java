/*
 * Provides a selectable label entry with an id, a name and a status, sorted by id.
 */
package com.dravivia.pos.domain.model.model.setting;

import com.dravivia.pos.domain.model.model.BaseSelectObject;

public class LabelItemModel extends BaseSelectObject implements Comparable<LabelItemModel> {
    private int status;
    private int id;
    private String name;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * setName changes name only; the show name set in the constructor stays as it was.
     */
    public void setName(String name) {
        this.name = name;
    }

    public LabelItemModel(int id, String name) {
        this.id = id;
        this.name = name;
        setShowName(name);
    }

    @Override
    public int compareTo(LabelItemModel o) {
        // Orders by ascending id. Integer.compare avoids the overflow a subtraction could cause;
        // for example, ids 3 and 7 give a negative result.
        return Integer.compare(id, o.id);
    }
}
