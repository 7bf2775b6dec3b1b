/*
 * Settles a one-cola retail bill as a sign bill. The test opens the sign-bill tab, picks the first
 * person from the shop's list, and confirms. It then checks the order on the server and that the
 * success dialog reports the settle end only once. setUp starts the server and sets retail mode.
 * tearDown unregisters the counter before it closes the screens and stops the server.
 */
package com.dravivia.pos.presentation.view.fragment.settle.signbill;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.confirmBeforeTheCountdownEnds;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.openSettlePage;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.dialog.cashier.SignBillPaySuccessDialog;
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

import de.greenrobot.event.EventBus;

/**
 * Sign bill (credit) at the settle page: the person picked from the shop's sign-bill list signs for the
 * bill, which becomes a sign-bill order on the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettleSignBillFragmentTest {

    private static final String COLA_BARCODE = "6901234567892";
    /** The sign-bill tab of the settle page. */
    private static final int SIGN_BILL_TAB = 4;

    private StubServer server;
    /**
     * Receives settle-end events from EventBus only after the test registers it, just before the
     * sign bill is confirmed.
     */
    private final SettleEndCounter settleEnds = new SettleEndCounter();

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(settleEnds);
        closeScreens();
        server.stop();
    }

    @Test
    public void pickedPersonSignsForTheBill() throws Exception {
        MainActivity main = loginToMainScreen();
        scan(findFragment(main, RetailCommodityBillFragment.class), COLA_BARCODE);
        CashierSettlementActivity settle = openSettlePage(main);

        ((ViewGroup) settle.findViewById(R.id.tabview_pay_way)).getChildAt(SIGN_BILL_TAB).performClick();
        // The sign-bill fragment is created only when its tab is chosen, so the test waits until
        // both the fragment and its view exist.
        runUntil(() -> findFragment(settle, SettleSignBillFragment.class) != null
                && findFragment(settle, SettleSignBillFragment.class).getView() != null, 5_000);
        SettleSignBillFragment signBill = findFragment(settle, SettleSignBillFragment.class);
        assertNotNull("the sign-bill tab shows no sign-bill page", signBill);
        signBill.getView().findViewById(R.id.rl_select_sign_name).performClick();
        RecyclerView persons = signBill.getView().findViewById(R.id.swipe_target);
        // The list of people loads from the server after the select row is clicked, so the test
        // polls until the first row is attached.
        runUntil(() -> persons.getChildCount() > 0, 10_000);
        // Clicking the first person copies their name into the sign-name field.
        persons.getChildAt(0).performClick();
        assertEquals("刘总", ((TextView) signBill.getView().findViewById(R.id.tv_sign_name)).getText().toString());

        // Registered just before confirming, so the count covers only this sign bill's settle end.
        EventBus.getDefault().register(settleEnds);
        signBill.getView().findViewById(R.id.tv_sure_sign_bill_btn).performClick();

        runUntil(() -> orders().size() > 0, 10_000);
        assertEquals(1, orders().size());
        JsonObject order = orders().get(0).getAsJsonObject();
        // Sign bills reach the server with payWay 0, and signBillPerson carries the name that was
        // picked on the page.
        assertEquals(0, order.get("payWay").getAsInt());
        assertEquals("刘总", order.get("signBillPerson").getAsString());

        // confirming the success dialog before its countdown ends reports the settle end once
        confirmBeforeTheCountdownEnds(SignBillPaySuccessDialog.class);
        assertEquals("the settle end was reported again when the countdown ran out", 1, settleEnds.count);
    }

    /**
     * Reads the orders array from a new server snapshot on each call, so polling sees a new order.
     */
    private JsonArray orders() {
        return server.snapshot().getAsJsonArray("orders");
    }
}
