// Stand-in for gqjjqg's android-extend CameraFrameData: one preview frame's render data, carrying what
// the listener returned from onPreview for it.
package com.guo.android_extend.widget;

public class CameraFrameData {
    private final Object mParams;

    public CameraFrameData(Object params) {
        mParams = params;
    }

    public Object getParams() {
        return mParams;
    }
}
