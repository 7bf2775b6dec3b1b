/*
 * Region tree node with a name, an id and a list of child nodes of the same type, which may be
 * null. children has no setter here.
 */
package com.dravivia.pos.domain.model.model;

import java.util.List;

public class CityModel {
    private List<CityModel> children;
    private String areaName;
    private long id;

    public List<CityModel> getChildren() {
        return children;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setId(long id) {
        this.id = id;
    }
}
