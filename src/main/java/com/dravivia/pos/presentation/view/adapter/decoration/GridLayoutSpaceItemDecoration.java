/*
 * Spaces the cells of a grid. Every cell gets horizontal spacing on both sides and vertical
 * spacing below. Cells in the first row, meaning those whose adapter position is below spanCount,
 * also get vertical spacing above.
 */
package com.dravivia.pos.presentation.view.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridLayoutSpaceItemDecoration extends RecyclerView.ItemDecoration {

    int horizontalSpacing;
    int verticalSpacing;
    int spanCount;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With spanCount 4, positions 0 to 3 get the top gap. A view with no known position
        // reports -1, which is also below spanCount.
        if (parent.getChildAdapterPosition(view) < spanCount ) {
            outRect.top = verticalSpacing;
        }

        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
        outRect.bottom = verticalSpacing;
    }

    public GridLayoutSpaceItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * The first-row test uses this value, so it has to follow the grid's actual span count.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
