/*
 * Static helpers that apply preset option sets to a RefreshLayout. Each returns without doing
 * anything when given a null layout. setupPureScrollMode turns refresh and load-more off and turns
 * pure scroll and over-scroll on. The other two only add over-scroll bounce and drag, and one of
 * them also attaches a refresh listener.
 */
package com.dravivia.pos.presentation.view.component.smart_refresh_component;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class RefreshLayoutHelper {

    /**
     * 将RefreshLayout配置为:关闭刷新和加载更多功能,并开启OverScroll功能.
     */
    public static void setupPureScrollMode(RefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnablePureScrollMode(true);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableOverScrollDrag(true);
    }

    /**
     * 将RefreshLayout配置为:开启OverScroll功能,并设置下拉刷新监听.
     */
    public static void setupOverScrollWithListener(RefreshLayout refreshLayout, OnRefreshListener l) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableOverScrollDrag(true);
        // Leaves setEnableRefresh as the layout already has it; only the listener is attached.
        refreshLayout.setOnRefreshListener(l);
    }

    /**
     * 将RefreshLayout配置为:开启OverScroll回弹和拖动功能.
     */
    public static void setupOverScrollBounce(RefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableOverScrollDrag(true);
    }
}
