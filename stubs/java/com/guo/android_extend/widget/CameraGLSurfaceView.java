// Stand-in for gqjjqg's android-extend CameraGLSurfaceView: the surface the preview is drawn on. It has
// no GL renderer here, so nothing is drawn on it.
package com.guo.android_extend.widget;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class CameraGLSurfaceView extends GLSurfaceView {
    private final GLES2Render mRender = new GLES2Render();

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLES2Render getGLES2Render() {
        return mRender;
    }

    public static class GLES2Render {

        /**
         * No GL renderer is attached in this stand-in, so the rectangles are not drawn.
         */
        public void draw_rect(Rect[] rects, int color, int thickness) {
        }
    }
}
