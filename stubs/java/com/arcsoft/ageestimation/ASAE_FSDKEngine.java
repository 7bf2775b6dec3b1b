// Stand-in for the ArcSoft ArcFace 1.x age estimation engine ASAE_FSDKEngine: no ArcFace native engine
// is present here, so every engine call answers MERR_UNSUPPORTED (init) or MERR_BAD_STATE (not initialised) and finds nothing.
package com.arcsoft.ageestimation;

public class ASAE_FSDKEngine {

    public ASAE_FSDKError ASAE_FSDK_InitAgeEngine(String appid, String sdkkey) {
        return new ASAE_FSDKError(ASAE_FSDKError.MERR_UNSUPPORTED);
    }

    public ASAE_FSDKError ASAE_FSDK_GetVersion(ASAE_FSDKVersion version) {
        return new ASAE_FSDKError(ASAE_FSDKError.MERR_BAD_STATE);
    }

    public ASAE_FSDKError ASAE_FSDK_UninitAgeEngine() {
        return new ASAE_FSDKError(ASAE_FSDKError.MERR_BAD_STATE);
    }
}
