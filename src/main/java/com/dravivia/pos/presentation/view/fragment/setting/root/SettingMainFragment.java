/*
 * Hosts the settings screen, with a menu fragment in the left container and eleven setting pages
 * stacked in the right container. initViews loads the menu once. It then either creates and adds
 * all the right pages or, when they already exist among the child fragments, picks up the live
 * instances. switchTo shows the page at an index and hides the page shown before it, with
 * lastIndex as the only record of which page is visible. onEventMainThread is empty, so this
 * fragment ignores the events it receives.
 */
package com.dravivia.pos.presentation.view.fragment.setting.root;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.setting.SettingAdScreenSwitchFragment;
import com.dravivia.pos.presentation.view.fragment.setting.SettingBusinessControlFragment;
import com.dravivia.pos.presentation.view.fragment.setting.SettingFaceRecognitionFragment;
import com.dravivia.pos.presentation.view.fragment.setting.SettingVersionUpdateFragment;
import com.dravivia.pos.presentation.view.fragment.setting.SettingEmployeeFragment;
import com.dravivia.pos.presentation.view.fragment.setting.SettingShopInfoFragment;
import com.dravivia.pos.presentation.view.fragment.setting.SettingVoiceSpeakFragment;
import com.dravivia.pos.presentation.view.fragment.setting.SettingWxFacePayFragment;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.ui.SettingEsBalanceRootFragment;
import com.dravivia.pos.presentation.view.fragment.setting.menu.SettingMenuFragment;
import com.dravivia.pos.presentation.view.fragment.setting.pricelabel.SettingLabelRootFragment;
import com.dravivia.pos.presentation.view.fragment.setting.printer.SettingPrinterRootFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Settings screen with a menu on the left and eleven pages on the right. switchTo shows one page at
 * a time by index.
 */
public class SettingMainFragment extends BaseMainFragment {

    /**
     * Written by switchTo and read only there, as the page to show.
     */
    private int currentIndex = 0;
    /**
     * Index of the page visible now. switchTo hides this page before updating the index.
     */
    private int lastIndex = 0;

    /**
     * Indices must match loadRightFragments and the indices passed to switchTo, from 0 to 10.
     */
    private SupportFragment[] fragments = new SupportFragment[11];

    /**
     * Creates the fragment without an arguments bundle.
     */
    public static SettingMainFragment newInstance() {
        SettingMainFragment fragment = new SettingMainFragment();

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_main;
    }

    @Override
    protected void initViews() {
        loadMenuFragment();
    }

    private void loadMenuFragment() {
        // An existing menu child means the fragments were restored, so the menu is not reloaded.
        SupportFragment menuFragment = findChildFragment(SettingMenuFragment.class);

        if (menuFragment == null) {
            loadRootFragment(R.id.main_left_container, SettingMenuFragment.newInstance());
        }

        // Runs on every initViews, including after restoration, because fragments is a plain field
        // and has to be refilled each time.
        loadRightFragments();
    }

    @Override
    public void onLazyInitView(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    private void loadRightFragments() {
        SupportFragment voiceFragment = findChildFragment(SettingVoiceSpeakFragment.class);

        // A found voice fragment means the right pages already exist in the fragment manager. In
        // that case every index reuses the live instance.
        if (voiceFragment == null) {
            fragments[0] = SettingVoiceSpeakFragment.newInstance();
            fragments[1] = SettingFaceRecognitionFragment.newInstance();
            fragments[2] = SettingPrinterRootFragment.newInstance();
            fragments[3] = SettingLabelRootFragment.newInstance();
            fragments[4] = SettingEsBalanceRootFragment.newInstance();
            fragments[5] = SettingVersionUpdateFragment.newInstance();
            fragments[6] = SettingAdScreenSwitchFragment.newInstance();
            fragments[7] = SettingBusinessControlFragment.newInstance();
            fragments[8] = SettingEmployeeFragment.newInstance();
            fragments[9] = SettingShopInfoFragment.newInstance();
            fragments[10] = SettingWxFacePayFragment.newInstance();

            // The 0 passed here makes fragments[0] the page shown first, with the others added
            // hidden. The argument order must follow the array order.
            loadMultipleRootFragment(R.id.main_right_container, 0,
                    fragments[0],
                    fragments[1],
                    fragments[2],
                    fragments[3],
                    fragments[4],
                    fragments[5],
                    fragments[6],
                    fragments[7],
                    fragments[8],
                    fragments[9],
                    fragments[10]);

        } else {
            // Each page is found by its class, which relies on each page class occurring only once
            // among this fragment's children.
            fragments[0] = voiceFragment;
            fragments[1] = findChildFragment(SettingFaceRecognitionFragment.class);
            fragments[2] = findChildFragment(SettingPrinterRootFragment.class);
            fragments[3] = findChildFragment(SettingLabelRootFragment.class);
            fragments[4] = findChildFragment(SettingEsBalanceRootFragment.class);
            fragments[5] = findChildFragment(SettingVersionUpdateFragment.class);
            fragments[6] = findChildFragment(SettingAdScreenSwitchFragment.class);
            fragments[7] = findChildFragment(SettingBusinessControlFragment.class);
            fragments[8] = findChildFragment(SettingEmployeeFragment.class);
            fragments[9] = findChildFragment(SettingShopInfoFragment.class);
            fragments[10] = findChildFragment(SettingWxFacePayFragment.class);
        }
    }

    /**
     * Index must be 0-10 or the array access throws. lastIndex begins at 0, matching page 0 shown
     * by loadMultipleRootFragment.
     */
    public void switchTo(int index) {
        // Example: switchTo(2) from the start shows page 2, the printer settings, and hides page
        // 0, the voice page. lastIndex then becomes 2, so the next call hides page 2.
        currentIndex = index;
        showHideFragment(fragments[currentIndex], fragments[lastIndex]);
        lastIndex = index;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
