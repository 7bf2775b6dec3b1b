package com.dravivia.pos.presentation.view.fragment.retail.left;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.nextStartedActivity;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.presentation.view.activity.CashierHangOrderActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.fragment.retail.right.CommodityListFragment;
import com.dravivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The retail cashier against the server stand-in: a scanned barcode or a tapped good of the category
 * grid goes on the bill; a hung bill leaves the till empty and the button then offers it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RetailCommodityBillFragmentTest {

    /** The seed's cola, 3.00 a can. */
    private static final String COLA_BARCODE = "6901234567892";

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scannedBarcodePutsTheGoodOnTheBill() throws Exception {
        MainActivity main = loginToMainScreen();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        assertNotNull("no retail bill on the cashier screen", bill);

        scan(bill, COLA_BARCODE);

        assertEquals(1, bill.getCommodityBills().size());
        CashierCommodityModel line = bill.getCommodityBills().get(0);
        assertEquals("可乐 330ml", line.getCommodityName());
        assertEquals(1.0, line.getCommodityNumber(), 0.0);
        assertEquals("3.00", ((TextView) bill.getView().findViewById(R.id.tv_total_price)).getText().toString());
    }

    @Test
    public void tappedGoodOfTheCategoryGridGoesOnTheBill() throws Exception {
        MainActivity main = loginToMainScreen();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        CommodityListFragment goods = findFragment(main, CommodityListFragment.class);
        assertNotNull("no goods grid on the cashier screen", goods);
        RecyclerView grid = goods.getView().findViewById(R.id.swipe_target);
        runUntil(() -> grid.getChildCount() > 0, 10_000);
        assertTrue("the first category shows no goods", grid.getChildCount() > 0);
        View first = grid.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.tv_commodity_name)).getText().toString();

        first.performClick();
        runUntil(() -> !bill.getCommodityBills().isEmpty(), 10_000);

        assertEquals(1, bill.getCommodityBills().size());
        assertEquals(name, bill.getCommodityBills().get(0).getCommodityName());
    }

    @Test
    public void hungBillEmptiesTheTillAndTheButtonThenOffersItBack() throws Exception {
        MainActivity main = loginToMainScreen();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        scan(bill, COLA_BARCODE);
        View hangButton = main.findViewById(R.id.tv_hang_order);

        hangButton.performClick();
        runUntil(() -> bill.getCommodityBills().isEmpty(), 5_000);

        assertTrue("the hung bill was not emptied", bill.getCommodityBills().isEmpty());
        assertEquals("取单", ((TextView) hangButton.findViewById(R.id.tv_button_text)).getText().toString());
        assertEquals("1", ((TextView) hangButton.findViewById(R.id.tv_button_tip)).getText().toString());
        hangButton.performClick();
        Intent retrieve = nextStartedActivity(5_000);
        assertNotNull("the retrieve button opened nothing", retrieve);
        assertEquals(CashierHangOrderActivity.class.getName(), retrieve.getComponent().getClassName());
    }
}
