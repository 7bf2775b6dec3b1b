/*
 * Adds a network printer through the printer settings page. The add popup opens the network
 * editor, where the name, the four IP parts and one receipt type are filled in and saved. The
 * saved config is checked in PrinterConfigDao and in the list, reopened, and its test page is
 * printed. The printer is a ServerSocket bound on NetPrinter.DEFAULT_PORT at a random loopback
 * address. A single-thread executor accepts its connections while the UI runs on the test thread.
 * setUp waits for permissions and deletes all printer configs, so the single saved row is the new
 * one.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.PrinterConfigDao;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.printer.universal.driver.net.NetPrinter;
import com.dravivia.server.StubServer;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10.3: the printer settings page adds a network printer (name, IP, receipt count) and prints its test page
 * to a ServerSocket standing in for the printer on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class NetworkPrinterSettingTest {

    /** A loopback address of its own, so the printer port 9100 is not shared with other runs. */
    private final String printerIp = "127.0." + (1 + new Random().nextInt(250)) + "." + (2 + new Random().nextInt(250));
    /**
     * Runs the accept loop off the test thread so button clicks can proceed while the printer is
     * read.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private StubServer server;
    /**
     * Bound in setUp but accepting only once the test submits its task; connections made earlier
     * wait in the backlog.
     */
    private ServerSocket printer;

    /** Hosts the printer settings page (page 2 of the settings screen). */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        @Override
        protected void initData(Bundle savedInstanceState) {
            loadRootFragment(R.id.fl_setting_root_container, SettingPrinterRootFragment.newInstance());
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
    public void setUp() throws Exception {
        server = StubServer.start().pointAppHere();
        SessionManager.getInstance().setShopId(20001);
        SessionManager.getInstance().setUserId(10001);
        UserPermissionManager.getInstance().refreshPermissions();
        // Permissions load asynchronously; the page is opened only once ticket-printer use is no
        // longer denied.
        waitUntil(() -> !UserPermissionManager.getInstance().isDenied(UserPermission.SETTING_USE_TICKET_PRINTER));
        PrinterConfigDao.deleteAllPrinterConfigs();
        printer = new ServerSocket();
        printer.bind(new InetSocketAddress(printerIp, NetPrinter.DEFAULT_PORT));
    }

    @After
    public void tearDown() throws Exception {
        CashierTestSupport.closeScreens();
        printer.close();
        // The printer is closed before the executor stops, so a pending accept in the loop ends
        // with an exception; accept does not respond to interrupts.
        executor.shutdownNow();
        server.stop();
    }

    @Test
    public void addedNetworkPrinterIsSavedListedAndPrintsItsTestPage() throws Exception {
        HostActivity host = CashierTestSupport.open(HostActivity.class, null);
        idle();
        SettingPrinterRootFragment root = (SettingPrinterRootFragment) host.getSupportFragmentManager().getFragments().get(0);

        root.getView().findViewById(R.id.tv_add_configuration).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bt_add_net_printer).performClick();
        idle();
        // After the popup click, the network editor is the newest child of the root.
        View editor = top(root, SettingEditNetworkPrinterFragment.class).getView();

        ((EditText) editor.findViewById(R.id.et_printer_name)).setText("前台打印机");
        editor.findViewById(R.id.rl_select_device).performClick();
        Dialog ipDialog = ShadowDialog.getLatestDialog();
        // Splits the dotted IP into its four parts, one per input field.
        String[] parts = printerIp.split("\\.");
        int[] fields = {R.id.et_ip_part_1, R.id.et_ip_part_2, R.id.et_ip_part_3, R.id.et_ip_part_4};
        for (int i = 0; i < 4; i++) {
            ((EditText) ipDialog.findViewById(fields[i])).setText(parts[i]);
        }
        ipDialog.findViewById(R.id.rl_kb_OK).performClick();
        // Pressing OK writes the joined address into the device name.
        assertEquals(printerIp, ((TextView) editor.findViewById(R.id.tv_device_name)).getText().toString());

        // receipts: tick the first cashier ticket type (收银小票) in the type picker
        editor.findViewById(R.id.tv_ticket_printer_item_edit).performClick();
        Dialog typeDialog = ShadowDialog.getLatestDialog();
        RecyclerView types = (RecyclerView) typeDialog.findViewById(R.id.rcv_list);
        layOut(types);
        types.getChildAt(0).performClick();
        typeDialog.findViewById(R.id.tv_sure).performClick();

        editor.findViewById(R.id.bt_save).performClick();
        idle();

        List<TicketPrinterCfgModel> saved = PrinterConfigDao.findAllPrinterConfigs();
        assertEquals(1, saved.size());
        TicketPrinterCfgModel config = saved.get(0);
        assertEquals(3, config.getDevConnFeature().getType());
        assertEquals(printerIp, config.getDevConnFeature().getFeatrue());
        assertEquals("前台打印机", config.getDevConnFeature().getName());
        // One receipt type was ticked, and it shows up as an offline-order count of 1. Open status
        // 0 is also what SerialPrinterHandlerTest uses for an enabled printer.
        assertEquals(1, config.getPrintCountModel().getOfflineOrderCount());
        assertEquals(0, config.getOpenStatus());

        // After saving, the list page is the newest SettingSmallTicketFragment among the root's
        // children.
        SettingSmallTicketFragment list = top(root, SettingSmallTicketFragment.class);
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.rcv_printer_cfg);
        assertEquals(1, rows.getAdapter().getItemCount());

        // open the saved printer and print its test page
        layOut(rows);
        rows.getChildAt(0).findViewById(R.id.content).performClick();
        idle();
        View reopened = top(root, SettingEditNetworkPrinterFragment.class).getView();
        // The list page also checks the printer's port (a connection that carries nothing), so every
        // connection is read until one carries the test page.
        Future<String> received = executor.submit(() -> {
            // Every connection is read to end of stream. Empty ones are skipped and the first
            // non-empty one is returned as GBK text. If none arrives, get() times out and
            // tearDown's close ends the loop.
            while (true) {
                try (Socket socket = printer.accept()) {
                    InputStream in = socket.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    if (out.size() > 0) {
                        return new String(out.toByteArray(), Charset.forName("GBK"));
                    }
                }
            }
        });
        // The reader was submitted before this click so it is already waiting when the test page
        // is sent.
        reopened.findViewById(R.id.bt_printer_test).performClick();

        String page = received.get(20, TimeUnit.SECONDS);
        // The received page is the failure message, so a failing run shows what actually arrived.
        assertTrue(page, page.contains("小票打印测试"));
        assertTrue(page, page.contains("打印测试"));
    }

    /**
     * Searches the root's child fragments from last to first and returns the newest of the given
     * type. If none is found it fails and lists the children.
     */
    private static <T extends Fragment> T top(Fragment root, Class<T> type) {
        List<Fragment> children = root.getChildFragmentManager().getFragments();
        for (int i = children.size() - 1; i >= 0; i--) {
            if (type.isInstance(children.get(i))) {
                return type.cast(children.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + children);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike the price-label test, this runs the looper without advancing its clock, sleeping 20
     * ms between checks for up to 20 s.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
