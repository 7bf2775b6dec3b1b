/*
 * Drives the settings pages of a logged-in till under Robolectric, against a StubServer that setUp
 * starts fresh for each test. Each test opens one settings row from the main menu through
 * openPage, works that page's views and dialogs, and then waits with runUntil until the app's
 * asynchronous server work shows on screen. The staff tests edit and delete rows of the employee
 * list and send an invitation, then log out and log in as the invited number to find it. The shop
 * tests change the phone number, the delivery cost and the map-picked address, and the face-pay
 * tests check the toggle and the stored preference. tearDown closes every screen before it stops
 * the server.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.nextStartedActivity;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.open;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.business.common.WxFacePayConfiguration;
import com.dravivia.pos.presentation.view.activity.AccountActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.activity.MapHostActivity;
import com.dravivia.pos.presentation.view.dialog.setting.EmployeeEditDialog;
import com.dravivia.pos.presentation.view.dialog.setting.InvitationEmployeeDialog;
import com.dravivia.pos.presentation.view.dialog.setting.PhoneInputDialog;
import com.dravivia.pos.presentation.view.dialog.setting.ValueInputDialog;
import com.dravivia.pos.presentation.view.fragment.account.AccountShopListFragment;
import com.dravivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 设置's staff, shop information and WeChat face-pay pages, from the main menu, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingStaffAndShopPagesTest {

    /**
     * One instance per test: it is assigned in setUp and stopped in tearDown, and the orders and
     * settings each test sees are the ones this instance holds.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Runs before each test body, so the server is already up when the test logs in.
        server = StubServer.start().pointAppHere();
    }

    @After
    public void tearDown() {
        // The screens are closed first, so no page is still open when the server goes away on the
        // next line.
        closeScreens();
        server.stop();
    }

    @Test
    public void staffMaxDiscountIsEdited() throws Exception {
        // openPage returns the root view of the fragment that the settings row opened, so every
        // later lookup is scoped to that page.
        View page = openPage(loginToMainScreen(), R.id.smiv_employee, SettingEmployeeFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_employee_list);
        // Rows are bound after the list loads from the server, and row returns null until position
        // 1 has a view holder, so the test polls for up to 10 s. Position 0 holds the logged-in
        // boss, as the delete test shows, so position 1 is the other staff member.
        runUntil(() -> row(list, 1) != null, 10_000);
        assertEquals("李强", text(row(list, 1), R.id.tv_employee_item_name));

        row(list, 1).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue("no staff editor", edit instanceof EmployeeEditDialog);
        ((EditText) edit.findViewById(R.id.edt_invatation_maxDiscountPrice)).setText("");
        edit.findViewById(R.id.btn_sure_post).performClick();
        assertEquals("最大折扣范围为 0 ~ 10", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());

        ((EditText) edit.findViewById(R.id.edt_invatation_maxDiscountPrice)).setText("8");
        edit.findViewById(R.id.btn_sure_post).performClick();
        // The row is looked up again on every poll, because the list may rebind after the save and
        // an old row view would never show the new text.
        runUntil(() -> row(list, 1) != null && text(row(list, 1), R.id.tv_employee_item_discount).contains("8.00"), 10_000);
        assertFalse(edit.isShowing());
        assertEquals("最大优惠 8.00", text(row(list, 1), R.id.tv_employee_item_discount));
    }

    @Test
    public void deletedStaffMemberIsInvitedAndFindsTheInvitationAtLogin() throws Exception {
        View page = openPage(loginToMainScreen(), R.id.smiv_employee, SettingEmployeeFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_employee_list);
        runUntil(() -> row(list, 1) != null, 10_000);
        // the boss cannot delete himself
        row(list, 0).performClick();
        // This is the editor opened by clicking row 0, which is the logged-in account itself.
        Dialog self = ShadowDialog.getLatestDialog();
        self.findViewById(R.id.btn_sure_delete).performClick();
        assertEquals("不能删除自己", ShadowToast.getTextOfLatestToast());
        // The editor is closed by hand, so that only the next row's editor is open when that row
        // is clicked.
        self.dismiss();

        row(list, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_delete).performClick();
        // The delete is done on the server and the list reloads afterwards, so the test waits
        // until only the boss's row is left.
        runUntil(() -> list.getAdapter().getItemCount() == 1, 10_000);
        assertEquals(1, list.getAdapter().getItemCount());

        page.findViewById(R.id.tv_employee_invite).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue("no invitation dialog", invite instanceof InvitationEmployeeDialog);
        ((EditText) invite.findViewById(R.id.edt_invatation_phone_number)).setText("13800138001");
        ((EditText) invite.findViewById(R.id.edt_invatation_maxDiscountPrice)).setText("5");
        invite.findViewById(R.id.btn_sure_post).performClick();
        runUntil(() -> !invite.isShowing(), 10_000);
        assertFalse(invite.isShowing());

        // 李强 logs in on the till and finds the shop's invitation
        closeScreens();
        // The session is cleared after the screens close, so AccountActivity starts at its login
        // inputs rather than on a logged-in account.
        SessionManager.getInstance().logout();
        Activity account = open(AccountActivity.class, null);
        idle(500);
        ((EditText) account.findViewById(R.id.edt_input_username)).setText("13800138001");
        ((EditText) account.findViewById(R.id.edt_input_password)).setText("654321");
        // The confirm key of the on-screen keyboard submits the username and password.
        account.findViewById(R.id.tv_sure_in_keyboard_view).performClick();
        // invitations returns null until the shop-list fragment and its view exist, and row
        // returns null until the first invitation is bound, so both are checked on every poll.
        runUntil(() -> invitations(account) != null && row(invitations(account), 0) != null, 10_000);
        assertNotNull("no invitation at login", invitations(account));
        // The invitation row names shop 20001, the shop whose boss sent the invitation.
        assertTrue(text(row(invitations(account), 0), R.id.tv_invitation_shop).contains("20001"));
    }

    @Test
    public void shopPhoneAndAddressAreChanged() throws Exception {
        View page = openPage(loginToMainScreen(), R.id.smiv_shop_info, SettingShopInfoFragment.class);
        // The name changes from empty only after the shop info has loaded, so it marks the point
        // at which the other fields can be read.
        runUntil(() -> !text(page, R.id.tv_shop_info_name).isEmpty(), 10_000);
        assertEquals("中山路88号", text(page, R.id.tv_shop_info_address));

        page.findViewById(R.id.rl_shop_info_phone).performClick();
        Dialog phone = ShadowDialog.getLatestDialog();
        assertTrue("no phone dialog", phone instanceof PhoneInputDialog);
        // Types the number key by key on the dialog's own keypad; no EditText is set directly.
        type(phone, "13912345678");
        // the keyboard's clear (a long press on delete) leaves no number to save
        phone.findViewById(R.id.rl_kb_del).performLongClick();
        // After a long press on delete clears the input, OK is disabled, so an empty number cannot
        // be saved.
        assertFalse(phone.findViewById(R.id.rl_kb_OK).isEnabled());
        type(phone, "13912345678");
        phone.findViewById(R.id.rl_kb_OK).performClick();
        runUntil(() -> "13912345678".equals(text(page, R.id.tv_shop_info_phone)), 10_000);
        assertEquals("13912345678", text(page, R.id.tv_shop_info_phone));

        // the address opens the map picker: its search box, which searches what is typed, and 确认 on the screen
        page.findViewById(R.id.rl_shop_info_address).performClick();
        Intent map = nextStartedActivity(5_000);
        assertNotNull("the address opened nothing", map);
        assertEquals(MapHostActivity.class.getName(), map.getComponent().getClassName());
        Activity picker = open(MapHostActivity.class, map);
        idle(500);
        EditText search = picker.findViewById(R.id.et_search);
        View confirm = picker.findViewById(R.id.btn_confirm);
        // getGlobalVisibleRect returns false when a view has no visible area on the screen. Under
        // the 1280×800 landscape qualifier this checks that both controls are really shown, not
        // merely present in the layout.
        assertTrue("no search box on the screen", search.getGlobalVisibleRect(new Rect()));
        assertTrue("no 确认 on the screen", confirm.getGlobalVisibleRect(new Rect()));
        search.setText("文三路100号");
        // The clear icon shows once the search box holds text.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.iv_clear).getVisibility());
        // the picker confirms the place the map service found for it; there is no map service here
        confirm.performClick();
        // Confirming finishes the picker even though no map service result arrived.
        assertTrue("确认 left the picker open", picker.isFinishing());
    }

    @Test
    public void deliveryCostIsChanged() throws Exception {
        View page = openPage(loginToMainScreen(), R.id.smiv_shop_info, SettingShopInfoFragment.class);
        // The page is ready once the delivery cost has loaded as "0.00".
        runUntil(() -> "0.00".equals(text(page, R.id.tv_shop_info_cost)), 10_000);

        page.findViewById(R.id.rl_shop_info_cost).performClick();
        // The first dialog is cancelled so the test can check that 取消 closes it. The page row is
        // then clicked again to open a fresh dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse("取消 left the value open", ShadowDialog.getLatestDialog().isShowing());
        page.findViewById(R.id.rl_shop_info_cost).performClick();
        Dialog value = ShadowDialog.getLatestDialog();
        assertTrue("no value dialog", value instanceof ValueInputDialog);
        // Typing 5 and pressing OK saves the cost, which shows as "5.00". The delivery scope field
        // keeps its "0".
        type(value, "5");
        value.findViewById(R.id.rl_kb_OK).performClick();
        runUntil(() -> "5.00".equals(text(page, R.id.tv_shop_info_cost)), 10_000);
        assertEquals("5.00", text(page, R.id.tv_shop_info_cost));
        assertEquals("0", text(page, R.id.tv_shop_info_scope));
    }

    @Test
    public void wxFacePayShowsNotOpened() throws Exception {
        MainActivity main = loginToMainScreen();
        View page = openPage(main, R.id.smiv_wx_face_pay, SettingWxFacePayFragment.class);
        // The menu row's right-hand text reports the status before the page is touched.
        assertEquals("未开启", text(main.findViewById(R.id.smiv_wx_face_pay), R.id.tv_right_text));
        ToggleButton toggle = page.findViewById(R.id.tb_wx_face_pay_switch);
        assertFalse(toggle.isToggleOn());

        toggle.performClick();
        // On this till the face-pay component is missing, so switching on fails. The toggle
        // settles back to off, and the extra idle gives any late change time to appear before the
        // asserts.
        runUntil(() -> !toggle.isToggleOn(), 10_000);
        idle(500);
        assertFalse(toggle.isToggleOn());
        assertEquals("未安装微信刷脸支付组件或未开通刷脸支付", ShadowToast.getTextOfLatestToast());
        assertEquals("未开启", text(main.findViewById(R.id.smiv_wx_face_pay), R.id.tv_right_text));
    }

    @Test
    public void openingWxFacePayPageKeepsTheStoredSetting() throws Exception {
        MainActivity main = loginToMainScreen();
        // face pay was opened earlier; the face-pay app is not on this till now
        PreferenceUtil.put(WxFacePayConfiguration.OPEN_STATUS_KEY, 1);
        View page = openPage(main, R.id.smiv_wx_face_pay, SettingWxFacePayFragment.class);
        idle(500);
        assertFalse(((ToggleButton) page.findViewById(R.id.tb_wx_face_pay_switch)).isToggleOn());
        assertEquals("opening the page changed the stored setting", 1, PreferenceUtil.get(WxFacePayConfiguration.OPEN_STATUS_KEY, 0));
    }

    /**
     * Clicks 设置 in the main menu and then the given row, idling 500 ms after each click so the
     * fragment transaction can run. It fails unless a visible fragment of the given type exists,
     * and returns that fragment's root view.
     */
    private static View openPage(MainActivity main, int menuRow, Class<? extends android.support.v4.app.Fragment> type) {
        main.findViewById(R.id.tv_main_menu_setting).performClick();
        idle(500);
        main.findViewById(menuRow).performClick();
        idle(500);
        android.support.v4.app.Fragment page = findFragment(main, type);
        assertNotNull("the menu row opened nothing", page);
        assertTrue(page.isVisible());
        return page.getView();
    }

    private static RecyclerView invitations(Activity account) {
        AccountShopListFragment shops = findFragment((AccountActivity) account, AccountShopListFragment.class);
        // Returns null when the shop-list fragment has not been added yet or its view has not been
        // created, so callers can poll on it.
        return shops == null || shops.getView() == null ? null : (RecyclerView) shops.getView().findViewById(R.id.rv_list_invitation);
    }

    /**
     * Indexed by digit value: KEYS[0] is the 0 key and KEYS[9] is the 9 key.
     */
    private static final int[] KEYS = {R.id.rl_kb_0, R.id.rl_kb_1, R.id.rl_kb_2, R.id.rl_kb_3, R.id.rl_kb_4,
            R.id.rl_kb_5, R.id.rl_kb_6, R.id.rl_kb_7, R.id.rl_kb_8, R.id.rl_kb_9};

    private static void type(Dialog dialog, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' maps the characters '0' to '9' to the indexes 0 to 9. For example, the first
            // character of "13912345678" gives KEYS[1]. Any other character indexes outside the
            // array and throws.
            dialog.findViewById(KEYS[c - '0']).performClick();
        }
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out yet,
        // and row passes that null on to the polling callers.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View parent, int id) {
        // The cast assumes that the id names a TextView under parent; a missing id fails with a
        // NullPointerException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
