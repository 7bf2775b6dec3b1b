/*
 * Runs the app's start flow under Robolectric in a 1280x800 landscape configuration. Each test has
 * the requested permissions granted, a fixed device serial, a logged-out session and its own
 * StubServer. Tests open real activities with CashierTestSupport.open, then poll with runUntil,
 * which sleeps in real time for the network threads and advances the main looper in 100 ms steps
 * until an intent, a toast or a dialog appears. An activity the app starts is only recorded by
 * ShadowApplication, so the test opens it itself from the recorded intent. The server's JSON
 * snapshot is read to see whether a shift is open.
 */
package com.dravivia.pos.presentation.view.activity;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.nextStartedActivity;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.dialog.renewfee.ShopExpireTipsDialog;
import com.dravivia.server.StubServer;
import com.google.gson.JsonElement;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start of the app against the server stand-in: splash screen to login screen, login with a wrong
 * and with the right password, and the expiry check of an expired shop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppStartTest {

    /** The till of the seed's shop. */
    private static final String DEVICE_SERIAL = "POS0000000001";
    /**
     * These are the credentials typed into the login screen. loginEndsOnMainScreenWithTheMenu
     * expects the server to accept them, and wrongPasswordShowsTheErrorAndStays pairs the account
     * with a different password.
     */
    private static final String ACCOUNT = "13800138000";
    private static final String PASSWORD = "123456";

    private StubServer server;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() throws Exception {
        // Grants exactly the permissions listed in the package's requestedPermissions, which are
        // read back through PackageManager with GET_PERMISSIONS.
        shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        shadowApp.grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions);
        // This is the till serial the tests start with.
        // startAgainKeepsTheUserInTheShopUnlessTheTillChanged changes it partway through the test.
        ShadowBuild.setSerial(DEVICE_SERIAL);
        // The session singleton outlives a test; each test starts logged out.
        SessionManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        // Screens opened through CashierTestSupport are closed before the server stops. server is
        // still null only when a test failed before starting one.
        closeScreens();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startEndsOnLoginScreen() {
        server = StubServer.start().pointAppHere();
        Activity splash = open(SplashActivity.class, null);

        // Polls for up to 20 s for the intent the splash screen starts. It returns null if no
        // activity was started in that time.
        Intent next = waitForStartedActivity(20_000);

        assertNotNull("the splash screen opened nothing", next);
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        // Once the splash screen has started the login screen, it must be finishing.
        assertTrue(splash.isFinishing());
        // Robolectric only records the intent, so the login activity is created here from that
        // intent.
        Activity account = open(AccountActivity.class, next);
        // Half a second of looper time lets the screen lay out and run its first posts before its
        // views are inspected.
        idle(500);
        assertEquals(View.VISIBLE, account.findViewById(R.id.edt_input_username).getVisibility());
        assertNotNull(account.findViewById(R.id.tv_sure_in_keyboard_view));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        server = StubServer.start().pointAppHere();
        Activity account = openLoginScreen();

        login(account, ACCOUNT, "000000");
        // Waits up to 10 s for any toast, then expects the server's login-error text, no activity
        // started, and the login screen still running.
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10_000);

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowApp.getNextStartedActivity());
        assertFalse(account.isFinishing());
    }

    @Test
    public void loginEndsOnMainScreenWithTheMenu() {
        server = StubServer.start().pointAppHere();
        Activity account = openLoginScreen();

        login(account, ACCOUNT, PASSWORD);
        // A successful login must start the main screen within 10 s.
        Intent next = waitForStartedActivity(10_000);

        assertNotNull("login opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The session is marked logged in by the time the main screen has been started.
        assertTrue(SessionManager.getInstance().isLoggedIn());
        Activity main = open(MainActivity.class, next);
        // Two seconds of looper time let the main screen run its start-up work before the menu is
        // read.
        idle(2_000);
        TextView cashierMenu = main.findViewById(R.id.tv_main_menu_cashier);
        assertNotNull("no main menu", cashierMenu);
        assertEquals("收银", cashierMenu.getText().toString());
        // After start, the cashier entry is the selected menu item.
        assertTrue(cashierMenu.isSelected());
        assertNotNull(main.findViewById(R.id.fl_main_container));
    }

    @Test
    public void expiredShopShowsTheExpiryDialog() {
        // The "expired" server variant is used here, and the test expects the main screen to open
        // ShopExpireTipsDialog after login.
        server = StubServer.start("expired").pointAppHere();
        Activity account = openLoginScreen();

        login(account, ACCOUNT, PASSWORD);
        Intent next = waitForStartedActivity(10_000);
        assertNotNull("login opened nothing", next);
        open(MainActivity.class, next);
        // Polls until the latest dialog is the expiry dialog, or until 10 s pass. The assertions
        // below then report the result.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof ShopExpireTipsDialog, 10_000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no expiry dialog", dialog instanceof ShopExpireTipsDialog);
        assertTrue(dialog.isShowing());
        // The expiry dialog's cancel control carries the logout text, and its close control is
        // GONE.
        assertEquals("退出登录", ((TextView) dialog.findViewById(R.id.tvCancel)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_dialog_close).getVisibility());
    }

    @Test
    public void startAgainKeepsTheUserInTheShopUnlessTheTillChanged() throws Exception {
        server = StubServer.start().pointAppHere();
        // First run: log in on the serial set in setUp, then close every screen. The session
        // singleton and the server's open shift stay in place.
        loginToMainScreen();
        closeScreens();

        // launched again on the same till: the main screen as the same user, the shift still open
        open(SplashActivity.class, null);
        // The support class's poll for the next started activity, with 20 s for the splash
        // screen's start-up checks.
        Intent next = nextStartedActivity(20_000);
        assertNotNull("the splash screen opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The session still holds user 10001 from the first login, and the server still has a
        // shift open.
        assertEquals(10001, SessionManager.getInstance().getUserId());
        assertTrue(openShift());
        closeScreens();

        // launched on a till whose serial changed: handed over and logged out
        ShadowBuild.setSerial("POS0000000002");
        open(SplashActivity.class, null);
        next = nextStartedActivity(20_000);
        assertNotNull("the splash screen opened nothing", next);
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertFalse(openShift());
    }

    // ---------------------------------------------------------------- helpers

    /** Whether the server holds an open shift. */
    private boolean openShift() {
        // Scans every shift in the snapshot, whatever its user, and returns true at the first one
        // whose open flag is set. An empty array gives false.
        for (JsonElement shift : server.snapshot().getAsJsonArray("handovers")) {
            if (shift.getAsJsonObject().get("open").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The login screen as the splash screen opens it, on this till (whose serial it has read). */
    private Activity openLoginScreen() {
        // The login screen is opened directly, without the splash screen, so the session is given
        // the till serial here before that screen is created.
        SessionManager.getInstance().setDeviceSerialNumber(DEVICE_SERIAL);
        Activity account = open(AccountActivity.class, null);
        idle(500);
        return account;
    }

    /** Types into the two fields and presses the keyboard's login key. */
    private void login(Activity account, String user, String password) {
        ((EditText) account.findViewById(R.id.edt_input_username)).setText(user);
        ((EditText) account.findViewById(R.id.edt_input_password)).setText(password);
        // The click only starts the login. Its result arrives while the caller runs the looper
        // afterwards.
        account.findViewById(R.id.tv_sure_in_keyboard_view).performClick();
    }

    private Intent waitForStartedActivity(long maxMillis) {
        // The one-slot array lets the lambda keep the intent it polled, because
        // getNextStartedActivity consumes each intent it returns and a second call would not give
        // the same intent back.
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowApp.getNextStartedActivity()) != null, maxMillis);
        return started[0];
    }

    private static void idle(long millis) {
        // The condition never holds, so the loop runs for the full time. For example, idle(500)
        // makes 5 passes of 100 ms looper time.
        runUntil(() -> false, millis);
    }

    /** Runs the main looper, with real time for the network threads, until the condition holds. */
    private static void runUntil(BooleanSupplier condition, long maxMillis) {
        // t counts looper time, not wall time. Each pass sleeps 20 ms of real time and then
        // advances the looper 100 ms, so a maxMillis of 10_000 allows at most 100 passes, about 2
        // s of sleeping plus the work run. The condition is checked before every pass, so a
        // condition that already holds costs nothing.
        for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops polling. The caller's assertions then
                // decide the outcome.
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
