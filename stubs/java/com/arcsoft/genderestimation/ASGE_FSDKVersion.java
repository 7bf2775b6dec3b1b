// Stand-in for the ArcSoft ArcFace 1.x gender estimation SDK ASGE_FSDKVersion: the engine version, which stays empty
// because no engine is loaded here.
package com.arcsoft.genderestimation;

public class ASGE_FSDKVersion {
    @Override
    public String toString() {
        return "";
    }
}
