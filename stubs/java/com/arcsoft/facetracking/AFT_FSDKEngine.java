// Stand-in for the ArcSoft ArcFace 1.x face tracking engine AFT_FSDKEngine: no ArcFace native engine
// is present here, so every engine call answers MERR_UNSUPPORTED (init) or MERR_BAD_STATE (not initialised) and finds nothing.
package com.arcsoft.facetracking;

import java.util.List;

public class AFT_FSDKEngine {
    public static final int CP_PAF_NV21 = 0x802;

    public AFT_FSDKError AFT_FSDK_InitialFaceEngine(String appid, String sdkkey, int orientPriority, int scale, int maxFaceNum) {
        return new AFT_FSDKError(AFT_FSDKError.MERR_UNSUPPORTED);
    }

    public AFT_FSDKError AFT_FSDK_FaceFeatureDetect(byte[] data, int width, int height, int format, List<AFT_FSDKFace> list) {
        return new AFT_FSDKError(AFT_FSDKError.MERR_BAD_STATE);
    }

    public AFT_FSDKError AFT_FSDK_GetVersion(AFT_FSDKVersion version) {
        return new AFT_FSDKError(AFT_FSDKError.MERR_BAD_STATE);
    }

    public AFT_FSDKError AFT_FSDK_UninitialFaceEngine() {
        return new AFT_FSDKError(AFT_FSDKError.MERR_BAD_STATE);
    }
}
