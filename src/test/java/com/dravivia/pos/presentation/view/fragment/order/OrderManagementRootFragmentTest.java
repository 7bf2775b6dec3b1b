/*
 * Tests the order screen with an order that another till posts straight to the StubServer's
 * cashPaid endpoint over HTTP. openOrder waits until the list holds exactly that order, then opens
 * its detail. The refund tests go from the detail page to the refund page and read the SettleModel
 * that CashierSettlementActivity receives under "SETTLE_DATA". They then build that activity from
 * the same intent, pay in cash, and check the order's record in server.snapshot(). setUp has to
 * set the shop and user and wait for the refund permission before any screen is opened.
 */
package com.dravivia.pos.presentation.view.fragment.order;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.nextStartedActivity;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport.NetworkPrinter;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;
import com.dravivia.pos.presentation.view.fragment.settle.cash.SettleCashPayFragment;
import com.dravivia.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * J5.1-J5.4: the order screen lists an order the server holds and shows its detail when tapped; its ticket
 * can be printed again; its refund hands the settlement screen the order's lines and, paid back in cash, marks
 * the order refunded, in full or for the returned quantity only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class OrderManagementRootFragmentTest {

    /**
     * Started fresh in setUp and stopped in tearDown; every test's order lives only on this
     * instance.
     */
    private StubServer server;

    /** The order screen (the ORDER menu's root) on its own. */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        @Override
        protected void initData(Bundle savedInstanceState) {
            loadRootFragment(R.id.fl_common_root_container, OrderManagementRootFragment.newInstance());
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_common_root_with_single;
        }

        @Override
        public void onEventMainThread(BaseEvent event) {
        }
    }

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        // The shop matches the shopId of the order that sellTwoColasAtAnotherTill posts, so the
        // list can show it.
        SessionManager.getInstance().setShopId(20001);
        SessionManager.getInstance().setUserId(10001);
        UserPermissionManager.getInstance().refreshPermissions();
        // Opening screens before the refund permission is held could leave the refund button
        // unusable, so setUp waits up to 10_000 for it.
        runUntil(() -> UserPermissionManager.getInstance().hasPermission(UserPermission.ORDER_MANAGEMENT_REFUND_ORDER), 10_000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listShowsTheServersOrderAndATapShowsItsDetail() throws Exception {
        String orderNo = sellTwoColasAtAnotherTill();
        // setup().visible() attaches and lays out the views, so RecyclerView rows get view
        // holders.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().visible().get();

        openOrder(host, orderNo);

        View detail = findFragment(host, OrderDetailFragment.class).getView();
        // 6.00 is the order's two cans at 3.00 each.
        assertEquals("6.00", text(detail, R.id.tv_order_actual_receive_amount));
        assertEquals("现金", text(detail, R.id.tv_order_pay_type));
        RecyclerView lines = (RecyclerView) detail.findViewById(R.id.rcv_commodity_list);
        // The two cans form one line with count 2, not two lines.
        assertEquals(1, lines.getAdapter().getItemCount());
        // the cola has no add-ons: no add-on line under it
        runUntil(() -> lines.findViewHolderForAdapterPosition(0) != null, 5_000);
        TextView extra = (TextView) lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_line_1);
        // A missing tv_line_1 view also passes.
        assertTrue("加料 shown under a plain good", extra == null || !extra.getText().toString().startsWith("加料"));
    }

    @Test
    public void refundPaidBackInCashMarksTheOrderRefunded() throws Exception {
        String orderNo = sellTwoColasAtAnotherTill();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().visible().get();
        openOrder(host, orderNo);

        findFragment(host, OrderDetailFragment.class).getView().findViewById(R.id.tv_refund).performClick();
        runUntil(() -> findFragment(host, OrderRefundFragment.class) != null
                && findFragment(host, OrderRefundFragment.class).getView() != null, 5_000);
        View refund = findFragment(host, OrderRefundFragment.class).getView();
        // Before anything is reduced, the refund page totals the whole order.
        assertEquals("6.00", text(refund, R.id.tv_order_total_amount));
        refund.findViewById(R.id.tv_order_refund).performClick();

        // The refund's settlement intent is only recorded by Robolectric, not started, so it is
        // read back here and later built by payBackInCash.
        Intent settle = nextStartedActivity(5_000);
        assertNotNull("the refund opened no settlement", settle);
        assertEquals(CashierSettlementActivity.class.getName(), settle.getComponent().getClassName());
        SettleModel model = (SettleModel) settle.getSerializableExtra("SETTLE_DATA");
        // The model must say this is a refund of an earlier order and carry that order's number,
        // its one line and the full 6.0.
        assertEquals(OrderType.TYPE_RETRUN_GOODS_BY_ORDER, model.getOrderType());
        assertEquals(orderNo, model.getOrignalOrderNo());
        assertEquals(1, model.getOrderDetails().size());
        assertEquals(6.0, model.getCashierSettleDataModel().getSettleOrderAmount(), 0.001);

        // the original was paid in cash, so the money goes back in cash
        payBackInCash(host, settle);
        JsonObject original = orderOnServer(orderNo);
        // The server record of the original order is marked refunded for the full amount.
        assertTrue(original.get("refund").getAsBoolean());
        assertEquals(6.0, original.get("refundAmount").getAsDouble(), 0.001);
    }

    @Test
    public void partialRefundGivesBackOnlyTheReturnedCan() throws Exception {
        String orderNo = sellTwoColasAtAnotherTill();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().visible().get();
        View refund = openRefund(host, orderNo);
        RecyclerView lines = (RecyclerView) refund.findViewById(R.id.rcv_commodity_list);

        // One tap on reduce takes the line from 2 cans to 1, so the refund total becomes 1 × 3.00
        // = 3.00.
        lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_reduce).performClick();
        assertEquals("3.00", text(refund, R.id.tv_order_total_amount));
        refund.findViewById(R.id.tv_order_refund).performClick();
        Intent settle = nextStartedActivity(5_000);
        assertNotNull("the refund opened no settlement", settle);
        assertEquals(3.0, ((SettleModel) settle.getSerializableExtra("SETTLE_DATA")).getCashierSettleDataModel().getSettleOrderAmount(), 0.001);
        payBackInCash(host, settle);

        JsonObject original = orderOnServer(orderNo);
        assertEquals(3.0, original.get("refundAmount").getAsDouble(), 0.001);
        // refundCount on the first detail line records the one can returned, matching the 3.0
        // refund amount.
        assertEquals(1.0, original.getAsJsonArray("orderDetails").get(0).getAsJsonObject().get("refundCount").getAsDouble(), 0.001);
    }

    @Test
    public void refundLeftUnpaidKeepsTheLinesTotal() throws Exception {
        String orderNo = sellTwoColasAtAnotherTill();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().visible().get();
        View refund = openRefund(host, orderNo);
        RecyclerView lines = (RecyclerView) refund.findViewById(R.id.rcv_commodity_list);
        lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_reduce).performClick();
        refund.findViewById(R.id.tv_order_refund).performClick();
        // The settlement intent is taken but never built or paid, which leaves the refund page
        // open.
        assertNotNull("the refund opened no settlement", nextStartedActivity(5_000));

        // the cashier backs out of the settlement and returns both cans after all
        runUntil(() -> lines.findViewHolderForAdapterPosition(0) != null, 5_000);
        // Adding the can back brings the count to 2 again, and the total goes back to 2 × 3.00 =
        // 6.00.
        lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_add).performClick();
        assertEquals("6.00", text(refund, R.id.tv_order_total_amount));
    }

    /** Opens the order's refund page from its detail page, its lines shown. */
    private View openRefund(HostActivity host, String orderNo) {
        openOrder(host, orderNo);
        findFragment(host, OrderDetailFragment.class).getView().findViewById(R.id.tv_refund).performClick();
        runUntil(() -> findFragment(host, OrderRefundFragment.class) != null
                && findFragment(host, OrderRefundFragment.class).getView() != null, 5_000);
        View refund = findFragment(host, OrderRefundFragment.class).getView();
        RecyclerView lines = (RecyclerView) refund.findViewById(R.id.rcv_commodity_list);
        // Waits for the first line's view holder, so callers can tap its reduce and add buttons at
        // once.
        runUntil(() -> lines.findViewHolderForAdapterPosition(0) != null, 5_000);
        return refund;
    }

    /** Pays the refund's settlement back in cash; the refund page closes. */
    private void payBackInCash(HostActivity host, Intent settle) {
        // The settlement is built from the same intent, so it gets the same SETTLE_DATA the refund
        // page sent.
        CashierSettlementActivity settlement = Robolectric.buildActivity(CashierSettlementActivity.class, settle)
                .setup().visible().get();
        // Gives the settlement page time to load before its cash tab is looked up.
        idle(1_000);
        SettleCashPayFragment cash = findFragment(settlement, SettleCashPayFragment.class);
        assertNotNull("cash is not the refund's tab", cash);
        // rl_kb_OK confirms the cash payment, which is the step that sends the refund.
        cash.getView().findViewById(R.id.rl_kb_OK).performClick();

        // Once the refund is paid, the host's refund page is gone; the wait allows up to 10_000
        // for that.
        runUntil(() -> findFragment(host, OrderRefundFragment.class) == null, 10_000);
        assertNull("the refund page stayed open", findFragment(host, OrderRefundFragment.class));
    }

    private JsonObject orderOnServer(String orderNo) {
        // Looks through the server's current "orders" for a matching orderNo, and fails with an
        // AssertionError naming the number when none matches.
        for (JsonElement e : server.snapshot().getAsJsonArray("orders")) {
            if (orderNo.equals(e.getAsJsonObject().get("orderNo").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + orderNo);
    }

    @Test
    public void reprintPrintsTheOrdersTicket() throws Exception {
        // Try-with-resources closes the printer even when an assertion fails.
        try (NetworkPrinter printer = new NetworkPrinter(1, 0)) {
            String orderNo = sellTwoColasAtAnotherTill();
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().visible().get();
            openOrder(host, orderNo);

            findFragment(host, OrderDetailFragment.class).getView().findViewById(R.id.tv_print).performClick();

            // Printing happens after the click, so the printer's text is polled for the order
            // number.
            runUntil(() -> printer.text().contains(orderNo), 10_000);
            assertTrue("no ticket printed", printer.text().contains(orderNo));
            assertTrue(printer.text().contains("可乐 330ml"));
        }
    }

    private void openOrder(HostActivity host, String orderNo) {
        OrderBillFragment bill = findFragment(host, OrderBillFragment.class);
        assertNotNull("no order list", bill);
        RecyclerView list = (RecyclerView) bill.getView().findViewById(R.id.swipe_target);
        // Waits until the list holds exactly one order and the first row is bound; a second order
        // on the server would make this time out.
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null, 10_000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(orderNo, text(row, R.id.tv_order_no));

        row.performClick();
        // The detail fragment already exists on click but shows the order later, so its order
        // number is polled.
        View detail = findFragment(host, OrderDetailFragment.class).getView();
        runUntil(() -> orderNo.equals(text(detail, R.id.tv_order_no)), 10_000);
        assertEquals(orderNo, text(detail, R.id.tv_order_no));
    }

    private static String text(View root, int id) {
        // The id must name a TextView inside root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Another till of the shop sells two cans of cola (3.00 each) for cash; returns the order number. */
    private String sellTwoColasAtAnotherTill() throws Exception {
        JsonObject line = new JsonObject();
        line.addProperty("commodityId", 50001);
        line.addProperty("name", "可乐 330ml");
        line.addProperty("barcode", "6901234567892");
        // Count 2 at price 3.0 gives the line's totalPrice of 6.0, which is also the order's
        // totalPrice and paidAmount.
        line.addProperty("count", 2);
        line.addProperty("price", 3.0);
        line.addProperty("totalPrice", 6.0);
        line.addProperty("type", 1);
        line.addProperty("commodityType", 1);
        JsonArray details = new JsonArray();
        details.add(line);
        JsonObject order = new JsonObject();
        order.addProperty("shopId", 20001);
        order.addProperty("orderType", 1);
        order.addProperty("totalPrice", 6.0);
        order.addProperty("paidAmount", 6.0);
        order.addProperty("collection", 10.0);
        // The change is 10.0 handed over minus 6.0 paid, which is 4.0.
        order.addProperty("changes", 4.0);
        order.add("details", details);

        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/api/order-server/offline/cashPaid").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        // The body is written as UTF-8 so the Chinese item name reaches the server intact.
        http.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(order.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = new JsonParser().parse(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        // A code of 0 means the server took the order, and its data.orderNo is the number the
        // tests look for.
        assertEquals(0, answer.get("code").getAsInt());
        return answer.getAsJsonObject("data").get("orderNo").getAsString();
    }
}
