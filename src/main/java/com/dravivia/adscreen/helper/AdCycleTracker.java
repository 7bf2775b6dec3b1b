/*
 * Called when one pass through the ad playlist completes, and asks the shared playback controller
 * to reload its ad list.
 */
package com.dravivia.adscreen.helper;

import com.dravivia.adscreen.ui.view.AdPlaybackController;
import com.orhanobut.logger.Logger;

/**
 * 轮播一轮结束时重新拉取广告列表
 */
public class AdCycleTracker {
    private static final String TAG = "AdCycleTracker";

    public static void onRoundFinished() {
        // getInstance(null) may give back null, and then the end of the round is only logged and
        // nothing is refreshed.
        AdPlaybackController controller = AdPlaybackController.getInstance(null);
        Logger.t(TAG).d("onRoundFinished controller = " + controller);
        if (controller != null) {
            controller.refresh();
        }
    }
}
