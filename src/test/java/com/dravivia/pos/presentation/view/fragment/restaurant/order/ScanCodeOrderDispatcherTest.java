/*
 * Checks that scan-code orders pushed to a logged-in restaurant till are printed on the right
 * printer and shown on the table's bill. server.newScanCodeOrder takes a table id for a table's
 * pre-order or null for a paid counter order. A table's order is expected on the kitchen printer
 * and a counter order on the front printer. pushTableOrder must start the till from its launcher
 * and log in before the server pushes, then waits for the kitchen ticket. Each test gets a fresh
 * server and printers, and tearDown restores retail mode.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.order;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.RESTAURANT_TILL;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToRestaurantShop;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.startFromLauncher;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.fragment.restaurant.RestaurantCommodityBillFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.RestaurantTableFragment;

import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport.NetworkPrinter;
import com.dravivia.server.StubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J4.13: customers' scan-code orders reach the logged-in till as SCAN_CODE_PRE_ORDER pushes (delivered as
 * Umeng hands a custom message on) and are printed: a table's pre-order on the kitchen printer, a paid counter order as a sale
 * ticket at the front desk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ScanCodeOrderDispatcherTest {

    /** The seed's free table A2 in the hall. */
    private static final long TABLE_A2 = 81002;

    private StubServer server;
    private NetworkPrinter front;
    private NetworkPrinter kitchen;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().pointAppHere();
        front = new NetworkPrinter(1, 0);
        kitchen = new NetworkPrinter(2, 1);
        // Turns on the ticket printing preference before each test; the counter-order check reads
        // the front printer's text.
        PreferenceUtil.put("TICKET_PRINT_CASHIER_SETTLE", true);
    }

    @After
    public void tearDown() throws Exception {
        closeScreens();
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
        front.close();
        kitchen.close();
        server.stop();
    }

    @Test
    public void tablePreOrderGoesToTheKitchenAndCounterOrderToTheFrontDesk() throws Exception {
        pushTableOrder();
        assertTrue("the table's scan-code order was not printed in the kitchen", kitchen.text().contains("原味薯片 70g"));
        // The kitchen ticket names the table as well as the dish.
        assertTrue(kitchen.text().contains("A2"));

        // A null table id makes the pushed order a counter order, with no table.
        server.newScanCodeOrder(null);
        runUntil(() -> front.text().contains("原味薯片 70g"), 10_000);
        assertTrue("the paid counter order was not printed at the front desk", front.text().contains("原味薯片 70g"));
    }

    @Test
    public void tableOpenedAfterItsScanCodeOrderShowsTheBillTotal() throws Exception {
        MainActivity main = pushTableOrder();

        RecyclerView deskList = findFragment(main, RestaurantTableFragment.class).getView().findViewById(R.id.swipe_target);
        RestaurantCommodityBillFragment bill = findFragment(main, RestaurantCommodityBillFragment.class);
        // Up to ten rounds tap A2's card among the laid-out items, each waiting up to a second,
        // until the bill has lines.
        for (int i = 0; i < 10 && bill.getCommodityBills().isEmpty(); i++) {
            for (int j = 0; j < deskList.getChildCount(); j++) {
                View card = deskList.getChildAt(j);
                if ("A2".equals(((TextView) card.findViewById(R.id.tv_desk_name)).getText().toString())) {
                    card.findViewById(R.id.rl_item_view).performClick();
                }
            }
            runUntil(() -> !bill.getCommodityBills().isEmpty(), 1_000);
        }
        // The two bill lines are the two colas in one line plus the chips, so the total is 2 ×
        // 3.00 + 6.50 = 12.50.
        assertEquals("the scan-code order's dishes do not show", 2, bill.getCommodityBills().size());
        // two colas at 3.00 and chips at 6.50
        runUntil(() -> ((TextView) main.findViewById(R.id.tv_total_price)).getText().toString().contains("12.50"), 5_000);
        assertTrue("the bill total does not count the scan-code order",
                ((TextView) main.findViewById(R.id.tv_total_price)).getText().toString().contains("12.50"));
    }

    /** A customer's scan-code order for table A2, pushed by the server to the till started from its launcher and printed in the kitchen. */
    private MainActivity pushTableOrder() throws Exception {
        // The till is started from its launcher and logged in before the push, so a screen is
        // ready to receive it.
        startFromLauncher(RESTAURANT_TILL);
        MainActivity main = loginToRestaurantShop();
        server.newScanCodeOrder(TABLE_A2);
        // The kitchen ticket is the sign the push arrived; callers read the bill only after it.
        runUntil(() -> kitchen.text().contains("原味薯片 70g"), 10_000);
        return main;
    }
}
