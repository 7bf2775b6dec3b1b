/*
 * Shows a drop-down popup for entering a diner count, with plus and minus buttons and an on-screen
 * number keyboard, and reports the value to a subclass. The constructor inflates the layout and
 * wires the buttons first, then builds the keyboard over that same content view. show() opens the
 * popup under a target view once the subclass reports a non-zero width. The keyboard's OK key
 * dismisses the popup and passes the parsed count to onCountChanged. The firstInput flag is shared
 * by the keyboard and the dismiss listener, so the first digit typed after each opening replaces
 * the shown count.
 */
package com.dravivia.pos.presentation.view.component;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.presentation.view.fragment.base.BaseFragment;

/**
 * Diners count popup
 */
public abstract class DinersCountPopup {
    private BaseFragment fragment;
    private Activity activity;
    private PopupWindow popupWindow;
    private TextView countView;
    private ImageView reduceIcon;
    private View contentView;
    private KeyBoardInputHelper keyboardHelper;
    private InputTextViewType inputType;
    private TextView countTarget;
    /**
     * Stays true until the first digit key after the popup opens, and is set back to true on every
     * dismiss.
     */
    private boolean firstInput = true;

    /**
     * The fragment must already be attached, since its activity supplies resources, the inflater
     * and the popup; initPopup must run before initKeyboard because the keyboard is built on
     * contentView.
     */
    public DinersCountPopup(BaseFragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        initPopup();
        initKeyboard();
    }

    private void initPopup() {
        popupWindow = new PopupWindow(activity);
        Resources resources = activity.getResources();
        int width = getPopupWidth();
        popupWindow.setWidth(width);
        int height = (int) resources.getDimension(R.dimen.dp_610);
        popupWindow.setHeight(height);

        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_layout_number_of_diners, null);
        countView = (TextView) contentView.findViewById(R.id.tv_count);
        reduceIcon = (ImageView) contentView.findViewById(R.id.iv_reduce);
        View addView = contentView.findViewById(R.id.iv_add);

        setCountTarget(countView);

        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popmenu_animation_top_to_bottom);
        // Resetting firstInput here rather than on show also covers dismissal by the OK key, which
        // calls dismiss itself.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                firstInput = true;
                onDismiss2();
            }
        });

        reduceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrement();
            }
        });

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increment();
            }
        });
    }

    private void initKeyboard() {
        setupKeyboard();
    }

    /**
     * When getPopupWidth returns 0, a background thread re-checks it every 100 ms for as long as
     * it stays 0, then posts showAt to the main thread, so subclasses must allow getPopupWidth to
     * be called off the main thread.
     */
    public void show(final View target) {
        if (popupWindow != null) {
            int width = getPopupWidth();
            if (width == 0) {
                // wait in the background until the width is known, then show on the main thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (getPopupWidth() == 0) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        MainThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAt(target);
                            }
                        });
                    }
                }).start();
            } else {
                showAt(target);
            }
        }
    }

    /**
     * The width is read again here, so a value that only became known after construction is used.
     */
    private void showAt(View target) {
        onShow();
        popupWindow.setWidth(getPopupWidth());
        popupWindow.showAsDropDown(target, 0, 0);
    }

    private void setupKeyboard() {
        keyboardHelper = new KeyBoardInputHelper(activity);
        new BaseKeyboard(fragment, contentView) {
            @Override
            public void onKeyInput(KeyBoardInputType type, String number) {
                // Dismissing first resets firstInput and runs onDismiss2; the count reported
                // afterwards is parsed from countView, not from countTarget.
                if (type == KeyBoardInputType.TYPE_OK) {
                    popupWindow.dismiss();
                    String t = countView.getText().toString().trim();

                    onCountChanged(SafeUtil.toInt(t));
                } else {
                    // Both views are cleared on the first digit after opening, so the digit
                    // replaces the shown count: with 2 shown, pressing 5 gives 5 rather than 25.
                    // Plus and minus taps leave firstInput unchanged.
                    if (type == KeyBoardInputType.TYPE_NUMBER && firstInput) {
                        firstInput = false;
                        countTarget.setText("");
                        countView.setText("");
                    }
                    // Passes the current inputType, which is null unless setInputType was called,
                    // and 2 as the limit argument.
                    keyboardHelper.inputTextWithLimit(countTarget, inputType, type, 2, number);
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType type, String number) {
                keyboardHelper.clearText(countTarget, type);
            }
        }.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
    }

    public void setCountTarget(TextView target) {
        this.countTarget = target;
    }

    public void setInputType(InputTextViewType inputType) {
        this.inputType = inputType;
    }

    /**
     * Only counts of 1 or more are lowered, so the value never goes below 0. The minus icon turns
     * gray at 0 and black otherwise, and only these two button handlers refresh it.
     */
    private void decrement() {
        int v = SafeUtil.toInt(countView.getText().toString().trim());
        if (v >= 1) {
            v--;
            countView.setText(String.valueOf(v));
            if (v == 0) {
                reduceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_reduce_gray));
            } else {
                reduceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_reduce_black));
            }
        }
    }

    /**
     * Raises the count only while it is below 999, so 998 becomes 999 and 999 stays.
     */
    private void increment() {
        int v = SafeUtil.toInt(countView.getText().toString().trim());
        if (v < 999) {
            v++;
            countView.setText(String.valueOf(v));
            if (v == 0) {
                reduceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_reduce_gray));
            } else {
                reduceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_reduce_black));
            }
        }
    }

    /**
     * Writes the text only; onCountChanged is not called, and the minus icon and firstInput are
     * left unchanged.
     */
    public void setCount(int count) {
        if (countView != null) {
            countView.setText(String.valueOf(count));
        }
    }

    protected abstract int getPopupWidth();

    public abstract void onCountChanged(int count);

    public void onShow() {
    }

    public void onDismiss2() {
    }
}
