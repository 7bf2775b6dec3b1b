package com.dravivia.pos.domain.model.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SupplierDto {
    // TODO statics: convert/1 others:  ctors: 
}
