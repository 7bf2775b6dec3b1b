package com.dravivia.common.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 系统相关工具
 */
public class SystemTool {

    /**
     * 输入框可获得焦点、有光标，但不弹出系统软键盘（扫码枪输入）
     */
    public static void hideSoftInputMethod(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
