/*
 * Drives the retail cashier end to end under Robolectric against a StubServer that is started
 * before each test and stopped after it, with the industry mode forced to retail. Each test logs
 * in to the main screen, drives the bill, search, edit, member, waiter, hang, settle and refund
 * controls the way a cashier would, and then checks the bill's lines and total, the shown dialogs,
 * the label or ticket printer text, or the orders the server recorded. Work that finishes later is
 * awaited with runUntil polls bounded by a timeout, and the assertion after each poll repeats its
 * condition with a message. The private key helper finds on-screen keyboard keys by their label,
 * and orders reads the server's recorded orders.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.nextStartedActivity;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.openSettlePage;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.activity.CashierHangOrderActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.AutoSettleSwitchKey;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport.NetworkPrinter;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport.UsbLabelPrinter;
import com.dravivia.pos.presentation.view.fragment.restaurant.CommodityEditV2Fragment;
import com.dravivia.pos.presentation.view.fragment.retail.right.CommodityListFragment;
import com.dravivia.pos.presentation.view.fragment.retail.right.CommoditySearchV2Fragment;
import com.dravivia.pos.presentation.view.fragment.settle.cash.SettleCashPayFragment;
import com.dravivia.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The retail cashier against the server stand-in: a scanned barcode or a tapped good of the category
 * grid goes on the bill; a hung bill leaves the till empty and the button then offers it back; a bill line's
 * price is edited, a good's stock looked up, the bill's price labels printed; a scanned payment code makes
 * a mobile order that waits for the payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RetailCommodityBillFragmentTest {

    /** The seed's cola, 3.00 a can. */
    private static final String COLA_BARCODE = "6901234567892";
    /** The seed's crisps (6.50, members 6.00) and water (2.00, no member price). */
    private static final String CRISPS_BARCODE = "6901234567915";
    private static final String WATER_BARCODE = "6901234567908";

    /**
     * A fresh server per test, so the orders read through orders() are only those this test made.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Started and pointed at before anything logs in, so every request the app makes during
        // the test reaches this server.
        server = StubServer.start().pointAppHere();
        // Forces the retail layout; the bill, grid and button ids looked up below belong to that
        // mode's screen.
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
    }

    @After
    public void tearDown() {
        // Screens are closed before the server stops, so nothing left open keeps talking to a
        // server that is gone.
        closeScreens();
        server.stop();
    }

    @Test
    public void scannedBarcodePutsTheGoodOnTheBill() throws Exception {
        MainActivity main = loginToMainScreen();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        assertNotNull("no retail bill on the cashier screen", bill);

        scan(bill, COLA_BARCODE);

        // One scan makes one line with quantity 1, so the total equals the cola's unit price of
        // 3.00.
        assertEquals(1, bill.getCommodityBills().size());
        CashierCommodityModel line = bill.getCommodityBills().get(0);
        assertEquals("可乐 330ml", line.getCommodityName());
        assertEquals(1.0, line.getCommodityNumber(), 0.0);
        assertEquals("3.00", ((TextView) bill.getView().findViewById(R.id.tv_total_price)).getText().toString());
    }

    @Test
    public void scannedGoodLeavesNoSpinnerOverTheTill() throws Exception {
        MainActivity main = loginToMainScreen();
        scan(findFragment(main, RetailCommodityBillFragment.class), COLA_BARCODE);
        // Lets 500 ms of queued work run, so a loading dialog that was due to close has had its
        // chance before the loop checks every dialog shown so far.
        idle(500);

        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("a spinner stays over the till after the scan", shown.isShowing());
        }
    }

    @Test
    public void tappedGoodOfTheCategoryGridGoesOnTheBill() throws Exception {
        MainActivity main = loginToMainScreen();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        CommodityListFragment goods = findFragment(main, CommodityListFragment.class);
        assertNotNull("no goods grid on the cashier screen", goods);
        RecyclerView grid = goods.getView().findViewById(R.id.swipe_target);
        // The grid fills only after the category's goods arrive, so this waits up to 10 s for a
        // first child.
        runUntil(() -> grid.getChildCount() > 0, 10_000);
        assertTrue("the first category shows no goods", grid.getChildCount() > 0);
        View first = grid.getChildAt(0);
        // The name is read off the tile before the click, so the bill line can be matched against
        // what the cashier saw.
        String name = ((TextView) first.findViewById(R.id.tv_commodity_name)).getText().toString();

        first.performClick();
        runUntil(() -> !bill.getCommodityBills().isEmpty(), 10_000);

        assertEquals(1, bill.getCommodityBills().size());
        assertEquals(name, bill.getCommodityBills().get(0).getCommodityName());
    }

    @Test
    public void selectedCategoryTabShowsItsArrowBesideTheName() throws Exception {
        MainActivity main = loginToMainScreen();
        RecyclerView tabs = findFragment(main, CommodityListFragment.class).getView().findViewById(R.id.rcv_commodity_category_list);
        // Waits until the first tab is laid out and its arrow shown; that tab is the selected one
        // and, per the seed, has a sub-category.
        runUntil(() -> tabs.getChildCount() > 0 && tabs.getChildAt(0).findViewById(R.id.iv_arrow).isShown(), 10_000);

        // 饮料 has a sub-category: the selected tab shows the arrow, after the name, not over it
        View name = tabs.getChildAt(0).findViewById(R.id.tv_commodity_category_name);
        View arrow = tabs.getChildAt(0).findViewById(R.id.iv_arrow);
        int[] nameAt = new int[2];
        int[] arrowAt = new int[2];
        name.getLocationInWindow(nameAt);
        arrow.getLocationInWindow(arrowAt);
        assertTrue("the arrow is not shown", arrow.isShown());
        // Both x values are window coordinates, so the arrow's left edge must sit at or past the
        // name's right edge; an arrow drawn on top of the text starts inside that span and fails.
        assertTrue("the arrow covers the name", arrowAt[0] >= nameAt[0] + name.getWidth());
    }

    @Test
    public void goodFoundWithTheSearchKeyboardGoesOnTheBill() throws Exception {
        MainActivity main = loginToMainScreen();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);

        // Opens the search page; the poll waits for both the fragment and its view, because the
        // view exists only once the fragment has been created.
        main.findViewById(R.id.rl_search).performClick();
        runUntil(() -> findFragment(main, CommoditySearchV2Fragment.class) != null
                && findFragment(main, CommoditySearchV2Fragment.class).getView() != null, 5_000);
        View search = findFragment(main, CommoditySearchV2Fragment.class).getView();
        // Types the barcode one digit at a time on the page's own keyboard; key returns null for a
        // label it cannot find, and the click then throws.
        for (char key : COLA_BARCODE.toCharArray()) {
            key(search.findViewById(R.id.rl_search_keyboard), String.valueOf(key)).performClick();
        }
        RecyclerView found = search.findViewById(R.id.swipe_target);
        runUntil(() -> found.getChildCount() > 0, 10_000);
        assertTrue("the search found nothing", found.getChildCount() > 0);
        found.getChildAt(0).performClick();
        runUntil(() -> !bill.getCommodityBills().isEmpty(), 10_000);

        assertEquals("可乐 330ml", bill.getCommodityBills().get(0).getCommodityName());
    }

    @Test
    public void longPressedGoodShowsItsStockInEveryShopOfTheChain() throws Exception {
        MainActivity main = loginToMainScreen();

        main.findViewById(R.id.rl_search).performClick();
        runUntil(() -> findFragment(main, CommoditySearchV2Fragment.class) != null
                && findFragment(main, CommoditySearchV2Fragment.class).getView() != null, 5_000);
        View search = findFragment(main, CommoditySearchV2Fragment.class).getView();
        for (char key : COLA_BARCODE.toCharArray()) {
            key(search.findViewById(R.id.rl_search_keyboard), String.valueOf(key)).performClick();
        }
        RecyclerView found = search.findViewById(R.id.swipe_target);
        runUntil(() -> found.getChildCount() > 0, 10_000);
        // A long press, unlike the tap in the previous test, asks for the stock instead of adding
        // the good to the bill.
        found.getChildAt(0).performLongClick();
        // the stock dialog shows its loading dialog over it while it asks the server
        Dialog stock = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // The last shown dialog that holds the total-inventory field wins, which skips the
            // loading dialog laid over it.
            stock = shown.findViewById(R.id.tvGoodsTotalInventory) != null ? shown : stock;
        }
        assertNotNull("the long press showed no stock", stock);
        TextView total = stock.findViewById(R.id.tvGoodsTotalInventory);
        // The total only starts with 140 once the stock of both shops has arrived and been added
        // together; its tail is left free for any unit or decimals.
        runUntil(() -> total.getText().toString().startsWith("140"), 10_000);

        assertTrue("the stock of both shops was not added up: " + total.getText(), total.getText().toString().startsWith("140"));
        assertEquals("可乐 330ml", ((TextView) stock.findViewById(R.id.tvGoodsName)).getText().toString());
    }

    @Test
    public void priceChangedOnTheEditPageIsTheLinesPrice() throws Exception {
        MainActivity main = loginToMainScreen();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        scan(bill, COLA_BARCODE);

        RecyclerView lines = bill.getView().findViewById(R.id.rcv_commodity_list);
        // Tapping the bill line opens the edit page for that line.
        lines.getChildAt(0).findViewById(R.id.rl_item_view).performClick();
        runUntil(() -> findFragment(main, CommodityEditV2Fragment.class) != null
                && findFragment(main, CommodityEditV2Fragment.class).getView() != null, 5_000);
        View edit = findFragment(main, CommodityEditV2Fragment.class).getView();
        edit.findViewById(R.id.rl_edit_price).performClick();
        // The price keypad is a popup window rather than a dialog, so it is taken from the
        // application's latest popup.
        View prices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        prices.findViewById(R.id.etPriceValue).requestFocus();
        // The keys 2, dot, 5 and OK type 2.5, which the edit page shows with two decimals as 2.50.
        for (int key : new int[]{R.id.rl_kb_2, R.id.rl_kb_dot, R.id.rl_kb_5, R.id.rl_kb_OK}) {
            prices.findViewById(key).performClick();
        }
        assertEquals("2.50", ((TextView) edit.findViewById(R.id.tv_edit_price)).getText().toString());
        edit.findViewById(R.id.tv_edit).performClick();
        // The new price reaches the bill only after the edit page's confirm button, so the poll
        // waits for the line's sales price to read 2.5.
        runUntil(() -> bill.getCommodityBills().get(0).getCommoditySalesPrice() == 2.5, 5_000);

        assertEquals(2.5, bill.getCommodityBills().get(0).getCommoditySalesPrice(), 0.001);
        assertEquals("2.50", ((TextView) bill.getView().findViewById(R.id.tv_total_price)).getText().toString());
    }

    @Test
    public void printLabelButtonPrintsThePriceLabelsOfTheBill() throws Exception {
        // try-with-resources closes the label printer even when an assertion fails, so it cannot
        // leak into the next test.
        try (UsbLabelPrinter printer = new UsbLabelPrinter()) {
            MainActivity main = loginToMainScreen();
            scan(findFragment(main, RetailCommodityBillFragment.class), COLA_BARCODE);

            main.findViewById(R.id.tv_print_label).performClick();

            // The poll waits for the text that ends the printer job, and the two checks after it
            // look for the cola's quoted name and its 3.00 price in that job.
            runUntil(() -> printer.text().contains("PRINT 1,1"), 10_000);
            assertTrue("no label printed", printer.text().contains("PRINT 1,1"));
            assertTrue(printer.text().contains("\"可乐 330ml\""));
            assertTrue(printer.text().contains("\"3.00\""));
        }
    }

    @Test
    public void scannedPaymentCodeSettlesTheBillOnceTheCustomerPaysWhileTheTillWaits() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter(1, 0)) {
            // Turns on the ticket for settled orders, so the paid mobile order can be recognised
            // by its number in the printer text.
            PreferenceUtil.put("TICKET_PRINT_CASHIER_SETTLE", true);
            MainActivity main = loginToMainScreen();
            RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
            scan(bill, COLA_BARCODE);

            // Auto-settle is switched on for this shop after the scan and before the payment code
            // is entered, so the code starts a mobile order.
            PreferenceUtil.put(AutoSettleSwitchKey.getKeyForShop(), true);
            // the customer's WeChat payment code; the stand-in's payment is not made until a test marks it
            ((EditText) bill.getView().findViewById(R.id.et_search)).setText("134567890123456789");

            // Entering the code in the search field is enough to send the order; the poll waits
            // for the server to record it.
            runUntil(() -> orders().size() > 0, 10_000);
            assertEquals("no mobile order was made", 1, orders().size());
            JsonObject order = orders().get(0).getAsJsonObject();
            assertEquals(3.0, order.get("shouldReceivedAmount").getAsDouble(), 0.001);
            // The order asks for 3.00 and is still unpaid; after 2 s more of idling the bill must
            // still hold its line, so the till waits instead of clearing.
            assertEquals(0, order.get("isPay").getAsInt());
            idle(2_000);
            assertEquals("the unpaid bill was emptied", 1, bill.getCommodityBills().size());
            // the customer pays while the till's status query waits for the answer
            String orderNo = order.get("orderNo").getAsString();
            server.markPaid(orderNo);
            // Once the order is paid the till must both print a ticket bearing the order number
            // and empty the bill; the poll waits for both.
            runUntil(() -> printer.text().contains(orderNo) && bill.getCommodityBills().isEmpty(), 10_000);
            assertTrue("the paid order printed no ticket", printer.text().contains(orderNo));
            assertTrue("the paid bill was not emptied", bill.getCommodityBills().isEmpty());
        }
    }

    @Test
    public void loggedInMemberGetsTheMemberPricesUntilLoggingOut() throws Exception {
        MainActivity main = loginToMainScreen();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        scan(bill, COLA_BARCODE);
        scan(bill, CRISPS_BARCODE);
        scan(bill, WATER_BARCODE);
        ((EditText) bill.getView().findViewById(R.id.et_search)).setText(WATER_BARCODE);
        TextView total = bill.getView().findViewById(R.id.tv_total_price);
        runUntil(() -> "13.50".equals(total.getText().toString()), 10_000);
        assertEquals("13.50", total.getText().toString());

        // the gold card member 13900000001 logs in on the member dialog's keypad
        main.findViewById(R.id.tv_member).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        for (char digit : "13900000001".toCharArray()) {
            // Each digit key is looked up by the resource name built from it, so the loop works
            // for any digit without its own id constant.
            login.findViewById(main.getResources().getIdentifier("rl_kb_" + digit, "id", main.getPackageName())).performClick();
        }
        login.findViewById(R.id.rl_kb_OK).performClick();
        // With the member logged in, the lines read 2.80, 6.00 and 1.90, and the total is 2.80 +
        // 6.00 + 2 × 1.90 = 12.60.
        runUntil(() -> "12.60".equals(total.getText().toString()), 10_000);

        assertEquals("12.60", total.getText().toString());
        assertEquals(2.80, bill.getCommodityBills().get(0).getCommoditySalesPrice(), 0.001);
        assertEquals(6.00, bill.getCommodityBills().get(1).getCommoditySalesPrice(), 0.001);
        assertEquals(1.90, bill.getCommodityBills().get(2).getCommoditySalesPrice(), 0.001);
        // The exit button inside the member panel logs the member out, and the total must go back
        // to the plain 13.50.
        bill.getView().findViewById(R.id.rl_member_info).findViewById(R.id.rl_exit_member).performClick();
        runUntil(() -> "13.50".equals(total.getText().toString()), 10_000);
        assertEquals("the member's prices stayed after the logout", "13.50", total.getText().toString());
    }

    @Test
    public void promotionOfTheGoodsCategoryPricesTheBillBeforeSettling() throws Exception {
        MainActivity main = loginToMainScreen();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        // the seed's juice, 5.00, in the category of the shop's 90% promotion
        scan(bill, "6901234567946");

        CashierSettlementActivity settle = openSettlePage(main);
        // OK on the cash keypad settles the order; the test relies on the keypad already holding
        // the amount due, because nothing is typed first.
        findFragment(settle, SettleCashPayFragment.class).getView().findViewById(R.id.rl_kb_OK).performClick();

        runUntil(() -> orders().size() > 0, 10_000);
        JsonObject order = orders().get(0).getAsJsonObject();
        // The 5.00 juice under the 90 promotion is paid at 5.00 × 90% = 4.50, and the order's
        // first detail carries a fold of 90.
        assertEquals(4.5, order.get("paidAmount").getAsDouble(), 0.001);
        assertEquals(90, order.getAsJsonArray("orderDetails").get(0).getAsJsonObject().get("fold").getAsInt());
    }

    /** The key of the on-screen keyboard that types that label. */
    private static View key(View keyboard, String label) {
        // Depth-first search: a TextView whose text equals the label is the key itself.
        if (keyboard instanceof TextView && label.equals(((TextView) keyboard).getText().toString())) {
            return keyboard;
        }
        // Otherwise the children are searched in order and the first match is returned.
        if (keyboard instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) keyboard).getChildCount(); i++) {
                View key = key(((ViewGroup) keyboard).getChildAt(i), label);
                if (key != null) {
                    return key;
                }
            }
        }
        // No key with that label exists under this view.
        return null;
    }

    @Test
    public void noCodeItemGoesOnTheBillAndClearingEmptiesIt() throws Exception {
        MainActivity main = loginToMainScreen();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);

        main.findViewById(R.id.tv_no_code_commodity).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        // The keys 1, 2, dot and 5 type 12.5, and OK puts a line with that price on the bill,
        // shown as a total of 12.50.
        for (int key : new int[]{R.id.rl_kb_1, R.id.rl_kb_2, R.id.rl_kb_dot, R.id.rl_kb_5, R.id.rl_kb_OK}) {
            price.findViewById(key).performClick();
        }
        runUntil(() -> !bill.getCommodityBills().isEmpty(), 5_000);

        assertEquals(1, bill.getCommodityBills().size());
        assertEquals(12.5, bill.getCommodityBills().get(0).getCommoditySalesPrice(), 0.001);
        assertEquals("12.50", ((TextView) bill.getView().findViewById(R.id.tv_total_price)).getText().toString());
        // The clear button empties the whole bill; the poll gives it up to 5 s.
        main.findViewById(R.id.tv_clean_list).performClick();
        runUntil(() -> bill.getCommodityBills().isEmpty(), 5_000);
        assertTrue("the cleared bill kept its goods", bill.getCommodityBills().isEmpty());
    }

    @Test
    public void pickedWaiterServesTheWholeBillAndTheOrder() throws Exception {
        MainActivity main = loginToMainScreen();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        scan(bill, COLA_BARCODE);

        main.findViewById(R.id.rl_handle_content).findViewById(R.id.tv_waiter).performClick();
        // the waiter dialog, not the spinner shown over it while the waiters load
        Dialog waiters = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // As with the stock dialog, the last shown dialog holding the list is the waiter
            // dialog, not the loading dialog over it.
            waiters = shown.findViewById(R.id.rcv_list) != null ? shown : waiters;
        }
        RecyclerView list = waiters.findViewById(R.id.rcv_list);
        runUntil(() -> list.getChildCount() > 0, 10_000);
        list.getChildAt(0).performClick();
        // The first waiter is picked and confirmed; the chosen name must then show on the bill,
        // sit on its line and travel into the settled order.
        waiters.findViewById(R.id.tv_sure).performClick();

        assertEquals("小周", ((TextView) bill.getView().findViewById(R.id.tv_waiter)).getText().toString());
        assertEquals("小周", bill.getCommodityBills().get(0).getSalesman());
        CashierSettlementActivity settle = openSettlePage(main);
        findFragment(settle, SettleCashPayFragment.class).getView().findViewById(R.id.rl_kb_OK).performClick();
        runUntil(() -> orders().size() > 0, 10_000);
        assertEquals("小周", orders().get(0).getAsJsonObject().get("salesman").getAsString());
    }

    @Test
    public void hungBillEmptiesTheTillAndTheButtonThenOffersItBack() throws Exception {
        MainActivity main = loginToMainScreen();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        scan(bill, COLA_BARCODE);
        // The same button hangs a bill and, once a bill is hung, retrieves one; its text and badge
        // show which mode it is in.
        View hangButton = main.findViewById(R.id.tv_hang_order);

        hangButton.performClick();
        runUntil(() -> bill.getCommodityBills().isEmpty(), 5_000);

        assertTrue("the hung bill was not emptied", bill.getCommodityBills().isEmpty());
        // After the hang the button reads as retrieve and its badge counts one hung bill.
        assertEquals("取单", ((TextView) hangButton.findViewById(R.id.tv_button_text)).getText().toString());
        assertEquals("1", ((TextView) hangButton.findViewById(R.id.tv_button_tip)).getText().toString());
        hangButton.performClick();
        // In retrieve mode the click starts the hang-order activity, so the next started intent
        // must name that class.
        Intent retrieve = nextStartedActivity(5_000);
        assertNotNull("the retrieve button opened nothing", retrieve);
        assertEquals(CashierHangOrderActivity.class.getName(), retrieve.getComponent().getClassName());
    }

    @Test
    public void returnedGoodsArePaidBackInCashOnARefundTicket() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter(1, 0)) {
            PreferenceUtil.put("TICKET_PRINT_CASHIER_SETTLE", true);
            MainActivity main = loginToMainScreen();
            RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
            scan(bill, COLA_BARCODE);

            // Opening the settle page from the return-goods button turns the same cash settle into
            // a refund.
            CashierSettlementActivity settle = openSettlePage(main.findViewById(R.id.tv_commodity_return_goods));
            findFragment(settle, SettleCashPayFragment.class).getView().findViewById(R.id.rl_kb_OK).performClick();

            runUntil(() -> orders().size() > 0, 10_000);
            assertEquals(1, orders().size());
            JsonObject refund = orders().get(0).getAsJsonObject();
            // The refund is recorded as order type 2 for the cola's 3.00, and its details must
            // contain the value this seed gives the good.
            assertEquals(2, refund.get("orderType").getAsInt());
            assertEquals(3.0, refund.get("refundAmount").getAsDouble(), 0.001);
            assertTrue(refund.get("orderDetails").toString().contains("50001"));
            String orderNo = refund.get("orderNo").getAsString();
            // The refund ticket is matched by the refund's order number, and the returned line
            // must then leave the bill.
            runUntil(() -> printer.text().contains(orderNo), 10_000);
            assertTrue("no refund ticket printed", printer.text().contains(orderNo));
            runUntil(() -> bill.getCommodityBills().isEmpty(), 5_000);
            assertTrue("the returned goods stayed on the bill", bill.getCommodityBills().isEmpty());
        }
    }

    /**
     * Reads the current list of orders from the server's snapshot each time it is called, so a
     * poll sees orders recorded after it started.
     */
    private JsonArray orders() {
        return server.snapshot().getAsJsonArray("orders");
    }
}
