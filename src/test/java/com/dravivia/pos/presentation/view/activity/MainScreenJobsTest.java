/*
 * Robolectric tests that drive the main screen after a real login, using the shared cashier steps
 * against a StubServer. Each test checks both the UI (dialogs, toasts, started activities) and the
 * server's recorded state through snapshot(). Each test starts its own server, some with a named
 * seed such as expired or disabled, and tearDown closes the screens before stopping that server.
 * The private helpers find a showing dialog of a given type and read the snapshot's shifts and
 * shop expiry date. Every wait uses runUntil with a time limit, so a condition that is never met
 * just ends the wait and the assertion that follows reports it.
 */
package com.dravivia.pos.presentation.view.activity;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.nextStartedActivity;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.MainActivityEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.business.common.TicketTemplateCache;
import com.dravivia.pos.presentation.view.dialog.cashier.AccountFrozenDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.ReserveAmountDialog;
import com.dravivia.pos.presentation.view.dialog.renewfee.AccountDisabledTipsDialog;
import com.dravivia.pos.presentation.view.dialog.renewfee.ShopExpireTipsDialog;
import com.dravivia.pos.presentation.view.dialog.renewfee.ShopRenewFeeDialog;
import com.dravivia.pos.presentation.view.dialog.renewfee.ShopRenewFeeRecordPayDialog;
import com.dravivia.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the main screen does on its own after login, against the server stand-in: the shop's caches (J1.13), the petty-cash question
 * (J1.11), the forced hand-over on an expired token (J1.12) and on a frozen account (J12.4), the lock of a
 * disabled shop account (J12.1), the renewal of an expired shop, which stays locked while unpaid (J12.2),
 * the payment of a pending renewal order (J12.3), and leaving the app by pressing back twice (J1.14).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainScreenJobsTest {

    /**
     * Each test assigns it first, because tearDown stops it unconditionally.
     */
    private StubServer server;

    @After
    public void tearDown() {
        // Screens are ended first, so their shutdown happens while the server is still up.
        closeScreens();
        server.stop();
    }

    @Test
    public void mainScreenLoadsTheShopsTicketTemplateOnStart() throws Exception {
        server = StubServer.start().pointAppHere();
        loginToMainScreen();
        TicketTemplateCache cache = TicketTemplateCache.getInstance();
        // The template loads after login without blocking, so the test waits up to 10 s for both
        // the loaded flag and a header text.
        runUntil(() -> cache.isLoaded() && cache.getHeadMsg() != null, 10_000);
        assertEquals("欢迎光临滴味便利店", cache.getHeadMsg());
    }

    @Test
    public void shiftStartAsksForThePettyCash() throws Exception {
        server = StubServer.start().pointAppHere();
        // This is set before login, because the test then expects the petty-cash dialog on the
        // main screen that login opens.
        server.askPettyCash();
        MainActivity main = loginToMainScreen();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof ReserveAmountDialog, 5_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no petty-cash dialog", dialog instanceof ReserveAmountDialog);

        // Keys 1, 0, 0 and then OK enter 100 on the dialog's keypad, which the server must record
        // as the open shift's pettyCash of 100.0.
        dialog.findViewById(R.id.rl_kb_1).performClick();
        dialog.findViewById(R.id.rl_kb_0).performClick();
        dialog.findViewById(R.id.rl_kb_0).performClick();
        dialog.findViewById(R.id.rl_kb_OK).performClick();
        runUntil(() -> !dialog.isShowing(), 10_000);

        assertFalse(dialog.isShowing());
        assertEquals(100.0, openShift().get("pettyCash").getAsDouble(), 0.001);
        assertFalse(main.isFinishing());
    }

    @Test
    public void expiredTokenHandsOverAndReturnsToLogin() throws Exception {
        server = StubServer.start().pointAppHere();
        loginToMainScreen();
        // The open shift must exist before the event, so that its absence afterwards shows that
        // the hand-over closed it.
        assertNotNull(openShift());

        // what ResponseChecker posts when the server answers 401; the hand-over first waits for the ticket template
        EventBus.getDefault().post(new MainActivityEvent(3));
        // The 120 s limit covers that wait before the login screen starts.
        Intent next = nextStartedActivity(120_000);

        assertNotNull("no way back to login", next);
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertNull("the shift is still open", openShift());
        // Both the server's shift and the local session are checked, since the hand-over must end
        // each of them.
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void frozenAccountHandsOverAndLogsOut() throws Exception {
        server = StubServer.start().pointAppHere();
        MainActivity main = loginToMainScreen();
        // The account is frozen after login, so login itself succeeds and only later server calls
        // meet the frozen state.
        server.freezeAccount("13800138000");

        // Opening the order screen is the action after which the frozen-account dialog is awaited.
        main.findViewById(R.id.tv_main_menu_order).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AccountFrozenDialog, 10_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no frozen-account dialog", dialog instanceof AccountFrozenDialog);
        assertEquals("账号已被冻结", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());

        // Confirming the dialog must lead to the same outcome as the expired token, and it is
        // checked the same way below.
        dialog.findViewById(R.id.tv_sure).performClick();
        Intent next = nextStartedActivity(120_000);

        assertNotNull("no way back to login", next);
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertNull("the shift is still open", openShift());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void unpaidRenewalKeepsTheExpiredShopLocked() throws Exception {
        // The expired seed brings up the shop-expiry dialog right after login.
        server = StubServer.start("expired").pointAppHere();
        loginToMainScreen();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof ShopExpireTipsDialog, 10_000);
        Dialog expiry = ShadowDialog.getLatestDialog();
        assertTrue("no expiry dialog", expiry instanceof ShopExpireTipsDialog);

        expiry.findViewById(R.id.tvSure).performClick();
        // Waits until the renewal dialog is up and its QR image view holds a BitmapDrawable,
        // meaning the code has been drawn and not just the dialog shown.
        runUntil(() -> renewDialog() != null
                && ((ImageView) renewDialog().findViewById(R.id.ivPaymentQrCode)).getDrawable() instanceof BitmapDrawable, 10_000);
        Dialog renew = renewDialog();
        assertNotNull("no renewal dialog", renew);
        // Opening the renewal creates exactly one order on the server, priced 999.0.
        assertEquals(1, server.snapshot().getAsJsonArray("renewRecords").size());
        JsonObject order = server.snapshot().getAsJsonArray("renewRecords").get(0).getAsJsonObject();
        assertEquals(999.0, order.get("payAmount").getAsDouble(), 0.001);
        assertTrue("no payment QR code", ((ImageView) renew.findViewById(R.id.ivPaymentQrCode)).getDrawable() instanceof BitmapDrawable);

        // the till asks every 5 s whether the order is paid; unpaid, both dialogs stay
        idle(6_000);
        assertTrue(renew.isShowing());
        assertTrue(expiry.isShowing());
    }

    @Test
    public void paidPendingRenewalClosesTheExpiryDialog() throws Exception {
        server = StubServer.start("expired").pointAppHere();
        loginToMainScreen();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof ShopExpireTipsDialog, 10_000);
        Dialog expiry = ShadowDialog.getLatestDialog();
        expiry.findViewById(R.id.tvSure).performClick();
        // Waits for the order to exist, then closes the renewal so that reopening it shows the
        // order as a pending record.
        runUntil(() -> server.snapshot().getAsJsonArray("renewRecords").size() > 0, 10_000);
        renewDialog().findViewById(R.id.rl_dialog_close).performClick();
        idle(300);

        // opened again, the renewal lists the unpaid order; the customer pays it by its QR code
        expiry.findViewById(R.id.tvSure).performClick();
        runUntil(() -> renewDialog() != null && renewDialog().findViewById(R.id.layoutRecord).getVisibility() == View.VISIBLE, 10_000);
        renewDialog().findViewById(R.id.btnGoOnPay).performClick();
        // the pay dialog shows the loading dialog over itself while it asks for the QR code
        runUntil(() -> payDialog() != null
                && ((ImageView) payDialog().findViewById(R.id.ivPaymentQrCode)).getDrawable() instanceof BitmapDrawable, 10_000);
        Dialog pay = payDialog();
        idle(300);
        // readable: a dialog of 480 dp, a QR code of 240 dp, the refresh control worded
        assertEquals(480, pay.findViewById(R.id.tvGoodsName).getRootView().getWidth());
        assertEquals(240, pay.findViewById(R.id.ivPaymentQrCode).getWidth());
        TextView refresh = (TextView) pay.findViewById(R.id.btnRefreshStatus);
        assertEquals("刷新支付状态", refresh.getText().toString());
        // Marks the only order paid by the orderNo in the snapshot before pressing refresh, so the
        // refresh finds it paid.
        server.markRenewalPaid(server.snapshot().getAsJsonArray("renewRecords").get(0).getAsJsonObject().get("orderNo").getAsString());
        refresh.performClick();
        // Within 3 s the paid status must close the expiry dialog, and the renewal dialog must be
        // gone with it.
        runUntil(() -> !expiry.isShowing(), 3_000);

        assertNull(renewDialog());
        assertFalse(expiry.isShowing());
        // the year bought runs from today; the next start's expiry check leaves the shop open
        Calendar yearOn = Calendar.getInstance();
        yearOn.add(Calendar.YEAR, 1);
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(yearOn.getTime()), shopOutDate(server));
        // A second login stands for the next start; 2 s after it, no expiry dialog may be showing.
        loginToMainScreen();
        idle(2_000);
        assertNull("locked again", shownDialog(ShopExpireTipsDialog.class));
    }

    @Test
    public void disabledShopAccountOnlyLetsTheTillUnbind() throws Exception {
        server = StubServer.start("disabled").pointAppHere();
        MainActivity main = loginToMainScreen();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AccountDisabledTipsDialog, 10_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no account-disabled dialog", dialog instanceof AccountDisabledTipsDialog);

        // Cancel is the step the test name calls unbinding: the main screen must finish, waited
        // for up to 120 s, and the server's bindings must lose this till's serial.
        dialog.findViewById(R.id.tvCancel).performClick();
        runUntil(main::isFinishing, 120_000);

        assertTrue(main.isFinishing());
        assertFalse(server.snapshot().getAsJsonObject("bindings").has("POS0000000001"));
    }

    @Test
    public void secondBackPressLeavesTheApp() throws Exception {
        server = StubServer.start().pointAppHere();
        MainActivity main = loginToMainScreen();

        // The first press shows a toast and keeps the screen; the second press, 1.5 s later, must
        // finish it within 3 s.
        main.onBackPressed();
        idle(1_500);
        assertEquals("再按一次退出收银", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        runUntil(main::isFinishing, 3_000);
        assertTrue(main.isFinishing());
    }

    private static Dialog renewDialog() {
        return shownDialog(ShopRenewFeeDialog.class);
    }

    private static Dialog payDialog() {
        return shownDialog(ShopRenewFeeRecordPayDialog.class);
    }

    /** The dialog of that type on screen, or null. */
    private static Dialog shownDialog(Class<? extends Dialog> type) {
        // The isShowing check skips dialogs in the list that have since closed; the first match in
        // list order is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** The expiry date (yyyyMMdd) of the server's only shop. */
    private static String shopOutDate(StubServer server) {
        // A snapshot without shops or without outDate fails with an exception rather than
        // returning null.
        return server.snapshot().getAsJsonArray("shops").get(0).getAsJsonObject().get("outDate").getAsString();
    }

    /** The logged-in user's open shift on the server, or null. */
    private JsonObject openShift() {
        // Returns the first shift whose open flag is true, in snapshot order. The handovers array
        // and every entry's open field must exist, or the lookup throws.
        JsonArray shifts = server.snapshot().getAsJsonArray("handovers");
        for (int i = 0; i < shifts.size(); i++) {
            JsonObject shift = shifts.get(i).getAsJsonObject();
            if (shift.get("open").getAsBoolean()) {
                return shift;
            }
        }
        return null;
    }
}
