package com.dravivia.pos.domain.model.model.commodity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ChangeDeatilltemModel {
}
