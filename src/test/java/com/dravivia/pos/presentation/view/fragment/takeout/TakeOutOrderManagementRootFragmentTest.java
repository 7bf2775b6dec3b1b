package com.dravivia.pos.presentation.view.fragment.takeout;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.server.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * J6.1-J6.5: the take-out screen lists a customer's new order; the order, opened, is waiting for acceptance;
 * accepting or refusing it, and confirming the customer's pick-up, change it on the server and on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TakeOutOrderManagementRootFragmentTest {

    private StubServer server;

    /** The take-out screen (the TAKE_OUT menu's root) on its own. */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        @Override
        protected void initData(Bundle savedInstanceState) {
            loadRootFragment(R.id.fl_common_root_container, TakeOutOrderManagementRootFragment.newInstance());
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
        SessionManager.getInstance().setShopId(20001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void acceptedOrderWaitsForPickUp() {
        String orderNo = server.newTakeOutOrder();
        View detail = openOrder(orderNo);

        detail.findViewById(R.id.tv_receipt_order).performClick();

        // the seed's order is picked up in the shop (sendType 1)
        runUntil(() -> "等待提货".equals(text(detail, R.id.tv_order_status)), 10_000);
        assertEquals("等待提货", text(detail, R.id.tv_order_status));
        assertEquals(10, status(orderNo));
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
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();

        runUntil(() -> "已接单".equals(text(detail, R.id.tv_order_status)), 10_000);
        assertEquals("已接单", text(detail, R.id.tv_order_status));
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
        assertEquals(4, status(orderNo));
    }

    /** Opens the take-out screen, finds the order in the list and taps it; returns the detail page, loaded. */
    private View openOrder(String orderNo) {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().visible().get();
        TakeOutOrderBillFragment bill = findFragment(host, TakeOutOrderBillFragment.class);
        assertNotNull("no take-out list", bill);
        RecyclerView list = (RecyclerView) bill.getView().findViewById(R.id.swipe_target);
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null, 10_000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(orderNo, text(row, R.id.tv_order_no));
        assertEquals("等待接单", text(row, R.id.tv_order_status));

        row.performClick();
        View detail = findFragment(host, TakeOutOrderDetailFragment.class).getView();
        runUntil(() -> orderNo.equals(text(detail, R.id.tv_order_no))
                && detail.findViewById(R.id.tv_receipt_order).getVisibility() == View.VISIBLE, 10_000);
        assertEquals("等待接单", text(detail, R.id.tv_order_status));
        return detail;
    }

    private int status(String orderNo) {
        for (JsonElement e : server.snapshot().getAsJsonArray("takeOutOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (orderNo.equals(order.get("orderNo").getAsString())) {
                return order.get("status").getAsInt();
            }
        }
        throw new AssertionError("no take-out order " + orderNo);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
