/*
 * Defines one public constant string, the log tag its javadoc names.
 */
package com.dravivia.pos.presentation.view.dialog.setting.pricelabel;

/**
 * 功    能：日志打印TAG
 * <p>
 */
public class PriceLabelTag {

    public static final String TAG = "PriceLabel_TAG";
}
