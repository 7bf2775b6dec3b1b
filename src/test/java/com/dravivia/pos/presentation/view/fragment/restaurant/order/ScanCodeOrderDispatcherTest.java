package com.dravivia.pos.presentation.view.fragment.restaurant.order;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.launchToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertTrue;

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
 * J4.13: customers' scan-code orders reach the started till as SCAN_CODE_PRE_ORDER pushes and are printed: a
 * table's pre-order on the kitchen printer, a paid counter order as a sale ticket at the front desk.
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
        IndustryModeStore.setMode(IndustryMode.MODE_RESTAURANT);
        front = new NetworkPrinter(1, 0);
        kitchen = new NetworkPrinter(2, 1);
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
        launchToMainScreen();

        server.newScanCodeOrder(TABLE_A2);
        runUntil(() -> kitchen.text().contains("原味薯片 70g"), 10_000);
        assertTrue("the table's scan-code order was not printed in the kitchen", kitchen.text().contains("原味薯片 70g"));
        assertTrue(kitchen.text().contains("A2"));

        server.newScanCodeOrder(null);
        runUntil(() -> front.text().contains("原味薯片 70g"), 10_000);
        assertTrue("the paid counter order was not printed at the front desk", front.text().contains("原味薯片 70g"));
    }
}
