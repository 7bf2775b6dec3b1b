/*
 * Static entry points that forward to BackStageWithX5Activity: one starts it, and the other posts
 * the event that makes a running instance finish itself.
 */
package com.dravivia.pos.presentation.view.activity.web;

import android.content.Context;

public class BackStageLauncher {

    private static final boolean enabled = true;

    public static void launch(Context context) {
        BackStageWithX5Activity.launch(context);
    }

    public static void requestBackStageClose() {
        BackStageWithX5Activity.requestFinish();
    }
}
