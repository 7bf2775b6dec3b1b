/*
 * Robolectric UI tests drive the real MainActivity on a landscape 1280×800 screen against a
 * StubServer that is started fresh for each test. They click views and keypad keys the way a
 * cashier would, and use runUntil to wait on the looper until server replies reach the lists. Each
 * test logs in and opens a part through the choice dialog of the 商品 menu with openPart. It then
 * works forms and dialogs that latest finds by type among the dialogs still showing. Lists are
 * read from the RecyclerView's laid-out children, so the row helpers see only rows that are on
 * screen. Their order and counts come from the server's seed data.
 */
package com.dravivia.pos.presentation.view.fragment.commodity;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.dialog.SelectCommodityMagenageTypeDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommodityArchivesLabelSelectDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommodityBarcodeDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommodityCategoryFilterDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommodityNumberInputDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommodityPriceDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommodityWarningDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.LabelCommodityDeleteDialog;
import com.dravivia.pos.presentation.view.dialog.setting.TicketAdTextDialog;
import com.dravivia.pos.presentation.view.dialog.supplier.AddSupplierDialog;
import com.dravivia.pos.presentation.view.dialog.supplier.ModifySupplierDialog;
import com.dravivia.pos.presentation.view.dialog.supplier.SearchSupplierDialog;
import com.dravivia.pos.presentation.view.fragment.commodity.archives.CommodityArchivesEditFragment;
import com.dravivia.pos.presentation.view.fragment.commodity.archives.CommodityArchivesFragment;
import com.dravivia.pos.presentation.view.fragment.commodity.supplier.SupplierManageFragment;
import com.dravivia.pos.presentation.view.fragment.retail.left.RetailCommodityBillFragment;
import com.dravivia.pos.presentation.view.fragment.stock.StockManageFragment;
import com.dravivia.server.StubServer;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品 on the main menu bar against the server stand-in: the goods archives (add a good and sell it at the
 * cashier, edit, delete, the low-stock list, search, the category filter, tags), the stock choice and the
 * suppliers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CommodityManageTest {

    /** The seed's cola, 3.00 a can, 120 in stock. */
    private static final String COLA = "可乐 330ml";
    /**
     * The cola's barcode serves twice: to show that a barcode already in use is refused, and to
     * search the archives by barcode.
     */
    private static final String COLA_BARCODE = "6901234567892";

    /**
     * Started in setUp and stopped in tearDown, so every test begins with the same seed goods,
     * tags and suppliers.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        // Set before any test logs in, so the cashier part opened later is the retail bill
        // fragment.
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
    }

    @After
    public void tearDown() {
        // Screens are closed before the server is stopped.
        closeScreens();
        server.stop();
    }

    @Test
    public void goodAddedInTheArchivesIsSoldAtTheCashierByItsBarcode() throws Exception {
        MainActivity main = loginToMainScreen();
        CommodityArchivesFragment archives = openPart(main, R.id.tv_commodity_archives, CommodityArchivesFragment.class);
        archives.getView().findViewById(R.id.tv_commodity_add).performClick();
        CommodityArchivesEditFragment form = openedForm(main);

        // a barcode the shop's cola has is refused
        enterBarcode(form, COLA_BARCODE);
        // enterBarcode reset the toasts first, so this is the toast from this entry. The refused
        // barcode also leaves the barcode row empty.
        assertEquals("该条码商品已存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.tv_edit_barcode));
        // A barcode the seed does not hold is accepted, and only then are the name and sell price
        // filled.
        enterBarcode(form, "6900000000024");
        ((EditText) form.getView().findViewById(R.id.et_edit_name)).setText("燕麦饼干");
        enterOnKeypad(form, R.id.tv_edit_sell_price, CommodityPriceDialog.class, "5.5");
        form.getView().findViewById(R.id.tv_edit_save).performClick();
        // The save reply arrives on a later looper turn, so the test waits up to ten seconds for
        // the new row before asserting.
        runUntil(() -> rows(archives).contains("燕麦饼干"), 10_000);
        assertTrue(rows(archives).contains("燕麦饼干"));

        // Switching to the cashier and scanning the new barcode shows that the saved good can be
        // sold. One unit at 5.5 shows a total of "5.50" with two decimals.
        main.findViewById(R.id.tv_main_menu_cashier).performClick();
        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        scan(bill, "6900000000024");
        assertEquals("燕麦饼干", bill.getCommodityBills().get(0).getCommodityName());
        assertEquals("5.50", ((TextView) bill.getView().findViewById(R.id.tv_total_price)).getText().toString());
    }

    @Test
    public void editedPriceIsSaved() throws Exception {
        MainActivity main = loginToMainScreen();
        CommodityArchivesFragment archives = openPart(main, R.id.tv_commodity_archives, CommodityArchivesFragment.class);
        CommodityArchivesEditFragment form = openRow(main, archives, COLA);

        // The price is typed as 3.5, and once the list reloads the archives row shows "3.5" as
        // typed, not padded to two decimals.
        enterOnKeypad(form, R.id.tv_edit_sell_price, CommodityPriceDialog.class, "3.5");
        form.getView().findViewById(R.id.tv_edit_save).performClick();
        runUntil(() -> "3.5".equals(rowText(archives, COLA, R.id.tv_commodity_price)), 10_000);

        assertEquals("3.5", rowText(archives, COLA, R.id.tv_commodity_price));
    }

    @Test
    public void deletedGoodLeavesTheArchives() throws Exception {
        MainActivity main = loginToMainScreen();
        CommodityArchivesFragment archives = openPart(main, R.id.tv_commodity_archives, CommodityArchivesFragment.class);
        CommodityArchivesEditFragment form = openRow(main, archives, COLA);

        form.getView().findViewById(R.id.tv_edit_delete).performClick();
        latest(CommonConfirmDialog.class).findViewById(R.id.tv_sure).performClick();
        // The wait needs both the missing row and the updated outline count before asserting,
        // because either one alone could pass on a half-refreshed screen.
        runUntil(() -> !rows(archives).contains(COLA) && text(archives, R.id.tv_commodity_outline).startsWith("共 6 种商品"), 10_000);

        assertFalse(rows(archives).contains(COLA));
        assertTrue(text(archives, R.id.tv_commodity_outline).startsWith("共 6 种商品"));
    }

    @Test
    public void goodBelowItsAlarmNumberIsOnTheLowStockList() throws Exception {
        MainActivity main = loginToMainScreen();
        CommodityArchivesFragment archives = openPart(main, R.id.tv_commodity_archives, CommodityArchivesFragment.class);
        View badge = archives.getView().findViewById(R.id.tv_commodity_warnning);
        // The badge is hidden at the start, so no seed good is below its alarm number.
        assertEquals(View.GONE, badge.getVisibility());

        CommodityArchivesEditFragment form = openRow(main, archives, COLA);
        // Raising the cola's alarm number to 150 puts its 120 in stock below it, so after the save
        // the badge shows one low-stock good.
        enterOnKeypad(form, R.id.tv_edit_warning, CommodityNumberInputDialog.class, "150");
        form.getView().findViewById(R.id.tv_edit_save).performClick();
        runUntil(() -> badge.getVisibility() == View.VISIBLE, 10_000);
        assertEquals("库存不足 1", ((TextView) badge).getText().toString());

        badge.performClick();
        Dialog warnings = latest(CommodityWarningDialog.class);
        RecyclerView list = warnings.findViewById(R.id.recycler_view_commodity_warnning);
        // The warning list loads after the dialog opens. It is checked to hold only the cola,
        // showing its stock of 120.
        runUntil(() -> list.getChildCount() > 0, 10_000);
        assertEquals(1, list.getChildCount());
        assertEquals(COLA, ((TextView) list.getChildAt(0).findViewById(R.id.tv_warnning_commodity_name)).getText().toString());
        assertEquals("120", ((TextView) list.getChildAt(0).findViewById(R.id.tv_warnning_commodity_stock_number)).getText().toString());
    }

    @Test
    public void categoryFilterShowsOnlyThatCategorysGoods() throws Exception {
        MainActivity main = loginToMainScreen();
        CommodityArchivesFragment archives = openPart(main, R.id.tv_commodity_archives, CommodityArchivesFragment.class);
        // Six rows must be on screen before filtering, so the later wait for one row sees the
        // filtered result and not a list that is still loading.
        runUntil(() -> rows(archives).size() == 6, 10_000);

        archives.getView().findViewById(R.id.tv_commodity_category).performClick();
        Dialog filter = latest(CommodityCategoryFilterDialog.class);
        RecyclerView main1 = filter.findViewById(R.id.recy_view_left_category_main);
        // More than one child means that at least one category has loaded besides the first entry.
        runUntil(() -> main1.getChildCount() > 1, 10_000);
        // 全部, 饮料, …: 饮料, then its 碳酸饮料 (after its own 全部)
        main1.getChildAt(1).performClick();
        RecyclerView subs = filter.findViewById(R.id.recy_view_left_category_second);
        runUntil(() -> subs.getChildCount() > 1, 5_000);
        subs.getChildAt(1).performClick();
        // The chosen subcategory holds only the cola, and the category button then shows the
        // subcategory's name.
        runUntil(() -> rows(archives).size() == 1, 10_000);

        assertEquals(List.of(COLA), rows(archives));
        assertEquals("碳酸饮料", text(archives, R.id.tv_commodity_category));
    }

    @Test
    public void searchFindsGoodsByNameOrBarcode() throws Exception {
        MainActivity main = loginToMainScreen();
        CommodityArchivesFragment archives = openPart(main, R.id.tv_commodity_archives, CommodityArchivesFragment.class);
        runUntil(() -> rows(archives).size() == 6, 10_000);

        ((EditText) archives.getView().findViewById(R.id.et_commodity_search)).setText("薯片");
        archives.getView().findViewById(R.id.tv_commodity_search).performClick();
        runUntil(() -> rows(archives).size() == 1, 10_000);
        assertEquals(List.of("原味薯片 70g"), rows(archives));

        ((EditText) archives.getView().findViewById(R.id.et_commodity_search)).setText(COLA_BARCODE);
        archives.getView().findViewById(R.id.tv_commodity_search).performClick();
        // The wait is for the cola to appear, and then the assert checks that it is the only row.
        runUntil(() -> rows(archives).contains(COLA), 10_000);
        assertEquals(List.of(COLA), rows(archives));
    }

    @Test
    public void tagIsCreatedAttachedAndDeleted() throws Exception {
        MainActivity main = loginToMainScreen();
        CommodityArchivesFragment archives = openPart(main, R.id.tv_commodity_archives, CommodityArchivesFragment.class);
        CommodityArchivesEditFragment form = openRow(main, archives, COLA);

        addTag(form, "新品");
        Dialog labels = latest(CommodityArchivesLabelSelectDialog.class);
        RecyclerView list = labels.findViewById(R.id.recy_label);
        // The tag just added is the first row of the reopened tag dialog, and clicking it puts the
        // tag on the form.
        runUntil(() -> list.getChildCount() > 0, 10_000);
        list.getChildAt(0).performClick();
        assertEquals("新品", text(form, R.id.tv_edit_label));
        // This snapshot of the adapter's items from before the save is used to spot the reload:
        // the wait ends once the first item is no longer contained in it.
        List<?> before = new ArrayList<>(items(archives));
        form.getView().findViewById(R.id.tv_edit_save).performClick();
        // the list is loaded again after the save
        runUntil(() -> !items(archives).isEmpty() && !before.contains(items(archives).get(0)), 10_000);

        // Reopening the row shows that the tag came back from the server with the good.
        form = openRow(main, archives, COLA);
        assertEquals("新品", text(form, R.id.tv_edit_label));
        form.getView().findViewById(R.id.tv_edit_label).performLongClick();
        Dialog delete = latest(LabelCommodityDeleteDialog.class);
        TextView tip = delete.findViewById(R.id.tv_content);
        // A long click on the tag row opens the delete dialog. Its text, loaded from the server,
        // counts the goods that carry the tag, here 1.
        runUntil(() -> tip.getText().toString().contains("有1个商品"), 10_000);
        assertTrue(tip.getText().toString().contains("有1个商品"));
        delete.findViewById(R.id.tv_sure).performClick();
        // form was reassigned above, so the lambda needs this effectively final copy.
        CommodityArchivesEditFragment shown = form;
        runUntil(() -> text(shown, R.id.tv_edit_label).isEmpty(), 10_000);
        assertEquals("", text(form, R.id.tv_edit_label));

        // the shop's tags: only one added after it
        addTag(form, "特价");
        RecyclerView left = latest(CommodityArchivesLabelSelectDialog.class).findViewById(R.id.recy_label);
        runUntil(() -> left.getChildCount() > 0, 10_000);
        // A single child, 特价, shows that the deleted 新品 is no longer offered.
        assertEquals(1, left.getChildCount());
        assertEquals("特价", ((TextView) left.getChildAt(0).findViewById(R.id.tv_content_unit)).getText().toString());
    }

    @Test
    public void supplierIsAddedEditedSearchedAndDeleted() throws Exception {
        MainActivity main = loginToMainScreen();
        SupplierManageFragment suppliers = openPart(main, R.id.tv_supplier_manager, SupplierManageFragment.class);
        RecyclerView list = suppliers.getView().findViewById(R.id.recy_supplier);
        // The seed holds exactly one supplier.
        runUntil(() -> names(list).size() == 1, 10_000);
        assertEquals(List.of("城东饮料批发"), names(list));

        suppliers.getView().findViewById(R.id.tv_supplier_add).performClick();
        Dialog add = latest(AddSupplierDialog.class);
        ((EditText) add.findViewById(R.id.et_supplier_name)).setText("西郊零食批发");
        ((EditText) add.findViewById(R.id.et_supplier_contacts_name)).setText("钱经理");
        ((EditText) add.findViewById(R.id.et_supplier_contacts_phone)).setText("13700000002");
        ((EditText) add.findViewById(R.id.et_supplier_contacts_address)).setText("西环路8号");
        add.findViewById(R.id.tv_add_btn).performClick();
        runUntil(() -> names(list).size() == 2, 10_000);

        // The row's position comes from the visible names, which assumes the children are laid out
        // in the same order.
        list.getChildAt(names(list).indexOf("西郊零食批发")).performClick();
        Dialog modify = latest(ModifySupplierDialog.class);
        // The modify dialog opens filled with the stored contact name.
        assertEquals("钱经理", ((EditText) modify.findViewById(R.id.et_supplier_contacts_name)).getText().toString());
        ((EditText) modify.findViewById(R.id.et_supplier_name)).setText("西郊食品批发");
        modify.findViewById(R.id.tv_add_btn).performClick();
        runUntil(() -> names(list).contains("西郊食品批发"), 10_000);

        suppliers.getView().findViewById(R.id.tv_supplier_search).performClick();
        Dialog search = latest(SearchSupplierDialog.class);
        ((EditText) search.findViewById(R.id.et_search_supplier_key)).setText("食品");
        search.findViewById(R.id.tv_search_btn).performClick();
        // The keyword 食品 matches only the renamed supplier.
        runUntil(() -> names(list).size() == 1, 10_000);
        assertEquals(List.of("西郊食品批发"), names(list));

        // A long click on the single search result asks for confirmation before deleting.
        // Afterwards only the seed supplier is listed.
        list.getChildAt(0).performLongClick();
        latest(CommonConfirmDialog.class).findViewById(R.id.tv_sure).performClick();
        runUntil(() -> names(list).equals(List.of("城东饮料批发")), 10_000);
        assertEquals(List.of("城东饮料批发"), names(list));
    }

    @Test
    public void stockChoiceShowsTheStockPart() throws Exception {
        MainActivity main = loginToMainScreen();
        StockManageFragment stock = openPart(main, R.id.tv_stock_manager, StockManageFragment.class);
        // Only checks that the stock fragment was found and is not hidden.
        assertFalse(stock.isHidden());
    }

    // ---------------------------------------------------------------- steps

    /** Taps 商品 on the main menu bar and picks that part in the dialog it asks. */
    private static <T extends Fragment> T openPart(MainActivity main, int choice, Class<T> type) {
        main.findViewById(R.id.tv_main_menu_commodity).performClick();
        latest(SelectCommodityMagenageTypeDialog.class).findViewById(choice).performClick();
        // A fixed 500 ms idle lets the fragment transaction settle before the lookup. The part
        // must then be present, or the test fails with its class name.
        idle(500);
        T part = findFragment(main, type);
        assertNotNull(type.getSimpleName() + " not shown", part);
        return part;
    }

    /** Opens the form's tag dialog and adds a tag of the shop there; the dialog then shows again. */
    private static void addTag(CommodityArchivesEditFragment form, String name) {
        form.getView().findViewById(R.id.tv_edit_label).performClick();
        // The tag is added from inside the tag dialog through a text input dialog, and completing
        // it brings the tag dialog back.
        latest(CommodityArchivesLabelSelectDialog.class).findViewById(R.id.btn_commodity_edit_to_add_label).performClick();
        Dialog input = latest(TicketAdTextDialog.class);
        ((EditText) input.findViewById(R.id.edit_add_content)).setText(name);
        input.findViewById(R.id.tv_complete).performClick();
    }

    private static CommodityArchivesEditFragment openRow(MainActivity main, CommodityArchivesFragment archives, String name) {
        RecyclerView list = archives.getView().findViewById(R.id.recy_commodity_archives);
        runUntil(() -> rows(archives).contains(name), 10_000);
        // The index among visible names is used as the child position, so the row must be on
        // screen.
        list.getChildAt(rows(archives).indexOf(name)).performClick();
        return openedForm(main);
    }

    private static CommodityArchivesEditFragment openedForm(MainActivity main) {
        // The wait is for both the fragment and its view, since getView stays null until the view
        // is created.
        runUntil(() -> findFragment(main, CommodityArchivesEditFragment.class) != null
                && findFragment(main, CommodityArchivesEditFragment.class).getView() != null, 5_000);
        idle(500);
        return findFragment(main, CommodityArchivesEditFragment.class);
    }

    /** Types the barcode on the barcode dialog's keypad and waits for the barcode and blacklist checks. */
    private static void enterBarcode(CommodityArchivesEditFragment form, String barcode) {
        // Clears earlier toasts so that an old toast cannot end the wait below at once.
        ShadowToast.reset();
        enterOnKeypad(form, R.id.tv_edit_barcode, CommodityBarcodeDialog.class, barcode);
        // The wait ends either when the row shows the barcode (accepted) or when any toast appears
        // (refused).
        runUntil(() -> barcode.equals(text(form, R.id.tv_edit_barcode)) || ShadowToast.getTextOfLatestToast() != null, 10_000);
    }

    private static void enterOnKeypad(CommodityArchivesEditFragment form, int row, Class<? extends Dialog> type, String keys) {
        form.getView().findViewById(row).performClick();
        Dialog keypad = latest(type);
        for (char c : keys.toCharArray()) {
            // '.' maps to the dot key, and each digit indexes the key table by c - '0', so '5'
            // becomes index 5, which is rl_kb_5. keys may hold only digits and '.'.
            int id = c == '.' ? R.id.rl_kb_dot : new int[]{R.id.rl_kb_0, R.id.rl_kb_1, R.id.rl_kb_2, R.id.rl_kb_3,
                    R.id.rl_kb_4, R.id.rl_kb_5, R.id.rl_kb_6, R.id.rl_kb_7, R.id.rl_kb_8, R.id.rl_kb_9}[c - '0'];
            keypad.findViewById(id).performClick();
        }
        // OK closes the keypad and hands the typed value to the row. The short idle lets the row
        // update before the caller reads it.
        keypad.findViewById(R.id.rl_kb_OK).performClick();
        idle(300);
    }

    /** The last shown dialog of that type still on screen (a loading box may have opened over it). */
    private static <T extends Dialog> T latest(Class<T> type) {
        // Waits up to five seconds, then fails with the type's name if no such dialog is showing.
        runUntil(() -> shown(type) != null, 5_000);
        assertNotNull(type.getSimpleName() + " not shown", shown(type));
        return shown(type);
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Searches from the newest dialog back and skips dismissed ones, so an earlier closed
        // dialog of the same type is never returned, even when a loading box lies on top.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    private static List<String> rows(CommodityArchivesFragment archives) {
        List<String> names = new ArrayList<>();
        RecyclerView list = archives.getView().findViewById(R.id.recy_commodity_archives);
        // Reads only laid-out children, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_commodity_name)).getText().toString());
        }
        return names;
    }

    private static List<?> items(CommodityArchivesFragment archives) {
        RecyclerView list = archives.getView().findViewById(R.id.recy_commodity_archives);
        // Returns the adapter's own data list. The cast needs the archives list to use a
        // MultiItemTypeAdapter.
        return ((MultiItemTypeAdapter<?>) list.getAdapter()).getDatas();
    }

    private static String rowText(CommodityArchivesFragment archives, String name, int id) {
        int i = rows(archives).indexOf(name);
        RecyclerView list = archives.getView().findViewById(R.id.recy_commodity_archives);
        // Gives null when the name is not among the visible rows, so runUntil keeps looping
        // instead of throwing.
        return i < 0 ? null : ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    private static List<String> names(RecyclerView suppliers) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < suppliers.getChildCount(); i++) {
            // The supplier names are read from visible rows in their on-screen order, which the
            // index lookups above rely on.
            names.add(((TextView) suppliers.getChildAt(i).findViewById(R.id.tv_content_supplier_name)).getText().toString());
        }
        return names;
    }

    private static String text(Fragment fragment, int id) {
        // Needs the fragment's view to exist, and the id must be a TextView or one of its
        // subclasses such as EditText.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
