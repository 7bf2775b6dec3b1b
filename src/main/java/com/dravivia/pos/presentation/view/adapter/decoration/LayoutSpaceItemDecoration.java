/*
 * Gives every item equal left and right spacing. Only the item at adapter position 0 also gets top
 * spacing.
 */
package com.dravivia.pos.presentation.view.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LayoutSpaceItemDecoration extends RecyclerView.ItemDecoration {

    int topSpacing;
    int horizontalSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topSpacing;
        }

        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
    }

    /**
     * The horizontal spacing comes first and the top spacing second, the reverse of the field
     * order.
     */
    public LayoutSpaceItemDecoration(int horizontalSpacing, int topSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.topSpacing = topSpacing;
    }
}
