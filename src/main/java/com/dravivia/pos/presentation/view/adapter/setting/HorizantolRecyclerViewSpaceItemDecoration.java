/*
 * Pads every child of a RecyclerView by fixed amounts, and doubles the left inset of the item at
 * adapter position 0 so the list's leading edge matches the gap between neighbours.
 */
package com.dravivia.pos.presentation.view.adapter.setting;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizantolRecyclerViewSpaceItemDecoration extends RecyclerView.ItemDecoration {

    int spaceUnit;
    int horizontalSpace;
    int verticalSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int postion = parent.getChildAdapterPosition(view);
        outRect.top = verticalSpace;
        // With horizontalSpace 8, item 0 gets left 16 and every other item gets left 8, so two
        // neighbours sit 8 + 8 = 16 apart, the same as the first item's leading gap.
        outRect.left = postion == 0 ? horizontalSpace * 2 : horizontalSpace;
        outRect.right = horizontalSpace;
        outRect.bottom = verticalSpace;
    }

    public HorizantolRecyclerViewSpaceItemDecoration(int spaceUnit, int horizontalSpace, int verticalSpace) {
        this.spaceUnit = spaceUnit;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }
}
