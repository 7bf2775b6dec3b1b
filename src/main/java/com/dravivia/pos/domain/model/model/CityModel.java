package com.dravivia.pos.domain.model.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CityModel {
    private List<Object> children;
    private String areaName;
    private long id;
}
