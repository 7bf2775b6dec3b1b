// Stand-in for Aspsine's SwipeToLoadLayout library (com.aspsine:swipetoloadlayout) SwipeTrigger:
// the drag states a header or footer is told about.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
