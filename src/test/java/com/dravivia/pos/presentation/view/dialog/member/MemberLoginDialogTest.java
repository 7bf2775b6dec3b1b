/*
 * Covers the member login dialog: typing a phone on its keypad logs the member in, and its
 * archives list, search and open a member's detail. Every test builds the dialog on HostActivity,
 * a bare activity that the other member dialog tests import for the same purpose. setUp logs in
 * user 10001 of shop 20001 and waits until the member login permission arrives before any dialog
 * is built. MemberCache is cleared on both sides because it is a singleton and login state would
 * otherwise leak between tests.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * J7.1, J7.2: a member's phone number typed on the login dialog's keypad logs the member in at the till; the
 * dialog's archives list the shop's members, find one by name and open the member's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MemberLoginDialogTest {

    private StubServer server;

    /** A screen of the till that the member dialogs open on. */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        @Override
        protected void initData(Bundle savedInstanceState) {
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
        SessionManager.getInstance().setUserId(10001);
        UserPermissionManager.getInstance().refreshPermissions();
        // Waits up to 10 s for the permission that the dialog's login needs to be applied.
        runUntil(() -> UserPermissionManager.getInstance().hasPermission(UserPermission.MEMBER_USE_MEMBER_LOGIN), 10_000);
        MemberCache.getInstance().clearMember();
    }

    @After
    public void tearDown() {
        MemberCache.getInstance().clearMember();
        server.stop();
    }

    @Test
    public void phoneTypedOnTheKeypadLogsTheMemberIn() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().visible().get();
        MemberLoginDialog dialog = new MemberLoginDialog(host);
        dialog.show();

        // Eleven key presses build the phone digit by digit, so their order is the order of the
        // digits.
        int[] keys = {R.id.rl_kb_1, R.id.rl_kb_3, R.id.rl_kb_9, R.id.rl_kb_0, R.id.rl_kb_0, R.id.rl_kb_0,
                R.id.rl_kb_0, R.id.rl_kb_0, R.id.rl_kb_0, R.id.rl_kb_0, R.id.rl_kb_1};
        for (int key : keys) {
            dialog.findViewById(key).performClick();
        }
        // OK submits what the keypad collected; the lookup answers asynchronously.
        dialog.findViewById(R.id.rl_kb_OK).performClick();

        // Waits up to 10 s for the cache to report the member logged in.
        runUntil(() -> MemberCache.getInstance().isLogin(), 10_000);
        assertTrue("the member was not logged in", MemberCache.getInstance().isLogin());
        assertEquals("13900000001", MemberCache.getInstance().getPhone());
        assertEquals("张敏", MemberCache.getInstance().getName());
        // After a successful login the dialog is expected to close itself.
        assertFalse("the login dialog stayed open", dialog.isShowing());
    }

    @Test
    public void archivesFindAMemberByNameAndOpenTheDetail() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().visible().get();
        MemberLoginDialog login = new MemberLoginDialog(host);
        login.show();
        // The archives link opens a dialog of class CashierRefreshHelper, which shown() looks up
        // by that type.
        login.findViewById(R.id.tv_member_archives).performClick();
        Dialog archives = shown(CashierRefreshHelper.class);
        assertNotNull("no member archives", archives);
        RecyclerView list = (RecyclerView) archives.findViewById(R.id.swipe_target);
        // The seed shop has two members, so a full list has two rows once loaded.
        runUntil(() -> list.getAdapter().getItemCount() == 2, 10_000);
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) archives.findViewById(R.id.et_search)).setText("陈");
        runUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null, 10_000);
        assertEquals(1, list.getAdapter().getItemCount());
        // Clicking a row opens that member's detail, which loads the member asynchronously.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Dialog detail = shown(MemberDetailDialog.class);
        assertNotNull("no member detail", detail);
        runUntil(() -> "陈刚".equals(((TextView) detail.findViewById(R.id.tv_member_name)).getText().toString()), 10_000);
        assertEquals("陈刚", ((TextView) detail.findViewById(R.id.tv_member_name)).getText().toString());
    }

    /**
     * getShownDialogs keeps dismissed dialogs too, so only a still-showing dialog of the given
     * type is returned, and null if there is none.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
