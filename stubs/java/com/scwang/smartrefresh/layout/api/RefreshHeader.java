// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh) api.RefreshHeader: a header the served v2 kernel can show.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends com.scwang.smart.refresh.layout.api.RefreshHeader {
}
