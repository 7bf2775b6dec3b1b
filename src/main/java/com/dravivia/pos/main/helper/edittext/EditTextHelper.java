/*
 * Static helpers that set up EditTexts for a custom on-screen keyboard. They suppress the system
 * soft keyboard while keeping focus and cursor, restrict content to a numeric pattern through an
 * InputFilter, tag a field for first-input clearing, and attach a BarcodeEditTextHelper. The many
 * differently named entry points each forward to one of a few core methods: disableSoftInput,
 * setDecimalInputFilter, setIntegerInputFilter or createBarcodeHelper. Behaviour changes belong in
 * those core methods. The host argument is never read.
 */
package com.dravivia.pos.main.helper.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 使用自定义键盘的 EditText 工具：屏蔽系统软键盘、限制数字格式、扫码输入
 * 第一个参数（Activity/Dialog/Fragment）只标明调用方，不影响处理
 */
public class EditTextHelper {

    public static void moveCursorToEnd(EditText editText) {
        // Puts the cursor after the last character, because a selection index equal to the text
        // length is the end position.
        editText.setSelection(editText.getText().length());
    }

    //region 屏蔽系统软键盘（保留光标）

    public static void disableSoftInput(Object host, EditText editText) {
        // 调用方可能登记未绑定的输入框（如 MemberRulesDialog 的 extraInput）
        if (editText == null) {
            return;
        }
        // setShowSoftInputOnFocus(false) keeps the field focusable with a visible cursor but stops
        // focus from opening the keyboard. The hide call then closes a keyboard that is already
        // open.
        editText.setShowSoftInputOnFocus(false);
        hideSoftInput(editText, editText.getContext());
    }

    /**
     * This method and the same-signature methods after it are aliases that only forward to
     * disableSoftInput.
     */
    public static void initEditText(Object host, EditText editText) {
        disableSoftInput(host, editText);
    }

    public static void registerInput(Object host, EditText editText) {
        disableSoftInput(host, editText);
    }

    public static void registerEditText(Object host, EditText editText) {
        disableSoftInput(host, editText);
    }

    public static void bindEditText(Object host, EditText editText) {
        disableSoftInput(host, editText);
    }

    public static void bindInput(Object host, EditText editText) {
        disableSoftInput(host, editText);
    }

    public static void disableSoftKeyboard(Object host, EditText editText) {
        disableSoftInput(host, editText);
    }

    public static void hideSoftInputOnFocus(Object host, EditText editText) {
        disableSoftInput(host, editText);
    }

    /**
     * This alias has the same name as hideSoftInput(EditText, Context), and the argument types
     * decide which overload runs. Passing an Object host routes here.
     */
    public static void hideSoftInput(Object host, EditText editText) {
        disableSoftInput(host, editText);
    }

    public static void handleFocus(Object host, EditText editText) {
        disableSoftInput(host, editText);
    }

