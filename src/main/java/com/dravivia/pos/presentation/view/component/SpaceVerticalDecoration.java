/*
 * Adds a top gap of the given spacing above every RecyclerView item except the one at adapter
 * position 0, so gaps fall only between rows and not above the first.
 */
package com.dravivia.pos.presentation.view.component;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceVerticalDecoration extends RecyclerView.ItemDecoration {

    int spacing;
    public SpaceVerticalDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = spacing;
        }
    }
}
