// Stand-in for the ArcSoft ArcFace 1.x gender estimation SDK ASGE_FSDKGender: an estimated gender.
package com.arcsoft.genderestimation;

public class ASGE_FSDKGender {
}
