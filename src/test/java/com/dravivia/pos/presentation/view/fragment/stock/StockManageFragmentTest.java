/*
 * Drives the stock screen, which is reached from the main menu's goods dialog, and checks each
 * change against the StubServer's snapshot. setUp logs in, opens that screen and waits until it is
 * visible, so every test starts from the stock list. The helpers share the one StockManageFragment
 * through `stock`. openBill and pick build a bill, takeIn submits one, and openRow opens its
 * detail dialog. rows, rowTitle and rowInfo read whichever list the stock screen is showing at
 * that moment. stockOf reads this shop's count straight from the server, so it never depends on
 * what the till has cached.
 */
package com.dravivia.pos.presentation.view.fragment.stock;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.dialog.SelectCommodityMagenageTypeDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommoditySearchDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.inventory.GoodsQueryInventoryDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.stock.StockOrderDetailDialog;
import com.dravivia.pos.presentation.view.dialog.setting.MismatchDialog;
import com.dravivia.pos.presentation.view.dialog.supplier.ShopListDialog;
import com.dravivia.pos.presentation.view.fragment.retail.right.CommodityListFragment;
import com.dravivia.server.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 商品 → 库存 from the main menu: goods taken in and out move the shop's stock (the cashier's stock query
 * sees it), a bill's detail is confirmed or the bill deleted, and the stock changes are listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StockManageFragmentTest {

    /**
     * Two barcodes with different seed setups. COLA trips the supplier-mismatch check on take-in
     * and starts at 120 here. WATER goes in without that prompt and starts at 200.
     */
    private static final String COLA = "6901234567892";
    private static final String WATER = "6901234567908";

    private StubServer server;
    private MainActivity main;
    private StockManageFragment stock;

    @Before
    public void setUp() throws Exception {
        // The server must be running and the app pointed at it before the login, because login
        // itself talks to the server.
        server = StubServer.start().pointAppHere();
        main = loginToMainScreen();
        main.findViewById(R.id.tv_main_menu_commodity).performClick();
        // The stock entry sits inside the dialog that the goods menu opens. The test waits for
        // that dialog before clicking its tv_stock_manager item.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectCommodityMagenageTypeDialog, 5_000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_stock_manager).performClick();
        stock = findFragment(main, StockManageFragment.class);
        assertNotNull("no stock screen", stock);
        // The fragment can be found before it is shown. The test waits for isVisible so that later
        // clicks reach a live view.
        runUntil(() -> stock.isVisible(), 5_000);
        assertTrue("the stock screen is hidden", stock.isVisible());
    }

    @After
    public void tearDown() {
        // Screens are closed before the server stops, so no screen is left calling a server that
        // is gone.
        closeScreens();
        server.stop();
    }

    @Test
    public void goodsOfAnotherSupplierAreTakenInOnlyOnceConfirmedAndTheStockRises() {
        StockBillFragment bill = openBill(R.id.tv_stock_in);
        pick(COLA);
        bill.getView().findViewById(R.id.tv_stock_bill_submit).performClick();
        // One COLA on a bill for another supplier gives the count "1" in the prompt's text.
        Dialog mismatch = latestDialog(MismatchDialog.class);
        assertEquals("入库单中有1件商品与所选供应商不符", text(mismatch, R.id.tv_content));
        mismatch.findViewById(R.id.tv_cancel).performClick();
        idle(500);
        // Cancelling the prompt sends nothing, so the server still holds the seed's 120.
        assertEquals(120, stockOf(COLA), 0);

        bill.getView().findViewById(R.id.tv_stock_bill_submit).performClick();
        latestDialog(MismatchDialog.class).findViewById(R.id.tv_confirm).performClick();
        // The second submit is confirmed, so 120 + 1 = 121. The test waits for the new bill's row
        // as well, because the stock and the list update separately.
        runUntil(() -> stockOf(COLA) == 121 && rows() == 1, 10_000);
        assertEquals("入库成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rowTitle(0).contains("采购入库"));

        main.findViewById(R.id.tv_main_menu_cashier).performClick();
        RecyclerView grid = findFragment(main, CommodityListFragment.class).getView().findViewById(R.id.swipe_target);
        runUntil(() -> grid.isShown() && grid.getChildCount() > 0, 10_000);
        // A long press on a goods tile in the cashier's grid opens the stock query for that good.
        grid.getChildAt(0).performLongClick();
        Dialog query = latestDialog(GoodsQueryInventoryDialog.class);
        // 121 here and the seed's 20 in the chain's other shop
        runUntil(() -> "141".equals(text(query, R.id.tvGoodsTotalInventory)), 10_000);
        assertEquals("141", text(query, R.id.tvGoodsTotalInventory));
    }

    @Test
    public void goodsTransferredOutLeaveTheStock() {
        StockBillFragment bill = openBill(R.id.tv_stock_out);
        pick(WATER);
        pick(WATER);
        bill.getView().findViewById(R.id.tv_out).performClick();
        Dialog shops = latestDialog(ShopListDialog.class);
        // the target: the chain's other shop, the only one besides this
        ListView targets = shops.findViewById(R.id.lv_list_shop);
        runUntil(() -> targets.getChildCount() > 0, 10_000);
        // getCount checks the adapter, not only the visible children. Exactly one other shop may
        // be offered.
        assertEquals(1, targets.getCount());
        targets.performItemClick(targets.getChildAt(0), 0, 0);
        // The shop is chosen by the item click. Closing the dialog then returns to the bill with
        // that choice kept.
        shops.findViewById(R.id.rl_dialog_close).performClick();
        idle(300);
        assertEquals("调入门店 滴味便利店(解放路店)", ((TextView) bill.getView().findViewById(R.id.tv_stock_bill_shop)).getText().toString());
        // Two picks of the same good add up to a quantity of 2 on one bill.
        assertEquals("2", ((TextView) bill.getView().findViewById(R.id.tv_out_number)).getText().toString());

        bill.getView().findViewById(R.id.tv_stock_bill_submit).performClick();
        // Switches the stock screen to its out-bill list, so rows() and rowTitle() read out-bills
        // from here on.
        stock.getView().findViewById(R.id.rl_out_bill).performClick();
        // The transfer of 2 takes WATER from 200 to 198.
        runUntil(() -> stockOf(WATER) == 198 && rows() == 1, 10_000);
        assertTrue(rowTitle(0).startsWith("CK"));
        assertTrue(rowTitle(0).contains("调拨出库"));
    }

    @Test
    public void confirmedBillCanNeitherBeConfirmedAgainNorDeleted() {
        takeIn(WATER);
        Dialog detail = openRow(0);
        // The detail loads asynchronously. The header is read only once it shows the unconfirmed
        // state.
        runUntil(() -> text(detail, R.id.tv_stock_order_head).contains("待确认"), 10_000);
        assertTrue(text(detail, R.id.tv_stock_order_head).contains("1 种 共 1 件"));
        assertEquals("矿泉水 550ml ×1 ¥2.00", ((TextView) ((ViewGroup) detail.findViewById(R.id.ll_stock_order_items)).getChildAt(0)).getText().toString());

        detail.findViewById(R.id.tv_stock_confirm).performClick();
        // A confirm closes the dialog and re-labels the row. Both are awaited, because the toast
        // alone does not prove the list refreshed.
        runUntil(() -> !detail.isShowing() && rowInfo(0).startsWith("已确认"), 10_000);
        assertEquals("盘点已确认", ShadowToast.getTextOfLatestToast());

        Dialog again = openRow(0);
        // A confirmed bill is opened again and both actions are tried. Each one must be refused by
        // its own toast.
        again.findViewById(R.id.tv_stock_confirm).performClick();
        runUntil(() -> "单据已确认".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        again.findViewById(R.id.tv_stock_delete).performClick();
        runUntil(() -> "单据已确认，不能删除".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // Neither refused action touched stock, so WATER stays at 200 + 1 = 201.
        assertEquals(201, stockOf(WATER), 0);
    }

    @Test
    public void deletedBillGivesItsStockBack() {
        takeIn(WATER);
        assertEquals(201, stockOf(WATER), 0);
        Dialog detail = openRow(0);
        detail.findViewById(R.id.tv_stock_delete).performClick();
        // Deleting removes the only bill, so the list must go empty.
        runUntil(() -> !detail.isShowing() && rows() == 0, 10_000);
        assertEquals("单据已删除", ShadowToast.getTextOfLatestToast());
        // Deleting gives back the one taken in: 201 − 1 = 200.
        assertEquals(200, stockOf(WATER), 0);
    }

    @Test
    public void changesListEveryGoodsStockMove() {
        takeIn(WATER);
        stock.getView().findViewById(R.id.rl_change_record).performClick();
        runUntil(() -> rows() == 1 && rowTitle(0).startsWith("矿泉水"), 10_000);
        // A change row reads: name, old count → new count, and the signed difference. Here that is
        // 200 → 201, which is +1.
        assertEquals("矿泉水 550ml 200 → 201（+1）", rowTitle(0));
    }

    @Test
    public void rangeOfLastYearListsNoBillOfThisYear() {
        takeIn(WATER);
        // The whole of the previous calendar year can hold no bill made just now, so the filtered
        // list must be empty.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        pickRange(lastYear);
        runUntil(() -> rows() == 0, 10_000);
        assertEquals(0, rows());
    }

    private StockBillFragment openBill(int button) {
        stock.getView().findViewById(button).performClick();
        // A fragment can be attached before its view exists. Both are awaited, or a caller's
        // getView() could return null.
        runUntil(() -> findFragment(main, StockBillFragment.class) != null && findFragment(main, StockBillFragment.class).getView() != null, 5_000);
        return findFragment(main, StockBillFragment.class);
    }

    /** Adds one of the good through the goods search: its barcode typed in, its result tapped. */
    private void pick(String barcode) {
        // The bill fragment is looked up again on every call, so pick works on whichever bill is
        // open at the time.
        findFragment(main, StockBillFragment.class).getView().findViewById(R.id.tv_stock_bill_add).performClick();
        Dialog search = latestDialog(CommoditySearchDialog.class);
        ((EditText) search.findViewById(R.id.et_search)).setText(barcode);
        RecyclerView results = search.findViewById(R.id.rcv_search_result_list);
        // Search results arrive asynchronously. The first result is taken as the match for a full
        // barcode.
        runUntil(() -> results.getChildCount() > 0, 10_000);
        results.getChildAt(0).performClick();
        // A short idle lets the bill add the picked good before the caller reads or submits it.
        idle(200);
    }

    /** A date range picked in the search row's date dialog: its two pickers set, then 确定. */
    private void pickRange(int year) {
        stock.getView().findViewById(R.id.search_condition_stock).findViewById(R.id.tv_star_time_bill).performClick();
        // The date dialog is taken to be the latest shown dialog right after the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_start)).updateDate(year, Calendar.JANUARY, 1);
        ((DatePicker) dialog.findViewById(R.id.dp_end)).updateDate(year, Calendar.DECEMBER, 31);
        dialog.findViewById(R.id.tv_comfirm).performClick();
    }

    /** One of a good without a supplier taken in, and the list back on the stock screen. */
    private void takeIn(String barcode) {
        StockBillFragment bill = openBill(R.id.tv_stock_in);
        pick(barcode);
        bill.getView().findViewById(R.id.tv_stock_bill_submit).performClick();
        // WATER raises no supplier prompt, so one submit is enough to wait for the single new row.
        runUntil(() -> rows() == 1, 10_000);
    }

    private Dialog openRow(int position) {
        // getChildAt indexes attached views, not adapter positions. It matches the adapter only
        // while the list is not scrolled.
        recycler().getChildAt(position).performClick();
        return latestDialog(StockOrderDetailDialog.class);
    }

    private RecyclerView recycler() {
        return stock.getView().findViewById(R.id.recy_stock_list);
    }

    private int rows() {
        // This counts laid-out child views. A list longer than the screen would report only the
        // rows on screen.
        return recycler().getChildCount();
    }

    private String rowTitle(int position) {
        return ((TextView) recycler().getChildAt(position).findViewById(R.id.tv_stock_item_title)).getText().toString();
    }

    private String rowInfo(int position) {
        return ((TextView) recycler().getChildAt(position).findViewById(R.id.tv_stock_item_info)).getText().toString();
    }

    /** The last shown dialog of that type (a loading dialog may show above it). */
    private static Dialog latestDialog(Class<? extends Dialog> type) {
        Dialog[] found = new Dialog[1];
        runUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Walks every dialog shown so far and keeps the last one of the right type that is
                // still showing. A later, newer match replaces an earlier one, and a non-match
                // leaves the kept value unchanged.
                found[0] = type.isInstance(dialog) && dialog.isShowing() ? dialog : found[0];
            }
            return found[0] != null;
        }, 5_000);
        // Asserts after the wait, so a dialog that never appears fails with its type's name.
        assertNotNull("no " + type.getSimpleName(), found[0]);
        return found[0];
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private double stockOf(String barcode) {
        for (JsonElement g : server.snapshot().getAsJsonArray("goods")) {
            JsonObject good = g.getAsJsonObject();
            // The snapshot holds one row per good per shop. Only shop 20001, the till's shop,
            // counts. The other shop's COLA row holds the 20 that the stock query adds to the
            // total.
            if (barcode.equals(good.get("barcode").getAsString()) && good.get("shopId").getAsLong() == 20001) {
                return good.get("inventoryNum").getAsDouble();
            }
        }
        // A missing barcode fails the test instead of returning a default count.
        throw new AssertionError("no good " + barcode);
    }
}
