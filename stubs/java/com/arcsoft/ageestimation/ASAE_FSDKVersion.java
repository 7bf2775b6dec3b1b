// Stand-in for the ArcSoft ArcFace 1.x age estimation SDK ASAE_FSDKVersion: the engine version, which stays empty
// because no engine is loaded here.
package com.arcsoft.ageestimation;

public class ASAE_FSDKVersion {
    @Override
    public String toString() {
        return "";
    }
}
