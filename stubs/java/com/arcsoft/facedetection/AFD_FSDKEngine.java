// Stand-in for the ArcSoft ArcFace 1.x face detection engine AFD_FSDKEngine: no ArcFace native engine
// is present here, so every engine call answers MERR_UNSUPPORTED (init) or MERR_BAD_STATE (not initialised) and finds nothing.
package com.arcsoft.facedetection;

import java.util.List;

public class AFD_FSDKEngine {

    public AFD_FSDKError AFD_FSDK_InitialFaceEngine(String appid, String sdkkey, int orientPriority, int scale, int maxFaceNum) {
        return new AFD_FSDKError(AFD_FSDKError.MERR_UNSUPPORTED);
    }

    public AFD_FSDKError AFD_FSDK_StillImageFaceDetection(byte[] data, int width, int height, int format, List<AFD_FSDKFace> list) {
        return new AFD_FSDKError(AFD_FSDKError.MERR_BAD_STATE);
    }

    public AFD_FSDKError AFD_FSDK_GetVersion(AFD_FSDKVersion version) {
        return new AFD_FSDKError(AFD_FSDKError.MERR_BAD_STATE);
    }

    public AFD_FSDKError AFD_FSDK_UninitialFaceEngine() {
        return new AFD_FSDKError(AFD_FSDKError.MERR_BAD_STATE);
    }
}
