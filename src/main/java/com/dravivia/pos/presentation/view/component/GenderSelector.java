/*
 * Tracks one choice among none, the member view and the women view, and marks the chosen view as
 * selected. bindViews must be called before setSelected or refreshState, because it looks up both
 * views.
 */
package com.dravivia.pos.presentation.view.component;

import android.view.View;

import com.dravivia.pos.R;

public class GenderSelector implements View.OnClickListener {
    public static final int STATE_NONE = 1;
    public static final int STATE_MEMBER = 2;
    public static final int STATE_WOMEN = 3;

    private View memberView;
    private View womenView;
    private View rootView;

    /**
     * Clicking a view sets its state even when it is already chosen, so only setSelected can
     * return to STATE_NONE.
     */
    private int selectedState = STATE_NONE;

    public GenderSelector(View rootView) {
        this.rootView = rootView;
    }

    public void bindViews() {
        memberView = rootView.findViewById(R.id.ll_mem);
        womenView = rootView.findViewById(R.id.ll_womem);

        memberView.setOnClickListener(this);
        womenView.setOnClickListener(this);

        refreshState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mem: {
                selectedState = STATE_MEMBER;
                refreshState();
            }
            break;
            case R.id.ll_womem: {
                selectedState = STATE_WOMEN;
                refreshState();
            }
            break;
        }
    }

    public int getSelected() {
        return selectedState;
    }

    public void setSelected(int state) {
        this.selectedState = state;
        refreshState();
    }

    /**
     * A value other than the three constants leaves both views as they were.
     */
    public void refreshState() {
        switch (selectedState) {
            case STATE_NONE: {
                memberView.setSelected(false);
                womenView.setSelected(false);
            }
            break;
            case STATE_MEMBER: {
                memberView.setSelected(true);
                womenView.setSelected(false);
            }
            break;
            case STATE_WOMEN: {
                memberView.setSelected(false);
                womenView.setSelected(true);
            }
            break;
        }
    }
}
