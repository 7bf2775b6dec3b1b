/*
 * Full-screen dialog for editing the receipt advertising text, capped at a length given at
 * construction. A TextWatcher keeps the remaining-count label current and cuts over-long input
 * back to the limit. Complete passes the trimmed text to RebackAddcontent and clears the field,
 * Dismiss just closes, and Clean empties the field. setInitialText defers filling the field to an
 * OnShowListener because contentEdit is only assigned when initDialog runs.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.utils.CommonUtil;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 小票广告语编辑弹框
 */
public class TicketAdTextDialog extends BaseDialog implements View.OnClickListener
{
	private TextView textLimitView;
	private EditText contentEdit;
	private TextView cleanButton, dismissButton, completeButton;
	private RebackAddcontent callback;
	/**
	 * Cut-off length used by the text watcher.
	 */
	private int limit;
	/**
	 * Holds the same value as limit; it sets the first label text and the upper bound for
	 * setContent.
	 */
	private int maxLength;

	public TicketAdTextDialog(Context context, int lengthLimit, RebackAddcontent callback)
	{
		super(context, R.style.Dialog_Fullscreen);
		this.maxLength = lengthLimit;
		this.limit = lengthLimit;
		this.callback = callback;
		// Runs in the constructor, before the dialog is shown, to place the window at the top.
		initWindow();
	}

	public TicketAdTextDialog setInitialText(final String text)
	{
		// Empty or null text leaves any existing show listener in place; otherwise this replaces
		// it, since a Dialog keeps a single OnShowListener.
		if (TextUtil.isEmpty(text)) return this;
		setOnShowListener(new OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialogInterface)
			{
				if (contentEdit != null)
				{
					contentEdit.setText(text);
				}
			}
		});
		return this;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_clean:
				contentEdit.setText("");
				break;
			case R.id.tv_dismiss:
				KeyboardUtils.hideSoftInput(contentEdit);
				dismiss();
				break;
			case R.id.tv_complete:
				KeyboardUtils.hideSoftInput(contentEdit);
				// Text is trimmed before being handed back; clearing the field afterwards fires
				// the watcher and resets the label.
				callback.RebackIpu(contentEdit.getText().toString().trim());
				contentEdit.setText("");
				dismiss();
				break;
		}
	}

	@Override
	protected void initDialog()
	{
		initDialogViews();
		initDialogListeners();

		// The keyboard is requested with a delay through the main-thread handler instead of
		// immediately.
		CommonUtil.showKeyboardDelayed(contentEdit, MainThreadHelper.getHandler());
	}

	private void initDialogListeners()
	{
		contentEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				String text = contentEdit.getText().toString();
				int curCount = text.length();
				// With limit 30 and a 32-character paste, remaining is -2: the label shows 0, the
				// text is cut to 30, and the watcher runs again with remaining 0, so it stops.
				int remainingCount = limit - curCount;
				updateRemainingCount(remainingCount);
				if (remainingCount < 0)
				{
					// setText inside afterTextChanged re-enters this watcher; that second pass
					// sees exactly limit characters and does no further cutting.
					contentEdit.setText(contentEdit.getText().toString().substring(0, limit));
					ToastCommom.ToastShow(resources.getString(R.string.txt_tv_ltext_is_limt_max));
				}
			}
		});

		cleanButton.setOnClickListener(this);
		dismissButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}

	private void initDialogViews()
	{
		textLimitView = (TextView) findViewById(R.id.tv_text_limit);
		contentEdit = (EditText) findViewById(R.id.edit_add_content);
		cleanButton = (TextView) findViewById(R.id.tv_clean);
		dismissButton = (TextView) findViewById(R.id.tv_dismiss);
		completeButton = (TextView) findViewById(R.id.tv_complete);

		updateRemainingCount(maxLength);
	}

    public void updateRemainingCount(int remainingCount) {
        String part1 = resources.getString(R.string.txt_tv_you_can_input);
		String part2 = resources.getString(R.string.txt_tv_text);
		//显示剩余数量
        if (remainingCount >= 0) {
            String temp = part1
                    + remainingCount + part2;
            // Highlights just the number inside the assembled label text.
            TextUtil.textMarkRed(String.valueOf(remainingCount),temp,textLimitView);
        } else {
            String temp = part1
                    + 0 + part2;
            TextUtil.textMarkRed(String.valueOf(0),temp,textLimitView);
        }

        // Keeps the caret at the end after each change, including after truncation.
        contentEdit.setSelection(contentEdit.getText().length());
    }

    public void initWindow() {
        // Sets horizontal offset 0 and top gravity on the window's layout parameters.
        WindowManager.LayoutParams wl = this.getWindow().getAttributes();
        wl.x = 0;
        wl.gravity = Gravity.TOP;

    }

	public void setContent(String addContent){
		// Empty input is ignored and the current text is kept.
		if (TextUtils.isEmpty(addContent)){
			return;
		}

		// Text longer than the limit is rejected outright instead of being cut.
		if (addContent.length()>maxLength){
			return;
		}

		contentEdit.setText(addContent);
		contentEdit.setSelection(contentEdit.getText().length());
	}

	public interface RebackAddcontent {
        void RebackIpu(String ipu);
    }

	@Override
	protected int getLayoutId()
	{
		return R.layout.layout_add_print_label;
	}
}
