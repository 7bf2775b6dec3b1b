// Stand-in for the ArcSoft ArcFace 1.x gender estimation SDK ASGE_FSDKError: the result code of an engine call.
package com.arcsoft.genderestimation;

public class ASGE_FSDKError {
    public static final int MERR_UNSUPPORTED = 3;
    public static final int MERR_BAD_STATE = 5;

    private final int code;

    public ASGE_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
