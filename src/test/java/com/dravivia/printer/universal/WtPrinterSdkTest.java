/*
 * Sends tickets through WtPrinterSdk to a ServerSocket bound on a random loopback address at
 * NetPrinter.DEFAULT_PORT, which plays the network printer. Each test first submits receiveOneJob,
 * which accepts one connection and collects bytes until the SDK closes it. It then drives connect,
 * optional openBox, print and disconnect in printLikeDispatcher's order. The received bytes are
 * decoded as GBK and searched for ticket text and for the CUT and DRAWER_KICK sequences. Because
 * the future ends only when the socket closes, the disconnect call is what releases received.get.
 */
package com.dravivia.printer.universal;

import android.os.Looper;

import com.dravivia.printer.universal.driver.conn.AutoConnController;
import com.dravivia.printer.universal.driver.conn.ConnErrorCode;
import com.dravivia.printer.universal.driver.conn.ConnectCallback;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.dravivia.printer.universal.driver.net.NetPrinter;
import com.dravivia.printer.universal.ticket.param.BaseTicketParam;
import com.dravivia.printer.universal.ticket.param.Commodity;
import com.dravivia.printer.universal.ticket.param.DeskMakeOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.OrderTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;
import com.dravivia.printer.universal.ticket.param.TypeSaleTicketConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 网络打印机（本机 ServerSocket）收到的小票字节：按 SerialPrinterHandler 的顺序连接、开钱箱、打印、断开
 */
@RunWith(RobolectricTestRunner.class)
public class WtPrinterSdkTest {

    /**
     * Ticket text is Chinese and the assertions decode the printer bytes with this charset, so
     * encoder and decoder must agree.
     */
    private static final Charset GBK = Charset.forName("GBK");
    /**
     * Compared byte for byte against the received job: endsWith for the last bytes, count for how
     * many times each appears.
     */
    private static final byte[] CUT = {0x1B, 0x6D};
    private static final byte[] DRAWER_KICK = {0x1B, 0x70, 0x00, 0x50, 0x50};

