package com.dravivia.pos.domain.model.param.cashier;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateDeskStatusParam {
    private int status;
    private long id;
    private int dinersNum;
    private long relationId;
    private List<Object> list;
}
