/*
 * Checks SerialPrinterHandler's dispatch rules with configs built in code. Each fake printer is a
 * ServerSocket on NetPrinter.DEFAULT_PORT at a random loopback address. receive() accepts one
 * connection within a time limit and reads it to end of stream, returning null if nobody connects.
 * copies() counts the test-page title in the received text. Every socket made by printer() is kept
 * in the printers list so tearDown closes all of them.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import com.dravivia.pos.domain.model.model.setting.TicketPrintCountModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.printer.universal.WtPrinterSdk;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.dravivia.printer.universal.driver.net.NetPrinter;
import com.dravivia.printer.universal.ticket.param.TestTicketParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The dispatch rules of SerialPrinterHandler over network printers standing in as ServerSockets on this machine:
 * each enabled printer prints its own count for the ticket type, a disabled one and one with count 0 get nothing,
 * and cashier receipts of an offline sale print only when the settle page asks for them.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialPrinterHandlerTest {

    /**
     * Each copy of the test page carries this title once, so counting the title counts copies.
     */
    private static final String TEST_PAGE = "小票打印测试";
    private final List<ServerSocket> printers = new ArrayList<>();

    @Before
    public void setUp() {
        WtPrinterSdk.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        for (ServerSocket printer : printers) {
            printer.close();
        }
    }

    @Test
    public void eachEnabledPrinterPrintsItsCountForTheTicketType() throws Exception {
        ServerSocket twoCopies = printer();
        ServerSocket disabled = printer();
        ServerSocket noCopies = printer();
        // twoCopies is enabled (status 0) with count 2, disabled has status 1 with count 1, and
        // noCopies is enabled with count 0.
        List<TicketPrinterCfgModel> configs = new ArrayList<>(Arrays.asList(
                config(1, twoCopies, 0, 2),
                config(2, disabled, 1, 1),
                config(3, noCopies, 0, 0)));

        SerialPrinterHandler.createFromConfigs(configs).printTicket(TicketType.HAND_OVER, TestTicketParam.make());

        // receive() reads a single connection, so 2 here means both copies arrived on one
        // connection.
        assertEquals(2, copies(receive(twoCopies, 20_000)));
        // Absence is checked with a short 1.5 s accept window, while expected output gets 20 s.
        assertNull(receive(disabled, 1_500));
        assertNull(receive(noCopies, 1_500));
    }

    @Test
    public void offlineSaleReceiptPrintsOnlyWhenTheSettlePageAsks() throws Exception {
        ServerSocket cashier = printer();
        List<TicketPrinterCfgModel> configs = new ArrayList<>(Arrays.asList(config(1, cashier, 0, 1)));

        SerialPrinterHandler.createFromConfigs(configs).printTicket(TicketType.OFFLINE_ORDER, TestTicketParam.make());
        // Printing the offline-sale type through printTicket alone reaches no printer.
        assertNull(receive(cashier, 1_500));

        // This dispatchPrint call, with these flags, is the settle-page request the test expects
        // to produce the receipt.
        SerialPrinterHandler.createFromConfigs(configs).dispatchPrint(TicketType.OFFLINE_ORDER, TestTicketParam.make(), null, true, false, false);
        assertEquals(1, copies(receive(cashier, 20_000)));
    }

    /** A cashier-point network printer; handover and offline-sale counts are both {@code count}. */
    private static TicketPrinterCfgModel config(long id, ServerSocket printer, int openStatus, int count) {
        DevConnFeature feature = new DevConnFeature();
        feature.setId(id);
        feature.setName("打印机" + id);
        feature.setType(3);
        // The feature's address string is the fake printer's bound host address, so the handler
        // connects to that socket.
        feature.setFeatrue(printer.getInetAddress().getHostAddress());
        feature.setSpec(58);
        TicketPrintCountModel counts = new TicketPrintCountModel();
        counts.setId(id);
        counts.setHandoverCount(count);
        counts.setOfflineOrderCount(count);
        TicketPrinterCfgModel config = new TicketPrinterCfgModel();
        config.setCfgId(id);
        config.setDevConnFeature(feature);
        config.setPrintCountModel(counts);
        config.setOpenStatus(openStatus);
        return config;
    }

    /** A loopback address of its own, so the printer port 9100 is not shared with other runs. */
    private ServerSocket printer() throws Exception {
        Random random = new Random();
        ServerSocket printer = new ServerSocket();
        printer.bind(new InetSocketAddress("127.0." + (1 + random.nextInt(250)) + "." + (2 + random.nextInt(250)), NetPrinter.DEFAULT_PORT));
        printers.add(printer);
        return printer;
    }

    /** What one connection to the printer carried, or null when nobody connected within the time. */
    private static String receive(ServerSocket printer, int timeoutMillis) throws Exception {
        // The accept waits at most timeoutMillis. Each read then waits at most 10 s, and a read
        // timeout also returns null and drops the bytes already read.
        printer.setSoTimeout(timeoutMillis);
        try (Socket socket = printer.accept()) {
            socket.setSoTimeout(10_000);
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), Charset.forName("GBK"));
        } catch (SocketTimeoutException e) {
            return null;
        }
    }

    private static int copies(String page) {
        int count = 0;
        // Each search starts one character past the last match. For example, a page containing the
        // title twice gives 2, and a page without it gives 0.
        for (int at = page.indexOf(TEST_PAGE); at >= 0; at = page.indexOf(TEST_PAGE, at + 1)) {
            count++;
        }
        return count;
    }
}
