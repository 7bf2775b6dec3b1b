/*
 * Covers a cash recharge started from the member detail. The detail loads the seed member by phone
 * and shows a balance of 200.00. A recharge of 100 opens the settlement activity, which is rebuilt
 * from the captured intent and paid on its cash tab. The settlement reports back, and the test
 * expects the detail and the server to both show 300. setUp waits for the recharge permission of
 * user 10001 before the dialog is built.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.nextStartedActivity;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.member.MemberLoginDialogTest.HostActivity;
import com.dravivia.pos.presentation.view.fragment.settle.cash.SettleCashPayFragment;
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
 * J7.4, J7.5: the member detail shows a member found by phone; a recharge entered from it and paid in cash
 * on the settlement screen raises the member's stored value on the server and in the detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MemberRechargeDialogTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        SessionManager.getInstance().setShopId(20001);
        SessionManager.getInstance().setUserId(10001);
        UserPermissionManager.getInstance().refreshPermissions();
        // Waits for the recharge permission specifically, since the recharge entry depends on it.
        runUntil(() -> UserPermissionManager.getInstance().hasPermission(UserPermission.MEMBER_USE_MEMBER_BALANCE_RECHARGE), 10_000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cashRechargeRaisesTheStoredValue() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().visible().get();
        MemberDetailDialog detail = new MemberDetailDialog(host);
        detail.show();
        detail.loadMemberByPhone("13900000001");
        // Waiting on the balance rather than the name makes sure the whole member, including
        // stored value, has loaded.
        runUntil(() -> "200.00".equals(text(detail, R.id.tv_member_balance)), 10_000);
        assertEquals("张敏", text(detail, R.id.tv_member_name));

        detail.findViewById(R.id.tv_member_recharge).performClick();
        // The click is expected to open the recharge dialog at once, so the latest dialog must be
        // it.
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue("no recharge dialog", recharge instanceof MemberRechargeDialog);
        ((EditText) recharge.findViewById(R.id.et_recharge_amount)).setText("100");
        recharge.findViewById(R.id.rl_kb_OK).performClick();

        // Waits up to 5 s for the settlement the recharge starts; null means none opened.
        Intent settleIntent = nextStartedActivity(5_000);
        assertNotNull("the recharge opened no settlement", settleIntent);
        assertEquals(CashierSettlementActivity.class.getName(), settleIntent.getComponent().getClassName());
        CashierSettlementActivity settle = Robolectric.buildActivity(CashierSettlementActivity.class, settleIntent)
                .setup().visible().get();
        // Lets the settlement screen attach its tabs before the cash fragment is looked up.
        idle(1_000);
        SettleCashPayFragment cash = findFragment(settle, SettleCashPayFragment.class);
        assertNotNull("cash is not the settle page's first tab", cash);
        // OK on the cash keypad pays the recharge without typing an amount.
        cash.getView().findViewById(R.id.rl_kb_OK).performClick();

        // the settlement reports back, the recharge dialog closes and the detail shows the new balance
        runUntil(() -> "300.00".equals(text(detail, R.id.tv_member_balance)), 10_000);
        assertEquals("300.00", text(detail, R.id.tv_member_balance));
        assertFalse("the recharge dialog stayed open", recharge.isShowing());
        // The server's stored value must match too, within 0.001 to absorb double rounding.
        assertEquals(300.0, balanceOnServer(60001), 0.001);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Scans the snapshot's members by id and throws an AssertionError naming the id when it is
     * absent, rather than returning a default.
     */
    private double balanceOnServer(long memberId) {
        for (JsonElement e : server.snapshot().getAsJsonArray("members")) {
            JsonObject member = e.getAsJsonObject();
            if (member.get("id").getAsLong() == memberId) {
                return member.get("balance").getAsDouble();
            }
        }
        throw new AssertionError("no member " + memberId);
    }
}
