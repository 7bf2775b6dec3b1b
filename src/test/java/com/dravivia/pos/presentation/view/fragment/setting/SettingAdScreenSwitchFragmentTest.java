/*
 * Hosts the customer-screen settings page in a bare activity and checks that its switch and
 * orientation choice reach the ad service. Before each test a StubServer is started, a second
 * display is added, overlays are allowed, and the shop and user are set on the session, after
 * which the test waits for the show-switch permission to stop being denied. The test then turns
 * the switch off and on, checking the saved show status and the stopped or started AdService each
 * time, and picks the second orientation, checking that the stored direction is 2 and that the
 * service starts again. idle advances the main looper by a given time so that delayed posts run.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravivia.adscreen.business.config.DisplayConfig;
import com.dravivia.adscreen.helper.AdPrefs;
import com.dravivia.adscreen.service.AdService;
import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.server.StubServer;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10.8: the customer-screen switch and orientation reach the customer screen by broadcast, which stops or
 * starts its service and keeps the orientation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingAdScreenSwitchFragmentTest {

    /**
     * Started in setUp and stopped in tearDown; the permission refresh and the page both talk to
     * it.
     */
    private StubServer server;

    /** Hosts the customer-screen page (page 6 of the settings screen). */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        /**
         * Loads the page as the root fragment into the settings root layout's container, so it
         * lays out as it would inside the settings screen.
         */
        @Override
        protected void initData(Bundle savedInstanceState) {
            loadRootFragment(R.id.fl_setting_root_container, SettingAdScreenSwitchFragment.newInstance());
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_setting_root;
        }

        /**
         * Left empty because this test reacts to no events.
         */
        @Override
        public void onEventMainThread(BaseEvent event) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().pointAppHere();
        // A second display gives the customer screen somewhere to show.
        ShadowDisplayManager.addDisplay("w1280dp-h800dp");
        // The customer screen draws over other apps, so the overlay permission is granted up
        // front.
        ShadowSettings.setCanDrawOverlays(true);
        SessionManager.getInstance().setShopId(20001);
        SessionManager.getInstance().setUserId(10001);
        // The refresh finishes later, so the loop below polls for up to 200 rounds of 20 ms,
        // running main-looper work in each; when the permission stays denied the test goes on
        // anyway and fails at the switch.
        UserPermissionManager.getInstance().refreshPermissions();
        for (int i = 0; i < 200 && UserPermissionManager.getInstance().isDenied(UserPermission.SETTING_USE_AD_SHOW_SWITCH); i++) {
            Thread.sleep(20);
            idle(20);
        }
    }

    @After
    public void tearDown() {
        CashierTestSupport.closeScreens();
        server.stop();
    }

    @Test
    public void switchAndOrientationReachTheCustomerScreen() {
        // The page builds on the first idle; the fragment is the host's first and only one.
        HostActivity host = CashierTestSupport.open(HostActivity.class, null);
        idle(0);
        View page = host.getSupportFragmentManager().getFragments().get(0).getView();
        ToggleButton toggle = (ToggleButton) page.findViewById(R.id.tb_ad_screen_switch);
        // The switch starts on, so the first click turns the screen off.
        assertTrue(toggle.isToggleOn());
        App app = App.getInstance();
        // Clears earlier service starts, so the next read returns what the clicks below cause and
        // not what the page's startup did.
        shadowOf(app).clearStartedServices();

        toggle.performClick();
        idle(0);
        // Turning off saves a false show status and stops AdService.
        assertFalse((Boolean) AdPrefs.get("AD_SHOW_STATUS", true));
        assertEquals(AdService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // 600 ms of looper time pass between the two clicks, so work the first click posted for
        // later has run before the second click.
        idle(600);
        toggle.performClick();
        idle(0);
        assertTrue((Boolean) AdPrefs.get("AD_SHOW_STATUS", false));
        // Turning on saves a true show status and starts AdService again.
        assertEquals(AdService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // portrait: the screen is stopped and started again in the new orientation
        page.findViewById(R.id.blockUiDirection).performClick();
        Dialog directions = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) directions.findViewById(R.id.rcv_list);
        // The dialog's list has no parent layout pass under Robolectric, so it is measured and
        // laid out at 400 by 400 by hand; without this it has no children and getChildAt(1)
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        // The second row is portrait; 1600 ms of idling lets the stop and restart run.
        list.getChildAt(1).performClick();
        idle(1600);
        // The stored direction becomes 2 and AdService is started once more to show in it.
        assertEquals(2, AdPrefs.get(DisplayConfig.KEY_DIRECTION, 1));
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(AdService.class.getName(), restarted.getComponent().getClassName());
    }

    /**
     * Moves the main looper's clock forward by that many milliseconds and runs everything due by
     * then; 0 runs only what is due now.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
