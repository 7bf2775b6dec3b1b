/*
 * Lets the user choose how many times the prompt sound plays: 1, 2 or 3. On open, it reads
 * "VOICE_PLAY_COUNT" from PreferenceUtil, defaulting to 1, and shows the check icon for that
 * value. Tapping a row saves the value, shows its icon, informs the optional listener and closes
 * the dialog.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 选择提示音播放次数
 */
public class SelectVoicePalyCountDialog extends BaseDialog implements View.OnClickListener
{
	private ImageView oneChoiceIcon;
	private ImageView twoChoiceIcon;
	private ImageView threeChoiceIcon;

	private OnSelectChangeListener selectChangeListener;
	public SelectVoicePalyCountDialog(Context context)
	{
		super(context);
	}

	@Override
	protected void initDialog()
	{
		setCloseView(R.id.rl_dialog_close);
		oneChoiceIcon = (ImageView) findViewById(R.id.iv_one_choice);
		twoChoiceIcon = (ImageView) findViewById(R.id.iv_two_choice);
		threeChoiceIcon = (ImageView) findViewById(R.id.iv_three_choice);

		findViewById(R.id.rl_one).setOnClickListener(this);
		findViewById(R.id.rl_two).setOnClickListener(this);
		findViewById(R.id.rl_three).setOnClickListener(this);

		int selectedVDefaultCount = 1;//默认选中的值
		// The stored value is cast to Integer; 1 is used when nothing has been saved yet.
		selectedVDefaultCount = (Integer) PreferenceUtil.get("VOICE_PLAY_COUNT", selectedVDefaultCount);
		// updateSelection also writes the value, so opening the dialog for the first time stores
		// 1.
		updateSelection(selectedVDefaultCount);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rl_one:
				updateSelection(1);
				notifyCountChanged(1);
				break;
			case R.id.rl_two:
				updateSelection(2);
				notifyCountChanged(2);
				break;
			case R.id.rl_three:
				updateSelection(3);
				notifyCountChanged(3);
				break;
		}
		// Every click routed here closes the dialog, including ids outside the switch.
		dismiss();
	}

	private void updateSelection(int selectedVPlayCount)
	{
		// Persisting happens before the icons change, so the preference is updated even if the
		// listener is never set.
		PreferenceUtil.put("VOICE_PLAY_COUNT", selectedVPlayCount);

		// A stored value outside 1 to 3 hides all three icons.
		oneChoiceIcon.setVisibility(selectedVPlayCount == 1 ? View.VISIBLE : View.GONE);
		twoChoiceIcon.setVisibility(selectedVPlayCount == 2 ? View.VISIBLE : View.GONE);
		threeChoiceIcon.setVisibility(selectedVPlayCount == 3 ? View.VISIBLE : View.GONE);
	}

	private void notifyCountChanged(int selectedCount)
	{
		// The listener is optional; without it only the preference records the choice.
		if (selectChangeListener == null) return;
		selectChangeListener.onVoicePlayCountChange(selectedCount);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.dialog_select_voice_play_count;
	}

	public void setOnSelectChangeListener(OnSelectChangeListener listener)
	{
		this.selectChangeListener = listener;
	}

	public interface OnSelectChangeListener
	{
		void onVoicePlayCountChange(int count);
	}
}
