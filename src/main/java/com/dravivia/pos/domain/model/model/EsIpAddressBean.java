/*
 * Selectable entry holding an id, an IP string and a name.
 */
package com.dravivia.pos.domain.model.model;

public class EsIpAddressBean extends BaseSelectObject {
    private Long id;
    private String ip;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds the label from name and ip on every call and ignores any stored showName. A null
     * field prints as "null", so name "A" with ip null gives "A(null)".
     */
    @Override
    public String getShowName() {
        return name + "(" + ip + ")";
    }
}
