/*
 * Acts as the scale. setUp binds a ServerSocket on port 4001 at a random 127.0.x.y address stored
 * through DaHuaConfig2. A background thread accepts one connection, collects each GBK line into
 * frames and answers every line with 0 followed by CRLF. The hot-key test hosts
 * EsBalanceHotkeyFragment, waits for the single hot key from StubServer, uploads it and checks the
 * first frame. The label test hosts EsBalanceLabelFragment, picks type 2, uploads it and checks
 * the stored label size. waitUntil drives the main looper while the socket thread works, and
 * tearDown closes the socket, which ends that thread.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaConfig2;
import com.dravivia.server.StubServer;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport;
import com.fenbenor.electricscale.utils.SPGlobalUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10.6: the DaHua pages of the scales settings upload to the scale (a ServerSocket on a loopback address of
 * this machine, TCP port 4001): the shop's hot keys listed from the server, and the chosen label type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DaHuaScalePagesTest {

    private final String scaleIp = "127.0." + (1 + new Random().nextInt(250)) + "." + (2 + new Random().nextInt(250));
    /**
     * A CopyOnWriteArrayList, because the socket thread appends while the test thread reads.
     */
    private final List<String> frames = new CopyOnWriteArrayList<>();
    private StubServer server;
    private ServerSocket scale;

    /** Hosts the hot-key page as the scales page opens it. */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        @Override
        protected void initData(Bundle savedInstanceState) {
            loadRootFragment(R.id.fl_setting_root_container, EsBalanceHotkeyFragment.newInstance());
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
        SPGlobalUtils.setContext(RuntimeEnvironment.getApplication());
        // Saved before any page opens, so the upload connects to the address this test listens on.
        DaHuaConfig2.saveIpAddress(scaleIp);
        // Backlog of 1: only one connection is expected.
        scale = new ServerSocket(4001, 1, InetAddress.getByName(scaleIp));
        // Accepts exactly one connection; a second connection from the page would never be served.
        new Thread(() -> {
            try (Socket socket = scale.accept()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "GBK"));
                OutputStream out = socket.getOutputStream();
                String line;
                // Reads until the page closes its side and acknowledges every line straight away,
                // so the page is never left waiting for a reply.
                while ((line = reader.readLine()) != null) {
                    frames.add(line);
                    out.write("0\r\n".getBytes("GBK"));
                    out.flush();
                }
            } catch (Exception ignored) {
            }
        }).start();
    }

    @After
    public void tearDown() throws Exception {
        CashierTestSupport.closeScreens();
        // Closing the listening socket ends the thread's accept or read, so no thread outlives the
        // test.
        scale.close();
        server.stop();
    }

    @Test
    public void shopHotKeysAreListedAndUploadedToTheScale() throws Exception {
        HostActivity host = CashierTestSupport.open(HostActivity.class, null);
        ListView list = (ListView) host.findViewById(R.id.lv_hot_key);
        // StubServer's shop has exactly one hot key, and the list is only ready once the adapter
        // shows it.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        host.findViewById(R.id.tv_upload_hotkey).performClick();
        // The success toast appears only after the scale has answered.
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // the first frame carries the hot keys' PLUs in key order
        assertTrue(frames.get(0), frames.get(0).startsWith("!0L00A00001"));
    }

    @Test
    public void chosenLabelTypeIsUploadedAndKept() throws Exception {
        LabelHostActivity host = CashierTestSupport.open(LabelHostActivity.class, null);
        // One idle pass lays out the label page before its rows are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.rl_type_2).performClick();
        host.findViewById(R.id.tv_upload_label).performClick();
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(frames.isEmpty());
        // The chosen type is kept under DaHuaSetLabelSize, so the page can restore it later.
        assertEquals("type_02", SPGlobalUtils.get("DaHuaSetLabelSize", ""));
    }

    /** Hosts the label page as the scales page opens it. */
    public static class LabelHostActivity extends HostActivity {
        /**
         * Keeps the host's layout and event handling and only swaps the page loaded into the
         * container.
         */
        @Override
        protected void initData(Bundle savedInstanceState) {
            loadRootFragment(R.id.fl_setting_root_container, EsBalanceLabelFragment.newInstance());
        }
    }

    /**
     * Polls for up to 20 s of wall time. Each pass advances the looper 50 ms and sleeps 20 ms so
     * the socket and network threads can run. The final assert fails with "timed out" if the
     * condition never held.
     */
    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
