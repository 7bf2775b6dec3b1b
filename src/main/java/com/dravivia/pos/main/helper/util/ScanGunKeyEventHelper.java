/*
 * Builds a barcode from key events. Each ACTION_DOWN that maps to a character is appended to a
 * buffer. Enter or numpad Enter takes the buffer, empties it, and passes the result to the
 * listener if it is non-empty. Key-up events are ignored, so each key counts once.
 */
package com.dravivia.pos.main.helper.util;

import android.view.KeyEvent;

import com.orhanobut.logger.Logger;

/**
 * 扫码枪按键事件处理：扫码枪像键盘一样逐个发送字符，最后发送回车；把字符拼成条码，遇到回车时回调
 */
public class ScanGunKeyEventHelper {
    private static final String TAG = "ScanGunKeyEventHelper";

    private final StringBuilder buffer = new StringBuilder();
    private OnScanSuccessListener listener;

    public interface OnScanSuccessListener {
        void onScanSuccess(String barcode);
    }

    public void setOnBarCodeCatchListener(OnScanSuccessListener listener) {
        this.listener = listener;
    }

    /**
     * 处理扫码枪的按键事件（只处理按下）
     */
    public void handleKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            String barcode = buffer.toString();
            // The buffer is emptied before the callback runs. An Enter with no listener therefore
            // still discards what was collected, and a listener that throws leaves no stale
            // characters behind.
            buffer.setLength(0);
            Logger.t(TAG).d("扫码结果 ### barcode = " + barcode);
            if (barcode.length() > 0 && listener != null) {
                listener.onScanSuccess(barcode);
            }
            return;
        }
        // 字符随 Shift/CapsLock 状态取大小写；Shift 等功能键本身不产生字符
        int unicodeChar = event.getUnicodeChar(event.getMetaState());
        // getUnicodeChar returns 0 for keys with no printable character, such as Shift, so those
        // keys add nothing.
        if (unicodeChar != 0) {
            buffer.append((char) unicodeChar);
        }
    }
}
