// Stand-in for Aspsine's SwipeToLoadLayout library (com.aspsine:swipetoloadlayout) OnLoadMoreListener.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
