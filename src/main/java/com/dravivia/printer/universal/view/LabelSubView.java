/*
 * An editable TextView for one label entry, built from a SubLabelItem and turned back into one by
 * toItem, which adds its current margins and the editor size. The constructor resolves the code
 * through LabelAttr.fromValue: a null result marks custom text and shows customContent, otherwise
 * the field name is shown. applyFontSize sizes the text, and for the barcode field it also
 * replaces the name with a rendered sample code.
 */
package com.dravivia.printer.universal.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravivia.printer.universal.util.BarcodeGenerator;

/**
 * 价签编辑视图中的一项：固定项显示其名称，自定义项显示其文本，条码项显示示例条码
 */
public class LabelSubView extends TextView {

    private static final String SAMPLE_BARCODE = "6901234567892";

    private int labelAttrValue;
    private LabelAttr mLabelAttr;
    private int mFontSize;
    private String customContent;

    public LabelSubView(Context context, SubLabelItem item) {
        super(context);
        this.labelAttrValue = item.getmLabelAttrValue();
        this.mLabelAttr = LabelAttr.fromValue(labelAttrValue);
        // A font size of zero or below is stored as 1, so the scaling in applyFontSize never gives
        // zero-size text.
        this.mFontSize = item.getmFontSize() <= 0 ? 1 : item.getmFontSize();
        this.customContent = item.getCustomContent();
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText(mLabelAttr == null ? customContent : mLabelAttr.getMark());
    }

    public int getLabelAttrValue() {
        return labelAttrValue;
    }

    public LabelAttr getmLabelAttr() {
        return mLabelAttr;
    }

    /**
     * 自定义文本项的值
     */
    public int getCustomTextTypeId() {
        return labelAttrValue;
    }

    public int getmFontSize() {
        return mFontSize;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void setCustomContent(String content) {
        this.customContent = content;
        setText(content);
    }

    /**
     * 按字号（1~3）与基础字号设置显示大小；条码项的条码高度随字号增加，宽度不超过 barcodeMaxWidth
     */
    public void applyFontSize(int fontSize, int baseTextSize, int barcodeMaxWidth) {
        this.mFontSize = fontSize;
        // Text size is the base size times the step, e.g. base 12 at size 3 gives 36 sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize * fontSize);
        if (mLabelAttr == LabelAttr.GOOD_BAR_CODE && barcodeMaxWidth > 0) {
            BitmapDrawable barcode = new BitmapDrawable(getResources(),
                    BarcodeGenerator.generate(SAMPLE_BARCODE, barcodeMaxWidth, barcodeMaxWidth * fontSize / 4));
            setCompoundDrawablesWithIntrinsicBounds(null, barcode, null, null);
            setText(SAMPLE_BARCODE);
        }
    }

    public SubLabelItem toItem(int parentWidth, int parentHeight) {
        SubLabelItem item = new SubLabelItem(labelAttrValue, customContent);
        item.setmFontSize(mFontSize);
        // Requires the view to sit in a FrameLayout, because the margins set there are taken as
        // the item's position.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        item.setStart(params.leftMargin, params.topMargin);
        item.setParentSize(parentWidth, parentHeight);
        return item;
    }
}
