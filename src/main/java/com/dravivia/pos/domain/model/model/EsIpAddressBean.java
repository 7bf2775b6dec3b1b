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

    public String getName() {
        return name;
    }

    @Override
    public String getShowName() {
        return name + "(" + ip + ")";
    }
}
