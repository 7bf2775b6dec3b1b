/*
 * Hosts the message screen, placing the list fragment in the left slot and the detail fragment in
 * the right slot. Both children are loaded on lazy init, after the superclass step, not in
 * initViews. Its own event handler ignores every CashierRightRootFragmentEvent it receives.
 */
package com.dravivia.pos.presentation.view.fragment.message;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.CashierRightRootFragmentEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

public class MessageRootFragment extends BaseMainFragment<CashierRightRootFragmentEvent> {

    public static MessageRootFragment markViewReady() {
        return new MessageRootFragment();
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadChildFragments();
    }

    /**
     * 加载左右两侧的子Fragment
     */
    private void loadChildFragments() {
        MessageLeftFragment leftFragment = MessageLeftFragment.markViewReady();
        MessageRightFragment rightFragment = MessageRightFragment.markViewReady();

        // Each side gets a new instance as the root of its container, so the two panes hold no
        // references to each other and exchange detail through MessageDetailEvent on EventBus.
        loadRootFragment(R.id.rl_left, leftFragment);
        loadRootFragment(R.id.rl_right, rightFragment);
    }

    @Override
    public void onEventMainThread(CashierRightRootFragmentEvent event) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_root;
    }
}
