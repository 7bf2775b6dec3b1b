// Stand-in for the ArcSoft ArcFace 1.x gender estimation engine ASGE_FSDKEngine: no ArcFace native engine
// is present here, so every engine call answers MERR_UNSUPPORTED (init) or MERR_BAD_STATE (not initialised) and finds nothing.
package com.arcsoft.genderestimation;

public class ASGE_FSDKEngine {

    public ASGE_FSDKError ASGE_FSDK_InitgGenderEngine(String appid, String sdkkey) {
        return new ASGE_FSDKError(ASGE_FSDKError.MERR_UNSUPPORTED);
    }

    public ASGE_FSDKError ASGE_FSDK_GetVersion(ASGE_FSDKVersion version) {
        return new ASGE_FSDKError(ASGE_FSDKError.MERR_BAD_STATE);
    }

    public ASGE_FSDKError ASGE_FSDK_UninitGenderEngine() {
        return new ASGE_FSDKError(ASGE_FSDKError.MERR_BAD_STATE);
    }
}
