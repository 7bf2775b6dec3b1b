/*
 * Presents a scale-matching dialog whose only action swaps the match panel for the matching panel
 * when the match button is tapped. The close button is wired through the base dialog's
 * bindCloseButton.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class ElectronicBalanceMatchDialog extends BaseDialog implements View.OnClickListener {
    private LinearLayout matchLayout;
    private RelativeLayout matchingLayout;

    public ElectronicBalanceMatchDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_valuation_balance_connect;
    }

    private TextView matchFailText;
    private TextView matchingText;


    @Override
    protected void initView() {
        bindCloseButton(R.id.iv_close);
        // The panels are fetched here, so onClick depends on initView having run before any tap.
        findViews();
        initDialogData();
    }

    private void findViews() {
        TextView matchButton;
        matchButton = (TextView) findViewById(R.id.tv_match);
        matchingText = (TextView) findViewById(R.id.tv_matching);
        matchFailText = (TextView) findViewById(R.id.tv_match_fail);
        matchLayout = (LinearLayout) findViewById(R.id.ll_match);
        matchingLayout = (RelativeLayout) findViewById(R.id.rl_matching);
        matchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_match:
                // Only visibility changes: the match panel is hidden and the matching panel is
                // shown, and nothing in this class switches them back.
                matchLayout.setVisibility(View.GONE);
                matchingLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initDialogData() {
    }
}
