/*
 * Marks the clicked view selected and the others not, then calls the callback. Unlike
 * SingleSelectViewGroup, it stores no index and cannot be disabled.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选按钮组：点击的按钮置为选中、其余取消，并回调；可全部取消选中
 */
public class SingleSelectorGroup implements View.OnClickListener {

    private List<View> views = new ArrayList<>();
    private OnClickCallback onClickCallback;

    public void setViews(View... items) {
        views.clear();
        for (View item : items) {
            if (item == null) {
                continue;
            }
            views.add(item);
            item.setOnClickListener(this);
        }
    }

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    public void select(int index) {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setSelected(i == index);
        }
    }

    public void clearSelection() {
        // -1 matches no position, so every view is deselected.
        select(-1);
    }

    @Override
    public void onClick(View v) {
        // A view not in the list gives -1, which clears every selection, and the callback still
        // runs with that view.
        select(views.indexOf(v));
        if (onClickCallback != null) {
            onClickCallback.onClick(v);
        }
    }

    public interface OnClickCallback {
        void onClick(View v);
    }
}
