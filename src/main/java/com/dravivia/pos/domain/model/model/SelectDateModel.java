package com.dravivia.pos.domain.model.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SelectDateModel {
    private String ymdhmStr02;
    private String day;
    private String month;
    private String year;
    private String ymdhmStr;
    private String hours;
    private String minute;
}
