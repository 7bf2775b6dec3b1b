package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class KitchenTicketPrintGoodCategoryModel {
    private long categoryId;
    private long cfgId;
    private long shopId;
    private String categoryName;
    private long id;
}
