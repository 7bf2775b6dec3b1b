/*
 * Popup with linked price and discount-percent fields for a commodity, driven by an on-screen
 * keypad. setValues supplies the new price and the base price. The discount is price / base × 100
 * and the price is base × discount / 100. Each field's text watcher recomputes whichever field
 * lacks focus, so editing one keeps the other in step. The OK key passes the price field's value
 * to the overridable onConfirm and does not dismiss the popup, so callers close it through
 * dismiss.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.edittext.SimpleTextWatcher;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.fragment.base.BaseFragment;

public class PriceDiscountPopView {
    private static final String TAG = "PriceDiscountPopView";

    private PopupWindow popupWindow;
    private Activity activity;
    private Resources resources;
    private View contentView;
    private BaseFragment fragment;
    private View anchorView;

    private View priceLayout;
    private View discountLayout;
    private EditText priceEdit;
    private EditText discountEdit;

    private KeyBoardInputHelper keyBoardHelper;

    private double price;//新价格
    private double basePrice;//基础价格
    /**
     * A percentage of basePrice, so 100 means unchanged. It changes only through the discount
     * field's watcher or through updateValues.
     */
    private double discountPercent;

    /**
     * Set when either field gains focus. The next keypad key clears the focused field first and
     * resets this flag.
     */
    private boolean editingPrice = false;//获得焦点后首次按键需清空原内容

    public PriceDiscountPopView(BaseFragment fragment, View anchorView) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.anchorView = anchorView;

        initPopup();
        initViews();
    }

    /**
     * Writes the price and the derived discount into the fields. For example, a new price of 8
     * against an old price of 10 shows a discount of 80.
     */
    public void setValues(double newPrice, double oldPrice) {
        this.price = newPrice;
        this.basePrice = oldPrice;
        refreshFields();
    }

    private void initPopup() {
        popupWindow = new PopupWindow(activity);
        resources = activity.getResources();
        int width = (int) resources.getDimension(R.dimen.dp_576);
        int height = (int) resources.getDimension(R.dimen.dp_456);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_layout_commodity_price_discount, null);
        popupWindow.setContentView(contentView);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
    }

    private void initViews() {
        bindViews();
        initKeyBoard();
    }

    private void bindViews() {
        priceLayout = contentView.findViewById(R.id.llPriceValue);
        discountLayout = contentView.findViewById(R.id.llDiscountPercent);
        priceEdit = (EditText) contentView.findViewById(R.id.etPriceValue);
        discountEdit = (EditText) contentView.findViewById(R.id.etDiscountPercent);

        EditTextHelper.disableSoftInput(activity, priceEdit);
        EditTextHelper.disableSoftInput(activity, discountEdit);
        EditTextHelper.setDecimalInputFilter(activity, priceEdit, 6, 2);
        EditTextHelper.setDecimalInputFilter(activity, discountEdit, 6, 2);

        priceEdit.setSelectAllOnFocus(true);
        discountEdit.setSelectAllOnFocus(true);
        priceEdit.setOnFocusChangeListener((view, hasFocus) -> onPriceFocusChanged(view, hasFocus));
        discountEdit.setOnFocusChangeListener(((view, hasFocus) -> onDiscountFocusChanged(view, hasFocus)));

        // Each text change re-reads its own field into the matching value, then recomputes the
        // other field.
        priceEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                price = SafeUtil.toDouble(priceEdit.getText().toString().trim());
                updateValues();
            }
        });

        discountEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                discountPercent = SafeUtil.toDouble(discountEdit.getText().toString().trim());
                updateValues();
            }
        });

        // At construction price and basePrice are still 0, so the price shows 0 and the base-zero
        // branch shows a discount of 100 until setValues is called.
        refreshFields();
    }

    /**
     * Gaining focus arms the clear-on-first-key flag and calls the helper's first-input clearing.
     * The layout border switches between the focused and normal drawables.
     */
    private void onPriceFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            editingPrice = true;
            EditTextHelper.clearReceiveMoneyOnFirstInput(priceEdit);
        }
        updateFocusBackground(priceLayout, hasFocus);
    }

    private void onDiscountFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            editingPrice = true;
            EditTextHelper.clearReceiveMoneyOnFirstInput(discountEdit);
        }
        updateFocusBackground(discountLayout, hasFocus);
    }

    private void updateValues() {
        Logger.t(TAG).d("updateValue... ");
        // The watchers also fire from refreshFields before the popup is shown; this check stops
        // those writes from starting cross-updates.
        if (!popupWindow.isShowing()) {//弹窗被解除了就不再去计算...
            return;
        }

        // Only the unfocused field is rewritten, so text being typed is never overwritten. A
        // rewrite fires that field's watcher and re-enters this method, and the inequality checks
        // stop the chain once both values agree. For example, with base 20 and 75 typed into the
        // discount: calPrice = 20 × 0.75 = 15, so the price field becomes 15. On re-entry
        // computePrice(75) equals price, so nothing more is written.
        if (!priceEdit.hasFocus()) {
            double calPrice = computePrice(discountPercent);
            // A computed price above 999999.99 is not applied, so the price field and value keep
            // their previous content.
            if (price != calPrice && calPrice <= 999999.99) {//限制最高价格
                price = calPrice;
                priceEdit.setText(FormatUtils.formatPrice(price));
            }
        }
        if (!discountEdit.hasFocus()) {
            double calDiscount = computeDiscountPercent();
            if (discountPercent != calDiscount && calDiscount <= 999999.99) {//限制最大值
                discountPercent = calDiscount;
                discountEdit.setText(FormatUtils.formatPrice(discountPercent));
            }
        }
    }

    private void refreshFields() {
        if (priceEdit != null) {
            priceEdit.setText(FormatUtils.formatPrice(price));
        }

        if (discountEdit != null) {
            double calDiscount = computeDiscountPercent();
            discountEdit.setText(FormatUtils.formatPrice(calDiscount));
        }
    }

    /**
     * Scales basePrice by discount / 100 with 2-place precision, so a base of 12.5 at 80 gives 10.
     */
    private double computePrice(double discount) {
        double multiplier = MoneyCalculator.divide(discount, 100.0);
        double calPrice = MoneyCalculator.multiply(basePrice, multiplier, 2);
        return calPrice;
    }

    /**
     * A base of 0 reports 100 rather than dividing by zero. Otherwise the result is price / base ×
     * 100 at 2 places, so 15 against 20 gives 75.
     */
    private double computeDiscountPercent() {
        if (basePrice != 0) {
            double multiplier = MoneyCalculator.divide(price, basePrice);
            double discount = MoneyCalculator.multiply(multiplier, 100.0, 2);
            return discount;
        }
        return 100;
    }

    private void updateFocusBackground(View view, boolean hasFocus) {
        view.setBackground(hasFocus ?
                resources.getDrawable(R.drawable.shape_stroke_3377ff_solid_ege8eb_corner_bg_4)
                : resources.getDrawable(R.drawable.shape_stroke_e6e6e6_solid_f7f9fa_corner_bg_4));
    }

    public void show() {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchorView,
                    -(int) resources.getDimension(R.dimen.dp_6),
                    0);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void initKeyBoard() {
        keyBoardHelper = new KeyBoardInputHelper(activity);
        new BaseKeyboard(fragment, contentView) {
            @Override
            public void onKeyInput(KeyBoardInputType inputType, String keyName) {
                // OK re-reads the price field and hands the value to onConfirm, leaving the popup
                // open.
                if (inputType == KeyBoardInputType.TYPE_OK) {
                    price = SafeUtil.toDouble(priceEdit.getText().toString().trim());
                    onConfirm(price);
                    return;
                }

                // Keys go to whichever of the two fields has focus, with the price field checked
                // first.
                EditText focusedEdit = getFocusedEditText();
                if (editingPrice && focusedEdit != null) {//需要清空原金额
                    editingPrice = false;
                    focusedEdit.setText("");
                }
                // Keypad input here allows 2 decimal places.
                int scale = 2;
                keyBoardHelper.inputKeyToEditText(focusedEdit, inputType, keyName, scale);
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType inputType, String keyName) {
                // A long press clears the focused field through the helper.
                keyBoardHelper.clearFocusedText(inputType);
            }
        }.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
    }

    private EditText getFocusedEditText() {
        EditText focusedEdit = null;
        if (priceEdit != null && priceEdit.hasFocus()) {
            focusedEdit = priceEdit;
        } else if (discountEdit != null && discountEdit.hasFocus()) {
            focusedEdit = discountEdit;
        }
        return focusedEdit;
    }

    /**
     * Empty by default, so OK has no visible effect unless a subclass overrides this.
     */
    protected void onConfirm(double price) {

    }
}
