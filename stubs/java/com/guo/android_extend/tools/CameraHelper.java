// Stand-in for gqjjqg's android-extend CameraHelper: focuses the camera on the touched point.
package com.guo.android_extend.tools;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;

public class CameraHelper {

    public static void touchFocus(Camera camera, MotionEvent event, View v, Camera.AutoFocusCallback callback) {
        if (camera == null || event.getAction() != MotionEvent.ACTION_UP || v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        // Camera focus areas run from -1000 to 1000 on both axes.
        int x = (int) (event.getX() / v.getWidth() * 2000 - 1000);
        int y = (int) (event.getY() / v.getHeight() * 2000 - 1000);
        Rect area = new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100), Math.min(1000, x + 100), Math.min(1000, y + 100));
        try {
            camera.cancelAutoFocus();
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            }
            camera.setParameters(parameters);
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