    /** A loopback address of its own, so the printer port 9100 is not shared with other runs. */
    private final String host = "127.0." + (1 + new Random().nextInt(250)) + "." + (2 + new Random().nextInt(250));
    /**
     * One thread is enough because each test waits on a single job. tearDown closes the socket
     * before shutdownNow, because a blocked accept wakes on close and not on interrupt.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private ServerSocket printer;

    @Before
    public void setUp() throws Exception {
        WtPrinterSdk.init(RuntimeEnvironment.getApplication());
        printer = new ServerSocket();
        printer.bind(new InetSocketAddress(host, NetPrinter.DEFAULT_PORT));
    }

    @After
    public void tearDown() throws Exception {
        // If no job ever arrived, this close makes the pending accept throw and frees the executor
        // thread.
        printer.close();
        executor.shutdownNow();
    }

    @Test
    public void saleTicketReachesNetworkPrinterWithAmountsCutAndDrawerKick() throws Exception {
        // Submitted before printing so the job is collected while the SDK writes. The future
        // completes only after the SDK disconnects.
        Future<byte[]> received = receiveOneJob();
        OrderTicketParam param = saleTicket(new TicketConfigureParm());

        // true makes the callback call openBox before print, which the prefix check below relies
        // on.
        printLikeDispatcher(param, true);

        byte[] bytes = received.get(10, TimeUnit.SECONDS);
        String text = new String(bytes, GBK);
        // The job must open with the fixed four-byte sequence and then DRAWER_KICK, so the box is
        // opened before any ticket text is written.
        assertTrue(startsWith(bytes, concat(new byte[]{0x1B, 0x40, 0x1B, 0x40}, DRAWER_KICK)));
        assertTrue(text.contains("示例便利店"));
        assertTrue(text.contains("订单号：") && text.contains("NO.20240101001"));
        assertTrue(text.contains("可口可乐") && text.contains("3.50") && text.contains("7.00"));
        // 25.50 is 28.00 due less 2.50 discount, as set in saleTicket.
        assertTrue(text.contains("实收金额：") && text.contains("25.50"));
        // the change amount is printed with two decimals
        assertTrue(text.contains("找零金额：") && text.contains("4.50"));
        // The job ends with the cut and nothing after it, not even the disconnect.
        assertTrue(endsWith(bytes, CUT));
    }

    @Test
    public void ticketTemplateAndPrintCountShapeTheTicket() throws Exception {
        Future<byte[]> received = receiveOneJob();
        Map<Long, Integer> items = new HashMap<>();
        // The value 0 for the shop name item keeps the name off the ticket, as assertFalse below
        // confirms, while the actual-amount item set to 1 still prints.
        items.put((long) TypeSaleTicketConfigure.TYPE_SHOP_NAME, 0);
        items.put((long) TypeSaleTicketConfigure.TYPE_SHISHOU_AMOUNT, 1);
        TicketConfigureParm configure = new TicketConfigureParm();
        configure.setTicketConfigItems(items);
        OrderTicketParam param = saleTicket(configure);
        // Two copies in one job: each repeats the actual-amount line and ends with its own CUT, so
        // both counts below are 2.
        param.setPrintCount(2);

        // With no openBox call, DRAWER_KICK must appear zero times anywhere in the job.
        printLikeDispatcher(param, false);

        byte[] bytes = received.get(10, TimeUnit.SECONDS);
        String text = new String(bytes, GBK);
        assertFalse(text.contains("示例便利店"));
        assertEquals(2, count(text, "实收金额："));
        assertEquals(2, count(bytes, CUT));
        assertEquals(0, count(bytes, DRAWER_KICK));
    }

    @Test
    public void kitchenTicketPrintsTheTableDishesAndCuts() throws Exception {
        Future<byte[]> received = receiveOneJob();
        DeskMakeOrderTicketParam desk = new DeskMakeOrderTicketParam();
        desk.setType(1);
        desk.setDeskNumber("A01");
        desk.setOrderNo("NO.20240101002");
        desk.setSettleDate("2024-01-01 12:00:00");
        Commodity dish = new Commodity();
        dish.setSerialNumber("1");
        dish.setName("宫保鸡丁");
        dish.setCount("2");
        dish.setTaste("微辣");
        desk.setCommodities(Arrays.asList(dish));

        // convert turns the table order into a printable ticket. The checks expect serial, name
        // and count joined on one line, like "1.宫保鸡丁 x2", with the taste on its own.
        printLikeDispatcher(DeskMakeOrderTicketParam.convert(desk), false);

        byte[] bytes = received.get(10, TimeUnit.SECONDS);
        String text = new String(bytes, GBK);
        assertTrue(text.contains("点单"));
        assertTrue(text.contains("桌台：A01"));
        assertTrue(text.contains("1.宫保鸡丁 x2"));
        assertTrue(text.contains("微辣"));
        assertTrue(endsWith(bytes, CUT));
    }

    @Test
    public void unreachablePrinterReportsConnectionErrorAndNothingIsSent() throws Exception {
        // Closing the listener first makes the SDK's connect attempt fail, so nothing can be
        // received.
        printer.close();
        // A one-element array lets the anonymous callback write the code. -1 stays if onConnError
        // is never called.
        final int[] errorCode = {-1};
        DevConnFeature feature = networkFeature();

        WtPrinterSdk.getInstance().connect(AutoConnController.ConnType.TYPE_NETWORK, feature, new ConnectCallback() {
            @Override
            public void onConnSuccess() {
            }

            @Override
            public void onConnError(int code, String msg) {
                errorCode[0] = code;
            }
        });
        // print and disconnect still run after the failed connect. The test only checks that the
        // error was reported, not how these two calls behave.
        WtPrinterSdk.getInstance().print(feature, saleTicket(new TicketConfigureParm()));
        WtPrinterSdk.getInstance().disconnect(feature.getType());
        // The failure toast is posted to the main looper, so it exists only after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ConnErrorCode.CODE_NET_PINTER_CONN_FAIL.getCode(), errorCode[0]);
        assertEquals("网络打印机连接失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * 与 SerialPrinterHandler 相同：连接成功后开钱箱（需要时）、打印、断开
     */
    private void printLikeDispatcher(final BaseTicketParam param, final boolean openBox) {
        // A fresh feature per call, pointing at the same host the listener was bound to.
        final DevConnFeature feature = networkFeature();
        final AutoConnController.ConnType connType = AutoConnController.ConnType.TYPE_NETWORK;
        final boolean[] connected = {false};
        WtPrinterSdk.getInstance().connect(connType, feature, new ConnectCallback() {
            @Override
            public void onConnSuccess() {
                connected[0] = true;
                if (openBox) {
                    WtPrinterSdk.getInstance().openBox(connType.getType());
                }
                WtPrinterSdk.getInstance().print(feature, param);
                WtPrinterSdk.getInstance().disconnect(feature.getType());
            }

            @Override
            public void onConnError(int code, String msg) {
            }
        });
        // Checked right after connect returns, so the SDK must call onConnSuccess before connect
        // returns for a network printer. A later callback would fail this assert even if printing
        // worked.
        assertTrue(connected[0]);
    }

