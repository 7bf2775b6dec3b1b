package com.dravivia.pos.presentation.view.fragment.restaurant;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport.NetworkPrinter;
import com.dravivia.server.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The restaurant cashier against the server stand-in: a free table opened from the table map, a dish
 * scanned onto its bill and ordered becomes a pre-order of the table on the server and a ticket on the
 * kitchen printer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RestaurantCommodityBillFragmentTest {

    /** The seed's free table A1 in the hall. */
    private static final long TABLE_A1 = 81001;
    private static final String COLA_BARCODE = "6901234567892";

    private StubServer server;
    private NetworkPrinter kitchen;

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        IndustryModeStore.setMode(IndustryMode.MODE_RESTAURANT);
    }

    @After
    public void tearDown() throws Exception {
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
        if (kitchen != null) {
            kitchen.close();
        }
        server.stop();
    }

    @Test
    public void openedTableTakesAnOrderThatGoesToTheKitchen() throws Exception {
        kitchen = new NetworkPrinter(2, 1);
        MainActivity main = loginToMainScreen();
        RestaurantTableFragment tables = findFragment(main, RestaurantTableFragment.class);
        assertNotNull("no table map on the cashier screen", tables);
        RecyclerView deskList = tables.getView().findViewById(R.id.swipe_target);
        runUntil(() -> tableCard(deskList, "A1") != null, 10_000);

        tableCard(deskList, "A1").performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5_000);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定为A1开台吗？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_sure).performClick();
        runUntil(() -> deskStatus(TABLE_A1) == 2, 10_000);
        assertEquals("the table was not opened on the server", 2, deskStatus(TABLE_A1));

        RestaurantCommodityBillFragment bill = findFragment(main, RestaurantCommodityBillFragment.class);
        assertNotNull("opening the table showed no bill", bill);
        idle(1_000);
        scan(bill, COLA_BARCODE);
        assertEquals("可乐 330ml", bill.getCommodityBills().get(0).getCommodityName());

        main.findViewById(R.id.tv_place_order).performClick();
        runUntil(() -> preOrderOf(TABLE_A1) != null, 10_000);
        JsonObject preOrder = preOrderOf(TABLE_A1);
        assertNotNull("no pre-order for the table on the server", preOrder);
        assertTrue(preOrder.toString().contains("可乐 330ml"));
        runUntil(() -> kitchen.text().contains("可乐 330ml"), 10_000);
        assertTrue("no kitchen ticket", kitchen.text().contains("可乐 330ml"));
        assertTrue(kitchen.text().contains("A1"));
    }

    /** The card of that table in the table map, once the map shows it. */
    private static View tableCard(RecyclerView deskList, String deskName) {
        for (int i = 0; i < deskList.getChildCount(); i++) {
            View card = deskList.getChildAt(i);
            TextView name = card.findViewById(R.id.tv_desk_name);
            if (name != null && deskName.equals(name.getText().toString())) {
                return card.findViewById(R.id.rl_item_view);
            }
        }
        return null;
    }

    private int deskStatus(long deskId) {
        for (JsonElement desk : server.snapshot().getAsJsonArray("desks")) {
            if (desk.getAsJsonObject().get("id").getAsLong() == deskId) {
                return desk.getAsJsonObject().get("status").getAsInt();
            }
        }
        return -1;
    }

    private JsonObject preOrderOf(long deskId) {
        for (JsonElement order : server.snapshot().getAsJsonArray("preOrders")) {
            JsonObject o = order.getAsJsonObject();
            if (o.has("tableId") && !o.get("tableId").isJsonNull() && o.get("tableId").getAsLong() == deskId) {
                return o;
            }
        }
        return null;
    }
}
