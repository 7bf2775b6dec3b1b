// Stand-in for the ArcSoft ArcFace 1.x face recognition SDK AFR_FSDKFace: a face feature, all zeros
// until an engine fills it (none does here).
package com.arcsoft.facerecognition;

public class AFR_FSDKFace {
    private static final int FEATURE_SIZE = 22020;

    byte[] mFeatureData;

    public AFR_FSDKFace() {
        mFeatureData = new byte[FEATURE_SIZE];
    }

    public AFR_FSDKFace(byte[] data) {
        mFeatureData = data.clone();
    }

    public byte[] getFeatureData() {
        return mFeatureData;
    }

    @Override
    public AFR_FSDKFace clone() {
        return new AFR_FSDKFace(mFeatureData);
    }
}
