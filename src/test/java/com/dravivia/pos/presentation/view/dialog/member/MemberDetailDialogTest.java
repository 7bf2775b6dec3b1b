/*
 * Drives the member detail dialog against the stub server through three flows: the totals after a
 * sale booked outside the app, buying a times card and redeeming a held one. openDetail opens the
 * dialog on a fresh host activity and waits for the loaded name. Flows that charge money start the
 * settlement activity, which payInCash rebuilds from the captured intent and confirms on the cash
 * tab. Results are checked both on the dialog's views and in the server's snapshot. Setup and
 * teardown clear MemberCache, a singleton shared by every test, so a member logged in by one test
 * does not carry into the next.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.nextStartedActivity;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.member.MemberLoginDialogTest.HostActivity;
import com.dravivia.pos.presentation.view.fragment.settle.cash.SettleCashPayFragment;
import com.dravivia.server.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * J7.4, J7.8, J7.9: the member detail shows the member's totals; a times card sold from it and paid in cash
 * is held by the member; a card the member holds is redeemed from it for the card's good.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MemberDetailDialogTest {

    /**
     * sellForCash books its order to this id, and the totals test expects it to be the member that
     * openDetail loads by phone.
     */
    private static final long MEMBER_ID = 60001;

    private StubServer server;
    private MemberDetailDialog detail;

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        SessionManager.getInstance().setShopId(20001);
        SessionManager.getInstance().setUserId(10001);
        UserPermissionManager.getInstance().refreshPermissions();
        // Waits up to 10 s for the permission refresh to be applied before any dialog is built.
        runUntil(() -> UserPermissionManager.getInstance().hasPermission(UserPermission.MEMBER_USE_MEMBER_LOGIN), 10_000);
        MemberCache.getInstance().clearMember();
    }

    @After
    public void tearDown() {
        MemberCache.getInstance().clearMember();
        server.stop();
    }

    @Test
    public void detailShowsTheMembersTotals() throws Exception {
        // The sale goes straight to the server before the detail opens, so the detail's first load
        // already includes it.
        sellForCash(6.0);

        openDetail();

        // The totals fill in after the member is loaded, so the first read right after openDetail
        // could still be empty.
        runUntil(() -> "1".equals(text(detail, R.id.tvTotalConsumeTimes)), 10_000);
        assertEquals("1", text(detail, R.id.tvTotalConsumeTimes));
        // The 6.0 sold is shown with a currency sign and two decimals.
        assertEquals("¥6.00", text(detail, R.id.tvTotalConsumeAmount));
        assertEquals("526", text(detail, R.id.tvTotalPoints));
    }

    @Test
    public void soldTimesCardPaidInCashIsHeldByTheMember() {
        openDetail();

        detail.findViewById(R.id.tv_member_buy_times_card).performClick();
        Dialog purchase = shown(TimesCardPurchaseDialog.class);
        assertNotNull("no times card list", purchase);
        RecyclerView cards = (RecyclerView) purchase.findViewById(R.id.swipe_target);
        // The card list loads asynchronously, so the first row may not be bound yet when the
        // dialog opens; clicking a null holder would throw.
        runUntil(() -> cards.findViewHolderForAdapterPosition(0) != null, 10_000);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item_root).performClick();
        purchase.findViewById(R.id.tv_purchase).performClick();

        // The purchase opens a settlement for the price of the first card, which the test expects
        // to be 15.0.
        payInCash(15.0);

        runUntil(() -> !purchase.isShowing(), 10_000);
        assertFalse("the times card list stayed open", purchase.isShowing());
        // Two held cards after one purchase means the seed member already held one card.
        assertEquals(2, server.snapshot().getAsJsonArray("memberTimesCards").size());
    }

    @Test
    public void heldTimesCardIsRedeemedForItsGood() {
        // the member logged in at the till opens the detail from the bill
        new MemberLoginDialog(Robolectric.buildActivity(HostActivity.class).setup().get()).login("13900000001", true);
        runUntil(() -> MemberCache.getInstance().isLogin(), 10_000);
        openDetail();

        // the times card row's link opens the member's cards
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.rcv_member_other_info);
        // Clicks every visible tv_extra link in the rows, expecting only the times-card row to
        // show one. If several were visible, shown() would pick the first matching dialog.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View extra = rows.getChildAt(i).findViewById(R.id.tv_extra);
            if (extra.getVisibility() == View.VISIBLE) {
                extra.performClick();
            }
        }
        Dialog list = shown(TimesCardConsumeListDialog.class);
        assertNotNull("no list of the member's times cards", list);
        RecyclerView cards = (RecyclerView) list.findViewById(R.id.swipe_target);
        runUntil(() -> cards.findViewHolderForAdapterPosition(0) != null, 10_000);
        // The operation button on the first held card opens the redeem dialog for that card.
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_times_card_operation).performClick();
        Dialog consume = shown(TimesCardConsumeDialog.class);
        assertNotNull("no redeem dialog", consume);
        // Lets the redeem dialog finish loading before the count is typed, so the load does not
        // overwrite it.
        idle(1_000);
        ((EditText) consume.findViewById(R.id.et_consume_times)).setText("1");
        consume.findViewById(R.id.rl_kb_OK).performClick();

        // Redeeming a card the member already holds settles at 0; the card covers the good and
        // there is nothing to collect.
        payInCash(0);

        runUntil(() -> !consume.isShowing(), 10_000);
        assertFalse("the redeem dialog stayed open", consume.isShowing());
        JsonObject held = server.snapshot().getAsJsonArray("memberTimesCards").get(0).getAsJsonObject();
        // The counter is read under the server's field name cousumeTimes. It is expected to read 3
        // after one redemption.
        assertEquals(3, held.get("cousumeTimes").getAsInt());
    }

    private void openDetail() {
        // visible() attaches the host's window so dialog views are laid out and clicks reach them.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().visible().get();
        detail = new MemberDetailDialog(host);
        detail.show();
        detail.loadMemberByPhone("13900000001");
        // The detail fills itself from the server, so the name is the first sign that loading
        // finished.
        runUntil(() -> "张敏".equals(text(detail, R.id.tv_member_name)), 10_000);
        assertEquals("张敏", text(detail, R.id.tv_member_name));
    }

    /** Pays the settlement the dialog opened with the cash tab. */
    private void payInCash(double amount) {
        // Waits up to 5 s for the next activity the dialog starts; null means no settlement was
        // opened.
        Intent settleIntent = nextStartedActivity(5_000);
        assertNotNull("no settlement opened", settleIntent);
        assertEquals(CashierSettlementActivity.class.getName(), settleIntent.getComponent().getClassName());
        SettleModel model = (SettleModel) settleIntent.getSerializableExtra("SETTLE_DATA");
        // The amount travels in the SETTLE_DATA extra and is compared within 0.001 to absorb
        // double rounding.
        assertEquals(amount, model.getCashierSettleDataModel().getSettleOrderAmount(), 0.001);
        CashierSettlementActivity settle = Robolectric.buildActivity(CashierSettlementActivity.class, settleIntent)
                .setup().visible().get();
        // Lets the settlement screen attach its tab fragments; findFragment would otherwise return
        // null.
        idle(1_000);
        SettleCashPayFragment cash = findFragment(settle, SettleCashPayFragment.class);
        assertNotNull("cash is not the settle page's first tab", cash);
        // Presses OK on the cash keypad without typing anything, so the payment goes through with
        // whatever amount the cash tab holds.
        cash.getView().findViewById(R.id.rl_kb_OK).performClick();
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // getShownDialogs also lists dialogs that have since been dismissed, hence the isShowing
        // filter. Returns the first live match, or null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        // Assumes the id names a TextView inside this dialog; a missing view fails with a
        // NullPointerException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Another till sells the member a can of cola for cash. */
    private void sellForCash(double amount) throws Exception {
        // Posts the order the way another till would, bypassing the app, and the server must
        // answer code 0 for it to count as accepted.
        JsonObject order = new JsonObject();
        order.addProperty("shopId", 20001);
        order.addProperty("memberId", MEMBER_ID);
        order.addProperty("totalPrice", amount);
        order.addProperty("paidAmount", amount);
        order.addProperty("collection", amount);
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/api/order-server/offline/cashPaid").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(order.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For an error status getInputStream throws, so a rejected request fails the test with an
        // IOException before the code check.
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(0, answer.get("code").getAsInt());
    }
}
