/*
 * Turns typing into an EditText into one scan result. Every text change cancels the pending
 * delivery on the main-thread handler and posts it again, so delivery fires only after input
 * pauses for SCAN_END_DELAY. An Enter key-up delivers at once. Delivery reads the trimmed text and
 * calls the callback only when that text is non-empty. reset cancels any pending delivery before
 * clearing, so clearing never delivers.
 */
package com.dravivia.pos.main.helper.edittext;

import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dravivia.pos.main.MainThreadHelper;

/**
 * 扫码枪输入框：扫码枪连续输入字符，输入停顿（或回车）后把整段内容作为一次扫码结果回调
 */
public class BarcodeEditTextHelper {

    // 输入停顿多久视为一次扫码结束
    private static final long SCAN_END_DELAY = 300L;

    private final EditText editText;
    private final AfterTextChanged callback;

    public interface AfterTextChanged {
        void afterTextChanged(String text);
    }

    private final Runnable deliverTask = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    public BarcodeEditTextHelper(EditText editText, AfterTextChanged callback) {
        this.editText = editText;
        this.callback = callback;
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Removing first means a burst of characters keeps pushing delivery back. An
                // emptied field posts nothing, so clearing the text never schedules a delivery.
                MainThreadHelper.getHandler().removeCallbacks(deliverTask);
                if (s.length() > 0) {
                    MainThreadHelper.getHandler().postDelayed(deliverTask, SCAN_END_DELAY);
                }
            }
        });
        editText.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                MainThreadHelper.getHandler().removeCallbacks(deliverTask);
                deliver();
                return true;
            }
            // Every Enter event, including ACTION_DOWN, is reported as handled, which keeps it
            // from the EditText's default Enter handling. Only key-up delivers, so one press
            // delivers once.
            return keyCode == KeyEvent.KEYCODE_ENTER;
        });
    }

    private void deliver() {
        // The text is not cleared here, so the caller must call reset before the next scan.
        // Otherwise the next delivery contains the previous code followed by the new one.
        String text = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(text) && callback != null) {
            callback.afterTextChanged(text);
        }
    }

    /**
     * 清空输入框，准备下一次扫码
     */
    public void reset() {
        MainThreadHelper.getHandler().removeCallbacks(deliverTask);
        editText.setText("");
    }

    public void clearInput() {
        reset();
    }
}
