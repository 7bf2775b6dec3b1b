/*
 * Logs in to the main screen in retail mode against a per-test StubServer and checks work the main
 * screen does in response to broadcasts and timers rather than clicks. Each test triggers that
 * work directly, either by sending a broadcast or by advancing the main looper's clock. It then
 * polls with CashierTestSupport.runUntil for the result, which shows up in the bill fragment or in
 * the message-center rows stored for the shop. The message checks read MsgCenterDao by SHOP_ID, so
 * they rely on the login placing the user in shop 20001.
 */
package com.dravivia.pos.presentation.view.activity;

import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.closeScreens;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.findFragment;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.loginToMainScreen;
import static com.dravivia.pos.presentation.view.fragment.CashierTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dravivia.pos.data.disk.db.dao.MsgCenterDao;
import com.dravivia.pos.data.disk.db.dao.PrinterConfigDao;
import com.dravivia.pos.data.disk.db.entity.MsgCenterEntity;
import com.dravivia.pos.domain.model.model.setting.TicketPrintCountModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.fragment.retail.left.RetailCommodityBillFragment;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.dravivia.server.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main screen's jobs without a menu entry (J11.4-J11.7): the broadcasts it exchanges with other apps,
 * the minute tick and the half-hourly update check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainActivityBackgroundTest {

    /**
     * This is the shop the login lands in. The shop-id broadcast must carry this id, and the
     * message center is queried by it.
     */
    private static final long SHOP_ID = 20001;

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        // The mode is set before any login, so the main screen starts in retail mode with
        // RetailCommodityBillFragment, which the barcode test looks up.
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
    }

    @After
    public void tearDown() {
        closeScreens();
        server.stop();
    }

    @Test
    public void tellsOtherAppsTheShopAndTakesBarcodesFromTheAiApp() throws Exception {
        MainActivity main = loginToMainScreen();

        // The loop keeps the last matching broadcast rather than the first, so if the broadcast
        // was sent more than once, its latest extras are judged.
        Intent shop = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("action.com.weitoo.pos.setshopid".equals(sent.getAction())) {
                shop = sent;
            }
        }
        assertTrue("no shop-id broadcast", shop != null);
        // getLongExtra falls back to 0, so a missing shopId extra fails this comparison.
        assertEquals(SHOP_ID, shop.getLongExtra("shopId", 0));

        RetailCommodityBillFragment bill = findFragment(main, RetailCommodityBillFragment.class);
        // The barcode reaches the running activity as a broadcast. The bill row appears only after
        // further work, so runUntil polls for up to 10 s.
        main.sendBroadcast(new Intent("ACTION.TRANSFER.GOODS.BARCODE").putExtra("barcode", "6901234567892"));
        runUntil(() -> !bill.getCommodityBills().isEmpty(), 10_000);

        assertEquals(1, bill.getCommodityBills().size());
        // Exactly one bill row is expected, and its name must be the commodity the server returns
        // for that barcode.
        assertEquals("可乐 330ml", bill.getCommodityBills().get(0).getCommodityName());
    }

    @Test
    public void minuteTickReportsANetworkPrinterThatIsOff() throws Exception {
        MainActivity main = loginToMainScreen();
        // a front-desk network printer in the settings that is switched off: nothing answers at its address
        DevConnFeature feature = new DevConnFeature();
        // The same id, 7101, ties together the connection feature, its print counts and the
        // printer config.
        feature.setId(7101);
        feature.setName("前台");
        feature.setType(3);
        feature.setFeatrue("127.0.0.2");
        TicketPrintCountModel counts = new TicketPrintCountModel();
        counts.setId(7101);
        TicketPrinterCfgModel printer = new TicketPrinterCfgModel();
        printer.setCfgId(7101);
        printer.setDevConnFeature(feature);
        printer.setPrintCountModel(counts);
        // The config is stored before the tick, so the tick's check finds this printer among the
        // settings.
        PrinterConfigDao.updatePrinterConfig(printer);

        // The minute tick is sent by hand instead of waiting for the system. The test expects a
        // message about the printer connection to follow it.
        main.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        runUntil(() -> hasMessage("打印机连接异常"), 10_000);

        assertTrue("no message about the printer", hasMessage("打印机连接异常"));
    }

    @Test
    public void halfHourlyCheckAnnouncesANewRelease() throws Exception {
        loginToMainScreen();
        // The release is published before the clock moves, so the next periodic check finds it.
        server.releaseVersion("99.0.0");
        // No update message exists yet, so the later count of 1 comes from the timer and not from
        // the login.
        assertEquals(0, MsgCenterDao.countUpdateMessages());

        // Advances looper time by half an hour in one step, which runs the delayed check without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        runUntil(() -> hasMessage("版本更新"), 10_000);

        assertEquals(1, MsgCenterDao.countUpdateMessages());
    }

    private static boolean hasMessage(String name) {
        // Only the rows of SHOP_ID are searched, and a match requires the message name to be
        // exactly equal.
        for (MsgCenterEntity entity : MsgCenterDao.findMessages(SHOP_ID)) {
            if (name.equals(entity.getMessageName())) {
                return true;
            }
        }
        return false;
    }
}
