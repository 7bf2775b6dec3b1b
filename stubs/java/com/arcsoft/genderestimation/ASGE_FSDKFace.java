// Stand-in for the ArcSoft ArcFace 1.x gender estimation SDK ASGE_FSDKFace: a face handed to the gender engine.
package com.arcsoft.genderestimation;

public class ASGE_FSDKFace {
}
