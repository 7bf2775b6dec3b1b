// Stand-in for the ArcSoft ArcFace 1.x face recognition SDK AFR_FSDKMatching: the similarity of two faces (0 until matched).
package com.arcsoft.facerecognition;

public class AFR_FSDKMatching {
    float mScore;

    public float getScore() {
        return mScore;
    }
}
