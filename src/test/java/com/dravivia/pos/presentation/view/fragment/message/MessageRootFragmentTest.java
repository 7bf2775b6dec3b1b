/*
 * Checks the message centre against a StubServer: stored messages are written straight through
 * MsgCenterDao, while pushed announcements and released versions come from the server and must
 * show in the list without any manual refresh. One group of tests hosts MessageRootFragment alone
 * in HostActivity; the others reach it from the main screen's menu. Rows and dialogs appear
 * asynchronously, so each check polls: waitUntil alternates advancing the main looper with real
 * sleeps, and row() lays the list out again on every call so that newly added rows get child
 * views. Every test runs with shop 20001, and setUp clears all stored messages, so counts start
 * from zero.
 */
package com.dravivia.pos.presentation.view.fragment.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravivia.common.service.param.MsgCenterParam;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.MsgCenterDao;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.dialog.setting.NewVersionDialog;
import com.dravivia.server.StubServer;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9.1–J9.3: the message centre lists the shop's stored messages, a pushed one at once; opening one marks it read
 * and shows it on the right, a long announcement is fetched from the server, and an update message downloads the
 * new version and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MessageRootFragmentTest {

    /**
     * A new server is started in setUp for every test and stopped in tearDown.
     */
    private StubServer server;

    /** Hosts the message centre as the main menu opens it. */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        @Override
        protected void initData(Bundle savedInstanceState) {
            // The fragment loaded here is the one open() later reads as the fragment manager's
            // first fragment.
            loadRootFragment(R.id.fl_common_root_container, MessageRootFragment.markViewReady());
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_common_root_v2;
        }

        @Override
        public void onEventMainThread(BaseEvent event) {
        }
    }

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        // Must match the shop passed to MsgCenterDao.addMessage and countUnread, or the messages
        // would be stored and counted under different shops.
        SessionManager.getInstance().setShopId(20001);
        // Without this, messages left by an earlier test would break the exact list-count and
        // unread-count assertions.
        MsgCenterDao.deleteAllMessages();
    }

    @After
    public void tearDown() {
        // Screens are closed before the server they talk to is stopped.
        CashierTestSupport.closeScreens();
        server.stop();
    }

    @Test
    public void openingAMessageMarksItReadAndShowsIt() {
        // A type-1 message with no big-text id, stored as unread for shop 20001.
        addMessage("打印机连接异常", "前台打印机无法连接，请检查网络", 1, null);
        View page = open();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recy_view_list_message);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, MsgCenterDao.countUnread(20001));

        // idle() runs the main-thread work the click queues, so the read flag and title are
        // updated before the assertions.
        list.getChildAt(0).performClick();
        idle();

        assertEquals(0, MsgCenterDao.countUnread(20001));
        assertEquals("打印机连接异常", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void pushedAnnouncementIsListedAtOnceAndItsTextFetched() throws Exception {
        MainActivity main = CashierTestSupport.launchToMainScreen();
        main.findViewById(R.id.rl_main_menu_message).performClick();
        View page = messagePage(main);

        // The list is never refreshed by hand here, so waitUntil polls until the pushed row
        // appears.
        server.publishAnnouncement(7001, "春节营业时间", "<p>春节期间营业时间调整为9:00-18:00</p>");
        waitUntil(() -> row(page, "春节营业时间") != null);
        row(page, "春节营业时间").performClick();

        WebView body = (WebView) page.findViewById(R.id.webview);
        // The body is fetched after the click, so the check polls until the WebView has loaded
        // some data.
        waitUntil(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>春节期间营业时间调整为9:00-18:00</p>", shadowOf(body).getLastLoadDataWithBaseURL().data);
        assertEquals("春节营业时间", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void updateMessageDownloadsAndInstallsTheNewVersion() throws Exception {
        MainActivity main = CashierTestSupport.launchToMainScreen();
        main.findViewById(R.id.rl_main_menu_message).performClick();
        View page = messagePage(main);
        server.releaseVersion("99.0.0");
        // the main screen's half-hourly check finds it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        // The update only reaches the list after the looper has been advanced, so this polls for
        // the row.
        waitUntil(() -> row(page, "版本更新") != null);
        row(page, "版本更新").performClick();

        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.tv_new_version_msg)).getText().toString().contains("V99.0.0"));
        TextView update = (TextView) offer.findViewById(R.id.tv_immediately_update);
        // The button must not show the download-failed retry text; otherwise tapping it would
        // retry the download instead of installing.
        assertNotEquals("下载失败，点击重试", update.getText().toString());
        update.performClick();
        assertInstallerStarted();
    }

    private static void addMessage(String name, String description, int type, Long bigTextId) {
        // Message number and type both come from the type argument, so the row for type 1 has
        // number "1"; the forced-update flag is 0, and the only caller passes a null big-text id.
        MsgCenterParam message = new MsgCenterParam();
        message.setMessageName(name);
        message.setMessageNumber(String.valueOf(type));
        message.setDescription(description);
        message.setMessageType((byte) type);
        message.setCreateTime(new Date());
        message.setForcedUptFlag((byte) 0);
        message.setBigTextId(bigTextId);
        MsgCenterDao.addMessage(message, 20001);
    }

    /** The message centre the main menu opened, its list laid out. */
    private static View messagePage(MainActivity main) {
        // The left fragment having a view is taken as the sign that the list exists; findFragment
        // is called twice because the first call may return null.
        CashierTestSupport.runUntil(() -> CashierTestSupport.findFragment(main, MessageLeftFragment.class) != null
                && CashierTestSupport.findFragment(main, MessageLeftFragment.class).getView() != null, 5_000);
        return CashierTestSupport.findFragment(main, MessageRootFragment.class).getView();
    }

    /** The list's row of the message with that title, laid out, or null. */
    private static View row(View page, String title) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recy_view_list_message);
        // Measuring at an exact 400x2000 and laying out makes the RecyclerView create child views
        // for newly added rows; the 2000-pixel height leaves room for more rows than open()'s 600.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_message_title)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // A null result keeps the waitUntil conditions polling.
        return null;
    }

    /** The downloaded package was handed to the system's installer. */
    public static void assertInstallerStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array, because the lambda below cannot assign to a local variable.
        Intent[] install = new Intent[1];
        CashierTestSupport.runUntil(() -> {
            // Started intents are drained in order: any intent whose action is not ACTION_VIEW is
            // consumed and dropped, and the loop stops at the first ACTION_VIEW intent or when
            // none are left.
            for (Intent next; install[0] == null && (next = app.getNextStartedActivity()) != null; ) {
                install[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            }
            return install[0] != null;
        }, 20_000);
        assertNotNull("the installer was not started", install[0]);
        // The view intent must carry the APK MIME type to count as an installer launch.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    private static View open() {
        HostActivity host = CashierTestSupport.open(HostActivity.class, null);
        idle();
        // The host loads only the message root, so index 0 is that fragment.
        View page = host.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recy_view_list_message);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 600);
        return page;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 s of wall-clock time. Each round sleeps at least 20 ms, so there are
        // at most about 1000 rounds, and the looper's clock moves 50 ms per round, up to about 50
        // simulated seconds in total.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background work outside the main looper time to finish.
            Thread.sleep(20);
        }
        // The condition is checked once more, so a success on the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
