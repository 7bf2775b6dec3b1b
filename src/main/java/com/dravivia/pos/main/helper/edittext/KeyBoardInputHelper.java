/*
 * Applies on-screen keypad presses (delete, decimal point, digit keys and whole-amount
 * replacement) to text fields. inputKeyToEditText edits an EditText at the cursor and can be given
 * a field explicitly. Otherwise it uses the focused EditText of the Activity or Dialog passed to
 * the constructor, as inputKeyWithLimit always does; that method also rolls the text back when its
 * numeric value exceeds a cap. TextView edits go through inputTextWithLimit, which only appends or
 * removes the last character under per-view-type decimal and length rules. A receive-money field
 * tagged with an EditTextModel is emptied on its first digit or amount key, and the tag records
 * that this happened.
 */
package com.dravivia.pos.main.helper.edittext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;

/**
 * 类描述：带键盘输入的EditText 工具类
 */

public class KeyBoardInputHelper {
    private Activity activity;
    private Dialog dialog;
    /**
     * Set only by the Dialog constructor. The Activity constructors leave dialog null and the
     * Dialog constructor leaves activity null, so this flag decides which one getFocusedEditText
     * may read.
     */
    private boolean useDialog = false;

    /**
     * Read only by the digit branch of inputKeyToEditText; inputKeyWithLimit rejects a leading
     * zero on non-decimal fields regardless of this flag.
     */
    private boolean allowLeadingZero = false;//是否允许整数首位为0的情况，如"0112"；默认不允许，true表示允许

    public KeyBoardInputHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * context 须为 Activity（弹窗所在的页面）
     */
    public KeyBoardInputHelper(Context context) {
        // The cast throws ClassCastException when the context is not an Activity.
        this((Activity) context);
    }

    public KeyBoardInputHelper(Dialog dialog) {
        this.useDialog = true;
        this.dialog = dialog;
    }

    /**
     * 获取当前Activity或Dialog中获得焦点的EditText
     *
     * @return 获得焦点的EditText，没有则为null
     */
    public EditText getFocusedEditText() {
        View editView;
        if (useDialog) {
            editView = dialog.getCurrentFocus();
        } else {
            editView = activity.getCurrentFocus();
        }

        if (editView instanceof EditText) {
            return (EditText) editView;
        } else {
            return null;
        }
    }


    /**
     * 获取当前Dialog中获得焦点的EditText
     *
     * @param dialog
     * @return 获得焦点的EditText，没有则为null
     */
    public static EditText getFocusedEditTextFromDialog(Dialog dialog) {
        View editView = dialog.getCurrentFocus();
        if (editView instanceof EditText) {
            return (EditText) editView;
        } else {
            return null;
        }
    }


    /**
     * 健盘键入内容
     *
     * @param keyType     键类型
     * @param key         值
     * @param limitLength 限制长度，为小数位
     */
    public void inputKey(KeyBoardInputType keyType, String key, int limitLength) {
        inputKeyToEditText(null, keyType, key, limitLength);
    }



