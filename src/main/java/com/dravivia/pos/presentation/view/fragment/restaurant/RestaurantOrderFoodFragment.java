/*
 * Order-taking screen that loads a bill fragment on the left and a commodity list in restaurant
 * mode on the right. The bill fragment receives this screen's handle-view helper, which is bound
 * to the rl_handle_content area. The scan button starts the shared camera scanner and posts any
 * non-empty result as CashierCommodityBillEvent id 15. postScanStatusChanged posts event 1, which
 * shows or hides the scan button depending on whether scanning is enabled.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant;

import android.text.TextUtils;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.events.RestaurantOrderFoodMainEvent;
import com.dravivia.pos.presentation.view.business.common.CameraScanCodeHandler;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.RestaurantOrderFoodHandleViewHelper;
import com.dravivia.pos.presentation.view.fragment.retail.right.CommodityListRootFragment;

import de.greenrobot.event.EventBus;

/**
 * 功能：餐饮开单-点餐界面
 */
public class RestaurantOrderFoodFragment extends BaseMainFragment<RestaurantOrderFoodMainEvent> implements View.OnClickListener {

    private static final String TAG = "RestaurantOrderFoodFragment";
    private RestaurantOrderFoodHandleViewHelper handleViewHelper;
    private View scanCodeButton;
    private RestaurantCommodityBillFragment billFragment;

    public static RestaurantOrderFoodFragment newInstance() {
        return new RestaurantOrderFoodFragment();
    }

    @Override
    protected void initViews() {
        // Must run before loadCommodityFragments, because the bill fragment is given
        // handleViewHelper and would otherwise get null.
        initHandleHelper();
        scanCodeButton = findRootChildView(R.id.rl_scan_code);
        scanCodeButton.setOnClickListener(this);
        loadCommodityFragments();
    }

    private void initHandleHelper() {
        handleViewHelper = new RestaurantOrderFoodHandleViewHelper(context, findRootChildView(R.id.rl_handle_content));
        findRootChildView(R.id.rl_back_table_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // billFragment is null until loadCommodityFragments has run, so the back click
                // does nothing before that.
                if (billFragment != null) {
                    billFragment.initScanServices();
                }
            }
        });
    }

    private void loadCommodityFragments() {
        billFragment = RestaurantCommodityBillFragment.newInstance();
        // The helper is set before the fragment is loaded, so it is already there when the
        // fragment starts.
        billFragment.setOrderFoodHandleViewHandler(handleViewHelper);
        loadRootFragment(R.id.rl_left_content, billFragment);
        loadRootFragment(R.id.rl_right_content, CommodityListRootFragment.newInstance(IndustryMode.MODE_RESTAURANT));
    }

    @Override
    public void onEventMainThread(RestaurantOrderFoodMainEvent event) {
        if (event == null) return;
        switch (event.getEventId()) {
            case 1:
                // scanCodeButton is null until initViews runs, and the event can arrive earlier.
                if (scanCodeButton != null) {
                    // The button is removed from the layout (GONE) rather than just hidden while
                    // scanning is disabled.
                    scanCodeButton.setVisibility(CameraScanCodeHandler.getInstance().isScanEnabled() ? View.VISIBLE : View.GONE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_scan_code:
                startScanCode();
                break;

            default:
                break;
        }
    }

    public RestaurantOrderFoodHandleViewHelper getHandleViewHelper() {
        return handleViewHelper;
    }

    /**
     * 开启扫描
     */
    private void startScanCode() {
        // The callback is replaced on every click before start(), so only the latest scan session
        // reports here.
        CameraScanCodeHandler.getInstance()
                .setResultCallback(new CameraScanCodeHandler.IResultCallback() {
                    @Override
                    public void onResult(String result) {
                        // A null or empty scan result is dropped without posting anything.
                        if (!TextUtils.isEmpty(result)) {
                            // The scanned text is sent to the bill side as event id 15.
                            EventBus.getDefault().post(new CashierCommodityBillEvent(15, result));
                        }
                    }
                }).start(getActivity());
    }

    public static void postScanStatusChanged() {
        // Event id 1 is the one case handled by onEventMainThread, which refreshes the scan
        // button's visibility.
        EventBus.getDefault().post(new RestaurantOrderFoodMainEvent(1));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_restaurant_order_food_main;
    }

}
