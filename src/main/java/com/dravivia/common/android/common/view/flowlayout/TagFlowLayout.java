/*
 * Turns a TagAdapter's items into clickable child views of a FlowLayout and tracks which positions
 * are toggled on. setAdapter registers the layout as the adapter's change listener and clears the
 * selection, and both setAdapter and notifyDataChanged run changeAdapter, which removes every
 * child and builds one view per item. A click flips that position in selectedPositions, calls the
 * adapter's onSelected or unSelected, and then calls the click listener. A long click goes only to
 * the long-click listener.
 */
package com.dravivia.common.android.common.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 可选中的标签流式布局：点击标签切换选中，选中/取消时回调 TagAdapter.onSelected/unSelected，
 * 然后再通知点击监听；长按交给长按监听
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter tagAdapter;
    /**
     * Holds adapter indexes; because it is a set, each position is selected at most once.
     */
    private final Set<Integer> selectedPositions = new HashSet<>();
    private OnTagClickListener onTagClickListener;
    private OnTagLongClickListener onTagLongClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnTagLongClickListener {
        boolean onTagLongClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setOnTagLongClickListener(OnTagLongClickListener listener) {
        this.onTagLongClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.tagAdapter = adapter;
        // The adapter is dereferenced here, so passing null throws.
        tagAdapter.setOnDataChangedListener(this);
        // A new adapter starts with nothing selected, unlike a data change, which keeps the
        // positions that still exist.
        selectedPositions.clear();
        changeAdapter();
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    /**
     * Selected positions are kept across a rebuild; those past the new end are dropped.
     */
    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        int count = tagAdapter.getCount();
        // Removal goes through the iterator to avoid a ConcurrentModificationException. Example:
        // with {1, 4} selected and the list shrunk to 3 items, 4 is dropped and 1 stays.
        Iterator<Integer> iterator = selectedPositions.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() >= count) {
                iterator.remove();
            }
        }
        for (int i = 0; i < count; i++) {
            // Copied into a final local so that each listener captures its own index and not the
            // loop variable.
            final int position = i;
            final View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            tagView.setClickable(true);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(tagView, position);
                    // The listener's boolean result is ignored, and the selection has already
                    // toggled before it runs.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            tagView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false when no listener is set, so the framework treats the long
                    // press as unhandled.
                    return onTagLongClickListener != null
                            && onTagLongClickListener.onTagLongClick(tagView, position, TagFlowLayout.this);
                }
            });
            addView(tagView);
        }
    }

    private void doSelect(View tagView, int position) {
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position);
            tagAdapter.unSelected(position, tagView);
        } else {
            selectedPositions.add(position);
            tagAdapter.onSelected(position, tagView);
        }
    }
}
