/*
 * Adds a left gap of the given spacing to every RecyclerView item except the one at adapter
 * position 0, so gaps fall only between items and never before the first.
 */
package com.dravivia.pos.presentation.view.component;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView item间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = spacing;
        }
    }
}
