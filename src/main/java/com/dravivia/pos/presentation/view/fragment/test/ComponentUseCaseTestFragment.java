/*
 * Provides a component test screen whose back button takes this fragment off the stack, and whose
 * three ripple buttons are bound to click handlers in initViews.
 */
package com.dravivia.pos.presentation.view.fragment.test;

import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;

public class ComponentUseCaseTestFragment extends BaseBackFragment<BaseEvent> {

    private static final String TAG = "ComponentUseCaseTestFragment";

    public static ComponentUseCaseTestFragment newInstance() {
        ComponentUseCaseTestFragment fragment = new ComponentUseCaseTestFragment();
        return fragment;
    }

    @Override
    protected void initViews() {
        bindBackButton();

        // These ids, like btnBack, are looked up in the layout returned by getLayoutId, so they
        // must exist in fragment_layout_component_test_use_case.
        findRootChildView(R.id.btnRipple).setOnClickListener(v -> onRippleClicked(v));
        findRootChildView(R.id.btnRipple2).setOnClickListener(v -> onRipple2Clicked(v));
        findRootChildView(R.id.btnRipple4).setOnClickListener(v -> onRipple4Clicked(v));
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_layout_component_test_use_case;
    }



    private void popFragment(View view) {
        // pop() removes this fragment from the back stack; the clicked view is passed in but not
        // used.
        pop();
    }

    private void bindBackButton() {
        findRootChildView(R.id.btnBack).setOnClickListener(view -> popFragment(view));
    }

    private static void onRippleClicked(View view) {


    }

    private static void onRipple2Clicked(View view) {

    }

    private static void onRipple4Clicked(View view) {

    }
}
