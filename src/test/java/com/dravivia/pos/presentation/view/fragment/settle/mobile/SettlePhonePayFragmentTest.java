/*
 * Runs mobile pay end to end on the settle page against a StubServer and a NetworkPrinter.
 * makeUnpaidOrder scans the item, settles it on the mobile tab and waits for the unpaid order and
 * the page for scanning the customer's code. One test pays through the push raised when the server
 * marks the order paid. The other scans a payment code and checks that nothing settles until the
 * server reports the order paid. makeUnpaidOrder fills the bill and settle fields that the tests
 * and the phonePage helper read later.
 */
package com.dravivia.pos.presentation.view.fragment.settle.mobile;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.openSettlePage;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.dravivia.pos.R;
import com.dravivia.pos.main.sdk.push.handler.PushHandler;
import com.dravivia.pos.main.sdk.push.shengwang.SignalManager;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport.NetworkPrinter;
import com.dravivia.pos.presentation.view.fragment.retail.left.RetailCommodityBillFragment;
import com.dravivia.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Mobile pay at the settle page (the seed's shop: the cashier scans, or the customer scans the official
 * channel's QR code): the bill becomes an unpaid order; once the customer has paid, the payment push or
 * the answer of the scanned code's payment settles it: sale ticket, emptied bill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettlePhonePayFragmentTest {

    private static final String COLA_BARCODE = "6901234567892";
    /** The mobile tab of the settle page. */
    private static final int MOBILE_TAB = 0;

    private StubServer server;
    private NetworkPrinter printer;
    /**
     * Set by makeUnpaidOrder and read by the emptied-bill assertions.
     */
    private RetailCommodityBillFragment bill;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().pointAppHere();
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
        printer = new NetworkPrinter(1, 0);
        PreferenceUtil.put("TICKET_PRINT_CASHIER_SETTLE", true);
    }

    @After
    public void tearDown() throws Exception {
        closeScreens();
        printer.close();
        server.stop();
    }

    @Test
    public void paymentPushOfTheCustomersQrPaymentSettlesTheBill() throws Exception {
        MainActivity main = loginToMainScreen();
        // The push handler and the signal login start before the order is made, so the paid mark
        // below can reach the app.
        PushHandler.init(RuntimeEnvironment.getApplication());
        SignalManager.getInstance().login();
        String orderNo = makeUnpaidOrder(main);

        // Marks the order paid up to 20 times, each followed by up to 500 ms of waiting, and stops
        // once the ticket with the order number appears.
        for (int i = 0; i < 20 && !printer.text().contains(orderNo); i++) {
            server.markPaid(orderNo);
            runUntil(() -> printer.text().contains(orderNo), 500);
        }

        assertTrue("the payment push printed no sale ticket", printer.text().contains(orderNo));
        // The server's own record must show the order as paid.
        assertEquals(1, order().get("isPay").getAsInt());
        runUntil(() -> bill.getCommodityBills().isEmpty(), 5_000);
        assertTrue("the bill was not emptied", bill.getCommodityBills().isEmpty());
    }

    @Test
    public void scannedPaymentCodeSettlesTheBillWhenTheCustomerPaysWhileTheTillWaits() throws Exception {
        MainActivity main = loginToMainScreen();
        String orderNo = makeUnpaidOrder(main);
        // Reads the settle field that makeUnpaidOrder set on the line above; it must run after
        // that call.
        EditText code = findFragment(settle, SettlePhonePayScanCodeFragment.class).getView().findViewById(R.id.et_scan_code);

        // The trailing newline submits the code the way a scanner's enter key does.
        code.setText("134567890123456789\n");
        // A condition that is never true just runs the looper for 2000 ms, letting the till send
        // the code and start asking for the order's status.
        runUntil(() -> false, 2_000);
        // A scanned code alone must not settle the order while the server still reports it unpaid.
        assertEquals("paid before the customer paid", 0, order().get("isPay").getAsInt());
        assertFalse(printer.text().contains(orderNo));

        // the customer pays while the till's status query waits for the answer
        server.markPaid(orderNo);
        // The ticket must follow once the server's answer turns to paid, within 10 s.
        runUntil(() -> printer.text().contains(orderNo), 10_000);
        assertTrue("the paid scan printed no sale ticket", printer.text().contains(orderNo));
        runUntil(() -> bill.getCommodityBills().isEmpty(), 5_000);
        assertTrue("the bill was not emptied", bill.getCommodityBills().isEmpty());
    }

    /**
     * Set by makeUnpaidOrder; phonePage and the scan test look up fragments in it.
     */
    private CashierSettlementActivity settle;

    /** Scans a cola onto the bill and settles it on the mobile tab; returns the unpaid order's number. */
    private String makeUnpaidOrder(MainActivity main) {
        bill = findFragment(main, RetailCommodityBillFragment.class);
        scan(bill, COLA_BARCODE);
        settle = openSettlePage(main);
        ((ViewGroup) settle.findViewById(R.id.tabview_pay_way)).getChildAt(MOBILE_TAB).performClick();
        // The tab click attaches the mobile page later, so the test waits for both the fragment
        // and its view.
        runUntil(() -> phonePage() != null && phonePage().getView() != null, 5_000);
        assertNotNull("the mobile tab shows no mobile pay page", phonePage());

        // Confirming on the mobile page sends the order to the server as unpaid.
        phonePage().getView().findViewById(R.id.rl_kb_OK).performClick();

        runUntil(() -> server.snapshot().getAsJsonArray("orders").size() > 0, 10_000);
        JsonObject order = order();
        assertEquals(0, order.get("isPay").getAsInt());
        // The single seeded item makes 3.0 the amount due.
        assertEquals(3.0, order.get("shouldReceivedAmount").getAsDouble(), 0.001);
        // The scan page appears only after the order has been created, so it gets its own wait.
        runUntil(() -> findFragment(settle, SettlePhonePayScanCodeFragment.class) != null, 5_000);
        assertNotNull("no page to scan the customer's code", findFragment(settle, SettlePhonePayScanCodeFragment.class));
        return order.get("orderNo").getAsString();
    }

    /**
     * The fragment is looked up again on every call, because the settle page can replace it.
     */
    private SettlePhonePayFragment phonePage() {
        return findFragment(settle, SettlePhonePayFragment.class);
    }

    /**
     * Always reads the first order; each test makes exactly one.
     */
    private JsonObject order() {
        return server.snapshot().getAsJsonArray("orders").get(0).getAsJsonObject();
    }
}
