/*
 * Drives the 会员 screen of a till set to retail mode under Robolectric, against a StubServer
 * started for each test, and checks what the screen shows against what the server records. Several
 * tests first act at the cashier: logging a member in on the keypad, recharging, paying with a
 * stored-value card, or registering an unknown phone. They then open the member screen to find the
 * effect in the balance or point history, the statistics tab, or the snapshot's members array. The
 * rule tests save MemberRulesDialog and then read it back, or query a point deduction at the till.
 * The helpers find dialogs through Robolectric's shadows and rows through adapter positions, so
 * each lookup that depends on loading is wrapped in runUntil.
 */
package com.dravivia.pos.presentation.view.fragment.member;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.deliver;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.field;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.nextStartedActivity;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.open;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.openSettlePage;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV5Dialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberBalanceDetailDialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberConsumeDetailDialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberDetailDialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberPointDetailDialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberRechargeDialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberRegisterDialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberRulesDialog;
import com.dravivia.pos.presentation.view.dialog.member.PointDeductionDialog;
import com.dravivia.pos.presentation.view.fragment.retail.left.RetailCommodityBillFragment;
import com.dravivia.pos.presentation.view.fragment.settle.cash.SettleCashPayFragment;
import com.dravivia.pos.presentation.view.fragment.settle.storedvalue.SettleNfcCardPayFragment;
import com.dravivia.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 会员 on the main menu bar: the shop's members with search, the chosen member's balance and point history
 * (a row opens its order), the point rules (the deduction switch and what points are worth at the till after
 * saving them, a new member's sign-up points), the statistics and the custom member attributes (filled in when
 * registering through the form they are set for), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MemberRootFragmentTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        // The mode is set before any login so the till starts in retail mode, which the lookups of
        // RetailCommodityBillFragment depend on.
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
    }

    @After
    public void tearDown() {
        closeScreens();
        server.stop();
    }

    @Test
    public void searchFindsAMemberByName() throws Exception {
        View screen = openMemberScreen(loginToMainScreen());
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        // The server's member list holds two entries, and waiting for both ensures the first load
        // has finished before the search narrows it.
        runUntil(() -> list.getAdapter().getItemCount() == 2, 10_000);

        ((EditText) screen.findViewById(R.id.et_member_search)).setText("陈");
        // The row must also be bound to a ViewHolder, not just counted by the adapter, before its
        // phone can be read.
        runUntil(() -> list.getAdapter().getItemCount() == 1 && row(list, 0) != null, 10_000);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("13900000002", text(row(list, 0), R.id.tv_member_phone));
    }

    @Test
    public void cashierRechargeShowsInTheBalanceHistoryAndTheStatistics() throws Exception {
        MainActivity main = loginToMainScreen();
        // at the cashier: the member logs in by phone, then 会员 opens the detail with its recharge
        typeMemberPhone(main, "13900000001");
        // The member counts as logged in once MemberCache reports it, and only then does the 会员
        // tap open the detail dialog instead of the login dialog.
        runUntil(() -> MemberCache.getInstance().isLogin(), 10_000);
        main.findViewById(R.id.tv_member).performClick();
        Dialog detail = shown(MemberDetailDialog.class);
        assertNotNull("no member detail", detail);
        detail.findViewById(R.id.tv_member_recharge).performClick();
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue("no recharge dialog", recharge instanceof MemberRechargeDialog);
        ((EditText) recharge.findViewById(R.id.et_recharge_amount)).setText("100");
        recharge.findViewById(R.id.rl_kb_OK).performClick();
        // The recharge is paid through CashierSettlementActivity, which is built from the next
        // intent the app starts, waiting up to 5 s for it.
        CashierSettlementActivity settle = open(CashierSettlementActivity.class, nextStartedActivity(5_000));
        idle(1_000);
        // The OK key on the cash page's keypad settles the 100, and the recharge dialog closing
        // afterwards shows that the payment went through.
        findFragment(settle, SettleCashPayFragment.class).getView().findViewById(R.id.rl_kb_OK).performClick();
        runUntil(() -> !recharge.isShowing(), 10_000);

        View screen = openMemberScreen(main);
        // Row 0 is taken to be the member who just recharged.
        chooseMember(screen, 0);
        screen.findViewById(R.id.tv_member_balance_detail).performClick();
        Dialog balance = ShadowDialog.getLatestDialog();
        assertTrue("no balance history", balance instanceof MemberBalanceDetailDialog);
        RecyclerView lines = balance.findViewById(R.id.swipe_target);
        runUntil(() -> row(lines, 0) != null, 10_000);
        assertEquals("充值", text(row(lines, 0), R.id.tv_change_type));
        // Balance lines carry a sign and two decimals.
        assertEquals("+100.00", text(row(lines, 0), R.id.tv_change_amount));
        balance.dismiss();

        screen.findViewById(R.id.tv_member_tab_statistics).performClick();
        runUntil(() -> "100.00".equals(text(screen, R.id.tv_recharge_member_money)), 10_000);
        assertEquals("100.00", text(screen, R.id.tv_recharge_member_money));
        // One member and 100.00 make up the recharge statistics, counted from this single
        // recharge.
        assertEquals("1", text(screen, R.id.tv_recharge_member_number));
    }

    @Test
    public void storedValueSaleShowsInThePointAndBalanceHistory() throws Exception {
        MainActivity main = loginToMainScreen();
        scan(findFragment(main, RetailCommodityBillFragment.class), "6901234567892");
        CashierSettlementActivity settle = openSettlePage(main);
        ((ViewGroup) settle.findViewById(R.id.tabview_pay_way)).getChildAt(2).performClick();
        runUntil(() -> findFragment(settle, SettleNfcCardPayFragment.class) != null
                && findFragment(settle, SettleNfcCardPayFragment.class).getView() != null, 5_000);
        ((EditText) findFragment(settle, SettleNfcCardPayFragment.class).getView().findViewById(R.id.etMemberCardNo)).setText("0012345678\n");
        // the member's stored-value page pays at once
        deliver(CashierSettlementActivity.class, nextStartedActivity(10_000));
        // The settled sale appears in the server's orders, and its number is kept so the history
        // rows can be matched to it.
        runUntil(() -> server.snapshot().getAsJsonArray("orders").size() > 0, 10_000);
        String orderNo = server.snapshot().getAsJsonArray("orders").get(0).getAsJsonObject().get("orderNo").getAsString();

        View screen = openMemberScreen(main);
        chooseMember(screen, 0);
        // the 2.80 paid at the member price earns 2 points
        screen.findViewById(R.id.tv_member_point_detail).performClick();
        Dialog points = ShadowDialog.getLatestDialog();
        assertTrue("no point history", points instanceof MemberPointDetailDialog);
        RecyclerView pointLines = points.findViewById(R.id.swipe_target);
        runUntil(() -> row(pointLines, 0) != null, 10_000);
        assertEquals("+2.00", text(row(pointLines, 0), R.id.tv_change_amount));
        // The point line links back to the order that earned it.
        assertEquals(orderNo, text(row(pointLines, 0), R.id.tv_order_no));
        points.dismiss();

        screen.findViewById(R.id.tv_member_balance_detail).performClick();
        Dialog balance = ShadowDialog.getLatestDialog();
        RecyclerView lines = balance.findViewById(R.id.swipe_target);
        runUntil(() -> row(lines, 0) != null, 10_000);
        // The cola's member price of 2.80 is debited from the stored balance.
        assertEquals("-2.80", text(row(lines, 0), R.id.tv_change_amount));
        row(lines, 0).performClick();
        Dialog order = shown(MemberConsumeDetailDialog.class);
        assertNotNull("the row opened no order", order);
        // Uses contains rather than equals, so the label may carry text around the order number.
        runUntil(() -> text(order, R.id.tv_order_no).contains(orderNo), 10_000);
        assertTrue(text(order, R.id.tv_order_no).contains(orderNo));
        order.dismiss();
    }

    @Test
    public void pointRulesAreCheckedAndStored() throws Exception {
        View screen = openMemberScreen(loginToMainScreen());
        Dialog rules = openRules(screen);
        ((EditText) rules.findViewById(R.id.et_consume_amount)).setText("0");
        rules.findViewById(R.id.tv_kb_OK).performClick();
        idle(500);
        assertEquals("请输入消费金额", ShadowToast.getTextOfLatestToast());
        assertTrue(rules.isShowing());

        ((EditText) rules.findViewById(R.id.et_consume_amount)).setText("10");
        ((EditText) rules.findViewById(R.id.et_new_regist_member_add_point_value)).setText("5");
        rules.findViewById(R.id.tv_kb_OK).performClick();
        // The dialog closes only after a successful save, so its closing is the sign the rules
        // were stored.
        runUntil(() -> !rules.isShowing(), 10_000);

        // Reopening reads the saved values back, so the checks below show they were stored and not
        // just kept in the old dialog.
        Dialog again = openRules(screen);
        assertEquals("10", text(again, R.id.et_consume_amount));
        assertEquals("5", text(again, R.id.et_new_regist_member_add_point_value));
    }

    @Test
    public void customAttributeIsAddedAndDeleted() throws Exception {
        View screen = openMemberScreen(loginToMainScreen());
        screen.findViewById(R.id.tv_member_tab_attrs).performClick();
        RecyclerView attrs = screen.findViewById(R.id.rv_member_attrs_left);
        RecyclerView form = screen.findViewById(R.id.rv_member_attrs_right);

        ((EditText) screen.findViewById(R.id.et_member_attr_name)).setText("爱好");
        screen.findViewById(R.id.tv_member_attr_add).performClick();
        // after the four built-in attributes
        runUntil(() -> row(attrs, 4) != null, 10_000);
        assertEquals("爱好", text(row(attrs, 4), R.id.tv_name));
        // the attributes become the register form's
        screen.findViewById(R.id.tv_member_attrs_save).performClick();
        runUntil(() -> row(form, 4) != null, 10_000);
        assertEquals("爱好", text(row(form, 4), R.id.tv_name));

        // Deleting from the left list also removes the attribute from the register form without
        // pressing save again, so both lists return to four.
        row(attrs, 4).findViewById(R.id.rl_rel).performClick();
        runUntil(() -> attrs.getAdapter().getItemCount() == 4 && form.getAdapter().getItemCount() == 4, 10_000);
        assertEquals(4, attrs.getAdapter().getItemCount());
        assertEquals(4, form.getAdapter().getItemCount());
    }

    @Test
    public void customAttributeOfTheRegisterFormIsFilledInOnRegisteringWithTheSignUpPoints() throws Exception {
        MainActivity main = loginToMainScreen();
        View screen = openMemberScreen(main);
        // 会员规则: a new member gets 50 points
        Dialog rules = openRules(screen);
        // The sign-up points switch is pressed before the value 50 is typed.
        rules.findViewById(R.id.tb_new_regist_member_add_point_switch).performClick();
        ((EditText) rules.findViewById(R.id.et_new_regist_member_add_point_value)).setText("50");
        rules.findViewById(R.id.tv_kb_OK).performClick();
        runUntil(() -> !rules.isShowing(), 10_000);
        screen.findViewById(R.id.tv_member_tab_attrs).performClick();
        RecyclerView form = screen.findViewById(R.id.rv_member_attrs_right);
        ((EditText) screen.findViewById(R.id.et_member_attr_name)).setText("车牌号");
        screen.findViewById(R.id.tv_member_attr_add).performClick();
        // Saving waits until the left list shows five attributes, so the new one is included in
        // the form.
        runUntil(() -> ((RecyclerView) screen.findViewById(R.id.rv_member_attrs_left)).getAdapter().getItemCount() == 5, 10_000);
        screen.findViewById(R.id.tv_member_attrs_save).performClick();
        runUntil(() -> form.getAdapter().getItemCount() == 5, 10_000);

        // at the cashier an unknown phone opens the register form
        main.findViewById(R.id.tv_main_menu_cashier).performClick();
        typeMemberPhone(main, "13900000009");
        // An unknown phone brings up a CommonConfirmV5Dialog, and tv_sure accepts it to open
        // registration.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonConfirmV5Dialog, 10_000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        runUntil(() -> shown(MemberRegisterDialog.class) != null, 10_000);
        Dialog register = shown(MemberRegisterDialog.class);
        View root = register.getWindow().getDecorView();
        // field finds a form row by its label, and the custom 车牌号 row appears only after the form
        // has loaded the saved attributes.
        runUntil(() -> field(root, "车牌号") != null, 10_000);
        ((TextView) field(root, "手机号").findViewById(R.id.et_input_value)).setText("13900000009");
        ((TextView) field(root, "姓名").findViewById(R.id.et_input_value)).setText("王芳");
        field(root, "生日").findViewById(R.id.tv_select_value).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1995, 4, 20);
        picker.findViewById(R.id.tv_comfirm).performClick();
        ((TextView) field(root, "车牌号").findViewById(R.id.et_input_value)).setText("沪A12345");
        register.findViewById(R.id.tv_member_register).performClick();

        runUntil(() -> member("13900000009") != null, 10_000);
        JsonArray properties = member("13900000009").getAsJsonArray("properties");
        // Only the custom attribute is stored under properties, so it is the first entry.
        assertEquals("车牌号", properties.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("沪A12345", properties.get(0).getAsJsonObject().get("value").getAsString());
        // The member is credited the 50 sign-up points saved in the rules above.
        assertEquals(50, member("13900000009").get("point").getAsLong());
        // the new member's point history shows them
        View members = openMemberScreen(main);
        members.findViewById(R.id.tv_member_tab_list).performClick();
        ((EditText) members.findViewById(R.id.et_member_search)).setText("王芳");
        RecyclerView list = members.findViewById(R.id.swipe_target);
        runUntil(() -> list.getAdapter().getItemCount() == 1, 10_000);
        chooseMember(members, 0);
        members.findViewById(R.id.tv_member_point_detail).performClick();
        RecyclerView pointLines = ShadowDialog.getLatestDialog().findViewById(R.id.swipe_target);
        runUntil(() -> row(pointLines, 0) != null, 10_000);
        // The sign-up credit is recorded as a 注册赠送 line for the same 50 points.
        assertEquals("注册赠送", text(row(pointLines, 0), R.id.tv_change_type));
        assertEquals("+50.00", text(row(pointLines, 0), R.id.tv_change_amount));
    }

    @Test
    public void savedPointDeductionSwitchRefusesOrPricesThePointsAtTheTill() throws Exception {
        MainActivity main = loginToMainScreen();
        // The first press turns point deduction off, as the refusal further down shows.
        saveDeductionSwitch(main);
        // at the cashier: a cola on the bill, the member (520 points) logs in
        main.findViewById(R.id.tv_main_menu_cashier).performClick();
        scan(findFragment(main, RetailCommodityBillFragment.class), "6901234567892");
        typeMemberPhone(main, "13900000001");
        runUntil(() -> MemberCache.getInstance().isLogin(), 10_000);
        TextView toPay = main.findViewById(R.id.tv_total_price);
        // Once the member is logged in, the cola costs the member price of 2.80.
        runUntil(() -> "2.80".equals(toPay.getText().toString()), 5_000);

        // switched off: the query is refused and the bill keeps its total
        Dialog deduction = queryPoints(main, "300");
        // The server refuses the query because deduction is switched off.
        runUntil(() -> "积分抵扣未开启".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        deduction.findViewById(R.id.rl_kb_OK).performClick();
        // Pressing OK after the refused query fails as well and leaves the total unchanged.
        assertEquals("积分抵扣失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("2.80", toPay.getText().toString());
        deduction.dismiss();
        // Both dialogs are closed so the next queryPoints finds fresh ones, because shown returns
        // the first matching dialog still showing.
        shown(MemberDetailDialog.class).dismiss();

        // switched on again, the points are worth what the saved rules say
        saveDeductionSwitch(main);
        main.findViewById(R.id.tv_main_menu_cashier).performClick();
        Dialog again = queryPoints(main, "300");
        // 300 points come to 3.00, so the saved rules value points at 100 per 1.00.
        runUntil(() -> "3.00".equals(text(again, R.id.tv_deduction_amount)), 10_000);
        assertEquals("3.00", text(again, R.id.tv_deduction_amount));
    }

    /** 会员规则: the point deduction switch pressed, then saved. */
    private static void saveDeductionSwitch(MainActivity main) {
        Dialog rules = openRules(openMemberScreen(main));
        rules.findViewById(R.id.tb_point_deduction_rule_switch).performClick();
        rules.findViewById(R.id.tv_kb_OK).performClick();
        runUntil(() -> !rules.isShowing(), 10_000);
        assertFalse("the rules were not saved", rules.isShowing());
    }

    /** The logged-in member's detail, 积分抵扣, the points typed and queried. */
    private static Dialog queryPoints(MainActivity main, String points) {
        main.findViewById(R.id.tv_member).performClick();
        Dialog detail = shown(MemberDetailDialog.class);
        assertNotNull("no member detail", detail);
        // The deduction entry can start out hidden, so the tap waits until it is visible.
        runUntil(() -> detail.findViewById(R.id.tv_member_point_deduction).getVisibility() == View.VISIBLE, 10_000);
        detail.findViewById(R.id.tv_member_point_deduction).performClick();
        Dialog deduction = shown(PointDeductionDialog.class);
        assertNotNull("no point deduction", deduction);
        ((EditText) deduction.findViewById(R.id.et_deduction_point)).setText(points);
        deduction.findViewById(R.id.tv_query).performClick();
        return deduction;
    }

    /**
     * Indexed by digit value, so KEYS[d] is the keypad key for digit d.
     */
    private static final int[] KEYS = {R.id.rl_kb_0, R.id.rl_kb_1, R.id.rl_kb_2, R.id.rl_kb_3, R.id.rl_kb_4,
            R.id.rl_kb_5, R.id.rl_kb_6, R.id.rl_kb_7, R.id.rl_kb_8, R.id.rl_kb_9};

    /** 会员 at the cashier, the phone typed on the login dialog's keys, then OK. */
    private static void typeMemberPhone(MainActivity main, String phone) {
        main.findViewById(R.id.tv_member).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        for (char c : phone.toCharArray()) {
            // c - '0' maps the characters '0' to '9' onto indexes 0 to 9; any other character
            // would index outside the array, so phone must be digits only.
            login.findViewById(KEYS[c - '0']).performClick();
        }
        login.findViewById(R.id.rl_kb_OK).performClick();
    }

    private static View openMemberScreen(MainActivity main) {
        main.findViewById(R.id.tv_main_menu_member).performClick();
        // Gives the fragment transaction time to run so findFragment can see the screen.
        idle(500);
        MemberRootFragment fragment = findFragment(main, MemberRootFragment.class);
        assertNotNull("会员 opened nothing", fragment);
        return fragment.getView();
    }

    private static void chooseMember(View screen, int position) {
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        // Waits for the row to be bound before clicking it, because row() returns null until then.
        runUntil(() -> row(list, position) != null, 10_000);
        row(list, position).performClick();
    }

    private static Dialog openRules(View screen) {
        screen.findViewById(R.id.tv_member_rules).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue("no rules dialog", rules instanceof MemberRulesDialog);
        // A non-empty consume amount shows that the rules have loaded from the server; reading or
        // saving earlier would use the empty form.
        runUntil(() -> !text(rules, R.id.et_consume_amount).isEmpty(), 10_000);
        return rules;
    }

    /**
     * Returns the first dialog of the given type that is still showing, or null; dismissed dialogs
     * of the same type are skipped.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Finds the member with exactly this phone in a fresh snapshot, or returns null, which lets
     * runUntil poll until a registration arrives.
     */
    private JsonObject member(String phone) {
        for (JsonElement e : server.snapshot().getAsJsonArray("members")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // Returns null until the adapter position has a bound ViewHolder, which the waits use as
        // their readiness check.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A separate overload is needed because a Dialog is not a View, and Dialog.findViewById
     * searches its window's content.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
