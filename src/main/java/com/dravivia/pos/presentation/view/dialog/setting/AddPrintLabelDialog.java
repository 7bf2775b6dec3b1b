/*
 * Full-screen dialog where the user types a print-label text of limited length and hands the
 * trimmed text back through RebackAddcontent. The constructor stores the limit and seeds the
 * remaining counter. init then looks up the views, paints the counter, and attaches a TextWatcher
 * that recounts on every edit, plus one click handler for clear, dismiss and complete. Completing
 * with blank text keeps the dialog open and shows a toast; otherwise the text is delivered, the
 * field is cleared and the dialog closes.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class AddPrintLabelDialog extends BaseDialog implements View.OnClickListener {

    private EditText contentEdit;
    private TextView limitText;
    private TextView cleanButton;
    private TextView dismissButton;
    private TextView completeButton;
    private RebackAddcontent callback;
    private int remainCount;
    private int maxLength;

    public AddPrintLabelDialog(Context context, int maxLenth, RebackAddcontent callback) {
        super(context, R.style.Dialog_Fullscreen);
        // The counter starts at the full allowance, so the first updateCountText in initDialogViews
        // shows maxLength before any typing.
        remainCount = maxLenth;
        this.maxLength = maxLenth;
        this.callback = callback;
        setWindowPosition();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_add_print_label;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clean:
                contentEdit.setText("");
                break;
            case R.id.tv_dismiss:
                dismiss();
                break;
            case R.id.tv_complete:
                // Trim is applied both to the emptiness test and to the value passed on, so
                // whitespace-only input counts as empty and surrounding spaces never reach the
                // callback.
                if (!TextUtil.isEmpty(contentEdit.getText().toString().trim())) {
                    callback.RebackIpu(contentEdit.getText().toString().trim());
                    // Clearing the field before dismissing leaves it empty if the same instance is
                    // shown again.
                    contentEdit.setText("");
                    dismiss();
                } else {
                    ToastCommom.ToastShow(resources.getString(R.string.txt_tv_label_is_null));
                }
                break;
        }
    }


    @Override
    protected void init() {
        initDialogViews();
        bindListeners();
    }

    private void bindListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                int length = text.length();
                // Length is measured on the trimmed text, so leading or trailing spaces don't
                // count toward the limit. With maxLength 10, typing the 10th visible character
                // makes length 10, which is caught here, and the untrimmed text is cut to its
                // first 9 characters.
                if (length >= maxLength) {
                    updateCountText(0);
                    // setText fires this watcher again with the shortened text; with no
                    // surrounding spaces that text is below the limit, so the else branch then
                    // shows 1 remaining. maxLength must be at least 1, otherwise the substring end
                    // index is negative.
                    contentEdit.setText(contentEdit.getText().toString().substring(0, maxLength - 1));
                    ToastCommom.ToastShow(resources.getString(R.string.txt_tv_ltext_is_limt_max));
                } else {
                    remainCount = maxLength - length;
                    updateCountText(remainCount);
                }
            }
        });
        cleanButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    private void initDialogViews() {
        limitText = (TextView) findViewById(R.id.tv_text_limit);
        contentEdit = (EditText) findViewById(R.id.edit_add_content);
        cleanButton = (TextView) findViewById(R.id.tv_clean);
        dismissButton = (TextView) findViewById(R.id.tv_dismiss);
        completeButton = (TextView) findViewById(R.id.tv_complete);

        updateCountText(remainCount);
    }

    /**
     * Negative counts are shown as 0. TextUtil.textMarkRed highlights the number inside the
     * sentence. Moving the caret to the end afterwards also puts it back at the end after the
     * truncating setText in the watcher.
     */
    public void updateCountText(int remainCount) {
        if (remainCount >= 0) {
            TextUtil.textMarkRed(String.valueOf(remainCount), resources.getString(R.string.txt_tv_you_can_input) + remainCount + resources.getString(R.string.txt_tv_text), limitText);
        } else {
            TextUtil.textMarkRed(String.valueOf(0), resources.getString(R.string.txt_tv_you_can_input) + "0" + resources.getString(R.string.txt_tv_text), limitText);
        }
        contentEdit.setSelection(contentEdit.getText().length());
    }

    /**
     * Called from the constructor, before the layout is set up, to give the window top gravity and
     * no horizontal offset by editing its attribute object.
     */
    public void setWindowPosition() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.gravity = Gravity.TOP;
    }

    /**
     * Receives the trimmed, non-empty label text when the user taps complete.
     */
    public interface RebackAddcontent {
        void RebackIpu(String content);
    }

}
