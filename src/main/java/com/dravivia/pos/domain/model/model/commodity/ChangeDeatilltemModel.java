package com.dravivia.pos.domain.model.model.commodity;

public class ChangeDeatilltemModel {
}
