// Stand-in for hongyang's flowlayout-lib (com.zhy:flowlayout-lib) TagFlowLayout: a FlowLayout of
// clickable tags from a TagAdapter; a click toggles the tag's selection and reports it.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnTagClickListener mOnTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.attach(this);
        mSelectedView.clear();
        changeAdapter();
    }

    void changeAdapter() {
        removeAllViews();
        mSelectedView.clear();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            final int position = i;
            tagView.setClickable(true);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(tagView, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    /**
     * Toggles any number of tags and only calls the adapter hooks, whereas the library wraps each
     * tag in a checkable TagView so state_checked selectors show the choice, and honours
     * max_select.
     */
    private void doSelect(View tagView, int position) {
        if (mSelectedView.remove(position)) {
            mTagAdapter.unSelected(position, tagView);
        } else {
            mSelectedView.add(position);
            mTagAdapter.onSelected(position, tagView);
        }
    }
}
