/*
 * Checks the version page in two ways. The first test hosts the page alone: StubServer offers no
 * newer release, so it polls until the already-latest panel shows and the loading and
 * found-release panels are gone. The installed version must also be shown with a V. The second
 * test launches to the main screen and has the server offer 99.0.1 before the page is opened from
 * the settings menu. It then checks the size and today's date in the found-release panel, taps the
 * action and expects the installer to start.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.server.StubServer;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport;
import com.dravivia.pos.presentation.view.fragment.message.MessageRootFragmentTest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10.7: the version page asks the server for a newer release; the seed's server has none, so the page ends on
 * "已是最新版本" with the installed version shown; a release the server has is downloaded and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingVersionUpdateFragmentTest {

    /**
     * Started in setUp and stopped in tearDown, so the release offered in one test does not carry
     * over to the next.
     */
    private StubServer server;

    /** Hosts the version page (page 5 of the settings screen). */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        /**
         * Puts the version page in the root container, so it is fragment 0.
         */
        @Override
        protected void initData(Bundle savedInstanceState) {
            loadRootFragment(R.id.fl_setting_root_container, SettingVersionUpdateFragment.newInstance());
        }

        @Override
        public int getLayoutId() {
            // This layout provides the fl_setting_root_container used by initData.
            return R.layout.fragment_setting_root;
        }

        /**
         * Ignores events; the result is read from the page's panels.
         */
        @Override
        public void onEventMainThread(BaseEvent event) {
        }
    }

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
    }

    @After
    public void tearDown() {
        CashierTestSupport.closeScreens();
        server.stop();
    }

    @Test
    public void checkWithoutNewerReleaseEndsOnLatestVersion() throws Exception {
        HostActivity host = CashierTestSupport.open(HostActivity.class, null);
        // The page is taken right after opening, before any idling, so the loading panel can still
        // be seen.
        View page = host.getSupportFragmentManager().getFragments().get(0).getView();
        // Loading is visible before the server's reply has been handled.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_loadind_view).getVisibility());

        // Polls for up to 20 s of wall time. Each pass advances the looper 200 ms and sleeps 20
        // ms, so background work and posted UI updates both get time.
        long end = System.currentTimeMillis() + 20_000;
        while (page.findViewById(R.id.rl_already_new_version).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }

        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_already_new_version).getVisibility());
        // Both other panels must be hidden, so exactly one outcome is on screen.
        assertEquals(View.GONE, page.findViewById(R.id.rl_loadind_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_find_new_version).getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.tv_app_version)).getText().toString().contains("V"));
    }

    @Test
    public void newReleaseIsDownloadedAndHandedToTheInstaller() throws Exception {
        MainActivity main = CashierTestSupport.launchToMainScreen();
        // The release is offered before the page is opened, so its check sees it.
        server.releaseVersion("99.0.1");
        main.findViewById(R.id.tv_main_menu_setting).performClick();
        CashierTestSupport.idle(500);
        main.findViewById(R.id.smiv_app_version_update).performClick();
        CashierTestSupport.runUntil(() -> main.findViewById(R.id.rl_find_new_version).getVisibility() == View.VISIBLE, 20_000);

        View page = main.findViewById(R.id.rl_find_new_version);
        // The size text comes from the release StubServer offers for 99.0.1.
        assertEquals("0.25M", ((TextView) page.findViewById(R.id.tv_file_size)).getText().toString());
        // Compared with today in the same yyyy年MM月dd日 pattern, so the expected text follows the
        // day the test runs.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), ((TextView) page.findViewById(R.id.tv_update_date)).getText().toString());
        page.findViewById(R.id.tv_handle).performClick();
        // Shared check from MessageRootFragmentTest that the download ended in an installer
        // launch.
        MessageRootFragmentTest.assertInstallerStarted();
    }
}
