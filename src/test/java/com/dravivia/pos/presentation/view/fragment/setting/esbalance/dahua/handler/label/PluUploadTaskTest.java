/*
 * Exercises the PLU upload task against a fake scale. The fake scale is a ServerSocket on port
 * 4001 at a random loopback address. It reads GBK text lines, keeps each line as one frame and
 * answers "0\r\n" to every one. setUp saves that address as the scale address. upload() builds the
 * task with no IP of its own, routes its connect and upload callbacks into latches and lists, then
 * invokes it. The tests then wait on those latches. The refused-connection test never starts the
 * fake scale, so nothing listens at the address.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.label;

import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IConnCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IPluUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.bean.DaHuaDataParam;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaConfig2;
import com.fenbenor.electricscale.utils.SPGlobalUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J10.6: PLU upload to a DaHua barcode scale over TCP port 4001; the scale is a ServerSocket on a loopback
 * address of this machine that answers every frame.
 */
@RunWith(RobolectricTestRunner.class)
public class PluUploadTaskTest {

    /** A loopback address of its own, so port 4001 is not shared with other runs. */
    private final String scaleIp = "127.0." + (1 + new Random().nextInt(250)) + "." + (2 + new Random().nextInt(250));

    /**
     * The accept thread writes frames and callbacks write progress, while the test thread reads
     * both, so these are copy-on-write lists.
     */
    private final List<String> frames = new CopyOnWriteArrayList<>();
    private final List<String> progress = new CopyOnWriteArrayList<>();
    /**
     * Each latch fires once per test; JUnit builds a new instance for every test method, so they
     * start uncounted each time.
     */
    private final CountDownLatch uploaded = new CountDownLatch(1);
    private final CountDownLatch connectFailed = new CountDownLatch(1);
    /**
     * Volatile so the test thread sees a message written by the error callback, whichever thread
     * that callback runs on.
     */
    private volatile String uploadError;
    private ServerSocket scale;

    @Before
    public void setUp() {
        // SPGlobalUtils must hold a context before DaHuaConfig2 can save, so this line comes
        // first.
        SPGlobalUtils.setContext(RuntimeEnvironment.getApplication());
        // The task falls back to this saved address because upload() sets its own IP to null, so
        // the address must be saved before upload() runs.
        DaHuaConfig2.saveIpAddress(scaleIp);
    }

    @After
    public void tearDown() throws Exception {
        // The refused-connection test never calls startScale(), so scale is still null there.
        if (scale != null) {
            scale.close();
        }
    }

    private void startScale() throws Exception {
        // The third octet is 1 to 250 and the fourth is 2 to 251, so the address is never in
        // 127.0.0.x. The backlog is 1 because only one connection is expected.
        scale = new ServerSocket(4001, 1, InetAddress.getByName(scaleIp));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only one connection is accepted. When the client closes, readLine returns null
                // and the thread ends. Any exception, including the one from closing the socket in
                // tearDown, is dropped.
                try (Socket socket = scale.accept()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "GBK"));
                    OutputStream out = socket.getOutputStream();
                    String line;
                    // Each line-terminated frame gets its "0" reply before the next read, so a
                    // sender that waits for an answer after every frame can keep going.
                    while ((line = reader.readLine()) != null) {
                        frames.add(line);
                        out.write("0\r\n".getBytes("GBK"));
                        out.flush();
                    }
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    private PluUploadTask upload(List<DaHuaDataParam> goods) {
        PluUploadTask task = new PluUploadTask();
        task.setIpAddress(null); // no broadcast scan: the saved scale address is used
        task.setWeights(goods);
        task.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
            }

            @Override
            public void error(String msg) {
                connectFailed.countDown();
            }
        });
        task.setPluUpCallback(new IPluUpCallback() {
            @Override
            public void success() {
                uploaded.countDown();
            }

            @Override
            public void progress(int total, int current) {
                progress.add(current + "/" + total);
            }

            @Override
            public void error(String msg) {
                uploadError = msg;
            }
        });
        // The tests do not depend on invoke blocking; completion is seen only through the latches
        // and lists.
        task.invoke();
        return task;
    }

    @Test
    public void uploadsEachGoodAsOnePluFrameAndReportsSuccess() throws Exception {
        startScale();
        upload(Arrays.asList(DaHuaDataParam.make("苹果", "1", "12.5"), DaHuaDataParam.make("香蕉1号", "23", "3")));

        // Waits up to 20 s for the success callback, then checks the frames.
        assertTrue("upload did not finish", uploaded.await(20, TimeUnit.SECONDS));
        assertEquals(2, frames.size());
        // PLU 0001 twice, price in cents over six digits, the fixed field block, the name as GB2312 区位码, tail
        assertEquals("!0V0001A0000001001250000000001022000000000000000000000000000000000000000000000000B38272591CDE", frames.get(0));
        // digits are sent as full-width characters (区 03)
        assertEquals("!0V0023A0000023000300000000001022000000000000000000000000000000000000000000000000B"
                + "4767292203172637" + "CDE", frames.get(1));
        // Two goods give three progress calls: one at 0 before any frame, then one after each
        // good, ending at 2/2.
        assertEquals(Arrays.asList("0/2", "1/2", "2/2"), progress);
        assertEquals(null, uploadError);
    }

    @Test
    public void refusedConnectionReportsConnectFailureAndNoUpload() throws Exception {
        // Nothing is bound at the saved address on port 4001, so the connect attempt fails.
        upload(Arrays.asList(DaHuaDataParam.make("苹果", "1", "12.5")));

        assertTrue("no connect failure reported", connectFailed.await(10, TimeUnit.SECONDS));
        // The extra 500 ms checks that no success follows the connect failure.
        assertFalse(uploaded.await(500, TimeUnit.MILLISECONDS));
        assertTrue(progress.isEmpty());
    }
}
