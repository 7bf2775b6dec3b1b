/*
 * Callbacks that a drag-and-drop touch handler calls on a list adapter when a row is moved, swiped
 * away, or released after the gesture.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchHelperAdapter {

    /**
     * 当一个Item被拖拽的时候调用
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * 当一个Item被移除的时候调用
     */
    void onItemDismiss(int position);

    void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

}
