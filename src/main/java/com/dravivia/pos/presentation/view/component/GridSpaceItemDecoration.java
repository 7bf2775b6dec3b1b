/*
 * Gives every item in a RecyclerView gaps of one size between columns and between rows, with no
 * gap at the outer edges.
 */
package com.dravivia.pos.presentation.view.component;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表item间距：列与列、行与行之间留出相同的间距，边缘不留
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Any layout manager other than GridLayoutManager is treated as one column, so only the
        // top gap applies.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        // A negative position means the view has no adapter position, for example while it is
        // being removed. Its offsets are then left as the superclass set them.
        if (position < 0) {
            return;
        }
        // Each column gives up the same share of the gaps, so all items stay the same width.
        int column = position % spanCount;
        // Example with spacing 12 and 3 columns: column 0 gets left 0 and right 8, column 1 gets 4
        // and 4, and column 2 gets 8 and 0. Every item gives up 8 and every gap is 12. The column
        // math assumes each item spans one column.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Rows after the first get the row gap above them.
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
