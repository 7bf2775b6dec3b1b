// Stand-in for the ArcSoft ArcFace 1.x face tracking SDK AFT_FSDKVersion: the engine version, which stays empty
// because no engine is loaded here.
package com.arcsoft.facetracking;

public class AFT_FSDKVersion {
    @Override
    public String toString() {
        return "";
    }
}
