/*
 * Keeps exactly one of a list of option layouts selected. A click on a layout lands in onClick,
 * which looks up its position, marks only that layout selected and then calls the callback.
 * Selection can also be set from code, and clicks can be switched off.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单选组：一组选项布局中只有一个处于选中状态（setSelected 传递到子控件），点击选项即选中并回调
 */
public class SingleSelectViewGroup implements View.OnClickListener {

    private List<ViewGroup> groups = new ArrayList<>();
    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex = -1;
    private boolean selectable = true;
    private OnClickCallback onClickCallback;

    public void addViews(ViewGroup... views) {
        for (ViewGroup view : views) {
            if (view == null) {
                continue;
            }
            groups.add(view);
            view.setOnClickListener(this);
        }
    }

    public void bindViews(ViewGroup... views) {
        addViews(views);
    }

    /**
     * Views removed here keep this listener, but indexOf then returns -1, so their clicks are
     * ignored.
     */
    public void setGroups(ViewGroup... views) {
        groups.clear();
        addViews(views);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    /**
     * An index outside the list, such as -1, deselects every layout but is still stored.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).setSelected(i == index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        // Only clicks are blocked; setSelectedIndex still works.
        if (!selectable) {
            return;
        }
        int index = groups.indexOf(v);
        if (index < 0) {
            return;
        }
        setSelectedIndex(index);
        if (onClickCallback != null) {
            onClickCallback.onClick(groups.get(index));
        }
    }

    public interface OnClickCallback {
        void onClick(ViewGroup view);
    }
}
