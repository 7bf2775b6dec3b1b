// Stand-in for the ArcSoft ArcFace 1.x face detection SDK AFD_FSDKVersion: the engine version, which stays empty
// because no engine is loaded here.
package com.arcsoft.facedetection;

public class AFD_FSDKVersion {
    @Override
    public String toString() {
        return "";
    }
}
