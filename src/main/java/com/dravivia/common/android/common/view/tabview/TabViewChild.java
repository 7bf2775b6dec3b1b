/*
 * Immutable description of one tab: the drawable resource ids for its selected and normal states
 * and its label, which TabView reads when it builds and repaints tabs.
 */
package com.dravivia.common.android.common.view.tabview;

/**
 * 一个 tab：选中图标、未选中图标和文字
 */
public class TabViewChild {

    private final int selectedIconRes;
    private final int normalIconRes;
    private final String text;

    public TabViewChild(int selectedIconRes, int normalIconRes, String text) {
        this.selectedIconRes = selectedIconRes;
        this.normalIconRes = normalIconRes;
        this.text = text;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public int getNormalIconRes() {
        return normalIconRes;
    }

    public String getText() {
        return text;
    }
}
