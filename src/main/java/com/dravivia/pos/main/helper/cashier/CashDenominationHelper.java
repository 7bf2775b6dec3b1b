/*
 * Turns four cash-denomination buttons (10, 20, 50, 100), found by id under a given root view,
 * into a selection that a subclass receives. The constructor looks up the four layouts and
 * registers this object as their click listener, so the root must contain all four ids. A click
 * stores the matching selection constant and then passes the face value to onDenominationSelected.
 * refreshEnabledState disables the selected button and turns its texts white, while the other
 * buttons get grey text.
 */
package com.dravivia.pos.main.helper.cashier;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.pos.R;

/**
 * 现金面额助手类
 */

public abstract class CashDenominationHelper implements View.OnClickListener {

    //无 10 20 50 100
    public static final int DENOMINATION_NONE = 0;
    /**
     * These are selection states, not amounts; onClick maps, for example, DENOMINATION_50 (value
     * 3) to the face value 50.
     */
    public static final int DENOMINATION_10 = 1;
    public static final int DENOMINATION_20 = 2;
    public static final int DENOMINATION_50 = 3;
    public static final int DENOMINATION_100 = 4;

    //当前选中的面额
    private int selectedDenomination = DENOMINATION_NONE;

    private View rootView;

    private RelativeLayout rmb10Layout;
    private RelativeLayout rmb20Layout;
    private RelativeLayout rmb50Layout;
    private RelativeLayout rmb100Layout;


    public CashDenominationHelper(View rootView) {

        this.rootView = rootView;

        // Views must be looked up before listeners are bound, or bindClickListeners would call
        // setOnClickListener on null fields.
        findViews();

        bindClickListeners();

    }

    private void findViews() {
        rmb10Layout = rootView.findViewById(R.id.rl_rmb_10);
        rmb20Layout = rootView.findViewById(R.id.rl_rmb_20);
        rmb50Layout = rootView.findViewById(R.id.rl_rmb_50);
        rmb100Layout = rootView.findViewById(R.id.rl_rmb_100);
    }

    private void bindClickListeners() {
        rmb10Layout.setOnClickListener(this);
        rmb20Layout.setOnClickListener(this);
        rmb50Layout.setOnClickListener(this);
        rmb100Layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id fall through the switch and leave the selection
        // unchanged. The state is written before the callback, so getSelectedDenomination already
        // returns the new choice inside onDenominationSelected.
        switch (v.getId()) {
            case R.id.rl_rmb_10:
                selectedDenomination = DENOMINATION_10;
                onDenominationSelected(10);
                break;
            case R.id.rl_rmb_100:
                selectedDenomination = DENOMINATION_100;
                onDenominationSelected(100);
                break;
            case R.id.rl_rmb_20:
                selectedDenomination = DENOMINATION_20;
                onDenominationSelected(20);
                break;
            case R.id.rl_rmb_50:
                selectedDenomination = DENOMINATION_50;
                onDenominationSelected(50);
                break;

        }
    }

    /**
     * Receives the face value 10, 20, 50 or 100, not the DENOMINATION_ constant.
     */
    protected abstract void onDenominationSelected(int denomination);

    public int getSelectedDenomination() {
        return selectedDenomination;
    }

    /**
     * The selected button is disabled so it can't be clicked again. When the selection is
     * DENOMINATION_NONE, all four are enabled and all texts are grey.
     */
    private void refreshEnabledState() {
        rmb10Layout.setEnabled(selectedDenomination != DENOMINATION_10);
        rmb20Layout.setEnabled(selectedDenomination != DENOMINATION_20);
        rmb50Layout.setEnabled(selectedDenomination != DENOMINATION_50);
        rmb100Layout.setEnabled(selectedDenomination != DENOMINATION_100);

        updateButtonTextColor(rmb10Layout, DENOMINATION_10);
        updateButtonTextColor(rmb20Layout, DENOMINATION_20);
        updateButtonTextColor(rmb50Layout, DENOMINATION_50);
        updateButtonTextColor(rmb100Layout, DENOMINATION_100);
    }

    private void updateButtonTextColor(ViewGroup button, int denomination) {
        if (button == null) {
            return;
        }
        // Expects each button's first child to be a LinearLayout holding the labels; any other
        // child type there makes this cast throw.
        LinearLayout linearLayout = (LinearLayout) button.getChildAt(0);
        if (linearLayout == null) {
            return;
        }
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            // Only direct TextView children are recoloured; nested layouts and other views are
            // skipped.
            if (view == null || !(view instanceof TextView)) {
                continue;
            }
            ((TextView) view).setTextColor(Color.parseColor(selectedDenomination == denomination ? "#FFFFFF" : "#5B6D7F"));
        }
    }

}
