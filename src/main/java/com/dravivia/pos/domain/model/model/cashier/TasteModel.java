/*
 * Holds a selectable taste option and makes fresh, unselected copies of one option or a whole
 * list, so one selection does not carry over into another.
 */
package com.dravivia.pos.domain.model.model.cashier;

import java.util.ArrayList;
import java.util.List;

public class TasteModel {
    private boolean select;
    private long id;
    private String propertyName;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public long getId() {
        return id;
    }

    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Copies id and propertyName but always sets select to false, so a copy of a selected taste
     * starts unselected; a null source throws NullPointerException.
     */
    public static TasteModel clone(TasteModel source) {
        TasteModel target = new TasteModel();
        target.id = source.id;
        target.propertyName = source.propertyName;
        target.select = false;
        return target;
    }

    /**
     * A null list gives an empty list, not null; each element goes through the single-item clone.
     */
    public static List<TasteModel> clone(List<TasteModel> list) {
        List<TasteModel> result = new ArrayList<>();
        if (list == null) return result;
        for (TasteModel model : list) {
            result.add(clone(model));
        }
        return result;
    }

    /**
     * Wraps the taste list.
     */
    public static class TasteDto {
        private List<TasteModel> list;

        public List<TasteModel> getList() {
            return list;
        }
    }
}
