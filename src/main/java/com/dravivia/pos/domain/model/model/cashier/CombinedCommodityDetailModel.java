/*
 * Read-only part of a combined commodity: a type code, a count, a resource URL, a name and a spec
 * text.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class CombinedCommodityDetailModel {
    private int type;
    private int number;
    private String resUrl;
    private String name;
    private String spec;

    public int getType() {
        return type;
    }

    public int getNumber() {
        return number;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getName() {
        return name;
    }

    public String getSpec() {
        return spec;
    }
}
