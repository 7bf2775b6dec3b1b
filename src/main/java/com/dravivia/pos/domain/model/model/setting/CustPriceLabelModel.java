package com.dravivia.pos.domain.model.model.setting;

import com.dravivia.printer.universal.view.SubLabelItem;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CustPriceLabelModel {
    private String labelHeight;
    private int labelWidth;
    private boolean selected;
    private long id;
    private List<SubLabelItem> labelData;
    private int labelInterval;
    private String name;
    private boolean printAttrTitle;
    private int direction;
    private int printerDpi;
    private String unit;
    private int paperType;
    private String labelImageUrl;
    private String unitName;
    private boolean taiBanDevice;
    private String updateTime;
}