    /**
     * 健盘键入内容
     *
     * @param editText
     * @param keyType     键类型
     * @param key         值
     * @param limitLength 限制长度，为小数位
     */
    public void inputKeyToEditText(EditText editText, KeyBoardInputType keyType, String key, int limitLength) {
        // A passed field wins; otherwise the focused EditText is used, and when there is neither
        // the key is dropped after logging.
        EditText et = null;
        if (editText != null) {
            et = editText;
        } else {
            et = getFocusedEditText();
        }
        if (et == null) {
            Logger.d("onKeyClick... getEditText is null...");
            return;
        }
        if (keyType == KeyBoardInputType.TYPE_DEL) {//回退
            try {
                String text = et.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Only the one character before the selection start is removed; at cursor 0 there
                // is nothing before it, so the key is ignored.
                int index = et.getSelectionStart();
                if (index == 0) {
                    return;
                }
                et.getText().delete(index - 1, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyType == KeyBoardInputType.TYPE_DOT) {//小数点
            // Trimmed-empty text rejects the point, so a value never starts with one. An accepted
            // point goes in at the cursor, so "123" with the cursor after "12" becomes "12.3".
            String text = et.getText().toString().trim();
            if (TextUtils.isEmpty(text) || text.length() == 0) {
                return;
            }
            if (text.contains(".")) {
                return;//禁止输入多个小数点
            }
            int index = et.getSelectionStart();
            et.getText().insert(index, ".");
        } else if (keyType == KeyBoardInputType.TYPE_RMB) {//收款金额

            //首次输入时清空收款框的初始内容
            clearReceiveMoneyOnFirstInput(et);

            // Replaces the whole text with key and moves the cursor to the end; the first-input
            // clear before it still marks the tag as used.
            et.setText(key);
            et.setSelection(et.getText().length());
        } else if (keyType == KeyBoardInputType.TYPE_NUMBER) {
            // The text is read before clearReceiveMoneyOnFirstInput empties the field, so the zero
            // and decimal checks below see the content as it was before that clear.
            String text = et.getText().toString().trim();
            int inputTpye = et.getInputType();
            Logger.d("inputTpye = " + inputTpye);

            //首次输入时清空收款框的初始内容
            clearReceiveMoneyOnFirstInput(et);

            // A first "0" is refused only when the field's input type is not exactly
            // number-with-decimal, leading zeros are not allowed and the field is empty; any other
            // key or state falls through.
            if (inputTpye != (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL) && !allowLeadingZero && (TextUtils.isEmpty(text) || text.length() == 0) && "0".equals(key)) {//如果第一个输入0，做不允许的处理
                return;
            }

            //-->屏蔽超出限定小数位的输入
            if (text.contains(".")) {
                int dotIndex = text.indexOf(".");
                int cursorIndex = et.getSelectionStart();
                Logger.d("dotIndex = " + dotIndex + "  cursorIndex = " + cursorIndex);
                String decimalPoints = text.substring(dotIndex);
                // decimalPoints includes the dot, so a length of at least limitLength + 1 means
                // the decimal places are already full. With limitLength 2 and "12.34", ".34" has
                // length 3, so a cursor at 5 blocks the key, while a cursor at 1, before the dot,
                // still inserts into the integer part.
                if (cursorIndex > dotIndex && !TextUtils.isEmpty(decimalPoints) && decimalPoints.length() >= limitLength + 1) {//超过限定的小数位数
                    return;
                }
            }
            int index = et.getSelectionStart();
            et.getText().insert(index, key);
        }
    }



    /**
     * 健盘键入内容
     *
     * @param keyType 键类型
     * @param key     值
     */
    public void inputKeyWithTwoDecimals(KeyBoardInputType keyType, String key) {
        inputKey(keyType, key, 2);
    }

    /**
     * Returns false when a key is refused or the result is rolled back, and true otherwise. The
     * text and cursor are captured first so restoreIfOverLimit can put them back; key types other
     * than delete, point and digit make no edit and only go through the limit check.
     */
    public boolean inputKeyWithLimit(KeyBoardInputType keyType, double limitPrice, String key) {
        EditText et = getFocusedEditText();
        if (et == null) {
            return false;
        }
        String oldText = et.getText().toString().trim();
        int oldSelectIndex = et.getSelectionStart();
        if (keyType == KeyBoardInputType.TYPE_DEL) {//回退
            try {
                String text = et.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return false;
                }
                int index = et.getSelectionStart();
                if (index == 0) return false;
                et.getText().delete(index - 1, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyType == KeyBoardInputType.TYPE_DOT) {//小数点
            String text = et.getText().toString().trim();
            if (TextUtils.isEmpty(text) || text.length() == 0) {
                return false;
            }
            if (text.contains(".")) return false;//禁止输入多个小数点
            int index = et.getSelectionStart();
            et.getText().insert(index, ".");
        } else if (keyType == KeyBoardInputType.TYPE_NUMBER) {
            String text = et.getText().toString().trim();
            int inputTpye = et.getInputType();
            Logger.d("inputTpye = " + inputTpye);
            //首次输入时清空收款框的初始内容
            clearReceiveMoneyOnFirstInput(et);

            // Unlike in inputKeyToEditText, this check does not consult allowLeadingZero.
            if (inputTpye != (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL) && (TextUtils.isEmpty(text) || text.length() == 0) && "0".equals(key)) {//如果第一个输入0，做不允许的处理
                return false;
            }
            //-->屏蔽输入第三位小数的情况
            if (text.contains(".")) {
                int dotIndex = text.indexOf(".");
                int cursorIndex = et.getSelectionStart();
                Logger.d("dotIndex = " + dotIndex + "  cursorIndex = " + cursorIndex);
                String decimalPoints = text.substring(dotIndex);
                // Same test as in inputKeyToEditText, with the limit fixed at two decimals: ".12"
                // has length 3.
                if (cursorIndex > dotIndex && !TextUtils.isEmpty(decimalPoints) && decimalPoints.length() >= 3) {//超过两位小数
                    return false;
                }
            }
            int index = et.getSelectionStart();
            et.getText().insert(index, key);
        }
        return restoreIfOverLimit(limitPrice, oldSelectIndex, oldText, et);
    }


    /**
     * 输入内容后判断是否超过限定的值，如果超过返回原始的值
     *
     * @param limitPrice     限定的值
     * @param oldSelectIndex 原来的光标位置
     * @param oldText        原来的内容
     * @param et             输入后的值
     * @return 超规则返回false并还原原先的内容
     */
    private boolean restoreIfOverLimit(double limitPrice, int oldSelectIndex, String oldText, EditText et) {
        // Example: with limitPrice 100, old text "99" and key "9", the new value is 999, so "99"
        // is restored with the old cursor, or with cursor 0 when the old text was empty.
        double afterPrice = SafeUtil.toDouble(et.getText().toString().trim());
        if (afterPrice > limitPrice) {
            et.setText(oldText);
            et.setSelection(TextUtils.isEmpty(oldText) ? 0 : oldSelectIndex);
            return false;
        }
        return true;
    }

    /**
     * 「收款」EditText首次输入时清空其初始内容，状态保存在 EditTextModel 标签中
     *
     * @param editText 要处理的EditText对象
     */
    private void clearReceiveMoneyOnFirstInput(EditText editText) {
        // Acts only on a field whose tag is an EditTextModel named "et_receive_money" with the
        // first-input flag set. Clearing the flag makes later keys keep the content, and the same
        // model object is set back as the tag.
        if (editText == null) {
            return;
        }

        EditTextModel editTextModel = null;
        Object object = editText.getTag();
        if (object != null && object instanceof EditTextModel) {
            editTextModel = (EditTextModel) object;
        }
        if (editTextModel != null && "et_receive_money".equals(editTextModel.getName()) && editTextModel.getFirstInput()) {

            editTextModel.setFirstInput(false);
            editText.setText("");
            editText.setTag(editTextModel);
        }
    }





    /**
     * 健盘键入内容
     *
     * @param tvNumber  内容页面
     * @param viewType  控件类型
     * @param keyType   键盘类型
     * @param key       按钮内容
     */
    public void inputText(TextView tvNumber, InputTextViewType viewType, KeyBoardInputType keyType, String key) {
        // A maxMoney of -1 turns off the integer-length check; the decimal and phone limits still
        // apply.
        inputTextWithLimit(tvNumber, viewType, keyType, -1, key);
    }

    /**
     * 健盘键入内容
     *
     * @param maxMoney 无小数点时允许的最大长度，-1表示不限制
     */
    public void inputTextWithLimit(TextView tvNumber, InputTextViewType viewType, KeyBoardInputType keyType, int maxMoney, String key) {
        // Edits are appended to or removed from the end of the trimmed text and written back with
        // setText, so the cursor plays no part.
        String txt = tvNumber.getText().toString().trim();  //原来的数字
        String resultTxt = "";           //新输入的数字
        if (keyType == KeyBoardInputType.TYPE_DEL) {
            if (TextUtils.isEmpty(txt)) {
                return;
            }
            // 删除小键盘中的字符
            resultTxt = txt.substring(0, txt.length() - 1);
        } else if (keyType == KeyBoardInputType.TYPE_DOT) {
            if (viewType == InputTextViewType.TYPE_NUMBER_NO_DECIMAL || viewType == InputTextViewType.TYPE_NUMBER_PHONE) {
                return;
            } else if (viewType == InputTextViewType.TYPE_NUMBER_RETAIN_TWO_DECIMAL || viewType == InputTextViewType.TYPE_NUMBER_RETAIN_THREE_DECIMAL) {
                //内容为空时不允许输入小数点
                if (TextUtils.isEmpty(txt)) return;
                if (txt.contains(".")) return;  //已经有点了，不能在继续添加

                resultTxt = txt.concat(".");
            }
        } else if (keyType == KeyBoardInputType.TYPE_NUMBER) {
            // Empty text skips every limit below, so the first key, including "0" or "00", is
            // always appended.
            if (!TextUtils.isEmpty(txt)) {
                int length = txt.length();
                if (txt.contains(".")) { //已有小数点，限制小数位数
                    int index = txt.indexOf(".");
                    if (key.equals("00")) {
                        if (viewType == InputTextViewType.TYPE_NUMBER_RETAIN_TWO_DECIMAL) {
                            // length - (index + 1) is the count of digits after the point. Because
                            // "00" fills two places, a two-decimal view refuses "00" after "1.5"
                            // but turns "1." into "1.00"; a three-decimal view refuses "00" once
                            // two decimal digits exist.
                            if (length - (index + 1) >= 1) {
                                return;
                            }
                        } else if (viewType == InputTextViewType.TYPE_NUMBER_RETAIN_THREE_DECIMAL) {
                            if (length - (index + 1) >= 2) {
                                return;
                            }
                        }
                    } else {
                        // A single-digit key is refused once the decimal places are full: two for
                        // two-decimal views, three for three-decimal ones.
                        if (viewType == InputTextViewType.TYPE_NUMBER_RETAIN_TWO_DECIMAL) {
                            if (length - (index + 1) >= 2) {
                                return;
                            }
                        } else if (viewType == InputTextViewType.TYPE_NUMBER_RETAIN_THREE_DECIMAL) {
                            if (length - (index + 1) >= 3) {
                                return;
                            }
                        }
                    }
                } else {//没有小数点，限制长度
                    if (key.equals("00")) {
                        if (maxMoney != -1) {
                            // maxMoney caps the integer digits. Because "00" needs two places,
                            // with maxMoney 6 the text "12345" still takes "7" but refuses "00".
                            if (length >= maxMoney - 1) {
                                return;
                            }
                        }
                    } else {
                        if (maxMoney != -1) {
                            if (length >= maxMoney) {
                                return;
                            }
                        }
                    }
                }
                //电话键盘的长度控制
                if (viewType == InputTextViewType.TYPE_NUMBER_PHONE && txt.length() >= (key.equals("00") ? 10 : 11)) {
                    return;
                }
            }
            resultTxt = txt.concat(key);
        }
        tvNumber.setText(resultTxt);
    }


    public void handleKeyInput(TextView tvNumber, InputTextViewType viewType, KeyBoardInputType keyType, int maxMoney, String key) {
        inputTextWithLimit(tvNumber, viewType, keyType, maxMoney, key);
    }

    /**
     * A long press clears the whole view, but only for the delete key.
     */
    public void handleLongKeyInput(TextView textView, KeyBoardInputType keyType) {
        clearText(textView, keyType);
    }

    /**
     * 清除所有输入内容
     *
     * @param textView 要清空的内容页面
     * @param keyType  键类型
     */
    public void clearText(TextView textView, KeyBoardInputType keyType) {
        // A null textView means the focused EditText is used, and with no focused EditText nothing
        // happens. Only the delete key clears the text; any other key type leaves it as it is.
        if (textView == null) {
            EditText eTextView = getFocusedEditText();
            if (eTextView == null) {
                return;
            }
            if (keyType == KeyBoardInputType.TYPE_DEL) {
                eTextView.setText("");
            }
        } else {
            if (keyType == KeyBoardInputType.TYPE_DEL) {
                textView.setText("");
            }
        }
    }

    public void clearFocusedText(KeyBoardInputType keyType) {
        clearText(null, keyType);
    }

    /**
     * 获取当前Activity中获得焦点的EditText
     *
     * @param activity 页面
     * @return 获得焦点的EditText，没有则为null
     */
    public static EditText getFocusedEditTextFromActivity(Activity activity) {
        // Static form of the Activity branch of getFocusedEditText.
        View editView = activity.getCurrentFocus();
        if (editView instanceof EditText) {
            return (EditText) editView;
        } else {
            return null;
        }
    }

    public boolean getAllowLeadingZero() {
        return allowLeadingZero;
    }

    public void setAllowLeadingZero(boolean allowLeadingZero) {
        this.allowLeadingZero = allowLeadingZero;
    }
}
