/*
 * Adds nothing to MyGridLayoutManager; the constructor passes the context and column count
 * straight through.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;

/**
 * 高度包裹全部item的网格布局（同 MyGridLayoutManager）
 */
public class WrapHeightGridLayoutManager extends MyGridLayoutManager {

    public WrapHeightGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
