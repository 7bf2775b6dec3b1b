package com.dravivia.pos.domain.model.model.common;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class KeyValueBean<T> {
    private String key;
    private String value;
}
