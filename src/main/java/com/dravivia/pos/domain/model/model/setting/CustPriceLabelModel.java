/*
 * Holds one custom price-label layout: size, gap, orientation, DPI, unit, paper type, image URL,
 * item layout list and a selected flag. Every field has a plain getter and setter with no checks,
 * so any int is accepted and nothing is derived.
 */
package com.dravivia.pos.domain.model.model.setting;

import com.dravivia.printer.universal.view.SubLabelItem;

import java.util.List;

public class CustPriceLabelModel {
    /**
     * Height, width and interval are ints with no unit stated here. unit and unitName are separate
     * fields, so changing one never updates the other.
     */
    private int labelHeight;
    private int labelWidth;
    /**
     * selected is this class's own flag. The class does not extend BaseSelectObject, so helpers
     * written for that type do not apply.
     */
    private boolean selected;
    private long id;
    /**
     * The setter keeps the given list and the getter returns it unchanged, so edits made through
     * either side show in both.
     */
    private List<SubLabelItem> labelData;
    private int labelInterval;
    private String name;
    private boolean printAttrTitle;
    /**
     * direction, printerDpi and paperType are plain int codes; their meaning is not defined in
     * this class.
     */
    private int direction;
    private int printerDpi;
    private int unit;
    private int paperType;
    private String labelImageUrl;
    private String unitName;
    private boolean taiBanDevice;
    /**
     * updateTime is a long with no time unit fixed here.
     */
    private long updateTime;

    public int getLabelHeight() {
        return labelHeight;
    }

    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<SubLabelItem> getLabelData() {
        return labelData;
    }

    public void setLabelData(List<SubLabelItem> labelData) {
        this.labelData = labelData;
    }

    public int getLabelInterval() {
        return labelInterval;
    }

    public void setLabelInterval(int labelInterval) {
        this.labelInterval = labelInterval;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPrintAttrTitle() {
        return printAttrTitle;
    }

    public void setPrintAttrTitle(boolean printAttrTitle) {
        this.printAttrTitle = printAttrTitle;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getPrinterDpi() {
        return printerDpi;
    }

    public void setPrinterDpi(int printerDpi) {
        this.printerDpi = printerDpi;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getPaperType() {
        return paperType;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public String getLabelImageUrl() {
        return labelImageUrl;
    }

    public void setLabelImageUrl(String labelImageUrl) {
        this.labelImageUrl = labelImageUrl;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public boolean isTaiBanDevice() {
        return taiBanDevice;
    }

    public void setTaiBanDevice(boolean taiBanDevice) {
        this.taiBanDevice = taiBanDevice;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
