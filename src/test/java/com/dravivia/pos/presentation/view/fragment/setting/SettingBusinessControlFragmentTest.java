/*
 * Hosts the business-control settings page in a bare activity against a StubServer, with the shop
 * and device serial set on the session before each test. The test waits for the switches to show
 * the seed's values, flips the take-out switch and the scan-code auto-settle switch, and checks
 * that auto-settle is saved in local preferences. It then opens the page again and again until a
 * fresh visit reads take-out off from the server or 20 s pass, and checks that every switch the
 * test expects off reads off. open builds the page and idles once, toggle finds a switch, and
 * waitUntil polls with real sleeps because the server answers off the main looper.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.business.common.AutoSettleSwitchKey;
import com.dravivia.server.StubServer;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10.9: the business-control page shows the till's order-taking switches from the server and saves a change
 * back there; the auto-settle switch is kept on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingBusinessControlFragmentTest {

    /**
     * The page's switch values are read from this server and saved back to it.
     */
    private StubServer server;

    /** Hosts the business-control page (page 7 of the settings screen). */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        @Override
        protected void initData(Bundle savedInstanceState) {
            // Loads the page as the root fragment into the settings root layout's container, as on
            // the settings screen.
            loadRootFragment(R.id.fl_setting_root_container, SettingBusinessControlFragment.newInstance());
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_setting_root;
        }

        @Override
        public void onEventMainThread(BaseEvent event) {
        }
    }

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        SessionManager.getInstance().setShopId(20001);
        // The shop id and serial are set before any page opens, so its reads and saves name this
        // till.
        SessionManager.getInstance().setDeviceSerialNumber("POS0000000001");
    }

    @After
    public void tearDown() {
        CashierTestSupport.closeScreens();
        server.stop();
    }

    @Test
    public void switchesFollowTheServerAndAChangeIsSavedThere() throws Exception {
        View page = open();
        // the seed's till takes take-out and scan-code orders, not auto-cashier ones
        waitUntil(() -> toggle(page, R.id.tb_receive_take_out_order_switch).isToggleOn());
        assertFalse(toggle(page, R.id.tb_receive_auto_cashier_order_switch).isToggleOn());
        assertTrue(toggle(page, R.id.tb_receive_scan_code_order_switch).isToggleOn());

        toggle(page, R.id.tb_receive_take_out_order_switch).performClick();
        // Auto-settle is a local switch, so its change is checked in preferences right away and
        // not on the server.
        toggle(page, R.id.tbScanQrCodeAutoSwitch).performClick();
        idle();

        // The default passed is true, so a false result can only come from the switch's saved
        // value.
        assertEquals(Boolean.FALSE, PreferenceUtil.get(AutoSettleSwitchKey.getKeyForShop(), true));
        // a new visit reads the saved setting back from the server (the save is sent in the background)
        View again = null;
        // The save is sent in the background, so the page is reopened until a visit shows take-out
        // off or 20 s pass; each visit first waits for the scan-code switch, which stays on, so
        // the page has loaded.
        long end = System.currentTimeMillis() + 20_000;
        do {
            View visit = open();
            waitUntil(() -> toggle(visit, R.id.tb_receive_scan_code_order_switch).isToggleOn());
            again = visit;
        } while (toggle(again, R.id.tb_receive_take_out_order_switch).isToggleOn() && System.currentTimeMillis() < end);
        // The saved state must survive a fresh visit; the auto-settle switch reads off from its
        // local preference.
        assertFalse(toggle(again, R.id.tb_receive_take_out_order_switch).isToggleOn());
        assertFalse(toggle(again, R.id.tb_receive_auto_cashier_order_switch).isToggleOn());
        assertFalse(toggle(again, R.id.tbScanQrCodeAutoSwitch).isToggleOn());
    }

    /**
     * Each call starts a new host activity, so each call is a fresh visit that loads the switches
     * again.
     */
    private static View open() {
        HostActivity host = CashierTestSupport.open(HostActivity.class, null);
        idle();
        return host.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private static ToggleButton toggle(View page, int id) {
        return (ToggleButton) page.findViewById(id);
    }

    /**
     * Runs only the main-looper work already due, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Alternates idling the looper with 20 ms real sleeps, because the server's answer comes from
     * another thread; it gives up after 20 s.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // Rechecks once after the loop so that a timeout fails here with a message instead of
        // passing silently.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
