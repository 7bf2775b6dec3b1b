// Stand-in for Aspsine's SwipeToLoadLayout library (com.aspsine:swipetoloadlayout) OnRefreshListener.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
