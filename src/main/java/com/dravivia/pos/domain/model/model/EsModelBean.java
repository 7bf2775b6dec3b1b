/*
 * Selectable entry whose id and name are fixed at construction.
 */
package com.dravivia.pos.domain.model.model;

public class EsModelBean extends BaseSelectObject {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Copies name into showName and sets the selected flag, so the dialog label equals the name.
     */
    public EsModelBean(Long id, String name, boolean select) {
        this.id = id;
        this.name = name;
        setShowName(name);
        setSelect(select);
    }
}
