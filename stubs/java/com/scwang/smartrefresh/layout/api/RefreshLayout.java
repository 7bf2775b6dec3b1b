// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh) api.RefreshLayout: the v1 layout type
// handed to the v1 listeners and header creator; the layout itself is built on the served v2 kernel.
package com.scwang.smartrefresh.layout.api;

/**
 * This stub declares no methods, unlike the v1 RefreshLayout, which carries the layout's methods.
 */
public interface RefreshLayout {
}
