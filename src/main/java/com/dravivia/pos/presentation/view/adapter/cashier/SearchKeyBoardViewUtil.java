/*
 * Drives an on-screen search keyboard with a letter layout and a number layout, both inflated into
 * a caller's container. Each key tap goes through onClick: tagged keys delete or switch layouts,
 * and any other TextView key appends its text. Edits go to the TextView set with setTarget; when
 * none is set, they go to the focused EditText of the dialog given to setDialog. Each edit that
 * changes text ends with the abstract onInputChanged. In confirmOnly mode the switch keys no
 * longer swap layouts, and the switch-to-letters key instead fires the callback stored by
 * setConfirmButton.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.app.Dialog;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.button.ButtonUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchKeyBoardViewUtil implements View.OnClickListener, View.OnLongClickListener {

    public interface OnConfirmCallback {
        void onConfirm();
    }

    /**
     * Tag values carried by key views in the layout; onClick compares view tags against these to
     * tell the delete and layout-switch keys from character keys.
     */
    public static final String TAG_DEL_BTN         = "DEL";
    public static final String TAG_EN2NUM_BTN      = "English2Number";
    public static final String TAG_NUM2EN_BTN      = "Number2English";

    public static final int SWITCH_TO_NUMBER  = 1;
    public static final int SWITCH_TO_ENGLISH = 2;

    /**
     * Labels for the letter rows, indexed by child position in each row; a "*" entry leaves that
     * child's text as defined in the layout.
     */
    public final static String[] ENGLISH_ROW_1 = {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"};
    public final static String[] ENGLISH_ROW_2 = {"A", "S", "D", "F", "G", "H", "J", "K", "L"};
    public final static String[] ENGLISH_ROW_3 = {"*", "Z", "X", "C", "V", "B", "N", "M", "123"};
    public final static String[] NUMBER_ROW_1 = {"1", "2", "3", "4"};
    public final static String[] NUMBER_ROW_2 = {"5", "6", "7", "8"};
    public final static String[] NUMBER_ROW_3 = {"*", "9", "0", "英"};

    private TextView targetView;
    private OnConfirmCallback confirmCallback;
    private AudioManager audioManager;
    /*当前的键盘模式*/
    private int keyboardMode = SWITCH_TO_ENGLISH;
    private final RelativeLayout rootLayout;
    private final LinearLayout   englishKeyboard;
    private final LinearLayout   numberKeyboard;
    List<TextView> englishKeys  = new ArrayList<TextView>();
    List<TextView> numberKeys   = new ArrayList<TextView>();

    /*为true时切换键不切换键盘，而是触发确认回调*/
    private boolean confirmOnly = false;

    /*可传入dialog来进行焦点的检查*/
    private Dialog dialog;

    public SearchKeyBoardViewUtil(ViewGroup root) {
        this(root, false);
    }

    /**
     * Inflates the keyboard layout attached to root. Because inflate with a parent returns that
     * parent, rootLayout is root's first child, which is the keyboard only if root had no children
     * before.
     */
    public SearchKeyBoardViewUtil(ViewGroup root, boolean confirmOnly) {
        this.confirmOnly = confirmOnly;
        View view = LayoutInflater.from(root.getContext()).inflate(R.layout.layout_search_keyboard_view, root);
        rootLayout = (RelativeLayout) ((ViewGroup) view).getChildAt(0);
        englishKeyboard = (LinearLayout) view.findViewById(R.id.ll_english_keyboard);
        numberKeyboard = (LinearLayout) view.findViewById(R.id.ll_number_keyboard);
        // Both layouts are wired once here; each keyboard container must provide three row
        // children, or the row setup fails on a null row.
        initEnglishKeys();
        initNumberKeys();
    }

    private void initEnglishKeys() {
        LinearLayout rowView1 = (LinearLayout) englishKeyboard.getChildAt(0);
        initEnglishRow(rowView1, ENGLISH_ROW_1);

        LinearLayout rowView2 = (LinearLayout) englishKeyboard.getChildAt(1);
        initEnglishRow(rowView2, ENGLISH_ROW_2);

        LinearLayout rowView3 = (LinearLayout) englishKeyboard.getChildAt(2);
        initEnglishRow(rowView3, ENGLISH_ROW_3);
    }

    private void initNumberKeys() {
        LinearLayout rowView1 = (LinearLayout) numberKeyboard.getChildAt(0);
        initNumberRow(rowView1, NUMBER_ROW_1);

        LinearLayout rowView2 = (LinearLayout) numberKeyboard.getChildAt(1);
        initNumberRow(rowView2, NUMBER_ROW_2);

        LinearLayout rowView3 = (LinearLayout) numberKeyboard.getChildAt(2);
        initNumberRow(rowView3, NUMBER_ROW_3);
    }

    /**
     * Non-TextView children get click and touch handling and, if tagged DEL, long-press handling;
     * TextView children take their label from letters[i]. Because i is the child index, the array
     * lines up with every child position, and a TextView beyond the array's end would throw.
     */
    private void initEnglishRow(LinearLayout row, String[] letters) {
        int childViewCount = row.getChildCount();
        for (int i = 0; i < childViewCount; i++) {
            if (!(row.getChildAt(i) instanceof TextView)) {
                row.getChildAt(i).setOnClickListener(this);
                ButtonUtil.getInstance().initOnTouch(row.getChildAt(i));

                /*初始化删除按钮*/
                setupDeleteKey(row.getChildAt(i));
            } else {
                TextView view = (TextView) row.getChildAt(i);
                if(!letters[i].equals("*")) {
                    view.setText(letters[i]);
                }
                englishKeys.add(view);

                ButtonUtil.getInstance().initOnTouch(view);
                view.setOnClickListener(this);
            }
        }
    }

    private void initNumberRow(LinearLayout row, String[] letters) {
        int childViewCount = row.getChildCount();
        for (int i = 0; i < childViewCount; i++) {
            if (!(row.getChildAt(i) instanceof TextView)) {
                row.getChildAt(i).setOnClickListener(this);
                ButtonUtil.getInstance().initOnTouch(row.getChildAt(i));
                
                /*初始化删除按钮*/
                setupDeleteKey(row.getChildAt(i));
            } else {
                TextView view = (TextView) row.getChildAt(i);
                if(!letters[i].equals("*")) {
                    view.setText(letters[i]);
                }
                numberKeys.add(view);

                ButtonUtil.getInstance().initOnTouch(view);
                view.setOnClickListener(this);
            }
        }
    }

    /*设置删除按钮*/
    private void setupDeleteKey(View view) {
        // Only a key whose tag is exactly DEL gets the long-press listener; an untagged view is
        // skipped after logging.
        String code = (String) view.getTag();
        Logger.d("tag = " + code);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (TAG_DEL_BTN.equals(code)) {
            view.setOnLongClickListener(this);
        }
    }

    /**
     * 设置输入目标
     */
    public void setTarget(TextView target) {
        this.targetView = target;
    }

    /**
     * 按键音效，当前为空实现
     */
    private void playKeySound() {
    }

    @Override
    public void onClick(View v) {
        playKeySound();

        // Tag checks come first so the delete and switch keys are never treated as text, even when
        // they are TextViews.
        if (v.getTag() != null) {
            String tag = v.getTag().toString();
            if (tag.equals(TAG_DEL_BTN)) {
                deleteChars(false);
                return;
            } else if (tag.equals(TAG_EN2NUM_BTN)) {
                switchKeyboard(SWITCH_TO_NUMBER);
                return;
            } else if (tag.equals(TAG_NUM2EN_BTN)) {
                switchKeyboard(SWITCH_TO_ENGLISH);
                return;
            }
        }

        // Any other TextView key appends its current label, which is the text set during init or,
        // for "*" entries, the layout's own text.
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            appendText(text);
        }
    }

    /**
     * all=true clears the text, otherwise the last character is removed. Text is trimmed first, so
     * "12 " becomes "1", not "12". Empty text after trimming returns early without calling
     * onInputChanged.
     */
    private void deleteChars(boolean all) {
        if (targetView != null) {
            String str = targetView.getText().toString().trim();
            if (TextUtils.isEmpty(str)) return;
            if (all) {
                targetView.setText("");
            } else {
                str = str.substring(0, str.length() - 1);
                targetView.setText(str);
            }
        } else {
            EditText editText = findTargetEditText();
            if (editText == null) return;
            // An EditText tagged NotCanInPut is left as it is by both delete and append.
            if ("NotCanInPut".equals((String) editText.getTag())) return;
            String str = editText.getText().toString().trim();
            if (TextUtils.isEmpty(str)) return;
            if (all) {
                editText.setText("");
            } else {
                editText.setText(str.substring(0, str.length() - 1));
                // setText moves the cursor away from the end, so it is put back at the end to keep
                // typing appending.
                EditTextHelper.moveCursorToEnd(editText);
            }
        }
        onInputChanged();
    }
    
    private void appendText(String text) {
        if (targetView != null) {
            if(TextUtils.isEmpty(text)) {
                return;
            }
            // The target's text is trimmed before the key text is added, so trailing spaces are
            // dropped; e.g. "AB " plus "C" gives "ABC".
            String str = targetView.getText().toString().trim() + text;
            targetView.setText(str);
        } else {
            EditText editText = findTargetEditText();
            if (editText == null) return;
            if ("NotCanInPut".equals((String) editText.getTag())) return;
            if(TextUtils.isEmpty(text)) {
                return;
            }
            editText.setText(editText.getText().toString().trim() + text);

            EditTextHelper.moveCursorToEnd(editText);
        }

        onInputChanged();
    }

    /*输入内容变化后回调*/
    protected abstract void onInputChanged();

    /**
     * 切换数字键盘与字母键盘
     */
    private void switchKeyboard(int mode) {
        // In confirmOnly mode neither layout is ever swapped; only the switch-to-letters request
        // fires the confirm callback, and only if one was set.
        if (confirmOnly) {
            if (mode==SWITCH_TO_ENGLISH) {
                if (confirmCallback!=null) {
                    confirmCallback.onConfirm();
                }
            }
            return;
        }

        switch (mode) {
            case SWITCH_TO_NUMBER: {
                keyboardMode = SWITCH_TO_ENGLISH;

                englishKeyboard.setVisibility(View.GONE);
                numberKeyboard.setVisibility(View.VISIBLE);
            }
            break;
            case SWITCH_TO_ENGLISH: {
                keyboardMode = SWITCH_TO_NUMBER;

                englishKeyboard.setVisibility(View.VISIBLE);
                numberKeyboard.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * 删除按钮长按相关处理
     */
    @Override
    public boolean onLongClick(View v) {
        // Always returns true, which consumes the long press so no click follows; only a
        // DEL-tagged key acts, and it clears the whole text.
        if(v.getTag() == null) {
            return true;
        }
        String tag = v.getTag().toString();
        if (tag.equals(TAG_DEL_BTN)) {
            deleteChars(true);
            return true;
        }
        return true;
    }

    public int getKeyboardMode() {
        return keyboardMode;
    }

    /**
     * 设置确定按钮
     */
    public void setConfirmButton(String confirmText, OnConfirmCallback confirmCallback) {
        // The OK key must be in the number layout or this throws. Here only its label and the
        // callback are stored; the callback is reached only through switchKeyboard in confirmOnly
        // mode.
        TextView view = (TextView) numberKeyboard.findViewById(R.id.tv_kb_OK);
        view.setText(confirmText);
        this.confirmCallback = confirmCallback;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * dialog编辑框输入框的焦点检查
     */
    private EditText findTargetEditText() {
        // Returns the dialog's focused EditText through KeyBoardInputHelper; it is consulted only
        // when no target view is set.
        return KeyBoardInputHelper.getFocusedEditTextFromDialog(dialog);
    }
}
