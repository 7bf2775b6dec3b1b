package com.dravivia.common.android.common.utils.button;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按键按下效果：按住时变暗，松开恢复；不消费触摸事件，点击照常
 */
public class ButtonUtil {

    private static final float PRESSED_ALPHA = 0.6f;

    private static final ButtonUtil instance = new ButtonUtil();

    private final View.OnTouchListener pressTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(PRESSED_ALPHA);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    public static ButtonUtil getInstance() {
        return instance;
    }

    public void initOnTouch(View view) {
        if (view != null) {
            view.setOnTouchListener(pressTouchListener);
        }
    }
}
