// Stand-in for the ArcSoft ArcFace 1.x face tracking SDK AFT_FSDKFace: a tracked face (position and angle).
package com.arcsoft.facetracking;

import android.graphics.Rect;

public class AFT_FSDKFace {
    Rect mRect = new Rect();
    int mDegree;

    public Rect getRect() {
        return mRect;
    }

    public int getDegree() {
        return mDegree;
    }

    @Override
    public AFT_FSDKFace clone() {
        AFT_FSDKFace face = new AFT_FSDKFace();
        face.mRect = new Rect(mRect);
        face.mDegree = mDegree;
        return face;
    }
}
