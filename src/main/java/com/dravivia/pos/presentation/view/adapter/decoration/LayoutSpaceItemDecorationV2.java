/*
 * Gives every item horizontal spacing on both sides. It adds vertical spacing above the first item
 * and below the last one.
 */
package com.dravivia.pos.presentation.view.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LayoutSpaceItemDecorationV2 extends RecyclerView.ItemDecoration {

    int horizontalSpacing;
    int verticalSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        if (position == 0) {
            outRect.top = verticalSpacing;
        } else if (position == --count) {
            outRect.bottom = verticalSpacing;
        }

        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
    }

    public LayoutSpaceItemDecorationV2(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }
}
