// Stand-in for Aspsine's SwipeToLoadLayout library (com.aspsine:swipetoloadlayout) SwipeLoadMoreTrigger.
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