    /**
     * 收起已弹出的软键盘
     */
    public static void hideSoftInput(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    //endregion

    //region 首次输入时清空原内容

    /**
     * 标记输入框：自定义键盘第一次输入时先清空原内容（KeyBoardInputHelper 处理）
     */
    public static void clearReceiveMoneyOnFirstInput(EditText editText) {
        EditTextModel model = new EditTextModel();
        model.setName("et_receive_money");
        model.setFirstInput(true);
        // setTag overwrites any object already tagged on this field. Only the code that reads the
        // tag acts on the firstInput flag.
        editText.setTag(model);
    }

    //endregion

    //region 数字格式限制

    /**
     * 限制为数字：整数部分最多 integerDigits 位，小数最多 decimalDigits 位（0 表示不能输入小数）
     */
    public static void setDecimalInputFilter(Object host, EditText editText, int integerDigits, int decimalDigits) {
        // setFilters replaces every existing filter on the field with this single number filter,
        // including any length limit from the layout.
        editText.setFilters(new InputFilter[]{new NumberInputFilter(integerDigits, decimalDigits)});
    }

    public static void setDecimalFilter(Object host, EditText editText, int integerDigits, int decimalDigits) {
        setDecimalInputFilter(host, editText, integerDigits, decimalDigits);
    }

    public static void setDecimalInputLimit(Object host, EditText editText, int integerDigits, int decimalDigits) {
        setDecimalInputFilter(host, editText, integerDigits, decimalDigits);
    }

    public static void setDecimalLimit(Object host, EditText editText, int integerDigits, int decimalDigits) {
        setDecimalInputFilter(host, editText, integerDigits, decimalDigits);
    }

    public static void setAmountInputFilter(Object host, EditText editText, int integerDigits, int decimalDigits) {
        setDecimalInputFilter(host, editText, integerDigits, decimalDigits);
    }

    public static void bindDecimalInput(Object host, EditText editText, int integerDigits, int decimalDigits) {
        setDecimalInputFilter(host, editText, integerDigits, decimalDigits);
    }

    public static void setInputLimit(Object host, EditText editText, int integerDigits, int decimalDigits) {
        setDecimalInputFilter(host, editText, integerDigits, decimalDigits);
    }

    /**
     * 限制为最多 maxDigits 位的整数
     */
    public static void setIntegerInputFilter(Object host, EditText editText, int maxDigits) {
        // With zero decimal digits the fraction group is left out of the pattern, so a dot is
        // always refused.
        setDecimalInputFilter(host, editText, maxDigits, 0);
    }

    public static void setIntegerFilter(Object host, EditText editText, int maxDigits) {
        setIntegerInputFilter(host, editText, maxDigits);
    }

    public static void setIntegerInputLimit(Object host, EditText editText, int maxDigits) {
        setIntegerInputFilter(host, editText, maxDigits);
    }

    public static void setIntegerLimit(Object host, EditText editText, int maxDigits) {
        setIntegerInputFilter(host, editText, maxDigits);
    }

    public static void bindLimitedInput(Object host, EditText editText, int maxDigits) {
        setIntegerInputFilter(host, editText, maxDigits);
    }

    private static class NumberInputFilter implements InputFilter {
        private final Pattern pattern;

        NumberInputFilter(int integerDigits, int decimalDigits) {
            // The pattern also accepts partial input. For (5, 2) it becomes \d{0,5}(\.\d{0,2})?,
            // which matches empty, 12, "12." and 12.34 but rejects 123456 and 12.345.
            String regex = "\\d{0," + integerDigits + "}";
            if (decimalDigits > 0) {
                regex += "(\\.\\d{0," + decimalDigits + "})?";
            }
            pattern = Pattern.compile(regex);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text as it would look after the edit by putting source[start,end) in
            // place of dest[dstart,dend). Returning null keeps the edit and "" drops it whole.
            // Example: dest 12.3 with a 4 typed at the end gives 12.34, which is accepted; a
            // further 5 gives 12.345, which is refused. Deletions are checked too: with three
            // integer digits, removing the dot from 123.45 gives 12345, which is refused.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            return pattern.matcher(result).matches() ? null : "";
        }
    }
    //endregion

    //region 扫码输入

    public static BarcodeEditTextHelper createBarcodeHelper(Object host, EditText editText, BarcodeEditTextHelper.AfterTextChanged callback) {
        // Suppresses the system keyboard on the field first, then attaches the delayed-delivery
        // scan handling.
        disableSoftInput(host, editText);
        return new BarcodeEditTextHelper(editText, callback);
    }

    public static BarcodeEditTextHelper bindBarcode(Object host, EditText editText, BarcodeEditTextHelper.AfterTextChanged callback) {
        return createBarcodeHelper(host, editText, callback);
    }

    public static BarcodeEditTextHelper bindBarcodeHelper(Object host, EditText editText, BarcodeEditTextHelper.AfterTextChanged callback) {
        return createBarcodeHelper(host, editText, callback);
    }
    //endregion
}
