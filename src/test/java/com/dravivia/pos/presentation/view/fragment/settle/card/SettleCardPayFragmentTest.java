/*
 * Runs card pay end to end under Robolectric on a landscape tablet configuration, against a
 * StubServer whose snapshot lists the orders it received and a NetworkPrinter that collects
 * printed text. The test logs in, starts push handling, scans a barcode onto the retail bill,
 * opens the settle page, switches to the card tab, confirms and submits the first bank. It then
 * marks the order paid on the server until the printer shows its order number, and waits for the
 * bill to empty. Every test gets a fresh server, which tearDown stops after the screens are
 * closed.
 */
package com.dravivia.pos.presentation.view.fragment.settle.card;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.openSettlePage;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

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
 * J3.4 on the official channel (the seed's shop card flag 1): after 结算 and a bank choice the bill is an
 * unpaid card order with the bank's name; the payment push of that order settles it: sale ticket, emptied bill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettleCardPayFragmentTest {

    /** The card tab of the settle page. */
    private static final int CARD_TAB = 3;

    private StubServer server;

    @Before
    public void setUp() {
        // The server is started and pointed at before any screen opens, so the login and every
        // later request go to it.
        server = StubServer.start().pointAppHere();
        // Retail mode is set before login so that the main screen carries the
        // RetailCommodityBillFragment the test scans into.
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
    }

    @After
    public void tearDown() {
        closeScreens();
        server.stop();
    }

    @Test
    public void paymentPushOfTheCardOrderSettlesTheBill() throws Exception {
        // try-with-resources closes the printer even when an assertion fails midway.
        try (NetworkPrinter printer = new NetworkPrinter(1, 0)) {
            // The settle ticket is switched on; without it no ticket is printed and the payment
            // wait below could never end.
            PreferenceUtil.put("TICKET_PRINT_CASHIER_SETTLE", true);
            MainActivity main = loginToMainScreen();
            // The push handler and the signal login are started before the order exists. Without
            // them the paid mark sends nothing the app receives, and no ticket appears.
            PushHandler.init(RuntimeEnvironment.getApplication());
            SignalManager.getInstance().login();
            RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
            scan(bill, "6901234567892");
            CashierSettlementActivity settle = openSettlePage(main);
            ((ViewGroup) settle.findViewById(R.id.tabview_pay_way)).getChildAt(CARD_TAB).performClick();
            // runUntil polls for up to 5000 ms. The fragment and its view are both required,
            // because the tab click attaches the page later.
            runUntil(() -> findFragment(settle, SettleCardPayFragment.class) != null
                    && findFragment(settle, SettleCardPayFragment.class).getView() != null, 5_000);
            // Confirming the amount on the card page opens the bank list.
            findFragment(settle, SettleCardPayFragment.class).getView().findViewById(R.id.rl_kb_OK).performClick();
            // The wait lasts until the list has laid out a row; otherwise getChildAt(0) below
            // would return null.
            runUntil(() -> findFragment(settle, SettleCardPayBanksFragment.class) != null
                    && ((RecyclerView) findFragment(settle, SettleCardPayBanksFragment.class).getView()
                    .findViewById(R.id.recyclerView)).getChildCount() > 0, 5_000);
            assertNotNull("no bank list", findFragment(settle, SettleCardPayBanksFragment.class));

            RecyclerView banks = findFragment(settle, SettleCardPayBanksFragment.class).getView().findViewById(R.id.recyclerView);
            banks.getChildAt(0).findViewById(R.id.tv_bank).performClick();
            findFragment(settle, SettleCardPayBanksFragment.class).getView().findViewById(R.id.btnSubmit).performClick();
            runUntil(() -> server.snapshot().getAsJsonArray("orders").size() > 0, 10_000);
            JsonObject order = server.snapshot().getAsJsonArray("orders").get(0).getAsJsonObject();
            assertEquals("工商银行", order.get("bankName").getAsString());
            // Submitting creates the order as unpaid; only the push below pays it.
            assertEquals(0, order.get("isPay").getAsInt());
            String orderNo = order.get("orderNo").getAsString();

            // Marks the order paid up to 20 times, each followed by up to 500 ms of waiting, so it
            // tries for about 10 s. The loop stops as soon as the ticket with the order number is
            // printed, so a push that was missed is simply sent again.
            for (int i = 0; i < 20 && !printer.text().contains(orderNo); i++) {
                server.markPaid(orderNo);
                runUntil(() -> printer.text().contains(orderNo), 500);
            }

            assertTrue("the card order's payment printed no sale ticket", printer.text().contains(orderNo));
            // The bill empties after the ticket, so it gets its own wait.
            runUntil(() -> bill.getCommodityBills().isEmpty(), 5_000);
            assertTrue("the bill was not emptied", bill.getCommodityBills().isEmpty());
        }
    }
}
