package com.dravivia.pos.presentation.view.fragment.retail.left;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.nextStartedActivity;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport.NetworkPrinter;
import com.dravivia.pos.presentation.view.fragment.settle.cash.SettleCashPayFragment;
import com.dravivia.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The retail cashier against the server stand-in: a scanned barcode puts the good on the bill, and the
 * bill settled in cash becomes an order on the server, a sale ticket on the front-desk printer and an
 * empty bill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RetailCommodityBillFragmentTest {

    /** The seed's cola, 3.00 a can. */
    private static final String COLA_BARCODE = "6901234567892";

    private StubServer server;
    private NetworkPrinter printer;

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
    }

    @After
    public void tearDown() throws Exception {
        if (printer != null) {
            printer.close();
        }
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
    public void cashSettleMakesAnOrderPrintsTheTicketAndEmptiesTheBill() throws Exception {
        printer = new NetworkPrinter(1, 0);
        PreferenceUtil.put("TICKET_PRINT_CASHIER_SETTLE", true);
        MainActivity main = loginToMainScreen();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        scan(bill, COLA_BARCODE);

        main.findViewById(R.id.tv_cashier).performClick();
        Intent settleIntent = nextStartedActivity(10_000);
        assertNotNull("the settle button opened nothing", settleIntent);
        assertEquals(CashierSettlementActivity.class.getName(), settleIntent.getComponent().getClassName());
        CashierSettlementActivity settle = Robolectric.buildActivity(CashierSettlementActivity.class, settleIntent)
                .setup().visible().get();
        idle(1_000);
        SettleCashPayFragment cash = findFragment(settle, SettleCashPayFragment.class);
        assertNotNull("cash is not the settle page's first tab", cash);
        assertEquals("3.00", ((EditText) cash.getView().findViewById(R.id.et_collection_amount)).getText().toString());
        cash.getView().findViewById(R.id.rl_kb_OK).performClick();

        runUntil(() -> orders().size() > 0, 10_000);
        assertEquals(1, orders().size());
        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals(1, order.get("payWay").getAsInt());
        assertEquals(3.0, order.get("shouldReceivedAmount").getAsDouble(), 0.001);
        String orderNo = order.get("orderNo").getAsString();
        runUntil(() -> printer.text().contains(orderNo), 10_000);
        assertTrue("no sale ticket printed", printer.text().contains(orderNo));
        assertTrue(printer.text().contains("可乐 330ml"));
        runUntil(() -> bill.getCommodityBills().isEmpty(), 5_000);
        assertTrue("the bill was not emptied", bill.getCommodityBills().isEmpty());
    }

    /** A hand scanner types the code into the bill's barcode field; the field waits for the pause after it. */
    private void scan(RetailCommodityBillFragment bill, String barcode) {
        int before = bill.getCommodityBills().size();
        ((EditText) bill.getView().findViewById(R.id.et_search)).setText(barcode);
        runUntil(() -> bill.getCommodityBills().size() > before, 10_000);
    }

    private JsonArray orders() {
        return server.snapshot().getAsJsonArray("orders");
    }
}
