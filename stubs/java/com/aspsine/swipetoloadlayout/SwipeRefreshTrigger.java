// Stand-in for Aspsine's SwipeToLoadLayout library (com.aspsine:swipetoloadlayout) SwipeRefreshTrigger.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
