/*
 * Grid layout manager that sizes the list itself from its items. It measures every item view and
 * adds one height per row, so the list takes the height of all its rows at the width it is given.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * onMeasure below sizes the list itself; RecyclerView calls it with an up-to-date item count only
     * when auto-measure is off (support 28's GridLayoutManager turns it on).
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        Log.i("msg", "onMeasure---MeasureSpec-" + View.MeasureSpec.getSize(heightSpec));

        int height = 0;

        int count = getItemCount();
        // With no items the list takes the full width from the spec and zero height.
        if (count == 0) {
            setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), 0);
            return;
        }
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);

            measureChild(view, 0, 0);
            // Only the first item of each row adds height, so each row counts once; e.g. with 4
            // spans and 9 items, indexes 0, 4 and 8 contribute, giving 3 rows, each adding the
            // item's measured height plus its decorated bottom.
            if (i % getSpanCount() == 0) {  //表示：每行第一个 计算item 高度
                height = height + view.getMeasuredHeight() + getDecoratedBottom(view);
            }
        }
        Log.i("msg", "onMeasure---height-" + height);
        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), height);
    }

}
