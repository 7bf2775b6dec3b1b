/*
 * Collects the account and password of a different user so that user can authorize an action. On
 * confirm it validates the input and passes a two-element array to the callback. It does not
 * dismiss itself after a successful confirm, so the callback owner decides when to close it.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dravivia.common.android.common.utils.ObjectUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.business.common.EditTextFocusHighlighter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

import java.util.Arrays;

/**
 * 用户授权登录信息弹窗
 **/

public class AuthCredentialDialog extends BaseDialog implements View.OnClickListener{

	private EditText accountEditText;
	private EditText passwordEditText;

	private View cancelButton;
	private View confirmButton;

	public AuthCredentialDialog(Context context)
	{
		super(context, false);
	}

	@Override
	protected void initViews()
	{
		bindCloseButton(R.id.btnClose);

		accountEditText = findViewById(R.id.etAccount);
		passwordEditText = findViewById(R.id.etPassword);

		EditTextFocusHighlighter etFocusHighlighter = EditTextFocusHighlighter.create();
		// Both fields are registered before attach, so the highlighter tracks focus on the account
		// and password inputs.
		etFocusHighlighter.setEditTexts(Arrays.asList(accountEditText, passwordEditText));
		etFocusHighlighter.attach();

		cancelButton = findViewById(R.id.btnCancel);
		confirmButton = findViewById(R.id.btnConfirm);

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btnCancel:
				dismiss();
				break;

			case R.id.btnConfirm:
				// Both inputs are trimmed, so input made only of whitespace counts as empty.
				String inputAccount = accountEditText.getText().toString().trim();
				String inputPassword = passwordEditText.getText().toString().trim();

				if(FormatUtils.isEmptyString(inputAccount))
				{
					ToastCommom.show(context, "账号不能为空");
					return;
				}

				// Checks run in this order: empty account, same account as the logged-in user,
				// then empty password. The first failing check shows a toast and stops. For
				// example, if the user is logged in as "a01" and enters "a01", a toast appears and
				// the callback is not called.
				String selfAccount = SessionManager.getInstance().getAccount();
				if(ObjectUtil.equals(selfAccount, inputAccount))
				{
					ToastCommom.show(context, "请使用其他账号进行授权");
					return;
				}

				if(FormatUtils.isEmptyString(inputPassword))
				{
					ToastCommom.show(context, "密码不能为空");
					return;
				}

				// With no callback set, a valid confirm has no effect and the dialog stays open.
				if(callback != null)
				{
					// Index 0 holds the account and index 1 holds the password, both trimmed.
					String[] result = new String[]{inputAccount, inputPassword};
					callback.onResult(result);
				}
				break;
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.dialog_user_auth_reduction_info;
	}
}
