// Stand-in for the ArcSoft ArcFace 1.x face detection SDK AFD_FSDKFace: a detected face (position and angle).
package com.arcsoft.facedetection;

import android.graphics.Rect;

public class AFD_FSDKFace {
    Rect mRect = new Rect();
    int mDegree;

    public Rect getRect() {
        return mRect;
    }

    public int getDegree() {
        return mDegree;
    }
}
