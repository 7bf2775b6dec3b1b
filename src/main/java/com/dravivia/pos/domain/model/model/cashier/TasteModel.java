package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TasteModel {
    private boolean select;
    private long id;
    private String propertyName;
    // TODO statics: clone/1 others:  ctors: new(0)

    @Getter
    @Setter
    public static class TasteDto {
    }
}
