/*
 * Keeps a bottom view above the soft keyboard by scrolling a container view from a global layout
 * listener. register attaches the listener to the scroll view's tree observer. On each layout
 * pass, the listener compares the bottom of the visible window frame with the bottom edge of
 * bottomView on screen. It scrolls up by the overlap, capped at topView's screen offset, and
 * scrolls back to 0 once the keyboard is hidden. unregister removes the listener and drops every
 * view and activity reference.
 */
package com.dravivia.pos.main.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.blankj.utilcode.util.KeyboardUtils;

public class ScrollHandler {

    private static final String TAG = "ScrollHandler";

    private boolean enableLog = false;

    private Activity activity;
    private View     scrollView;
    private View     topView;
    private View     bottomView;

    private int topOffset;
    private int scrollDistance;


    public ScrollHandler(Activity activity,
                         View scrollView,
                         View topView,
                         View bottomView) {

        this.activity = activity;
        this.scrollView = scrollView;
        this.topView = topView;
        this.bottomView = bottomView;
    }

    public void register() {

        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void unregister() {

        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

        // Clearing the listener and the references lets the activity and its views be released
        // once the screen goes away.
        layoutListener = null;
        activity = null;
        scrollView = null;
        topView = null;
        bottomView = null;
    }


    // Scrolls the content up while the soft keyboard covers the bottom view, and back when it hides
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                Rect rect = new Rect();

                scrollView.getWindowVisibleDisplayFrame(rect);

                // A topOffset of 0 means not yet measured, so topView's screen y is read on the
                // first layout pass and then reused on every later pass.
                if (topOffset == 0) {
                    int[] location = new int[2];

                    topView.getLocationOnScreen(location);

                    topOffset = location[1];
                }

                int[] location     = new int[2];
                int   bottomOffset = 0;

                bottomView.getLocationOnScreen(location);

                // The screen y of bottomView's lower edge: a view at y 1500 with height 100 gives
                // 1600, and a visible frame ending at 1200 leaves an overlap of 400.
                bottomOffset = location[1] + bottomView.getHeight();

                log("------------------------------------->");
                log("---> 总高度 = " + scrollView.getHeight());
                log("---> 可视高度 = " + rect.bottom);
                log("---> 顶部View高度 " + topOffset);
                log("---> 底部View高度 " + bottomOffset);


                boolean softInputVisible = KeyboardUtils.isSoftInputVisible(activity);

                log("---> softInputVisible " + softInputVisible);

                if (softInputVisible) {
                    // The second condition keeps recalculating after a scroll has happened, even
                    // once the bottom view already sits inside the visible frame.
                    if ((rect.bottom < bottomOffset) || scrollDistance > 0) {
                        if (scrollDistance == 0) {
                            scrollDistance = bottomOffset - rect.bottom;
                        } else {
                            // After scrolling, bottomView's on-screen position already includes
                            // the earlier scroll, so that distance is added back; with 400 already
                            // scrolled, a bottom at 1200 and a frame ending at 1200 still give
                            // 400.
                            scrollDistance = (scrollDistance + bottomOffset) - rect.bottom;
                        }

                        log("---> mScrollDistance " + scrollDistance);

                        // The scroll never goes past topOffset, so a distance of 400 with a
                        // topOffset of 300 scrolls only 300.
                        if (topOffset > scrollDistance) {
                            scrollView.scrollTo(0, scrollDistance);
                        } else {
                            scrollView.scrollTo(0, topOffset);
                        }
                    }
                } else {
                    scrollDistance = 0;

                    scrollView.scrollTo(0, 0);
                }

                log("------------------------------------->");
            } catch (Exception e) {
                // Any exception during measuring is printed, and that layout pass does not scroll.
                e.printStackTrace();
            }
        }
    };

    private void log(String msg) {

        // Output goes to standard out only when enableLog is true, and it starts as false.
        if (enableLog) {
            System.out.println(TAG + " " + msg);
        }
    }
}
