/*
 * Pays a retail bill in cash on the settle page and checks the server's order list, the printed
 * ticket and the bill on the till. setUp starts the server, sets retail mode, opens a network
 * printer and switches cashier-settle tickets on. Each test logs in, scans one or more colas into
 * the retail bill, opens the settle page and presses OK on the cash keypad. It then polls the
 * server's orders snapshot or the printer's received text. tearDown unregisters the settle-end
 * counter, then closes the screens, the printer and the server in that order.
 */
package com.dravivia.pos.presentation.view.fragment.settle.cash;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.confirmBeforeTheCountdownEnds;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.openSettlePage;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dravivia.pos.R;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.dialog.cashier.SettleCashDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.AuthCredentialDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV5Dialog;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport.NetworkPrinter;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport.SettleEndCounter;
import com.dravivia.pos.presentation.view.fragment.retail.left.RetailCommodityBillFragment;
import com.dravivia.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/**
 * Cash at the settle page, opened from the retail bill: the bill becomes a paid order on the server
 * stand-in, a sale ticket on the front-desk printer, and the till's bill is emptied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettleCashPayFragmentTest {

    /**
     * One scan of this barcode puts one cola on the bill, for 3.00, which is the amount every test
     * here builds on.
     */
    private static final String COLA_BARCODE = "6901234567892";

    private StubServer server;
    private NetworkPrinter printer;
    /**
     * Counts settle-end events once it is registered with EventBus. Only the countdown test
     * registers it, but tearDown unregisters it after every test.
     */
    private final SettleEndCounter settleEnds = new SettleEndCounter();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().pointAppHere();
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
        printer = new NetworkPrinter(1, 0);
        // Ticket printing starts switched on, so a cash settle prints a sale ticket unless the
        // settle page switches it off, as one test does.
        PreferenceUtil.put("TICKET_PRINT_CASHIER_SETTLE", true);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(settleEnds);
        closeScreens();
        printer.close();
        server.stop();
    }

    @Test
    public void cashSettleMakesAnOrderPrintsTheTicketAndEmptiesTheBill() throws Exception {
        MainActivity main = loginToMainScreen();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        scan(bill, COLA_BARCODE);
        CashierSettlementActivity settle = openSettlePage(main);
        SettleCashPayFragment cash = findFragment(settle, SettleCashPayFragment.class);
        assertNotNull("cash is not the settle page's first tab", cash);
        // The amount received is filled in with the bill total, so OK can be pressed without
        // typing anything.
        assertEquals("3.00", ((EditText) cash.getView().findViewById(R.id.et_collection_amount)).getText().toString());

        cash.getView().findViewById(R.id.rl_kb_OK).performClick();

        // The order reaches the server asynchronously, so the test polls the snapshot. Exactly one
        // order must then exist, with payWay 1 for cash and 3.0 due, compared within 0.001.
        runUntil(() -> orders().size() > 0, 10_000);
        assertEquals(1, orders().size());
        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals(1, order.get("payWay").getAsInt());
        assertEquals(3.0, order.get("shouldReceivedAmount").getAsDouble(), 0.001);
        String orderNo = order.get("orderNo").getAsString();
        // The ticket is matched to this sale by the order number that the server gave it, and it
        // must also name the product.
        runUntil(() -> printer.text().contains(orderNo), 10_000);
        assertTrue("no sale ticket printed", printer.text().contains(orderNo));
        assertTrue(printer.text().contains("可乐 330ml"));
        // The bill is emptied only after the settle completes, so it is polled rather than read at
        // once.
        runUntil(() -> bill.getCommodityBills().isEmpty(), 5_000);
        assertTrue("the bill was not emptied", bill.getCommodityBills().isEmpty());
    }

    @Test
    public void ticketSwitchedOffOnTheSettlePagePrintsNoTicket() throws Exception {
        MainActivity main = loginToMainScreen();
        scan(findFragment(main, RetailCommodityBillFragment.class), COLA_BARCODE);
        CashierSettlementActivity settle = openSettlePage(main);

        // Clicking the ticket row switches printing off for this settle, overriding the preference
        // that setUp turned on.
        settle.findViewById(R.id.rl_ticket_print).performClick();
        findFragment(settle, SettleCashPayFragment.class).getView().findViewById(R.id.rl_kb_OK).performClick();

        runUntil(() -> orders().size() > 0, 10_000);
        assertEquals(1, orders().size());
        // The order already exists, and the 2 s idle gives a ticket time to arrive before the test
        // asserts that the printer received nothing.
        idle(2_000);
        assertEquals("a ticket was printed with the switch off", "", printer.text());
    }

    @Test
    public void reductionTypedFromItsDecimalPointKeepsTheAmountDue() throws Exception {
        MainActivity main = loginToMainScreen();
        scan(findFragment(main, RetailCommodityBillFragment.class), COLA_BARCODE);
        View cash = findFragment(openSettlePage(main), SettleCashPayFragment.class).getView();

        ((EditText) cash.findViewById(R.id.et_reduce_amount)).setText(".");
        ((EditText) cash.findViewById(R.id.et_discount_amount)).setText(".");

        assertEquals("3.00", ((EditText) cash.findViewById(R.id.et_collection_amount)).getText().toString());
    }

    @Test
    public void confirmBeforeTheCountdownEndsReportsTheSettleEndOnce() throws Exception {
        MainActivity main = loginToMainScreen();
        scan(findFragment(main, RetailCommodityBillFragment.class), COLA_BARCODE);
        CashierSettlementActivity settle = openSettlePage(main);
        // Registered after the settle page opens and before OK, so that the counter sees only the
        // settle end of this payment.
        EventBus.getDefault().register(settleEnds);
        findFragment(settle, SettleCashPayFragment.class).getView().findViewById(R.id.rl_kb_OK).performClick();
        // Confirms the success dialog before its countdown finishes. If the countdown also
        // reported on expiry, the count would reach 2.
        confirmBeforeTheCountdownEnds(SettleCashDialog.class);

        assertEquals("the settle end was reported again when the countdown ran out", 1, settleEnds.count);
    }

    @Test
    public void reductionPastTheCashiersLimitIsAllowedByTheBossCredentials() throws Exception {
        // the cashier may reduce at most 5.00; the boss types his account and password to allow 6.00
        MainActivity main = loginToMainScreen("13800138001", "654321");
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        for (int i = 0; i < 3; i++) {
            // Three colas make a 9.00 bill, so the 6.00 reduction is smaller than the bill.
            scan(bill, COLA_BARCODE);
        }
        View cash = findFragment(openSettlePage(main), SettleCashPayFragment.class).getView();
        ((EditText) cash.findViewById(R.id.et_reduce_amount)).setText("6");
        cash.findViewById(R.id.rl_kb_OK).performClick();
        // A reduction above the cashier's limit first brings up a confirmation and then, after 确定,
        // a credential dialog.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonConfirmV5Dialog, 5_000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AuthCredentialDialog, 5_000);
        Dialog credentials = ShadowDialog.getLatestDialog();
        ((EditText) credentials.findViewById(R.id.etAccount)).setText("13800138000");
        ((EditText) credentials.findViewById(R.id.etPassword)).setText("123456");
        credentials.findViewById(R.id.btnConfirm).performClick();
        runUntil(() -> "授权成功".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());

        // The first OK press ended in authorization rather than payment. After the success toast a
        // second press submits the reduced bill.
        idle(1_000);
        cash.findViewById(R.id.rl_kb_OK).performClick();
        runUntil(() -> orders().size() > 0, 10_000);
        assertEquals(1, orders().size());
        // The amount due is 9.00 minus the 6.00 reduction, which is 3.0.
        assertEquals(3.0, orders().get(0).getAsJsonObject().get("shouldReceivedAmount").getAsDouble(), 0.001);
    }

    /**
     * Takes a fresh snapshot on every call, so polling sees orders that arrive while it waits.
     */
    private JsonArray orders() {
        return server.snapshot().getAsJsonArray("orders");
    }
}
