/*
 * Hosts two child screens, the table list and the order screen, in one container and switches
 * between them when RestaurantMainEvent events arrive. loadFragments runs from whichever comes
 * first, lazy init or a post delayed by 2000 ms from initViews; the loaded flag inside a
 * synchronized method makes only the first call do any work. The static post methods send event
 * ids 1 and 2, which select tab 0 and tab 1.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.RestaurantMainEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

import de.greenrobot.event.EventBus;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 功能：餐饮开单-首页-根布局
 */
public class RestaurantMainFragment extends BaseMainFragment<RestaurantMainEvent> {

    /**
     * Index 0 holds the table fragment and index 1 the order fragment, matching the switchTab
     * positions.
     */
    private SupportFragment[] fragments = new SupportFragment[2];
    private int currentIndex = 0;
    /**
     * Remembers the shown tab so the next switchTab can hide it.
     */
    private int previousIndex = 0;
    private boolean loaded = false;

    public static RestaurantMainFragment newInstance() {
        return new RestaurantMainFragment();
    }

    @Override
    protected void initViews() {
        // Loads the children after 2000 ms even if onLazyInitView has not fired yet; whichever
        // call comes second returns early.
        MainThreadHelper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFragments();
            }
        }, 2000);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadFragments();
    }

    private synchronized void loadFragments() {
        if (loaded) return;
        loaded = true;
        SupportFragment restaurantTableFragment = findFragment(RestaurantTableFragment.class);
        // If no table fragment is found, both children are created and index 0 is shown; otherwise
        // the existing instances are looked up and reused instead of being added again.
        if (restaurantTableFragment == null) {
            fragments[0] = RestaurantTableFragment.newInstance();
            fragments[1] = RestaurantOrderFoodFragment.newInstance();
            loadMultipleRootFragment(R.id.fl_restaurant_main_container, 0,
                    fragments[0], fragments[1]);
        } else {
            fragments[0] = restaurantTableFragment;
            fragments[1] = findFragment(RestaurantOrderFoodFragment.class);
        }
    }

    @Override
    public void onEventMainThread(RestaurantMainEvent event) {
        if (event == null) return;
        switch (event.getEventId()) {
            case 1:
                showTableTab();
                break;
            case 2:
                showOrderTab();
                break;
        }
    }

    public void switchTab(int position) {
        currentIndex = position;
        // Shows the requested fragment and hides the one shown before.
        showHideFragment(fragments[currentIndex], fragments[previousIndex]);
        previousIndex = position;
    }

    private void showTableTab() {
        switchTab(0);
        // After switching back to the tables, a reload of the table list is posted.
        RestaurantTableFragment.postReload();
    }

    private void showOrderTab() {
        switchTab(1);
    }

    public static void postShowTable() {
        EventBus.getDefault().post(new RestaurantMainEvent(1));
    }

    public static void postShowOrder() {
        EventBus.getDefault().post(new RestaurantMainEvent(2));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_restaurant_main;
    }

}
