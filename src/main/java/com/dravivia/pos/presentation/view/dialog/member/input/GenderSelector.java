/*
 * Treats two text views as one exclusive gender choice, keeping the state only in their selected
 * flags and coding it as 0 for none, 1 for man and 2 for woman.
 */
package com.dravivia.pos.presentation.view.dialog.member.input;

import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;

/**
 * 会员信息修改界面， 性别选择器;
 *
 */
public class GenderSelector {

    private View view;

    private TextView manView;
    private TextView womanView;

    public GenderSelector(View view) {
        this.view = view;
        bindClickListeners();
    }

    private void bindClickListeners() {
        manView = view.findViewById(R.id.tv_gender_man);
        womanView = view.findViewById(R.id.tv_gender_woman);

        manView.setOnClickListener(v -> selectMan(v));
        womanView.setOnClickListener(v -> selectWoman(v));
    }

    private void selectMan(View v) {
        manView.setSelected(true);
        womanView.setSelected(false);
    }

    private void selectWoman(View v) {
        manView.setSelected(false);
        womanView.setSelected(true);
    }

    public int getGender() {
        if (!manView.isSelected() && !womanView.isSelected()) {
            return 0;
        }

        if (manView.isSelected() && !womanView.isSelected()) {
            return 1;
        }

        if (!manView.isSelected() && womanView.isSelected()) {
            return 2;
        }

        // This is reached only when both views are selected, which neither the click handlers nor
        // setGender produce.
        return 0;
    }

    /**
     * Any value other than 1 or 2 clears both views, so getGender then returns 0.
     */
    public void setGender(int gender) {
        manView.setSelected(gender == 1);
        womanView.setSelected(gender == 2);
    }

}
