package com.dravivia.pos.domain.model.model.report;

public class CommodityCreditModel {
}
