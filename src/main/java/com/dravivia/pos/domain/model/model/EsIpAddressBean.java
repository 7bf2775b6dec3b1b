package com.dravivia.pos.domain.model.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EsIpAddressBean {
    private Long id;
    private String ip;
    private String select;
    private String name;
}