    private DevConnFeature networkFeature() {
        DevConnFeature feature = new DevConnFeature();
        feature.setId(1);
        feature.setName("前台");
        feature.setType(3);
        // The bound loopback address goes in the feature, so the SDK connects to this test's
        // socket and not to a real printer.
        feature.setFeatrue(host);
        feature.setSpec(80);
        return feature;
    }

    /**
     * Amounts are consistent: 3.50 x 2 = 7.00, 28.00 - 2.50 = 25.50 collected, 30.00 - 25.50 =
     * 4.50 change. Change is deliberately given as "4.5" to test formatting.
     */
    private OrderTicketParam saleTicket(TicketConfigureParm configure) {
        Commodity cola = new Commodity();
        cola.setName("可口可乐");
        cola.setPrice("3.50");
        cola.setCount("2");
        cola.setTotalPrice("7.00");
        List<Commodity> commodities = new ArrayList<>();
        commodities.add(cola);
        OrderTicketParam param = new OrderTicketParam();
        param.setShopName("示例便利店");
        param.setOrderNo("NO.20240101001");
        param.setSettleDate("2024-01-01 12:00:00");
        param.setSettleType("现金");
        param.setCommodities(commodities);
        param.setShouldReceiveAmount("28.00");
        param.setPreferentialAmount("2.50");
        param.setActualReceiveAmount("25.50");
        param.setRecevieAmount("30.00");
        param.setChangeAmount("4.5");
        param.setConfigureParam(configure);
        return param;
    }

    /**
     * 打印机一侧：接受一个连接，读到对方关闭为止
     */
    private Future<byte[]> receiveOneJob() {
        return executor.submit(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                // try-with-resources closes the accepted socket whether reading ends normally or
                // with an error.
                try (Socket socket = printer.accept()) {
                    InputStream in = socket.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    // read returns -1 only once the SDK side closes its connection. Without a
                    // disconnect this loop would block until tearDown closes the listener.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    return out.toByteArray();
                }
            }
        });
    }

    private static byte[] concat(byte[] a, byte[] b) {
        // copyOf pads a to the total length and arraycopy fills the tail, e.g. 4 + 5 bytes gives
        // 9, with b starting at index 4.
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        // The length guard keeps copyOf from zero-padding a short array, which could otherwise
        // compare equal to a prefix ending in zero bytes.
        return data.length >= prefix.length && Arrays.equals(Arrays.copyOf(data, prefix.length), prefix);
    }

    private static boolean endsWith(byte[] data, byte[] suffix) {
        // Compares the last suffix.length bytes. Data shorter than the suffix returns false before
        // copyOfRange is reached.
        return data.length >= suffix.length
                && Arrays.equals(Arrays.copyOfRange(data, data.length - suffix.length, data.length), suffix);
    }

    private static int count(byte[] data, byte[] pattern) {
        int count = 0;
        // Slides one byte at a time, so overlapping matches count, e.g. pattern of 2 in 5 bytes
        // checks starts 0 to 3.
        for (int i = 0; i + pattern.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + pattern.length), pattern)) {
                count++;
            }
        }
        return count;
    }

    private static int count(String text, String part) {
        int count = 0;
        // Restarting at i + 1 also counts overlaps: "aaa" holds "aa" twice.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            count++;
        }
        return count;
    }
}
