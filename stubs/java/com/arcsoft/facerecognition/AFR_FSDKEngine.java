// Stand-in for the ArcSoft ArcFace 1.x face recognition engine AFR_FSDKEngine: no ArcFace native engine
// is present here, so every engine call answers MERR_UNSUPPORTED (init) or MERR_BAD_STATE (not initialised) and finds nothing.
package com.arcsoft.facerecognition;

import android.graphics.Rect;

public class AFR_FSDKEngine {
    public static final int CP_PAF_NV21 = 0x802;

    public AFR_FSDKError AFR_FSDK_InitialEngine(String appid, String sdkkey) {
        return new AFR_FSDKError(AFR_FSDKError.MERR_UNSUPPORTED);
    }

    public AFR_FSDKError AFR_FSDK_ExtractFRFeature(byte[] data, int width, int height, int format, Rect face, int ori, AFR_FSDKFace feature) {
        return new AFR_FSDKError(AFR_FSDKError.MERR_BAD_STATE);
    }

    public AFR_FSDKError AFR_FSDK_FacePairMatching(AFR_FSDKFace ref, AFR_FSDKFace input, AFR_FSDKMatching score) {
        return new AFR_FSDKError(AFR_FSDKError.MERR_BAD_STATE);
    }

    public AFR_FSDKError AFR_FSDK_GetVersion(AFR_FSDKVersion version) {
        return new AFR_FSDKError(AFR_FSDKError.MERR_BAD_STATE);
    }

    public AFR_FSDKError AFR_FSDK_UninitialEngine() {
        return new AFR_FSDKError(AFR_FSDKError.MERR_BAD_STATE);
    }
}
