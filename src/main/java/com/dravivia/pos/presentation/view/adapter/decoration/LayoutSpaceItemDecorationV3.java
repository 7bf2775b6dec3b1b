/*
 * Gives every item horizontal spacing on both sides and adds bottom spacing only below the last
 * item by adapter position.
 */
package com.dravivia.pos.presentation.view.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LayoutSpaceItemDecorationV3 extends RecyclerView.ItemDecoration {

    int horizontalSpacing;
    int bottomSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // This needs an adapter set on parent. With 10 items, only position 9 gets the bottom gap.
        if (position == parent.getAdapter().getItemCount()-1) {
            outRect.bottom = bottomSpacing;
        }

        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
    }

    public LayoutSpaceItemDecorationV3(int horizontalSpacing, int bottomSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    /**
     * This form uses no horizontal spacing, leaving left and right at 0.
     */
    public LayoutSpaceItemDecorationV3(int bottomSpacing) {
        this.horizontalSpacing = 0;
        this.bottomSpacing = bottomSpacing;
    }
}
