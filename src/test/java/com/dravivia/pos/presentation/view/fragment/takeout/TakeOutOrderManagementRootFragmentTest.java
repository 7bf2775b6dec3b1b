/*
 * Tests the take-out screens against the StubServer. Most tests host
 * TakeOutOrderManagementRootFragment alone in HostActivity: openOrder lists the single new order,
 * taps it and returns the loaded detail view. The push tests launch the full main screen instead,
 * because the badge lives in its menu. Each test creates its order on the server first, then
 * drives buttons and dialogs. It checks the displayed status text and the server's order record,
 * which it reads through the snapshot's takeOutOrders array.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.launchToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.TakeOutOrderMessageDao;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport.NetworkPrinter;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.DateFormatUtil;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.server.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * J6.1-J6.7: a customer's new order, pushed to the started till, badges the take-out menu and is listed unread
 * until opened whole; the order, opened, is waiting for acceptance; accepting or refusing it, confirming the
 * customer's pick-up and refunding it change it on the server and on the screen; its ticket can be printed again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TakeOutOrderManagementRootFragmentTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test begins with the server's seed
     * data.
     */
    private StubServer server;

    /** The take-out screen (the TAKE_OUT menu's root) on its own. */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        @Override
        protected void initData(Bundle savedInstanceState) {
            // The root fragment loads into the single container of this layout. Its list and
            // detail fragments are then found from this activity.
            loadRootFragment(R.id.fl_common_root_container, TakeOutOrderManagementRootFragment.newInstance());
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_common_root_with_single;
        }

        /**
         * The host does nothing with events. The fragments under test do their own work.
         */
        @Override
        public void onEventMainThread(BaseEvent event) {
        }
    }

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        // No login happens for the host-only tests, so the shop id is set directly. 20001 is the
        // shop the other checks query.
        SessionManager.getInstance().setShopId(20001);
    }

    @After
    public void tearDown() {
        closeScreens();
        server.stop();
    }

    @Test
    public void acceptedOrderWaitsForPickUp() {
        // newTakeOutOrder creates a new order on the server and returns its order number, which
        // the helpers look up later.
        String orderNo = server.newTakeOutOrder();
        View detail = openOrder(orderNo);

        detail.findViewById(R.id.tv_receipt_order).performClick();

        // the seed's order is picked up in the shop (sendType 1)
        runUntil(() -> "等待提货".equals(text(detail, R.id.tv_order_status)), 10_000);
        assertEquals("等待提货", text(detail, R.id.tv_order_status));
        // The server's status for the accepted order must read 10.
        assertEquals(10, status(orderNo));
        // After acceptance the screen swaps the accept button for the pick-up confirmation.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_confirm_delivery).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_receipt_order).getVisibility());
    }

    @Test
    public void pickUpConfirmedFinishesTheOrder() {
        String orderNo = server.newTakeOutOrder();
        View detail = openOrder(orderNo);
        detail.findViewById(R.id.tv_receipt_order).performClick();
        runUntil(() -> detail.findViewById(R.id.tv_confirm_delivery).getVisibility() == View.VISIBLE, 10_000);

        detail.findViewById(R.id.tv_confirm_delivery).performClick();
        // The confirmation is taken to be the latest dialog right after the click.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();

        runUntil(() -> "已接单".equals(text(detail, R.id.tv_order_status)), 10_000);
        assertEquals("已接单", text(detail, R.id.tv_order_status));
        // After confirming pick-up, the server's status must read 5 and the confirm button must
        // hide.
        assertEquals(5, status(orderNo));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_confirm_delivery).getVisibility());
    }

    @Test
    public void refusedOrderIsRefusedOnTheServer() {
        String orderNo = server.newTakeOutOrder();
        View detail = openOrder(orderNo);

        detail.findViewById(R.id.tv_refuse_order).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("no confirmation asked", confirm);
        confirm.findViewById(R.id.tv_sure).performClick();

        runUntil(() -> "已拒绝".equals(text(detail, R.id.tv_order_status)), 10_000);
        assertEquals("已拒绝", text(detail, R.id.tv_order_status));
        // A refusal must leave the server's status at 4.
        assertEquals(4, status(orderNo));
    }

    @Test
    public void pushedNewOrderIsBadgedListedUnreadAndOpensWhole() throws Exception {
        MainActivity main = launchToMainScreen();
        // The order is created after the main screen is up, so it reaches the till by push and not
        // in a first load.
        String orderNo = server.newTakeOutOrder();
        TextView badge = (TextView) main.findViewById(R.id.tv_main_menu_takeout_count);
        // Up to 20 s is allowed here because delivery goes through the push path.
        runUntil(() -> "1".equals(badge.getText().toString()), 20_000);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        main.findViewById(R.id.rl_main_menu_takeout).performClick();
        runUntil(() -> findFragment(main, TakeOutOrderBillFragment.class) != null && findFragment(main, TakeOutOrderBillFragment.class).getView() != null, 5_000);
        RecyclerView list = (RecyclerView) findFragment(main, TakeOutOrderBillFragment.class).getView().findViewById(R.id.swipe_target);
        // findViewHolderForAdapterPosition returns a holder only once row 0 is bound and laid out.
        runUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 10_000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(orderNo, text(row, R.id.tv_order_no));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_red_dot).getVisibility());

        // J6.2: the order opens whole, its time in the till's time
        row.performClick();
        View detail = findFragment(main, TakeOutOrderDetailFragment.class).getView();
        // The amount is awaited as the sign that the whole order has loaded.
        runUntil(() -> "11.00".equals(text(detail, R.id.tv_order_actual_receive_amount)), 10_000);
        assertEquals("张敏", text(detail, R.id.tv_order_receiver_name));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rcv_commodity_list)).getAdapter().getItemCount());
        // The shown time is parsed back with the display pattern. Being within 120 s of now checks
        // the time was shown in the till's own zone, not shifted by hours.
        long shown = new SimpleDateFormat(DateFormatUtil.PATTERN_DISPLAY).parse(text(detail, R.id.tv_order_create_time)).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - shown) < 120_000);
        // Opening the order must clear both the badge and the stored unread count for shop 20001.
        runUntil(() -> badge.getVisibility() == View.GONE, 5_000);
        assertEquals(0, TakeOutOrderMessageDao.countUnreadOrderMessages(20001));
    }

    @Test
    public void twoOrdersPushedTogetherBothReachTheBadge() throws Exception {
        MainActivity main = launchToMainScreen();
        TextView badge = (TextView) main.findViewById(R.id.tv_main_menu_takeout_count);
        String first = server.newTakeOutOrder();
        runUntil(() -> "1".equals(badge.getText().toString()), 20_000);

        // a new order arrives while the push service hands the first one on again
        JsonObject again = new JsonObject();
        again.addProperty("orderNo", first);
        again.addProperty("shopId", 20001);
        again.addProperty("statusCode", "0");
        server.push("NEW_TAKE_OUT_FOOD_ORDER", again);
        server.newTakeOutOrder();
        // The badge must reach 2, one per distinct order. The repeat may neither count twice nor
        // hide the second order.
        runUntil(() -> "2".equals(badge.getText().toString()), 10_000);
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void pickedUpOrderIsRefundedTheOriginalWay() {
        String orderNo = server.newTakeOutOrder();
        View detail = openOrder(orderNo);
        detail.findViewById(R.id.tv_receipt_order).performClick();
        runUntil(() -> detail.findViewById(R.id.tv_refund).getVisibility() == View.VISIBLE, 10_000);

        detail.findViewById(R.id.tv_refund).performClick();
        // The detail view belongs to the HostActivity that openOrder built, so the refund page is
        // looked up there.
        HostActivity host = (HostActivity) detail.getContext();
        runUntil(() -> findFragment(host, TakeOutOrderRefundFragment.class) != null
                && findFragment(host, TakeOutOrderRefundFragment.class).getView() != null, 5_000);
        findFragment(host, TakeOutOrderRefundFragment.class).getView().findViewById(R.id.tv_order_refund).performClick();
        Dialog channel = ShadowDialog.getLatestDialog();
        // Picks the original-payment refund channel before confirming.
        channel.findViewById(R.id.ll_refund_original_road).performClick();
        channel.findViewById(R.id.tv_sure).performClick();

        // The refund page closes once the refund is done. Only then is the server read.
        runUntil(() -> findFragment(host, TakeOutOrderRefundFragment.class) == null, 10_000);
        assertEquals(7, status(orderNo));
        // A full refund: the refunded amount must equal the paid amount within 0.001.
        assertEquals(paidAmount(orderNo), refundAmount(orderNo), 0.001);
    }

    @Test
    public void acceptedOrdersTicketIsPrintedAgain() throws Exception {
        // try-with-resources closes the printer even when an assertion fails.
        try (NetworkPrinter printer = new NetworkPrinter(1, 0)) {
            String orderNo = server.newTakeOutOrder();
            View detail = openOrder(orderNo);
            detail.findViewById(R.id.tv_receipt_order).performClick();
            runUntil(() -> detail.findViewById(R.id.tv_print).getVisibility() == View.VISIBLE, 10_000);

            // The idle lets any print triggered by accepting finish, so the baseline below counts
            // it.
            idle(2_000);
            // split with limit -1 keeps trailing empty parts, so the part count is occurrences + 1
            // even when the text ends with the order number. For example, "aXbX" split on "X"
            // gives 3 parts, which means 2 occurrences.
            int printed = printer.text().split(orderNo, -1).length;   // accepting may have printed it once

            detail.findViewById(R.id.tv_print).performClick();
            // The print button opens a popup window, not a dialog. Its ticket entry is clicked
            // there.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnTicket).performClick();

            // More parts than before mean at least one new print carrying this order's number.
            runUntil(() -> printer.text().split(orderNo, -1).length > printed, 20_000);
            assertTrue("no ticket printed", printer.text().split(orderNo, -1).length > printed);
            assertTrue(printer.text().contains("原味薯片 70g"));
        }
    }

    /** Opens the take-out screen, finds the order in the list and taps it; returns the detail page, loaded. */
    private View openOrder(String orderNo) {
        // Every call builds a new, visible HostActivity. It is not reused between calls.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().visible().get();
        TakeOutOrderBillFragment bill = findFragment(host, TakeOutOrderBillFragment.class);
        assertNotNull("no take-out list", bill);
        RecyclerView list = (RecyclerView) bill.getView().findViewById(R.id.swipe_target);
        // Exactly one item is expected, the order just created. The test waits until row 0 is
        // bound.
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null, 10_000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(orderNo, text(row, R.id.tv_order_no));
        assertEquals("等待接单", text(row, R.id.tv_order_status));

        row.performClick();
        View detail = findFragment(host, TakeOutOrderDetailFragment.class).getView();
        // The detail shows stale or empty fields at first. It waits until the order number matches
        // and the accept button is up.
        runUntil(() -> orderNo.equals(text(detail, R.id.tv_order_no))
                && detail.findViewById(R.id.tv_receipt_order).getVisibility() == View.VISIBLE, 10_000);
        assertEquals("等待接单", text(detail, R.id.tv_order_status));
        return detail;
    }

    private int status(String orderNo) {
        return takeOutOrder(orderNo).get("status").getAsInt();
    }

    private double paidAmount(String orderNo) {
        return takeOutOrder(orderNo).get("paidAmount").getAsDouble();
    }

    private double refundAmount(String orderNo) {
        return takeOutOrder(orderNo).get("refundAmount").getAsDouble();
    }

    /**
     * Scans the server's orders linearly by number. A missing order fails the test instead of
     * returning null.
     */
    private JsonObject takeOutOrder(String orderNo) {
        for (JsonElement e : server.snapshot().getAsJsonArray("takeOutOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (orderNo.equals(order.get("orderNo").getAsString())) {
                return order;
            }
        }
        throw new AssertionError("no take-out order " + orderNo);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
