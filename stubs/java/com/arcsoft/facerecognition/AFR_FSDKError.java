// Stand-in for the ArcSoft ArcFace 1.x face recognition SDK AFR_FSDKError: the result code of an engine call.
package com.arcsoft.facerecognition;

public class AFR_FSDKError {
    public static final int MERR_UNSUPPORTED = 3;
    public static final int MERR_BAD_STATE = 5;

    private final int code;

    public AFR_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
