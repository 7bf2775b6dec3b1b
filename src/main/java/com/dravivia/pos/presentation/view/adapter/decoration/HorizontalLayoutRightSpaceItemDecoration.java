/*
 * Spaces a horizontal row of items. Only the last item by adapter position gets right spacing, and
 * every item gets the same vertical spacing above and below.
 */
package com.dravivia.pos.presentation.view.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalLayoutRightSpaceItemDecoration extends RecyclerView.ItemDecoration {

    int rightSpacing;
    int verticalSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This needs an adapter set on parent. With 6 items, only position 5 gets the right gap.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.right = rightSpacing;
        }

        outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;
    }

    public HorizontalLayoutRightSpaceItemDecoration(int rightSpacing, int verticalSpacing) {
        this.rightSpacing = rightSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * This form sets the top and bottom spacing to 0.
     */
    public HorizontalLayoutRightSpaceItemDecoration(int rightSpacing) {
        this.rightSpacing = rightSpacing;
        this.verticalSpacing = 0;
    }
}
