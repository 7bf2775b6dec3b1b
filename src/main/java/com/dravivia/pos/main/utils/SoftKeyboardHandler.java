/*
 * Shows and hides the soft keyboard through KeyboardUtils, returning early on null arguments, and
 * can run a callback shortly after hiding.
 */
package com.dravivia.pos.main.utils;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.orhanobut.logger.Logger;

/**
 * 软键盘显示隐藏处理工具类
 */
public class SoftKeyboardHandler {

    /**
     * 显示软键盘 普通方式
     */
    public static void showKeyboard(EditText editText) {
        if (editText == null) return;
        //使此editText直接进入输入状态
        KeyboardUtils.showSoftInput(editText);
    }

    /**
     * 显示软键盘 延迟方式
     */
    public static void showKeyboardWithHandler(EditText editText, Handler mHandler) {
        if (editText == null || mHandler == null) return;
        CommonUtil.showKeyboardDelayed(editText, mHandler);
    }

    /**
     * 关闭软键盘 不执行回调
     */
    public static void hideKeyboard(Activity activity, View view) {
        hideKeyboardThen(activity, view, null, null);
    }

    /**
     * 关闭软键盘 并进行延迟 执行回调
     */
    public static void hideKeyboardThen(Activity activity, View view, Handler mHandler, final ICallback iCallback) {

        if (activity == null || view == null) return;

        try {
            // Hides the keyboard only when it is reported visible. Any exception from the check or
            // the hide is printed, and the method goes on to the callback.
            boolean isShowInput = KeyboardUtils.isSoftInputVisible(activity);
            Logger.d("isSoftInputVisible = " + isShowInput);
            if (isShowInput) {
                KeyboardUtils.hideSoftInput(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback needs both a Handler and a callback. It runs 300 ms later on that Handler's
        // thread, even when the keyboard was already hidden.
        if (iCallback != null && mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iCallback.onCallback();
                }
            }, 300);
        }
    }

    public interface ICallback {
        void onCallback();
    }

}
