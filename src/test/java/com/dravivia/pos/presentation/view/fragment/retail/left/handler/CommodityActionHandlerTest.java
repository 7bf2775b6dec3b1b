/*
 * Checks the two number-plate modes of the retail till against a StubServer started before each
 * test and stopped after it. With useNumberPlates(0) the number-card button shows, the number
 * typed on its keypad appears on the bill, reaches the settle page's model and is stored as the
 * order's number; with useNumberPlates(1) the button is hidden and a settled order gets the number
 * 001. Each test scans the cola, settles through the cash keypad's OK and reads the stored order
 * from the server's snapshot.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left.handler;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.openSettlePage;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.scan;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.fragment.retail.left.RetailCommodityBillFragment;
import com.dravivia.pos.presentation.view.fragment.settle.cash.SettleCashPayFragment;
import com.dravivia.server.StubServer;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * J2.10 number plates: with number cards on, the card the cashier hands out goes on the bill and into the
 * settlement; with automatic numbers on, each settled order gets the shop's next number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CommodityActionHandlerTest {

    /**
     * The seed's cola, which gives each order one line to settle.
     */
    private static final String COLA_BARCODE = "6901234567892";

    private StubServer server;

    @Before
    public void setUp() {
        // The server must be up and set as the app's target before loginToMainScreen, so the mode
        // chosen with useNumberPlates is already in place when the till loads.
        server = StubServer.start().pointAppHere();
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
    }

    @After
    public void tearDown() {
        closeScreens();
        server.stop();
    }

    @Test
    public void handedOutNumberCardGoesOnTheOrder() throws Exception {
        // Mode 0 is set before login, so the screen comes up with number cards offered.
        server.useNumberPlates(0);
        MainActivity main = loginToMainScreen();
        View numberCard = numberCardButton(main);
        // The button's visibility follows the server's setting, so the test waits up to 5 s for it
        // to become visible.
        runUntil(() -> numberCard.getVisibility() == View.VISIBLE, 5_000);
        assertEquals("no number-card button", View.VISIBLE, numberCard.getVisibility());

        numberCard.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Keys 1 and 2 then OK hand out card 12.
        dialog.findViewById(R.id.rl_kb_1).performClick();
        dialog.findViewById(R.id.rl_kb_2).performClick();
        dialog.findViewById(R.id.rl_kb_OK).performClick();

        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        assertEquals("12", ((TextView) bill.getView().findViewById(R.id.tv_number_card)).getText().toString());
        scan(bill, COLA_BARCODE);
        CashierSettlementActivity settle = openSettlePage(main);
        // The card is carried into the settle page's model before payment, not only shown on the
        // bill.
        assertEquals("12", settle.getSettleModel().getCardNumber());
        findFragment(settle, SettleCashPayFragment.class).getView().findViewById(R.id.rl_kb_OK).performClick();
        runUntil(() -> orders().size() > 0, 10_000);
        assertEquals("12", orders().get(0).getAsJsonObject().get("number").getAsString());
    }

    @Test
    public void automaticNumberGoesOnTheOrder() throws Exception {
        // Mode 1 is set before login, so the screen comes up with automatic numbers.
        server.useNumberPlates(1);
        MainActivity main = loginToMainScreen();
        View numberCard = numberCardButton(main);
        // The button must go GONE, not merely invisible, when numbers are automatic.
        runUntil(() -> numberCard.getVisibility() == View.GONE, 5_000);
        assertEquals("number cards offered with automatic numbers", View.GONE, numberCard.getVisibility());

        scan(findFragment(main, RetailCommodityBillFragment.class), COLA_BARCODE);
        CashierSettlementActivity settle = openSettlePage(main);
        findFragment(settle, SettleCashPayFragment.class).getView().findViewById(R.id.rl_kb_OK).performClick();
        runUntil(() -> orders().size() > 0, 10_000);
        assertEquals(1, orders().size());
        // The first order settled in this mode gets 001, with its leading zeros kept in the stored
        // string.
        assertEquals("001", orders().get(0).getAsJsonObject().get("number").getAsString());
    }

    /** The button bar's number-card button (the bill's number-card field has the same id). */
    private static View numberCardButton(MainActivity main) {
        // Looking inside the button bar first matters: a plain findViewById on the activity could
        // return the bill's field with the same id.
        return main.findViewById(R.id.rl_handle_content).findViewById(R.id.tv_number_card);
    }

    /**
     * Reads the stored orders anew from the server's snapshot on each call.
     */
    private JsonArray orders() {
        return server.snapshot().getAsJsonArray("orders");
    }
}
