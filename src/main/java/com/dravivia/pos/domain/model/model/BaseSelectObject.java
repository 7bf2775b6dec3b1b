package com.dravivia.pos.domain.model.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BaseSelectObject {
    private String showName;
    private boolean select;
}
