/*
 * A horizontal view of four numeric EditTexts separated by dot TextViews, each part limited to
 * three characters and given equal width by weight 1. Filling a part to three characters moves
 * focus to the next part. The IME Done action on the last part builds the address and passes it to
 * the callback set by init. The address is null if any part is empty or above 255. Otherwise each
 * part is parsed as an integer, which drops leading zeros.
 */
package com.dravivia.pos.main.helper.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * IP地址输入控件：四段输入框，每段满3位自动跳到下一段；最后一段按完成时回调完整的IP
 */
public class IPEditTextInputHelper extends LinearLayout {

    private final EditText[] parts = new EditText[4];
    /**
     * Set only by init. Until then, Done on the last part is still consumed but no callback runs.
     */
    private ReBackEdtText callback;

    public interface ReBackEdtText {
        /**
         * @param ip 完整的IP地址，有空段时为null
         */
        void BackEdtText(String ip);
    }

    public IPEditTextInputHelper(Context context) {
        this(context, null);
    }

    public IPEditTextInputHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                TextView dot = new TextView(context);
                dot.setText(".");
                addView(dot);
            }
            parts[i] = createPart(context, i);
            addView(parts[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private EditText createPart(Context context, final int index) {
        final EditText part = new EditText(context);
        part.setInputType(InputType.TYPE_CLASS_NUMBER);
        part.setGravity(Gravity.CENTER);
        part.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        // Only the last part offers Done; the others offer Next, so the IME moves forward from
        // part to part.
        part.setImeOptions(index == parts.length - 1 ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        part.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Focus moves only when a part reaches exactly three characters, so a two-digit
                // part such as 19 needs a manual move. The last part has no next part to move to.
                if (s.length() == 3 && index < parts.length - 1) {
                    parts[index + 1].requestFocus();
                }
            }
        });
        if (index == parts.length - 1) {
            part.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (callback != null) {
                        callback.BackEdtText(getIpAddress());
                    }
                    return true;
                }
                return false;
            });
        }
        return part;
    }

    /**
     * @param host     所在的弹窗/页面
     * @param context  上下文
     * @param callback IP输入完成的回调
     */
    public void init(Object host, Context context, ReBackEdtText callback) {
        // The host and context arguments are not used. Only the callback is stored, and focus goes
        // to the first part.
        this.callback = callback;
        parts[0].requestFocus();
    }

    private String getIpAddress() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String text = parts[i].getText().toString().trim();
            if (TextUtils.isEmpty(text) || Integer.parseInt(text) > 255) {
                return null;
            }
            if (i > 0) {
                builder.append(".");
            }
            builder.append(Integer.parseInt(text));
        }
        return builder.toString();
    }

    public void clear() {
        for (EditText part : parts) {
            part.setText("");
        }
        // Clearing each part fires its watcher, but a length of 0 moves no focus. Focus is then
        // put back on the first part explicitly.
        parts[0].requestFocus();
    }
}
