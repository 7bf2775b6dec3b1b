// Stand-in for the ArcSoft ArcFace 1.x age estimation SDK ASAE_FSDKError: the result code of an engine call.
package com.arcsoft.ageestimation;

public class ASAE_FSDKError {
    public static final int MERR_UNSUPPORTED = 3;
    public static final int MERR_BAD_STATE = 5;

    private final int code;

    public ASAE_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
