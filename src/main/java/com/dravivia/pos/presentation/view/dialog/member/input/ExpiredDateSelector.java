/*
 * Drives an expiry-date field paired with a long-term checkbox, where long term is stored as the
 * sentinel string that isLongTerm compares against. Tapping the date text opens a date dialog, and
 * the picked date is kept in expiredDate and shown. Toggling the checkbox disables the date text
 * and shows a mask view over it. setExpiredDate loads a value into the views, and getExpiredDate
 * reads back either the sentinel or the shown text.
 */
package com.dravivia.pos.presentation.view.dialog.member.input;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.DateTimeUtil;
import com.dravivia.common.android.common.utils.ObjectUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.log.util.MLog;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.SelectDateModel;
import com.dravivia.pos.main.helper.DialogHelper;

/**
 * 会员积分过期时间设置；
 */
public class ExpiredDateSelector {

    private static final String TAG = "MemberPointExpiredDateSelector";
    private View view;

    private TextView dateView;

    private ImageView longTermCheckBox;

    private View maskView;

    /**
     * Holds the last value given to setExpiredDate or picked in the dialog, and it may be the
     * sentinel; unchecking long term restores it into an empty date text.
     */
    private String expiredDate;

    /**
     * The given view must contain the three ids looked up in bindClickListeners, because the
     * listeners are attached to those views at once.
     */
    public ExpiredDateSelector(View view) {
        this.view = view;
        bindClickListeners();
    }

    private void bindClickListeners() {
        dateView = view.findViewById(R.id.tvSelectDate);
        longTermCheckBox = view.findViewById(R.id.ivCheckBoxLongTerm);
        maskView = view.findViewById(R.id.maskerView);

        dateView.setOnClickListener(v -> onDateViewClicked(v));
        longTermCheckBox.setOnClickListener(v -> onLongTermToggled(v));
    }

    private void onDateViewClicked(View v) {
        showDatePicker();
    }

    private void onLongTermToggled(View v) {
        // The flip comes first, so the lines after it read the new state.
        longTermCheckBox.setSelected(!longTermCheckBox.isSelected());
        dateView.setEnabled(!longTermCheckBox.isSelected());
        maskView.setVisibility(longTermCheckBox.isSelected() ? View.VISIBLE : View.GONE);

        // This runs only when unchecking with blank text; a remembered sentinel gives an empty
        // string rather than showing the far-future date.
        if (!longTermCheckBox.isSelected() && ObjectUtil.isEmpty(dateView.getText().toString())) {
            String expiredDateText = isLongTerm(expiredDate) ? "" : SafeUtil.toString(expiredDate);
            dateView.setText(expiredDateText);
        }
    }

    private void showDatePicker() {

        String date = expiredDate;
        // A sentinel would open the dialog on its far-future date, so today's date is used
        // instead.
        if (isLongTerm(expiredDate))
            date = DateTimeUtil.dateFormatString(DateTimeUtil.getToday());

        DialogHelper.showDateDialogWithDate(view.getContext(), DateTimeUtil.strToDate(date), o -> onDateSelected(o));
    }

    private void onDateSelected(Object o) {
        if (o instanceof SelectDateModel) {
            SelectDateModel res = (SelectDateModel) o;

            // The pick goes into both the field and the view, so a later toggle off and on keeps
            // it.
            expiredDate = res.getYmdhmStr02();
            dateView.setText(res.getYmdhmStr02());
        }
    }

    public String getExpiredDate() {
        // The checkbox wins over the text, and checking the box does not clear the text.
        if (longTermCheckBox.isSelected()) return "9999-12-31";
        return dateView.getText().toString();
    }

    public void setExpiredDate(String defaultExpiredDate) {
        MLog.d(TAG, "setSelect : defaultExpiredDate : " + defaultExpiredDate);
        this.expiredDate = defaultExpiredDate;

        boolean longTerm = isLongTerm(defaultExpiredDate);
        longTermCheckBox.setSelected(longTerm);
        dateView.setEnabled(!longTerm);
        dateView.setText(longTerm ? "" : defaultExpiredDate);

        maskView.setVisibility(longTermCheckBox.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty string is never long term.
     */
    private boolean isLongTerm(String date) {
        if (ObjectUtil.isEmpty(date)) return false;
        return date.equals("9999-12-31");
    }
}
