/*
 * Drives the main menu's report screens after sales made through the retail cashier: each sale
 * scans the cola barcode, opens the settle page and pays with one of the pay-way tabs, then waits
 * for the order to reach the StubServer. report() opens a report and treats a non-empty summary as
 * the sign that it has loaded. assertRows polls until the list's rows, read as "name|value"
 * strings, equal the expected list. setUp sets retail mode before logging in, so the main screen
 * has the RetailCommodityBillFragment that scan needs.
 */
package com.dravivia.pos.presentation.view.fragment.report;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.openSettlePage;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.fragment.retail.left.RetailCommodityBillFragment;
import com.dravivia.pos.presentation.view.fragment.settle.cash.SettleCashPayFragment;
import com.dravivia.pos.presentation.view.fragment.settle.mobile.SettlePhonePayFragment;
import com.dravivia.pos.presentation.view.fragment.settle.signbill.SettleSignBillFragment;
import com.dravivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 报表 of the main menu against the server stand-in: sales made at the cashier show in each report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReportRootFragmentTest {

    /**
     * Each scan of this barcode adds one cola at 3.00, so every sale below is worth 3.00.
     */
    private static final String COLA_BARCODE = "6901234567892";
    /**
     * Child positions within tabview_pay_way: the sign-bill tab at 4 and the mobile tab at 0.
     */
    private static final int SIGN_BILL_TAB = 4;
    private static final int MOBILE_TAB = 0;

    private StubServer server;
    /**
     * Replaced in handOverShowsInTheHandOverList after logging in again.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().pointAppHere();
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
        main = loginToMainScreen();
    }

    @After
    public void tearDown() {
        closeScreens();
        server.stop();
    }

    @Test
    public void twoSalesShowInOutlineDayReportGoodsAndBills() {
        cashSale();
        cashSale();
        main.findViewById(R.id.tv_main_menu_report).performClick();
        // Two 3.00 sales give 2 orders and 6.00 in sales, with no refunds.
        assertRows(Arrays.asList("订单数|2", "销售额|6.00", "退款额|0.00"));

        report(R.id.tv_report_day);
        assertRows(Arrays.asList(today() + "|2  6.00"));
        report(R.id.tv_report_commodity);
        assertRows(Arrays.asList("可乐 330ml|2  6.00"));
        assertEquals("商品销售  2  6.00", summary());
        report(R.id.tv_report_offline);
        List<String> bills = rows();
        assertEquals(2, bills.size());
        // Each bill is one 3.00 sale; both rows are checked so their order does not matter.
        assertTrue(bills.get(0).endsWith("|3.00") && bills.get(1).endsWith("|3.00"));
    }

    @Test
    public void billRowOpensItsDetail() {
        cashSale();
        main.findViewById(R.id.tv_main_menu_report).performClick();
        report(R.id.tv_report_offline);
        // The only sale, so the first order on the server is the one listed.
        String orderNo = server.snapshot().getAsJsonArray("orders").get(0).getAsJsonObject().get("orderNo").getAsString();

        list().getChildAt(0).performClick();

        // The detail text is the order number and total on one line, then the item, its quantity
        // and price.
        assertEquals(orderNo + "  3.00\n可乐 330ml  x1  3.00", detailText());
    }

    @Test
    public void handOverShowsInTheHandOverList() throws Exception {
        cashSale();
        main.findViewById(R.id.ll_main_menu_user).performClick();
        idle(1_000);
        // Handing over ends the shift that holds the sale.
        main.findViewById(R.id.tv_hand_over_btn).performClick();
        idle(1_000);
        // the login screen the hand-over went back to
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Logging in again opens a second shift, with no sales.
        main = loginToMainScreen();

        main.findViewById(R.id.tv_main_menu_report).performClick();
        report(R.id.tv_report_handover);

        List<String> shifts = rows();
        assertEquals(2, shifts.size());
        // the shift still open has no end time
        assertTrue(shifts.get(0), shifts.get(0).endsWith(" ~ |0  0.00"));
        // The closed shift holds the one 3.00 sale.
        assertTrue(shifts.get(1), shifts.get(1).endsWith("|1  3.00"));
    }

    @Test
    public void signBillSaleShowsInCreditBillsWithItsDetail() {
        scan(findFragment(main, RetailCommodityBillFragment.class), COLA_BARCODE);
        // Payment goes by the sign-bill tab instead of the default cash.
        CashierSettlementActivity settle = openSettlePage(main);
        ((ViewGroup) settle.findViewById(R.id.tabview_pay_way)).getChildAt(SIGN_BILL_TAB).performClick();
        runUntil(() -> findFragment(settle, SettleSignBillFragment.class) != null
                && findFragment(settle, SettleSignBillFragment.class).getView() != null, 5_000);
        SettleSignBillFragment signBill = findFragment(settle, SettleSignBillFragment.class);
        // Opens the signer list; the first signer shown is picked.
        signBill.getView().findViewById(R.id.rl_select_sign_name).performClick();
        RecyclerView persons = signBill.getView().findViewById(R.id.swipe_target);
        runUntil(() -> persons.getChildCount() > 0, 10_000);
        persons.getChildAt(0).performClick();
        signBill.getView().findViewById(R.id.tv_sure_sign_bill_btn).performClick();
        // The order reaches the server only after signing is confirmed, so this polls the
        // snapshot.
        runUntil(() -> server.snapshot().getAsJsonArray("orders").size() > 0, 10_000);
        String orderNo = server.snapshot().getAsJsonArray("orders").get(0).getAsJsonObject().get("orderNo").getAsString();

        main.findViewById(R.id.tv_main_menu_report).performClick();
        report(R.id.tv_report_credit);
        // The credit-bill row shows the order number with the signer picked.
        assertRows(Arrays.asList(orderNo + "  刘总|3.00"));
        list().getChildAt(0).performClick();
        assertEquals(orderNo + "  刘总  3.00\n可乐 330ml  x1  3.00", detailText());
    }

    @Test
    public void paidMobileSaleShowsInMobilePaymentsWithItsDetail() {
        scan(findFragment(main, RetailCommodityBillFragment.class), COLA_BARCODE);
        CashierSettlementActivity settle = openSettlePage(main);
        ((ViewGroup) settle.findViewById(R.id.tabview_pay_way)).getChildAt(MOBILE_TAB).performClick();
        // Payment goes by the mobile tab.
        runUntil(() -> findFragment(settle, SettlePhonePayFragment.class) != null
                && findFragment(settle, SettlePhonePayFragment.class).getView() != null, 5_000);
        findFragment(settle, SettlePhonePayFragment.class).getView().findViewById(R.id.rl_kb_OK).performClick();
        runUntil(() -> server.snapshot().getAsJsonArray("orders").size() > 0, 10_000);
        String orderNo = server.snapshot().getAsJsonArray("orders").get(0).getAsJsonObject().get("orderNo").getAsString();
        // Marks the mobile order as paid on the server so the report counts it.
        server.markPaid(orderNo);

        main.findViewById(R.id.tv_main_menu_report).performClick();
        report(R.id.tv_report_mobile_pay);
        // The mobile-pay report lists nothing until the today range is chosen.
        assertRows(new ArrayList<String>());
        main.findViewById(R.id.btn_time_select_today).performClick();
        assertRows(Arrays.asList(orderNo + "|3.00"));
        assertEquals("移动支付  1  3.00", summary());
        list().getChildAt(0).performClick();
        assertEquals(orderNo + "  3.00\n可乐 330ml  x1  3.00", detailText());
    }

    @Test
    public void dateRangeWithoutSalesShowsNone() {
        cashSale();
        main.findViewById(R.id.tv_main_menu_report).performClick();
        report(R.id.tv_report_offline);
        assertEquals(1, rows().size());

        main.findViewById(R.id.tv_yesterday_bill).performClick();
        // Waits for the report to finish loading for the new range.
        runUntil(() -> !summary().isEmpty(), 10_000);

        assertEquals("线下单", summary());
        // The sale was made today, so yesterday's range shows only the label and no rows.
        assertEquals(0, rows().size());
    }

    @Test
    public void customDateRangeIsCheckedAndFilters() {
        cashSale();
        main.findViewById(R.id.tv_main_menu_report).performClick();
        report(R.id.tv_report_offline);
        assertEquals(1, rows().size());

        main.findViewById(R.id.tv_star_time_bill).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        setDate(dialog.findViewById(R.id.dp_start), 0);
        // A start of today and an end of yesterday must be refused: a toast is shown and the
        // dialog stays open.
        setDate(dialog.findViewById(R.id.dp_end), -1);
        dialog.findViewById(R.id.tv_comfirm).performClick();
        assertEquals("开始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Ten days ago to yesterday is a valid range that still leaves out today's sale.
        setDate(dialog.findViewById(R.id.dp_start), -10);
        dialog.findViewById(R.id.tv_comfirm).performClick();
        runUntil(() -> !summary().isEmpty(), 10_000);

        assertEquals(day(-1), ((TextView) main.findViewById(R.id.tv_end_time_bill)).getText().toString());
        assertEquals("线下单", summary());
        assertEquals(0, rows().size());
    }

    /** Sets the picker to today plus the given days. */
    private static void setDate(DatePicker picker, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Calendar months are zero-based like DatePicker's, so they pass straight through; add()
        // rolls over months, so -1 on March 1 gives the last day of February.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Same pattern as today(), so day(0) and today() agree unless midnight passes between the
        // calls.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A cola sold for cash at the cashier. */
    private void cashSale() {
        // Counting orders beforehand makes the wait below end on this sale's order even when
        // earlier sales exist.
        int before = server.snapshot().getAsJsonArray("orders").size();
        scan(findFragment(main, RetailCommodityBillFragment.class), COLA_BARCODE);
        CashierSettlementActivity settle = openSettlePage(main);
        // The cash fragment is used without tapping a tab, so it is the settle page's opening tab.
        findFragment(settle, SettleCashPayFragment.class).getView().findViewById(R.id.rl_kb_OK).performClick();
        runUntil(() -> server.snapshot().getAsJsonArray("orders").size() > before, 10_000);
        idle(1_000);
    }

    private void report(int menuId) {
        main.findViewById(menuId).performClick();
        runUntil(() -> !summary().isEmpty(), 10_000);
        // The short idle lets the rows finish binding after the summary has filled.
        idle(300);
    }

    private void assertRows(List<String> expected) {
        // Rows can arrive after the summary, so this polls; the assertEquals after it gives a
        // readable failure.
        runUntil(() -> expected.equals(rows()), 10_000);
        assertEquals(expected, rows());
    }

    private String summary() {
        return ((TextView) main.findViewById(R.id.tv_report_summary)).getText().toString();
    }

    private RecyclerView list() {
        return main.findViewById(R.id.rv_report_rows);
    }

    /** The rows shown, "name|value". */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        RecyclerView list = list();
        // Reads only the child views currently laid out, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_report_row_name)).getText() + "|"
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_report_row_value)).getText());
        }
        return out;
    }

    private String detailText() {
        // Waits for a dialog with the detail text view, since the tap only starts loading it.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_report_detail) != null, 10_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_report_detail)).getText().toString();
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }
}
