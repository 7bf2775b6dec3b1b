/*
 * Robolectric tests that drive the restaurant cashier screens with clicks and barcode scans, then
 * check the result in three places: StubServer's JSON snapshot of desks, pre-orders and orders,
 * the text received by two NetworkPrinter instances, and the views of the bill and the table map.
 * The tests build on a chain of helpers: openTableA1 logs in and opens A1, orderAtTableA1 adds a
 * cola and orders it, and resumeOrderedTableA1 taps A1 again so its bill shows the ordered dish.
 * The app answers asynchronously, so most checks are first polled with runUntil and then asserted.
 * setUp gives each test a fresh server and printers, and tearDown closes them and restores retail
 * mode.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToRestaurantShop;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.nextStartedActivity;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.open;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.openSettlePage;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.activity.CashierRightContentActivity;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.component.LeftIconRightTextButtonView;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport.NetworkPrinter;
import com.dravivia.pos.presentation.view.fragment.settle.cash.SettleCashPayFragment;
import com.dravivia.server.StubServer;
import com.google.gson.JsonElement;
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
 * The restaurant cashier against the server stand-in: a free table opened from the table map, a dish
 * scanned onto its bill and ordered becomes a pre-order of the table on the server and a ticket on the
 * kitchen printer; the ordered table prints its pre-bill, is settled, moves its order to another table, is
 * linked with another one under a fictitious desk, or has its order removed; an opened table takes its diners
 * count and a waiter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RestaurantCommodityBillFragmentTest {

    /** The seed's free table A1 in the hall. */
    private static final long TABLE_A1 = 81001;
    /** The seed's free table A2 in the hall. */
    private static final long TABLE_A2 = 81002;
    /** The seed's free room 牡丹厅 in the other area (包间). */
    private static final long TABLE_PEONY = 81003;
    /**
     * Barcodes that scan resolves to the seed's 可乐 330ml and 原味薯片 70g. The bill and kitchen
     * assertions below rely on those names.
     */
    private static final String COLA_BARCODE = "6901234567892";
    private static final String CHIPS_BARCODE = "6901234567915";

    /**
     * Each test gets its own server, started in setUp and stopped in tearDown, so no desk,
     * pre-order or order carries over between tests.
     */
    private StubServer server;
    /**
     * Receives the pre-bill in prePaymentPrintsTheTablesBillAtTheFrontDesk. The kitchen printer
     * below receives order, change-table and removal tickets.
     */
    private NetworkPrinter front;
    private NetworkPrinter kitchen;

    @Before
    public void setUp() throws Exception {
        // pointAppHere is chained onto the started server, so every request the app makes during
        // the test reaches this instance and shows up in its snapshot.
        server = StubServer.start().pointAppHere();
        front = new NetworkPrinter(1, 0);
        kitchen = new NetworkPrinter(2, 1);
    }

    @After
    public void tearDown() throws Exception {
        // Screens are closed first, before the printers and the server go away.
        closeScreens();
        // The mode store outlives a single test, so it is put back to retail here and the next
        // test starts from that mode.
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
        front.close();
        kitchen.close();
        server.stop();
    }

    @Test
    public void openedTableTakesAnOrderThatGoesToTheKitchen() throws Exception {
        MainActivity main = orderAtTableA1();

        assertTrue(kitchen.text().contains("A1"));
        // the map reloads the ordered table with the time it has been in use
        RecyclerView deskList = findFragment(main, RestaurantTableFragment.class).getView().findViewById(R.id.swipe_target);
        // Three conditions must hold together: the server has the desk at status 3, the map has
        // bound an item for A1, and that item's status label reads 已下单. Checking only the server
        // would race the map's reload.
        runUntil(() -> deskStatus(TABLE_A1) == 3 && tableItem(deskList, "A1") != null
                && "已下单".equals(((TextView) tableItem(deskList, "A1").findViewById(R.id.tv_desk_status)).getText().toString()), 10_000);
        assertEquals("1分钟", ((TextView) tableItem(deskList, "A1").findViewById(R.id.tv_desk_info)).getText().toString());
    }

    @Test
    public void secondOrderReplacesTheTablesOrder() throws Exception {
        MainActivity main = resumeOrderedTableA1();
        RestaurantCommodityBillFragment bill = findFragment(main, RestaurantCommodityBillFragment.class);
        // The chips are scanned onto the same bill fragment instance that resumeOrderedTableA1
        // filled, and are ordered on top of the cola.
        scan(bill, CHIPS_BARCODE);
        main.findViewById(R.id.tv_place_order).performClick();
        // The chips ticket on the kitchen printer shows that the second order went through before
        // the table is reopened.
        runUntil(() -> kitchen.text().contains("原味薯片 70g"), 10_000);

        reopenTable(main, "A1");
        assertEquals("the table's dishes show twice", 2, bill.getCommodityBills().size());
        // Sums the detail lines of every A1 pre-order not marked isDelete 1. With cola and chips
        // ordered, two pre-orders of one detail each and one pre-order of two details both give 2.
        int live = 0;
        for (JsonElement e : server.snapshot().getAsJsonArray("preOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("tableId").getAsLong() == TABLE_A1 && o.get("isDelete").getAsInt() != 1) {
                live += o.getAsJsonArray("details").size();
            }
        }
        assertEquals("the table's dishes are kept twice", 2, live);
    }

    @Test
    public void unsentDishesAreSavedAndPaidWithOnePress() throws Exception {
        MainActivity main = openTableA1();
        // The cola is only scanned, never ordered, so it reaches settlement as an unsent dish.
        scan(findFragment(main, RestaurantCommodityBillFragment.class), COLA_BARCODE);

        CashierSettlementActivity settle = openSettlePage(main.findViewById(R.id.tv_settle));
        // rl_kb_OK on the cash keypad pays the amount as it stands, with nothing typed first.
        findFragment(settle, SettleCashPayFragment.class).getView().findViewById(R.id.rl_kb_OK).performClick();

        runUntil(() -> server.snapshot().getAsJsonArray("orders").size() > 0, 10_000);
        // Exactly one order must exist, so the single press both saved the dish and paid for it.
        assertEquals("one press of pay did not settle", 1, server.snapshot().getAsJsonArray("orders").size());
        // Paying also sent the unsent cola to the kitchen printer.
        assertTrue("the unsent dish went to no kitchen", kitchen.text().contains("可乐 330ml"));
    }

    @Test
    public void prePaymentPrintsTheTablesBillAtTheFrontDesk() throws Exception {
        MainActivity main = resumeOrderedTableA1();
        // The printer's text only grows. Remembering its length lets substring(printed) search
        // only what the pre-payment button prints, not the earlier kitchen or front output.
        int printed = front.text().length();

        main.findViewById(R.id.tv_pre_payment).performClick();

        runUntil(() -> front.text().substring(printed).contains("预结账"), 10_000);
        String preBill = front.text().substring(printed);
        assertTrue("no pre-bill printed", preBill.contains("预结账"));
        assertTrue(preBill.contains("可乐 330ml"));
        assertTrue(preBill.contains("A1"));
    }

    @Test
    public void settledTableBecomesAPaidOrderOfTheTable() throws Exception {
        MainActivity main = resumeOrderedTableA1();

        CashierSettlementActivity settle = openSettlePage(main.findViewById(R.id.tv_settle));
        findFragment(settle, SettleCashPayFragment.class).getView().findViewById(R.id.rl_kb_OK).performClick();

        runUntil(() -> server.snapshot().getAsJsonArray("orders").size() > 0, 10_000);
        JsonObject order = server.snapshot().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals(TABLE_A1, order.get("tableId").getAsLong());
        // One cola is ordered at A1, and the paid order's amount for it is 3.0. The delta allows
        // for floating-point rounding.
        assertEquals(3.0, order.get("shouldReceivedAmount").getAsDouble(), 0.001);
        assertEquals(1, order.get("isPay").getAsInt());
        // preOrderOf does not skip deleted pre-orders, so after settling it still finds A1's
        // pre-order, now marked isDelete 1.
        assertEquals("the table's pre-order stayed open", 1, preOrderOf(TABLE_A1).get("isDelete").getAsInt());
        RestaurantCommodityBillFragment bill = findFragment(main, RestaurantCommodityBillFragment.class);
        // The bill empties asynchronously after the payment returns, so it is polled before the
        // assertion.
        runUntil(() -> bill.getCommodityBills().isEmpty(), 5_000);
        assertTrue("the settled table's bill was not emptied", bill.getCommodityBills().isEmpty());

        // the paid table waits to be cleared; 清台 on the map frees it
        assertEquals("the paid table does not wait to be cleared", 4, deskStatus(TABLE_A1));
        RecyclerView deskList = findFragment(main, RestaurantTableFragment.class).getView().findViewById(R.id.swipe_target);
        // The handle on A1's map item becomes visible once the map reloads the paid table. Tapping
        // it before then would hit a hidden view.
        runUntil(() -> tableItem(deskList, "A1") != null
                && tableItem(deskList, "A1").findViewById(R.id.tv_table_handle).getVisibility() == View.VISIBLE, 10_000);
        tableItem(deskList, "A1").findViewById(R.id.tv_table_handle).performClick();
        // getLatestDialog is the confirmation opened by the handle tap just before.
        Dialog clear = ShadowDialog.getLatestDialog();
        assertEquals("清台", ((TextView) clear.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("确定清理A1吗？", ((TextView) clear.findViewById(R.id.tv_content)).getText().toString());
        clear.findViewById(R.id.tv_sure).performClick();
        // Confirming the dialog moves the desk from status 4 back to 1.
        runUntil(() -> deskStatus(TABLE_A1) == 1, 10_000);
        assertEquals("the cleared table is not free", 1, deskStatus(TABLE_A1));
    }

    @Test
    public void changedTableTakesTheOrderAlong() throws Exception {
        MainActivity main = resumeOrderedTableA1();
        // Only kitchen text printed after this length is searched for the change-table ticket.
        int printed = kitchen.text().length();

        main.findViewById(R.id.tv_change_table).performClick();
        // Waits up to ten seconds for the Intent the change-table button starts. open then brings
        // up the table picker activity from it.
        Intent select = nextStartedActivity(10_000);
        assertNotNull("the change-table button opened nothing", select);
        CashierRightContentActivity tables = open(CashierRightContentActivity.class, select);
        RecyclerView free = findFragment(tables, TableSelectFragment.class).getView().findViewById(R.id.swipe_target);
        // Free tables load asynchronously into the picker, so the test waits for A2's card before
        // tapping it.
        runUntil(() -> tableCard(free, "A2") != null, 10_000);
        tableCard(free, "A2").performClick();
        tables.findViewById(R.id.tv_comfirm).performClick();

        runUntil(() -> preOrderOf(TABLE_A2) != null, 10_000);
        assertNotNull("the order did not move to A2", preOrderOf(TABLE_A2));
        // After the move, no pre-order in the snapshot carries A1's id.
        assertNull(preOrderOf(TABLE_A1));
        assertEquals("the new table does not hold the order's status", 3, deskStatus(TABLE_A2));
        assertEquals("the old table was not freed", 1, deskStatus(TABLE_A1));
        // The ticket text names the old table, the hall area and the new table in one string.
        runUntil(() -> kitchen.text().substring(printed).contains("A1转至大厅A2"), 10_000);
        assertTrue("no change-table ticket", kitchen.text().substring(printed).contains("A1转至大厅A2"));
    }

    @Test
    public void changedTableGoesToTheTablePickedLast() throws Exception {
        MainActivity main = resumeOrderedTableA1();

        main.findViewById(R.id.tv_change_table).performClick();
        CashierRightContentActivity tables = open(CashierRightContentActivity.class, nextStartedActivity(10_000));
        View picker = findFragment(tables, TableSelectFragment.class).getView();
        RecyclerView areas = picker.findViewById(R.id.rcv_table_category_list);
        RecyclerView free = picker.findViewById(R.id.swipe_target);
        runUntil(() -> tableCard(free, "A2") != null, 10_000);
        // Switching to the 包间 area replaces the picker's list, so the test waits for 牡丹厅's card to
        // be bound before tapping it.
        pickArea(areas, "包间");
        runUntil(() -> tableCard(free, "牡丹厅") != null, 10_000);
        tableCard(free, "牡丹厅").performClick();
        // Gives the first pick time to settle before switching areas again.
        idle(500);
        pickArea(areas, "大厅");
        runUntil(() -> tableCard(free, "A2") != null, 10_000);
        tableCard(free, "A2").performClick();
        tables.findViewById(R.id.tv_comfirm).performClick();

        // The wait ends once A1 has lost its pre-order. The two assertions after it then tell
        // whether the order went to A2, the table picked last, or to 牡丹厅.
        runUntil(() -> preOrderOf(TABLE_A1) == null, 10_000);
        assertNotNull("the order did not go to the table picked last", preOrderOf(TABLE_A2));
        assertNull("the order went to a table picked before", preOrderOf(TABLE_PEONY));
    }

    @Test
    public void linkedTablesShareAFictitiousDeskThatTheBillShows() throws Exception {
        MainActivity main = resumeOrderedTableA1();

        main.findViewById(R.id.tv_relation_table).performClick();
        Intent select = nextStartedActivity(10_000);
        assertNotNull("the link-tables button opened nothing", select);
        CashierRightContentActivity tables = open(CashierRightContentActivity.class, select);
        RecyclerView free = findFragment(tables, TableSelectFragment.class).getView().findViewById(R.id.swipe_target);
        runUntil(() -> tableCard(free, "A2") != null, 10_000);
        tableCard(free, "A2").performClick();
        tables.findViewById(R.id.tv_comfirm).performClick();

        TextView deskName = main.findViewById(R.id.tv_top_mult_desk_name);
        // The bill header shows the linked desks' names joined by "+", in the order A1 then A2.
        runUntil(() -> "A1+A2".equals(deskName.getText().toString()), 10_000);
        assertEquals("the bill does not show the linked tables' desk", "A1+A2", deskName.getText().toString());
        RestaurantCommodityBillFragment bill = findFragment(main, RestaurantCommodityBillFragment.class);
        runUntil(() -> !bill.getCommodityBills().isEmpty(), 10_000);
        assertFalse("the linked tables' bill is empty", bill.getCommodityBills().isEmpty());
        assertEquals("可乐 330ml", bill.getCommodityBills().get(0).getCommodityName());
        // Both desks must hold the same non-zero relationDesk value. That shared value is what
        // ties them together on the server.
        long group = desk(TABLE_A1).get("relationDesk").getAsLong();
        assertTrue(group > 0);
        assertEquals(group, desk(TABLE_A2).get("relationDesk").getAsLong());

        // A second tap on the link button while the tables are linked undoes the link. No picker
        // is expected this time, and both desks return to relationDesk 0.
        main.findViewById(R.id.tv_relation_table).performClick();
        runUntil(() -> desk(TABLE_A2).get("relationDesk").getAsLong() == 0, 10_000);
        assertEquals("the link was not undone", 0, desk(TABLE_A1).get("relationDesk").getAsLong());
        assertEquals(0, desk(TABLE_A2).get("relationDesk").getAsLong());
    }

    @Test
    public void mergedTablesHoldEachOthersIds() throws Exception {
        MainActivity main = openTableA1();

        main.findViewById(R.id.tv_merge_table).performClick();
        Intent select = nextStartedActivity(10_000);
        assertNotNull("the merge-tables button opened nothing", select);
        CashierRightContentActivity tables = open(CashierRightContentActivity.class, select);
        View picker = findFragment(tables, TableSelectFragment.class).getView();
        RecyclerView areas = picker.findViewById(R.id.rcv_table_category_list);
        RecyclerView free = picker.findViewById(R.id.swipe_target);
        runUntil(() -> tableCard(free, "A2") != null, 10_000);
        View rooms = null;
        // Picks the last tab labelled 包间 whose right edge lies inside the list's width, so a tab
        // cut off at the edge is not clicked. The ternary keeps the earlier match when a tab does
        // not qualify.
        for (int i = 0; i < areas.getChildCount(); i++) {
            TextView tab = areas.getChildAt(i).findViewById(R.id.tv_desk_category_name);
            rooms = "包间".equals(tab.getText().toString()) && tab.getRight() <= areas.getWidth() ? tab : rooms;
        }
        assertNotNull("the picker offers no tab of the other area", rooms);
        rooms.performClick();
        runUntil(() -> tableCard(free, "牡丹厅") != null, 10_000);
        tableCard(free, "牡丹厅").performClick();
        tables.findViewById(R.id.tv_comfirm).performClick();

        // Merging marks both desks with isRelation 2. The merged room then lists both ids in
        // order: 81001 and 81003 give "81001,81003".
        runUntil(() -> desk(TABLE_PEONY).get("isRelation").getAsInt() == 2, 10_000);
        assertEquals(2, desk(TABLE_A1).get("isRelation").getAsInt());
        assertEquals(TABLE_A1 + "," + TABLE_PEONY, desk(TABLE_PEONY).get("spellIds").getAsString());
    }

    @Test
    public void mergedTablesLinkButtonStaysUnusableWhenTapped() throws Exception {
        MainActivity main = openTableA1();

        main.findViewById(R.id.tv_merge_table).performClick();
        CashierRightContentActivity tables = open(CashierRightContentActivity.class, nextStartedActivity(10_000));
        RecyclerView free = findFragment(tables, TableSelectFragment.class).getView().findViewById(R.id.swipe_target);
        runUntil(() -> tableCard(free, "A2") != null, 10_000);
        tableCard(free, "A2").performClick();
        tables.findViewById(R.id.tv_comfirm).performClick();
        LeftIconRightTextButtonView link = main.findViewById(R.id.tv_relation_table);
        // Merging makes the link button unusable. The wait lets that state arrive before the tap.
        runUntil(() -> !link.isCanUse(), 10_000);

        // A tap on the unusable button must change neither its 联台 label nor its usable flag.
        link.performClick();
        assertEquals("the unusable link button changed its label", "联台",
                ((TextView) link.findViewById(R.id.tv_button_text)).getText().toString());
        assertFalse("the unusable link button became usable", link.isCanUse());
    }

    @Test
    public void removedOrderFreesTheTableAndTellsTheKitchenWhy() throws Exception {
        MainActivity main = resumeOrderedTableA1();
        // Only kitchen text printed after this length is searched for the removal ticket.
        int printed = kitchen.text().length();

        main.findViewById(R.id.tv_order_remove).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.et_reason)).setText("客人取消");
        reason.findViewById(R.id.tv_confrim).performClick();

        runUntil(() -> deskStatus(TABLE_A1) == 1, 10_000);
        assertEquals("the table was not freed", 1, deskStatus(TABLE_A1));
        // The removed pre-order stays in the snapshot, marked isDelete 1, so preOrderOf still
        // returns it.
        assertEquals(1, preOrderOf(TABLE_A1).get("isDelete").getAsInt());
        runUntil(() -> kitchen.text().substring(printed).contains("客人取消"), 10_000);
        assertTrue("no removal ticket with the reason", kitchen.text().substring(printed).contains("客人取消"));
    }

    @Test
    public void dinersCountTypedInTheTableHeaderIsSavedOnTheTable() throws Exception {
        MainActivity main = openTableA1();

        main.findViewById(R.id.rl_top_view).performClick();
        // Tapping the table header opens a keypad in a popup window rather than a dialog, so the
        // test polls the application's latest popup.
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5_000);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Key 6 followed by OK sets the diners count to 6.
        popup.findViewById(R.id.rl_kb_6).performClick();
        popup.findViewById(R.id.rl_kb_OK).performClick();

        runUntil(() -> desk(TABLE_A1).get("dinersNum").getAsInt() == 6, 10_000);
        assertEquals("the diners count was not saved on the table", 6, desk(TABLE_A1).get("dinersNum").getAsInt());
    }

    @Test
    public void waiterPickedForTheTableServesItsOrder() throws Exception {
        MainActivity main = openTableA1();
        RestaurantCommodityBillFragment bill = findFragment(main, RestaurantCommodityBillFragment.class);
        scan(bill, COLA_BARCODE);

        findFragment(main, RestaurantOrderFoodFragment.class).getView().findViewById(R.id.tv_waiter).performClick();
        // the waiter dialog, not the spinner shown over it while the waiters load
        Dialog waiters = null;
        // A loading spinner may be shown over the waiter dialog. The loop keeps the last shown
        // dialog that contains rcv_list.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            waiters = shown.findViewById(R.id.rcv_list) != null ? shown : waiters;
        }
        RecyclerView list = waiters.findViewById(R.id.rcv_list);
        // The waiter list fills once the waiters load, and the first row is picked.
        runUntil(() -> list.getChildCount() > 0, 10_000);
        list.getChildAt(0).performClick();
        waiters.findViewById(R.id.tv_sure).performClick();
        main.findViewById(R.id.tv_place_order).performClick();

        runUntil(() -> preOrderOf(TABLE_A1) != null, 10_000);
        assertNotNull("no pre-order for the table on the server", preOrderOf(TABLE_A1));
        // The waiter is not matched by a field; the test only checks that the seed waiter's name
        // appears somewhere in the pre-order's JSON.
        assertTrue("the table's order has no waiter", preOrderOf(TABLE_A1).toString().contains("小周"));
    }

    /** Opens the free table A1 from the table map: its bill shows, empty. */
    private MainActivity openTableA1() throws Exception {
        // loginToRestaurantShop returns the main cashier screen, and the table map is looked up on
        // it.
        MainActivity main = loginToRestaurantShop();
        RestaurantTableFragment tables = findFragment(main, RestaurantTableFragment.class);
        assertNotNull("no table map on the cashier screen", tables);
        RecyclerView deskList = tables.getView().findViewById(R.id.swipe_target);
        runUntil(() -> tableCard(deskList, "A1") != null, 10_000);

        tableCard(deskList, "A1").performClick();
        // The tap opens a confirmation dialog whose text names the table. The test waits until
        // that dialog is actually showing before reading it.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5_000);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定为A1开台吗？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_sure).performClick();
        // Confirming opens the table, which the server records as desk status 2.
        runUntil(() -> deskStatus(TABLE_A1) == 2, 10_000);
        assertEquals("the table was not opened on the server", 2, deskStatus(TABLE_A1));

        assertNotNull("opening the table showed no bill", findFragment(main, RestaurantCommodityBillFragment.class));
        // Lets the freshly shown bill finish loading before the caller scans onto it.
        idle(1_000);
        return main;
    }

    /** Opens the free table A1 from the table map, scans a cola onto its bill and orders it. */
    private MainActivity orderAtTableA1() throws Exception {
        MainActivity main = openTableA1();
        RestaurantCommodityBillFragment bill = findFragment(main, RestaurantCommodityBillFragment.class);
        scan(bill, COLA_BARCODE);
        // scan puts the dish on the bill right away, before any ordering.
        assertEquals("可乐 330ml", bill.getCommodityBills().get(0).getCommodityName());

        main.findViewById(R.id.tv_place_order).performClick();
        // Placing the order creates a pre-order for A1 on the server and prints a kitchen ticket.
        // Both are polled, since they arrive asynchronously.
        runUntil(() -> preOrderOf(TABLE_A1) != null, 10_000);
        JsonObject preOrder = preOrderOf(TABLE_A1);
        assertNotNull("no pre-order for the table on the server", preOrder);
        assertTrue(preOrder.toString().contains("可乐 330ml"));
        runUntil(() -> kitchen.text().contains("可乐 330ml"), 10_000);
        assertTrue("no kitchen ticket", kitchen.text().contains("可乐 330ml"));
        return main;
    }

    /** Orders at A1, then opens the occupied table again from the map: its bill shows the ordered cola. */
    private MainActivity resumeOrderedTableA1() throws Exception {
        MainActivity main = orderAtTableA1();
        RestaurantCommodityBillFragment bill = findFragment(main, RestaurantCommodityBillFragment.class);
        // Ordering empties the bill, so A1 must be tapped again on the map for its ordered dishes
        // to show.
        reopenTable(main, "A1");
        assertFalse("the occupied table's order was not shown", bill.getCommodityBills().isEmpty());
        assertEquals("the occupied table's order was not shown", "可乐 330ml", bill.getCommodityBills().get(0).getCommodityName());
        idle(500);
        return main;
    }

    /** After an order the bill empties and the map reloads: taps the table's card until its order opens. */
    private static void reopenTable(MainActivity main, String deskName) {
        RecyclerView deskList = findFragment(main, RestaurantTableFragment.class).getView().findViewById(R.id.swipe_target);
        RestaurantCommodityBillFragment bill = findFragment(main, RestaurantCommodityBillFragment.class);
        // Waits for the bill to empty and the table's card to be bound again. The taps only count
        // once the map has reloaded.
        runUntil(() -> bill.getCommodityBills().isEmpty() && tableCard(deskList, deskName) != null, 10_000);
        // Up to ten taps, each followed by up to one second of waiting for the bill to fill. A tap
        // lost while the map is still reloading is simply retried. The method does not assert;
        // callers check the bill afterwards.
        for (int i = 0; i < 10 && bill.getCommodityBills().isEmpty(); i++) {
            tableCard(deskList, deskName).performClick();
            runUntil(() -> !bill.getCommodityBills().isEmpty(), 1_000);
        }
    }

    /** Taps the tab of that area in the table picker. */
    private static void pickArea(RecyclerView areas, String areaName) {
        // Clicks every tab whose label matches; the loop does not stop at the first one.
        for (int i = 0; i < areas.getChildCount(); i++) {
            TextView tab = areas.getChildAt(i).findViewById(R.id.tv_desk_category_name);
            if (areaName.equals(tab.getText().toString())) {
                tab.performClick();
            }
        }
    }

    /** The card of that table in the table map, once the map shows it. */
    private static View tableCard(RecyclerView deskList, String deskName) {
        View item = tableItem(deskList, deskName);
        // Returns the clickable card inside the item, or null while the item is not bound, so
        // callers can poll it with runUntil.
        return item == null ? null : item.findViewById(R.id.rl_item_view);
    }

    /** The whole item of that table in the table map (card, info and handle), once the map shows it. */
    private static View tableItem(RecyclerView deskList, String deskName) {
        // Only the RecyclerView's attached children are scanned. A table not yet bound, or
        // scrolled out of view, gives null.
        for (int i = 0; i < deskList.getChildCount(); i++) {
            View card = deskList.getChildAt(i);
            TextView name = card.findViewById(R.id.tv_desk_name);
            // The name check guards against children that have no tv_desk_name view.
            if (name != null && deskName.equals(name.getText().toString())) {
                return card;
            }
        }
        return null;
    }

    private int deskStatus(long deskId) {
        JsonObject desk = desk(deskId);
        // -1 for a desk missing from the snapshot keeps polled comparisons false instead of
        // failing. As the assertion messages show, 1 is free, 2 opened, 3 ordered, and 4 paid and
        // waiting to be cleared.
        return desk == null ? -1 : desk.get("status").getAsInt();
    }

    private JsonObject desk(long deskId) {
        // Takes a new snapshot on every call, so conditions polled by runUntil see the server's
        // latest state. Returns the first desk whose id matches, or null if none does.
        for (JsonElement desk : server.snapshot().getAsJsonArray("desks")) {
            if (desk.getAsJsonObject().get("id").getAsLong() == deskId) {
                return desk.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject preOrderOf(long deskId) {
        // Returns the first pre-order whose tableId matches, whatever its isDelete value. Entries
        // with no tableId, or a JSON null one, are skipped before getAsLong is called on them.
        for (JsonElement order : server.snapshot().getAsJsonArray("preOrders")) {
            JsonObject o = order.getAsJsonObject();
            if (o.has("tableId") && !o.get("tableId").isJsonNull() && o.get("tableId").getAsLong() == deskId) {
                return o;
            }
        }
        return null;
    }
}
