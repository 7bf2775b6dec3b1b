// Stand-in for the ArcSoft ArcFace 1.x age estimation SDK ASAE_FSDKFace: a face handed to the age engine.
package com.arcsoft.ageestimation;

public class ASAE_FSDKFace {
}
