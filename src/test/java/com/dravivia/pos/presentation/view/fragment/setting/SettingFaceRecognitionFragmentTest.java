/*
 * Drives the face-recognition settings page inside a small host activity and checks one case: with
 * no face engine available from StubServer, switching it on ends with the failure toast, the
 * switch back off and the stored open flag still false. setUp starts a fresh server, sets the shop
 * id, registers one front-facing camera with Robolectric's camera shadow, releases the camera
 * provider, and clears both persisted flags and the face helper's singleton state. These steps
 * make each run start from a till that never opened face recognition. tearDown closes the screens,
 * releases the camera again and stops the server. The page only advances through idle(), which
 * moves the main looper forward 50 ms at a time.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;

import com.arcsoft.camera.CameraProvider;
import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.sdk.face.FaceRecognitionSdkHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.server.StubServer;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10.2: switching face recognition on fetches the face engine from the server; where none can be had the page
 * says so and the switch goes back off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingFaceRecognitionFragmentTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StubServer server;

    /** Hosts the face-recognition page (page 1 of the settings screen). */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        /**
         * Puts the face page in the root container, so getFragments().get(0) in the test is that
         * page.
         */
        @Override
        protected void initData(Bundle savedInstanceState) {
            loadRootFragment(R.id.fl_setting_root_container, SettingFaceRecognitionFragment.newInstance());
        }

        @Override
        public int getLayoutId() {
            // This layout provides fl_setting_root_container, which initData loads into.
            return R.layout.fragment_setting_root;
        }

        /**
         * Ignores events; the test reads the result from the views, the toasts and the preferences
         * instead.
         */
        @Override
        public void onEventMainThread(BaseEvent event) {
        }
    }

    @Before
    public void setUp() {
        // Every @Before starts a new server, so no state is carried over from an earlier test.
        server = StubServer.start().pointAppHere();
        SessionManager.getInstance().setShopId(20001);
        // Camera 0 is registered as front-facing in the shadow camera list, so any camera lookup
        // on the page finds a front camera.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // The provider is a process-wide instance, so a camera still held by an earlier test is
        // released first.
        CameraProvider.getInstance().release();
        // a till that never opened face recognition (the helper is a process-wide singleton)
        PreferenceUtil.put("HAS_OPEN_FACE_RECOGNITION", false);
        PreferenceUtil.put("HAS_START_FACE_RECOGNITION", false);
        // Runs after both preferences are written, so the helper's reset state matches the stored
        // flags.
        FaceRecognitionSdkHelper.getInstance().resetState();
    }

    @After
    public void tearDown() {
        CashierTestSupport.closeScreens();
        // Released again so the next setUp starts with no open camera.
        CameraProvider.getInstance().release();
        server.stop();
    }

    @Test
    public void withoutAFaceEngineThePageSaysSoAndStaysOff() throws Exception {
        // A null intent is passed because the host needs no extras.
        HostActivity host = CashierTestSupport.open(HostActivity.class, null);
        // One idle pass lets the fragment inflate before its view is looked up.
        idle();
        ToggleButton toggle = (ToggleButton) host.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.tb_face_recog_switch);
        // Starts off because setUp stored HAS_OPEN_FACE_RECOGNITION as false.
        assertFalse(toggle.isToggleOn());

        toggle.performClick();
        String failed = host.getString(R.string.cashier_text_setting_face_recognition_tips_07);
        // The result arrives asynchronously, so the loop waits up to 20 s of wall time. Each pass
        // sleeps 50 ms and then idles the looper to run posted UI work, until the failure toast
        // appears.
        long end = System.currentTimeMillis() + 20_000;
        while (!failed.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        // Checked again after the loop, so a timeout fails and shows the last toast text.
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isToggleOn());
        // The default is true, so a missing key would fail; only a stored false passes.
        assertEquals(Boolean.FALSE, PreferenceUtil.get("HAS_OPEN_FACE_RECOGNITION", true));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
