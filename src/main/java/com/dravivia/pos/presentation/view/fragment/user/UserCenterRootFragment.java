/*
 * Acts as a shell that places the user-center main fragment into its common container the first
 * time lazy initialisation runs; initViews and the event handler do nothing.
 */
package com.dravivia.pos.presentation.view.fragment.user;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class UserCenterRootFragment extends BaseMainFragment {

    public static UserCenterRootFragment newInstance() {
        UserCenterRootFragment fragment = new UserCenterRootFragment();
        return fragment;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        loadMainFragment();
    }

    private void loadMainFragment() {
        SupportFragment fragment = findChildFragment(UserCenterMainFragment.class);
        // The lookup stops a recreated fragment from adding a second main fragment on top of the
        // one the fragment manager restored.
        if (fragment ==null){
            loadRootFragment(R.id.fl_common_root_container,UserCenterMainFragment.newInstance());
        }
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
}
