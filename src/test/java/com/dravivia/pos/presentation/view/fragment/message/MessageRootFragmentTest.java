package com.dravivia.pos.presentation.view.fragment.message;

import android.app.Dialog;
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
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.dialog.setting.NewVersionDialog;
import com.dravivia.server.StubServer;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9.1–J9.3: the message centre lists the shop's stored messages; opening one marks it read and shows it on the
 * right, a long announcement is fetched from the server, and an update message offers the new version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MessageRootFragmentTest {

    private StubServer server;

    /** Hosts the message centre as the main menu opens it. */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        @Override
        protected void initData(Bundle savedInstanceState) {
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
        SessionManager.getInstance().setShopId(20001);
        MsgCenterDao.deleteAllMessages();
    }

    @After
    public void tearDown() {
        CashierTestSupport.closeScreens();
        server.stop();
    }

    @Test
    public void openingAMessageMarksItReadAndShowsIt() {
        addMessage("打印机连接异常", "前台打印机无法连接，请检查网络", 1, null);
        View page = open();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recy_view_list_message);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, MsgCenterDao.countUnread(20001));

        list.getChildAt(0).performClick();
        idle();

        assertEquals(0, MsgCenterDao.countUnread(20001));
        assertEquals("打印机连接异常", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void announcementIsFetchedFromTheServer() throws Exception {
        server.publishAnnouncement(7001, "<p>春节期间营业时间调整为9:00-18:00</p>");
        addMessage("系统公告", "春节营业时间", 2, 7001L);
        View page = open();
        ((RecyclerView) page.findViewById(R.id.recy_view_list_message)).getChildAt(0).performClick();

        WebView body = (WebView) page.findViewById(R.id.webview);
        waitUntil(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>春节期间营业时间调整为9:00-18:00</p>", shadowOf(body).getLastLoadDataWithBaseURL().data);
        assertEquals("系统公告", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void updateMessageOffersTheNewVersion() throws Exception {
        server.releaseVersion("99.0.0");
        addMessage("版本更新", "收银端有新版本", 3, null);
        View page = open();
        ((RecyclerView) page.findViewById(R.id.recy_view_list_message)).getChildAt(0).performClick();

        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.tv_new_version_msg)).getText().toString().contains("V99.0.0"));
    }

    private static void addMessage(String name, String description, int type, Long bigTextId) {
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

    private static View open() {
        HostActivity host = CashierTestSupport.open(HostActivity.class, null);
        idle();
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
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
