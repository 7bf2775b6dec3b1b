/*
 * Container screen for the phone-number change flow. On lazy init it loads the step-one fragment
 * into the common root container, from which the next step is started. It ignores every event.
 */
package com.dravivia.pos.presentation.view.fragment.user.right;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

public class ModifyPhoneNumberRootFragment extends BaseMainFragment {

    public static ModifyPhoneNumberRootFragment newInstance() {
        return new ModifyPhoneNumberRootFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_root_v2;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadRootFragment(R.id.fl_common_root_container, ModifyPhoneNumberStepOneFragment.newInstance());
    }
}
