/*
 * Wraps another RecyclerView adapter and adds single selection to it. View types, item count, view
 * creation and binding pass through to the wrapped adapter, while this class paints the selected
 * row's background and toggles selection on click. selectedPosition is the only state, with -1
 * meaning none, and after each change a full notifyDataSetChanged repaints every row.
 */
package com.dravivia.pos.presentation.view.adapter.wrapper;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dravivia.pos.R;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 处理item选中状态Adapter装饰类
 */
public class SelectedItemAdapterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter wrappedAdapter;

    private OnItemSelectCallback itemSelectCallback;

    private int selectedPosition = -1;

    public SelectedItemAdapterWrapper(RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast requires the wrapped adapter to create the library's ViewHolder type; any other
        // holder throws ClassCastException.
        ViewHolder viewHolder = (ViewHolder) holder;
        View itemView = viewHolder.getConvertView();
        int selectedColor = 0x00;
        if (position == selectedPosition) {
            selectedColor = ContextCompat.getColor(itemView.getContext(), R.color.selected_item_bg_color);
            itemView.setBackgroundColor(selectedColor);
        } else {
            selectedColor = ContextCompat.getColor(itemView.getContext(), R.color.transparent);
            itemView.setBackgroundColor(selectedColor);
        }

        // The listener captures the position bound now. The rebind that notifyDataSetChanged
        // triggers replaces it, which keeps the position current.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback a click changes nothing, not even the highlight.
                if (itemSelectCallback == null) {
                    return;
                }

                // Tapping the selected row again clears the selection. With row 2 selected,
                // tapping 2 calls onItemDissmiss(2) and sets -1, while tapping 3 calls only
                // onItemSelect(3) and sends no dismiss for 2.
                if (selectedPosition == position) {
                    itemSelectCallback.onItemDissmiss(position);
                    selectedPosition = -1;
                } else {
                    itemSelectCallback.onItemSelect(position);
                    selectedPosition = position;
                }
                notifyDataSetChanged();
            }
        });
        // Delegated binding runs after the background and click listener are set, so the wrapped
        // adapter can override either one.
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    public interface OnItemSelectCallback {
        public void onItemSelect(int position);

        public void onItemDissmiss(int position);
    }
}
