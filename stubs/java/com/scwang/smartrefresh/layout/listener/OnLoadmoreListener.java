// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh) listener.OnLoadmoreListener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
