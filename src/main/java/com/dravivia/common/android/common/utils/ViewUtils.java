package com.dravivia.common.android.common.utils;

import android.app.Activity;
import android.widget.EditText;

/**
 * 视图工具
 */
public class ViewUtils {

    /**
     * 输入框获得焦点时不弹出系统软键盘（由界面上的数字/字母键盘输入）
     */
    public static void setEditTextHasFocusNotShowSoftKwyBoard(Activity activity, EditText editText) {
        SystemTool.hideSoftInputMethod(activity, editText);
    }
}
