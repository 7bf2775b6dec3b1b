// Stand-in for the ArcSoft ArcFace 1.x face recognition SDK AFR_FSDKVersion: the engine version, which stays empty
// because no engine is loaded here.
package com.arcsoft.facerecognition;

public class AFR_FSDKVersion {
    @Override
    public String toString() {
        return "";
    }
}
