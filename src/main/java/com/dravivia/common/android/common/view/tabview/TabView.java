/*
 * Builds a horizontal row of equal-width tabs, each an icon above a label, from a list of
 * TabViewChild. setTabViewChild rebuilds the child views and fills the parallel lists iconViews
 * and textViews. updateSelection then paints tab selectedPosition with its selected icon and
 * colour and paints every other tab normally. Clicks go through onTabClick, where the listener can
 * veto the change.
 */
package com.dravivia.common.android.common.view.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 横排的 tab 栏，每个 tab 为图标加文字。点击时先问监听，监听返回 true 表示拦截，选中项不变
 */
public class TabView extends LinearLayout {

    private static final int TEXT_COLOR_SELECTED = 0xff24ad9d;
    private static final int TEXT_COLOR_NORMAL = 0xff666666;

    /**
     * tabChildren, iconViews, textViews and the child views stay index-aligned, and
     * updateSelection relies on this by reading all four at the same i.
     */
    private final List<TabViewChild> tabChildren = new ArrayList<>();
    private final List<ImageView> iconViews = new ArrayList<>();
    private final List<TextView> textViews = new ArrayList<>();
    /**
     * Starts at 0. A value outside the tab range leaves every tab unselected.
     */
    private int selectedPosition;
    private OnTabChildClickListener tabChildClickListener;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public interface OnTabChildClickListener {
        /**
         * @return true 拦截这次点击
         */
        boolean onTabChildClick(int position);
    }

    public void setOnTabChildClickListener(OnTabChildClickListener listener) {
        this.tabChildClickListener = listener;
    }

    /**
     * Can be called before setTabViewChild: with no tabs the loop does nothing, and the stored
     * position is applied once tabs are added.
     */
    public void setTabViewDefaultPosition(int position) {
        this.selectedPosition = position;
        updateSelection();
    }

    public void setTabViewChild(List<TabViewChild> children) {
        removeAllViews();
        tabChildren.clear();
        iconViews.clear();
        textViews.clear();
        // A null list leaves the bar empty, because everything was cleared above.
        if (children == null) {
            return;
        }
        tabChildren.addAll(children);
        // Sizes are given in dp and converted to pixels. At density 2, the 6 dp padding becomes 12
        // px and the 32 dp icon becomes 64 px.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabChildren.size(); i++) {
            final int position = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, (int) (6 * density), 0, (int) (6 * density));

            ImageView icon = new ImageView(getContext());
            item.addView(icon, new LayoutParams((int) (32 * density), (int) (32 * density)));

            TextView text = new TextView(getContext());
            text.setText(tabChildren.get(i).getText());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setGravity(Gravity.CENTER);
            item.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly, so three tabs each get a third.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            iconViews.add(icon);
            textViews.add(text);
        }
        updateSelection();
    }

    private void onTabClick(int position) {
        if (tabChildClickListener != null && tabChildClickListener.onTabChildClick(position)) {
            return;
        }
        // Clicking the current tab only repaints it.
        selectedPosition = position;
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < tabChildren.size(); i++) {
            boolean selected = i == selectedPosition;
            TabViewChild child = tabChildren.get(i);
            iconViews.get(i).setImageResource(selected ? child.getSelectedIconRes() : child.getNormalIconRes());
            textViews.get(i).setTextColor(selected ? TEXT_COLOR_SELECTED : TEXT_COLOR_NORMAL);
            // The whole item is also marked selected, so state-list backgrounds on it follow the
            // selection.
            getChildAt(i).setSelected(selected);
        }
    }
}
