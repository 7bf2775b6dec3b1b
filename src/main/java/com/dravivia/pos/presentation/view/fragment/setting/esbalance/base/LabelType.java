/*
 * Lists the label sizes a scale job can be given, each with a width and height in millimetres.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.base;

/**
 * 电子秤标签尺寸（宽x高，毫米）
 */
public enum LabelType {
    TYPE_56_40(56, 40),
    TYPE_40_30(40, 30);

    public final int width;
    public final int height;

    LabelType(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
