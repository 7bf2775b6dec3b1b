/*
 * Robolectric tests of the customer-facing advert screen. The @Before method starts the
 * StubServer, adds a second display, grants the overlay permission, sets the session shop and
 * token, has the App start the advert screen, builds AdService from the intent it queued, and
 * fetches the controller. The tests cover: adverts on the second display and isolated per shop;
 * play counts stored and then reported; the cashier's bill and pay code mirrored; a scanned good
 * shown; and a restart in portrait layout. stop undoes all of this in reverse and also clears the
 * controller singleton, so every test begins with a fresh service and controller.
 */
package com.dravivia.adscreen.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivia.adscreen.R;
import com.dravivia.adscreen.datasource.database.dao.StatisticsDao;
import com.dravivia.adscreen.datasource.database.entity.MediaSourcePlayStatisticsEntity;
import com.dravivia.adscreen.service.AdService;
import com.dravivia.common.android.common.model.CashierOrderModel;
import com.dravivia.common.android.common.model.CashierSettleModel;
import com.dravivia.common.android.common.model.Commodity;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.broadcast.BroadcastPusher;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport;
import com.dravivia.pos.presentation.view.fragment.retail.left.RetailCommodityBillFragment;
import com.dravivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdScreenControllerTest {

    private StubServer server;
    /**
     * The id returned when the second display is added; adverts must appear on this display.
     */
    private int customerDisplayId;
    private ServiceController<AdService> service;
    private AdScreenController controller;
    /** The shop logged in when the customer screen starts. */
    private long shopId = 20001;

    /** The cashier starts the customer screen on a machine with a second display and the overlay permission. */
    @Before
    public void startAdScreen() {
        // The adverts, play statistics and snapshot that the tests assert on all come from this
        // server.
        server = StubServer.start().pointAppHere();
        customerDisplayId = ShadowDisplayManager.addDisplay("w1280dp-h800dp");
        ShadowSettings.setCanDrawOverlays(true);
        SessionManager.getInstance().setShopId(shopId);
        SessionManager.getInstance().setAccessToken("token-ad");

        App.getInstance().startAdScreen();
        // Asking to start the screen only queues the service intent here. It is null if nothing
        // was started, and the service runs only once built below.
        Intent started = shadowOf(App.getInstance()).getNextStartedService();
        assertNotNull(started);
        // create, then one start command with no flags and start id 1.
        service = Robolectric.buildService(AdService.class, started).create().startCommand(0, 1);
        // The assertion confirms that creating and starting the service left a controller to
        // fetch.
        controller = AdScreenController.getInstance(null);
        assertNotNull(controller);
    }

    @After
    public void stop() throws Exception {
        // Screens and the service go before the server, so nothing is still using the server when
        // it stops.
        CashierTestSupport.closeScreens();
        service.destroy();
        server.stop();
        // the controller is a process-wide singleton: the next test starts from none
        Field instance = AdScreenController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void advertsFromTheServerPlayOnTheSecondDisplay() throws Exception {
        final ViewPager pager = (ViewPager) controller.findWindowView(R.id.main_viewpager);
        // Adverts arrive over the network on other threads in real time, so the main looper is
        // polled until the pager has pages.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);

        // The server's data gives shop 20001 exactly one advert.
        assertEquals(1, pager.getAdapter().getCount());
        // The pager's context belongs to the added display, which shows the adverts are on the
        // customer screen and not the till's.
        assertEquals(customerDisplayId, pager.getContext().getDisplay().getDisplayId());
        assertTrue(pager.isShown());
        // The default image is hidden while adverts play; the next test expects it shown when
        // there are none.
        assertEquals(View.GONE, controller.findWindowView(R.id.iv_default).getVisibility());
    }

    @Test
    public void aShopWithoutAdvertsPlaysNoOtherShopsAdverts() throws Exception {
        // the till logged in to another shop, which has no adverts of its own
        stop();
        shopId = 20002;
        startAdScreen();
        ViewPager pager = (ViewPager) controller.findWindowView(R.id.main_viewpager);
        // Gives adverts up to 10 s to appear. The assertions below expect that none did, so this
        // must come back without adverts.
        CashierTestSupport.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 10_000);

        // No adapter and an empty adapter both count as playing nothing.
        assertTrue(pager.getAdapter() == null || pager.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, controller.findWindowView(R.id.iv_default).getVisibility());
    }

    @Test
    public void aFinishedRoundReportsItsPlayCountsToTheServer() throws Exception {
        // the seed's advert has no image to load: its play is counted as abnormal
        waitFor(() -> !StatisticsDao.findUnreported(20001).isEmpty());
        MediaSourcePlayStatisticsEntity counted = StatisticsDao.findUnreported(20001).get(0);
        // 84101 is the resource id of the advert the server supplies.
        assertEquals(84101, counted.getResourceId());
        assertEquals(0, counted.getNormalNum());
        assertEquals(1, counted.getAbnormalNum());

        // after its fixed 10 s the round is over and its counts go to the server, which takes them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The report is sent on another thread, so the test polls the server's recorded
        // advertPlays until an entry is there.
        waitFor(() -> server.snapshot().getAsJsonArray("advertPlays").size() > 0);
        assertEquals(1, server.snapshot().getAsJsonArray("advertPlays").get(0).getAsJsonObject().get("abnormalNum").getAsInt());
    }

    @Test
    public void aPlayCountedWhileItsRoundIsReportedStaysForTheNextReport() {
        // Needs no screen: it drives the DAO directly with shop 20009, which has no other rows.
        StatisticsDao.saveStatistics(84101, 20009, 1);
        // This snapshot holds only the first count. The second save is made after it, as a play
        // would be while a report is in flight.
        List<MediaSourcePlayStatisticsEntity> reported = StatisticsDao.findUnreported(20009);
        StatisticsDao.saveStatistics(84101, 20009, 1);
        StatisticsDao.deleteUploaded(reported);
        // Deleting the reported rows must leave exactly the later count: 1 is expected, not 0
        // (everything lost) or 2 (nothing removed).
        assertEquals(1, StatisticsDao.findUnreported(20009).get(0).getAbnormalNum());
    }

    @Test
    public void theCashiersBillAndPaymentCodeAppearOnTheCustomerScreen() throws Exception {
        View info = controller.findWindowView(R.id.cashier_info);
        // The bill panel stays hidden until a bill is pushed.
        assertEquals(View.GONE, info.getVisibility());

        Commodity cola = new Commodity();
        cola.setName("可口可乐");
        cola.setCount(2);
        // Price 3 times count 2 gives the total 6, shown below as "¥6.00" with two decimals.
        cola.setPrice(3);
        cola.setTotalPrice(6);
        CashierOrderModel order = new CashierOrderModel();
        order.setCommodities(Collections.singletonList(cola));
        order.setTotalAmount(6);
        order.setMemberPhone("138****0000");
        order.setPoint(120);
        BroadcastPusher.getInstance().push(order);
        // The push is delivered through the main looper, so idling it lets the panel update before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, info.getVisibility());
        LinearLayout rows = (LinearLayout) info.findViewById(R.id.ll_adscreen_commodities);
        // Each row reads name, ×count and total price, separated by full-width spaces.
        assertEquals("可口可乐　×2　¥6.00", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("合计：¥6.00", ((TextView) info.findViewById(R.id.tv_adscreen_total)).getText().toString());
        assertEquals("会员：138****0000　积分：120", ((TextView) info.findViewById(R.id.tv_adscreen_bill_info)).getText().toString());

        // paying by the official channel's code: the customer sees the QR to scan
        CashierSettleModel settle = new CashierSettleModel();
        settle.setPayType(2);
        settle.setMobilePayType(2);
        settle.setWtPayCodeImageUrl("https://pay.example/qr/ORDER-1");
        settle.setTotalAmount(6);
        settle.setPaidAmount(6);
        settle.setCollection(6);
        // setAdShowSettleView(true) makes the settle section appear in place of the bill section.
        settle.setAdShowSettleView(true);
        BroadcastPusher.getInstance().push(settle);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_adscreen_settle).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_adscreen_bill).getVisibility());
        ImageView code = (ImageView) info.findViewById(R.id.iv_adscreen_pay_code);
        assertEquals(View.VISIBLE, code.getVisibility());
        // A drawable on the code view shows that the pay-code image was loaded and set.
        assertNotNull(code.getDrawable());

        // the bill is cleared after payment: the panel goes and the adverts have the screen
        BroadcastPusher.getInstance().push(new CashierOrderModel());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, info.getVisibility());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void aGoodScannedAtTheTillShowsOnTheCustomerScreen() throws Exception {
        // Set before login, so the main screen opens in retail mode with the retail bill fragment.
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
        MainActivity main = CashierTestSupport.loginToMainScreen();

        // The barcode belongs to a good in the server's data, whose name and price appear in the
        // row below.
        CashierTestSupport.scan(CashierTestSupport.findFragment(main, RetailCommodityBillFragment.class), "6901234567892");
        shadowOf(Looper.getMainLooper()).idle();

        View info = controller.findWindowView(R.id.cashier_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        LinearLayout rows = (LinearLayout) info.findViewById(R.id.ll_adscreen_commodities);
        assertEquals("可乐 330ml　×1　¥3.00", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("合计：¥3.00", ((TextView) info.findViewById(R.id.tv_adscreen_total)).getText().toString());
    }

    @Test
    public void turningTheScreenUprightInSettingsRestartsItInThePortraitLayout() {
        assertNotNull(controller.findWindowView(R.id.cashier_info));

        // the settings page sends "off" then "on" with the new direction
        BroadcastPusher.getInstance().pushAdShowSwitch("{\"status\":1,\"direction\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdService.class.getName(), shadowOf(App.getInstance()).getNextStoppedService().getComponent().getClassName());
        // Stopping is only recorded, so the test destroys the service itself; after that the pager
        // is no longer shown.
        service.destroy();
        assertFalse(controller.findWindowView(R.id.main_viewpager).isShown());

        // A status of 2 queues a new start, and the rebuilt service is created from that intent.
        BroadcastPusher.getInstance().pushAdShowSwitch("{\"status\":2,\"direction\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        service = Robolectric.buildService(AdService.class, shadowOf(App.getInstance()).getNextStartedService()).create();

        // The same controller instance now finds the portrait container and no cashier panel, with
        // the adverts showing again.
        assertNotNull(controller.findWindowView(R.id.container));
        assertNull(controller.findWindowView(R.id.cashier_info));
        assertTrue(controller.findWindowView(R.id.main_viewpager).isShown());
    }

    /**
     * Waits up to 10 s of real time. Every 20 ms it runs the main looper, so results posted there
     * from other threads get processed, and it fails the test at the deadline.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
