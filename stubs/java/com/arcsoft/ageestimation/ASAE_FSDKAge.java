// Stand-in for the ArcSoft ArcFace 1.x age estimation SDK ASAE_FSDKAge: an estimated age.
package com.arcsoft.ageestimation;

public class ASAE_FSDKAge {
}
