/*
 * Opens the settings menu in a bare host activity and checks its camera-scan toggle. With no
 * camera registered, a click leaves the toggle off, leaves scanning disabled and shows the tips
 * toast. After a back-facing camera is added to the shadow camera list, the menu is reopened and a
 * click turns scanning on. The stub server, pointed to by the app, answers the menu's version
 * check.
 */
package com.dravivia.pos.presentation.view.fragment.setting.menu;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.arcsoft.camera.CameraProvider;
import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.business.common.CameraScanCodeHandler;
import com.dravivia.server.StubServer;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10.10: the camera-scan switch of the settings menu stays off where no camera is found and turns scanning on
 * where one is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingMenuFragmentTest {

    private StubServer server;

    /** Hosts the settings menu. */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        @Override
        protected void initData(Bundle savedInstanceState) {
            // The menu is the only root fragment, so openMenu() finds it at index 0 of the
            // fragment list.
            loadRootFragment(R.id.fl_setting_root_container, SettingMenuFragment.newInstance());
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
        // the menu checks for a new version when it is first shown
        server = StubServer.start().pointAppHere();
        SessionManager.getInstance().setShopId(20001);
    }

    @After
    public void tearDown() {
        CashierTestSupport.closeScreens();
        // CameraProvider is a process-wide instance, so it is released to keep one test's camera
        // state out of the next.
        CameraProvider.getInstance().release();
        server.stop();
    }

    @Test
    public void cameraScanNeedsACamera() {
        // Starts from a released provider with no camera info registered.
        CameraProvider.getInstance().release();
        ToggleButton toggle = openMenu();
        assertFalse(toggle.isToggleOn());
        toggle.performClick();
        assertFalse(toggle.isToggleOn());
        assertFalse(CameraScanCodeHandler.getInstance().isEnabled());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cashier_setting_menu_camera_scan_code_tips),
                ShadowToast.getTextOfLatestToast());

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing in the shadow camera list.
        ShadowCamera.addCameraInfo(0, back);
        // Released again before reopening, so the next check sees the newly added camera rather
        // than the state found at the first opening.
        CameraProvider.getInstance().release();
        toggle = openMenu();
        toggle.performClick();
        assertTrue(toggle.isToggleOn());
        assertTrue(CameraScanCodeHandler.getInstance().isScanEnabled());
    }

    private static ToggleButton openMenu() {
        HostActivity host = CashierTestSupport.open(HostActivity.class, null);
        // Runs the main looper so the posted fragment transaction and view creation finish before
        // the view lookup.
        shadowOf(Looper.getMainLooper()).idle();
        View menu = host.getSupportFragmentManager().getFragments().get(0).getView();
        return (ToggleButton) menu.findViewById(R.id.tb_camera_scan_code_switch);
    }
}
