/*
 * Runs stored-value pay end to end against a StubServer, starting with no member logged in. The
 * stored-value tab shows a card page. Entering the seeded member's card logs the member in,
 * reprices the bill and starts the settle page again. The test catches that start, delivers it and
 * checks that the existing page handled it. It then checks the order's pay way and member, and the
 * member's new balance in the server snapshot.
 */
package com.dravivia.pos.presentation.view.fragment.settle.storedvalue;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.deliver;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.nextStartedActivity;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.openSettlePage;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.fragment.retail.left.RetailCommodityBillFragment;
import com.dravivia.server.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Stored-value pay at the settle page without a logged-in member: the card the member swipes logs the
 * member in, the bill takes the member's prices and is paid from the member's stored value on the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettleStoredValuePayFragmentTest {

    /**
     * One seeded barcode; the member price in the balance check belongs to this item.
     */
    private static final String COLA_BARCODE = "6901234567892";
    /** The stored-value tab of the settle page. */
    private static final int STORED_VALUE_TAB = 2;
    /** The seed's member 张敏: card 0012345678, 200.00 stored. */
    private static final long MEMBER_ID = 60001;

    private StubServer server;

    @Before
    public void setUp() {
        // Retail mode is set before login so that the main screen has the
        // RetailCommodityBillFragment to scan into.
        server = StubServer.start().pointAppHere();
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
    }

    @After
    public void tearDown() {
        closeScreens();
        server.stop();
    }

    @Test
    public void swipedMemberCardPaysTheBillFromStoredValue() throws Exception {
        MainActivity main = loginToMainScreen();
        scan(findFragment(main, RetailCommodityBillFragment.class), COLA_BARCODE);
        CashierSettlementActivity settle = openSettlePage(main);
        ((ViewGroup) settle.findViewById(R.id.tabview_pay_way)).getChildAt(STORED_VALUE_TAB).performClick();
        // visible requires a fragment with a view that is also shown, not just attached.
        runUntil(() -> visible(findFragment(settle, SettleNfcCardPayFragment.class)), 5_000);
        assertNotNull("no member card page without a member", findFragment(settle, SettleNfcCardPayFragment.class));

        EditText card = findFragment(settle, SettleNfcCardPayFragment.class).getView().findViewById(R.id.etMemberCardNo);
        // The trailing newline submits the card number the way a swipe reader's enter does.
        card.setText("0012345678\n");
        // the logged-in member's prices are applied on the bill, which then settles again on this same page,
        // now the member's stored-value page, and pays at once
        Intent again = nextStartedActivity(10_000);
        // nextStartedActivity waits up to 10000 ms for the next started intent; null means the
        // member login never restarted the settle.
        assertNotNull("the member login did not settle the bill again", again);
        // deliver hands the intent to CashierSettlementActivity and returns the instance that took
        // it; it must be the page already open, not a new one.
        assertSame("a second settle page opened", settle, deliver(CashierSettlementActivity.class, again));

        runUntil(() -> server.snapshot().getAsJsonArray("orders").size() > 0, 10_000);
        JsonObject order = server.snapshot().getAsJsonArray("orders").get(0).getAsJsonObject();
        // Stored value is sent as pay way 3, with the member's id.
        assertEquals(3, order.get("payWay").getAsInt());
        assertEquals(MEMBER_ID, order.get("memberId").getAsLong());
        // the gold card's member price of the cola, 2.80
        assertEquals(197.20, member().get("balance").getAsDouble(), 0.001);
    }

    private static boolean visible(Fragment fragment) {
        return fragment != null && fragment.getView() != null && fragment.isVisible();
    }

    /**
     * Searches the snapshot's members by id. It returns null when the member is absent, so the
     * balance assertion then fails with a NullPointerException instead of a message.
     */
    private JsonObject member() {
        for (JsonElement member : server.snapshot().getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("id").getAsLong() == MEMBER_ID) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }
}
