// Stand-in for the ArcSoft ArcFace 1.x face tracking SDK AFT_FSDKError: the result code of an engine call.
package com.arcsoft.facetracking;

public class AFT_FSDKError {
    public static final int MERR_UNSUPPORTED = 3;
    public static final int MERR_BAD_STATE = 5;

    private final int code;

    public AFT_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
