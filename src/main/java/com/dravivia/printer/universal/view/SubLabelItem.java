/*
 * Plain state for one template entry, filled by LabelSubView.toItem and read back by the
 * LabelSubView constructor. Only the code is required. The name is derived from it once and no
 * setter updates it, and position and editor size are each set as a pair.
 */
package com.dravivia.printer.universal.view;

/**
 * 价签模板中的一项：项的值与名称、自定义文本、字号（1~3）、
 * 在编辑视图中的位置及编辑视图的宽高（打印时按比例换算到标签尺寸）
 */
public class SubLabelItem {

    private int mLabelAttrValue;
    private String mLabelAttrMark;
    private String customContent;
    private int mFontSize = 1;
    private int startX;
    private int startY;
    private int mParentWidth;
    private int mParentHeight;
    private boolean needPrint = true;

    public SubLabelItem(int labelAttrValue) {
        this.mLabelAttrValue = labelAttrValue;
        // Codes without a fixed field, including 100 and any unknown value, get the ITEM_CUSTOM
        // name, so the mark is never null.
        LabelAttr attr = LabelAttr.fromValue(labelAttrValue);
        this.mLabelAttrMark = attr == null ? LabelAttr.ITEM_CUSTOM.getMark() : attr.getMark();
    }

    public SubLabelItem(int labelAttrValue, String customContent) {
        // Delegates first so both constructors resolve the name the same way.
        this(labelAttrValue);
        this.customContent = customContent;
    }

    public int getmLabelAttrValue() {
        return mLabelAttrValue;
    }

    public String getmLabelAttrMark() {
        return mLabelAttrMark;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }

    public int getmFontSize() {
        return mFontSize;
    }

    public void setmFontSize(int fontSize) {
        this.mFontSize = fontSize;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    /**
     * LabelSubView.toItem sets this together with setParentSize. The position is only meaningful
     * against the editor size recorded there.
     */
    public void setStart(int startX, int startY) {
        this.startX = startX;
        this.startY = startY;
    }

    public int getmParentWidth() {
        return mParentWidth;
    }

    public int getmParentHeight() {
        return mParentHeight;
    }

    public void setParentSize(int parentWidth, int parentHeight) {
        this.mParentWidth = parentWidth;
        this.mParentHeight = parentHeight;
    }

    public boolean isNeedPrint() {
        return needPrint;
    }

    @Override
    public String toString() {
        return "SubLabelItem{" +
                "mLabelAttrValue=" + mLabelAttrValue +
                ", mLabelAttrMark='" + mLabelAttrMark + '\'' +
                ", customContent='" + customContent + '\'' +
                ", mFontSize=" + mFontSize +
                ", startX=" + startX +
                ", startY=" + startY +
                ", mParentWidth=" + mParentWidth +
                ", mParentHeight=" + mParentHeight +
                ", needPrint=" + needPrint +
                '}';
    }
}
