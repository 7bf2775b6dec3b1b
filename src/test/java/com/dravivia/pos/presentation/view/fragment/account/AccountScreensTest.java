/*
 * Exercises the account screens end to end against a StubServer the app is pointed at. Each test
 * starts on a login screen for a till no shop holds, types and clicks through the views, waits
 * with runUntil for network results, and checks both the screens and the server's data through
 * snapshot(). setUp resets the serial and session before opening AccountActivity. tearDown
 * destroys every screen, sets the industry mode back to retail and stops the server. Helpers look
 * up the shop-list fragment's lists, fill SMS-code forms with the code the server recorded, and
 * try logins directly through AccountRepositoryImpl.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.idle;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.nextStartedActivity;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.open;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.data.net.remote.AccountRepositoryImpl;
import com.dravivia.pos.domain.model.param.account.LoginAccountParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.LoginHistoryManager;
import com.dravivia.pos.presentation.view.activity.AccountActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV4Dialog;
import com.dravivia.server.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screens against the server stand-in: pick or remove a recent account (J1.3), register (J1.6), reset a forgotten password (J1.7),
 * and on a till no shop holds yet, pick the shop and bind the till to it or accept a staff invitation (J1.8), or create a shop (J1.9);
 * the WeChat QR-login page, whose sign-in service refuses (J1.4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AccountScreensTest {

    /** A till that is bound to no shop of the seed. */
    private static final String NEW_TILL = "POS0000000009";

    /**
     * Started for each test and stopped in tearDown; snapshot() returns its current data as JSON.
     */
    private StubServer server;
    private FragmentActivity account;

    @Before
    public void setUp() throws Exception {
        // Done before any screen opens, so every request the app makes goes to this server.
        server = StubServer.start().pointAppHere();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions);
        // The serial is given to both the shadow build and the session, so the login runs for this
        // unbound till.
        ShadowBuild.setSerial(NEW_TILL);
        SessionManager.getInstance().logout();
        SessionManager.getInstance().setDeviceSerialNumber(NEW_TILL);
        // Opened without an intent, as the launcher starts it; the idle lets its views settle.
        account = open(AccountActivity.class, null);
        idle(500);
    }

    @After
    public void tearDown() {
        closeScreens();
        // The industry mode outlives the test, and the restaurant binding switches it, so it is
        // put back to retail for later tests.
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
        server.stop();
    }

    @Test
    public void recentAccountFillsTheLoginAndSwipesAway() {
        // Emptied first, so the recent list will hold exactly the account that logs in below.
        LoginHistoryManager.getManagerInstance().replaceLoginHistory(new ArrayList<>());
        login("13800138000", "123456");
        // The shop list appearing shows that the login succeeded.
        runUntil(() -> shopList() != null, 10_000);

        // A second login screen reads the history at start. Its RecyclerView is measured and laid
        // out by hand at 800×200 so it creates item views the test can touch.
        FragmentActivity again = open(AccountActivity.class, null);
        idle(500);
        RecyclerView recent = (RecyclerView) again.findViewById(R.id.recy_view_icon_login);
        recent.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recent.layout(0, 0, 800, 200);
        assertEquals(1, recent.getChildCount());
        View item = recent.getChildAt(0);
        assertEquals("王丽", ((TextView) item.findViewById(R.id.tv_item_login_history)).getText().toString());
        // Clicking a recent entry fills the username field with that entry's account.
        item.performClick();
        assertEquals("13800138000", ((EditText) again.findViewById(R.id.edt_input_username)).getText().toString());

        // Swipe gesture: down at the item's bottom edge, move to its top at 10 ms, up at 20 ms.
        // The assert below expects this upward drag of the item's full height to remove the entry
        // from history on disk.
        int up = item.getHeight();
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, up, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 0, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 0, 0));
        assertTrue(LoginHistoryManager.getManagerInstance().getHisitoryFromDisk().isEmpty());
    }

    @Test
    public void registeredAccountCanLogIn() throws Exception {
        // Opens the register page inside the login activity as a fragment.
        account.findViewById(R.id.tv_to_register).performClick();
        View page = page(AccountRegisterFragment.class);
        fillCodeForm(page, "13911112222", "abc123");
        ((EditText) page.findViewById(R.id.edt_input_realname)).setText("赵六");
        // Submits the form with name, phone, code and password filled.
        page.findViewById(R.id.btn_sure_post).performClick();

        // The register page closes itself on success. The assert repeats the check because
        // runUntil returns quietly on timeout.
        runUntil(() -> findFragment(account, AccountRegisterFragment.class) == null, 10_000);
        assertTrue("register page still open", findFragment(account, AccountRegisterFragment.class) == null);
        // Checked against the server directly rather than through the screens.
        assertTrue(canLogIn("13911112222", "abc123"));
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        // Opens the password-reset page, which uses the same phone-and-code form as registering.
        account.findViewById(R.id.tv_forget_password).performClick();
        View page = page(AccountPasswordResetFragment.class);
        fillCodeForm(page, "13800138000", "999888");
        page.findViewById(R.id.btn_sure_post).performClick();

        runUntil(() -> findFragment(account, AccountPasswordResetFragment.class) == null, 10_000);
        assertTrue(canLogIn("13800138000", "999888"));
        // The old password must now fail. canLogIn counts a nonzero code and a thrown error alike
        // as refusal.
        assertTrue(!canLogIn("13800138000", "123456"));
    }

    @Test
    public void newTillIsBoundToTheChosenShopInItsEditionsMode() {
        // the restaurant shop's boss: the chosen shop's edition (餐饮版) sets the cashier's mode
        login("13800138100", "123456");
        // Waits for items, not just for the list to exist, because the list is shown before the
        // shops arrive.
        runUntil(() -> shopList() != null && shopList().getAdapter().getItemCount() > 0, 10_000);
        RecyclerView list = shopList();
        assertNotNull("no shop list", list);
        assertEquals(1, list.getAdapter().getItemCount());

        // Laid out by hand so the RecyclerView creates a child to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        list.getChildAt(0).performClick();
        // Choosing a shop asks for confirmation before binding. The latest dialog is polled for up
        // to 5 s.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonConfirmV4Dialog, 5_000);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue("no bind confirmation", confirm instanceof CommonConfirmV4Dialog);
        confirm.findViewById(R.id.tv_sure).performClick();

        Intent next = nextStartedActivity(10_000);
        assertNotNull("binding opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The server recorded the binding of NEW_TILL to shop 20100, and the session took the same
        // shop id.
        assertEquals(20100, server.snapshot().getAsJsonObject("bindings").get(NEW_TILL).getAsLong());
        assertEquals(20100, SessionManager.getInstance().getShopId());
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals(IndustryMode.MODE_RESTAURANT, IndustryModeStore.getMode());
    }

    @Test
    public void staffCreatesAShopOfTheirOwn() {
        // A staff account, which owns no shop but may create one.
        login("13800138001", "654321");
        runUntil(() -> shopList() != null && shopList().getAdapter().getItemCount() > 0, 10_000);
        View create = account.findViewById(R.id.tv_create_new_shop);
        // Staff accounts see a create-shop button on the shop list.
        assertEquals("no create-shop button for staff", View.VISIBLE, create.getVisibility());
        create.performClick();

        View page = page(AccountCreateShopFragment.class);
        // a form on one screen: labelled fields, the map beside them, 确定 in reach
        assertEquals("请输入店铺名称", ((EditText) page.findViewById(R.id.edt_input_shop_name)).getHint().toString());
        assertTrue("address field off screen", onScreen(page.findViewById(R.id.edt_input_address_detail)));
        assertTrue("确定 off screen", onScreen(page.findViewById(R.id.btn_sure_post_create_shop)));
        ((EditText) page.findViewById(R.id.edt_input_shop_name)).setText("滴味便利店(新华路店)");
        ((EditText) page.findViewById(R.id.edt_input_shop_short_name)).setText("新华路店");
        ((EditText) page.findViewById(R.id.edt_input_contacts)).setText("李强");
        ((EditText) page.findViewById(R.id.edt_input_contacts_tel)).setText("13800138001");
        ((EditText) page.findViewById(R.id.edt_input_address_detail)).setText("新华路6号");
        // The software-version row opens a dialog with a list. The list is laid out by hand at
        // 400×400 and its first entry is chosen.
        page.findViewById(R.id.layoutSoftVersion).performClick();
        idle(300);
        RecyclerView versions = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rcv_list);
        versions.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        versions.layout(0, 0, 400, 400);
        versions.getChildAt(0).performClick();
        idle(300);
        TextView version = (TextView) page.findViewById(R.id.tvSoftVersion);
        assertTrue("the version row shows no choice", onScreen(version) && version.getText().length() > 0);
        // The address row opens an AlertDialog; pressing its positive button confirms the address.
        page.findViewById(R.id.ll_line_address_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        page.findViewById(R.id.btn_sure_post_create_shop).performClick();

        // A second entry in the list shows the server created the shop and the list reloaded.
        runUntil(() -> shopList() != null && shopList().getAdapter().getItemCount() > 1, 10_000);
        assertEquals(2, shopList().getAdapter().getItemCount());
    }

    @Test
    public void invitedAccountAcceptsAndGetsTheShop() {
        login("13800138002", "112233");
        // Waits for the invitation list to have items; the invited account's own-shop list is
        // still empty at this point.
        runUntil(() -> invitations() != null && invitations().getAdapter().getItemCount() > 0, 10_000);
        RecyclerView invitations = invitations();
        assertNotNull("no invitation", invitations);
        assertEquals(0, shopList().getAdapter().getItemCount());

        invitations.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        invitations.layout(0, 0, 800, 600);
        // The accept action sits on the invitation row, not on the row itself.
        invitations.getChildAt(0).findViewById(R.id.tv_accept_action).performClick();

        // Accepting both adds the shop and hides the invitation section, and the wait covers both.
        runUntil(() -> shopList().getAdapter().getItemCount() > 0
                && account.findViewById(R.id.layout_account_shop_list_invite).getVisibility() == View.GONE, 10_000);
        assertEquals(1, shopList().getAdapter().getItemCount());
        assertEquals(View.GONE, account.findViewById(R.id.layout_account_shop_list_invite).getVisibility());
        // a member of the staff with the max discount the invitation was sent with (the seed's 8)
        assertEquals(8, staffOfRetailShop(10003).get("maxDiscountPrice").getAsDouble(), 0);
    }

    @Test
    public void wechatLoginPageShowsItsCodeAreaAndLeadsBackToPasswordLogin() {
        // The QR switch on the login screen opens the WeChat page as a fragment.
        account.findViewById(R.id.iv_qr_code_switch).performClick();
        View page = page(WxScanCodeLoginFragment.class);
        // the stand-in's sign-in service refuses; the page still shows the code's area and the way back
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10_000);
        assertEquals("微信扫码登录暂不可用", ShadowToast.getTextOfLatestToast());
        assertTrue("no QR area", onScreen(page.findViewById(R.id.iv_load_qr_code))
                && page.findViewById(R.id.iv_load_qr_code).getWidth() >= 200);
        TextView toPassword = (TextView) page.findViewById(R.id.iv_qr_code_switch);
        assertTrue("no way back", onScreen(toPassword));
        assertEquals("账号密码登录", toPassword.getText().toString());

        toPassword.performClick();
        // Returning to password login removes the QR fragment; up to 3 s is allowed.
        runUntil(() -> findFragment(account, WxScanCodeLoginFragment.class) == null, 3_000);
        assertNull(findFragment(account, WxScanCodeLoginFragment.class));
        assertTrue(onScreen(account.findViewById(R.id.edt_input_username)));
    }

    // ---------------------------------------------------------------- helpers

    /** Shown and inside the 1280×800 screen. */
    private static boolean onScreen(View view) {
        // Shown and fully visible: the visible rect equals the view's size, so neither a parent
        // nor the window clips it. Its right and bottom edges must lie within 1280×800, the screen
        // the @Config qualifiers set at mdpi, where 1 dp is 1 px.
        Rect r = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(r) && r.width() == view.getWidth() && r.height() == view.getHeight()
                && r.bottom <= 800 && r.right <= 1280;
    }

    /**
     * Null until the shop-list fragment exists and has a view, so runUntil conditions can poll it
     * without throwing.
     */
    private RecyclerView invitations() {
        AccountShopListFragment shops = findFragment(account, AccountShopListFragment.class);
        return shops == null || shops.getView() == null ? null : (RecyclerView) shops.getView().findViewById(R.id.rv_list_invitation);
    }

    private void login(String user, String password) {
        ((EditText) account.findViewById(R.id.edt_input_username)).setText(user);
        ((EditText) account.findViewById(R.id.edt_input_password)).setText(password);
        account.findViewById(R.id.tv_sure_in_keyboard_view).performClick();
    }

    /**
     * Waits up to 3 s for the fragment and its view. If they never appear, the final line throws
     * NullPointerException and the test fails.
     */
    private View page(Class<? extends android.support.v4.app.Fragment> type) {
        runUntil(() -> findFragment(account, type) != null && findFragment(account, type).getView() != null, 3_000);
        return findFragment(account, type).getView();
    }

    /**
     * The list of shops the account holds, as opposed to its invitations; null under the same
     * conditions as invitations().
     */
    private RecyclerView shopList() {
        AccountShopListFragment shops = findFragment(account, AccountShopListFragment.class);
        return shops == null || shops.getView() == null ? null : (RecyclerView) shops.getView().findViewById(R.id.rv_list_own);
    }

    /** The account's place among the retail shop's staff, as the server holds it. */
    private JsonObject staffOfRetailShop(long userId) {
        // Scans the snapshot's shops for id 20001 and returns the staff entry with that userId. If
        // there is none, the test fails.
        for (JsonElement shop : server.snapshot().getAsJsonArray("shops")) {
            if (shop.getAsJsonObject().get("id").getAsLong() == 20001) {
                for (JsonElement staff : shop.getAsJsonObject().getAsJsonArray("staff")) {
                    if (staff.getAsJsonObject().get("userId").getAsLong() == userId) {
                        return staff.getAsJsonObject();
                    }
                }
            }
        }
        throw new AssertionError("no staff " + userId + " in the retail shop");
    }

    /** Phone, the SMS code the server sent to it, the password twice. */
    private void fillCodeForm(View page, String phone, String password) {
        ((EditText) page.findViewById(R.id.edt_input_phone)).setText(phone);
        // Requesting a code makes the server record it under captchas for this phone. The test
        // reads it from the snapshot instead of an SMS.
        page.findViewById(R.id.btn_request_checkcode).performClick();
        runUntil(() -> server.snapshot().getAsJsonObject("captchas").has(phone), 10_000);
        ((EditText) page.findViewById(R.id.edt_input_checkcode))
                .setText(server.snapshot().getAsJsonObject("captchas").get(phone).getAsString());
        ((EditText) page.findViewById(R.id.edt_input_set_password)).setText(password);
        ((EditText) page.findViewById(R.id.edt_input_resure_password)).setText(password);
        // Lets the form react to the typed text before the caller submits it.
        idle(300);
    }

    private static boolean canLogIn(String user, String password) {
        LoginAccountParam login = new LoginAccountParam();
        login.setUsername(user);
        login.setPassword(password);
        try {
            // Logs in through the repository directly and blocks for the first response; code 0
            // means accepted. A refused login may instead end the stream with an error, which
            // blockingFirst throws as a RuntimeException and which counts as failure.
            return new AccountRepositoryImpl().requestLoginCheck(login).blockingFirst().getData().getCode() == 0;
        } catch (RuntimeException wrongPassword) {
            return false;
        }
    }
}
