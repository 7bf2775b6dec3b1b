/*
 * Checks that DaHuaAscHandler, opened with a temporary file as its serial port at 9600 baud,
 * reports a connection and then each frame's weight in kilograms from the ASCII bytes written to
 * that file. openHandler's callback appends every event as a string to a shared list.
 * waitForEvents polls that list while idling the main looper, so callbacks posted there get to
 * run. Each test closes the handler in a finally block, then asserts on the events in the order
 * they arrived.
 */
package com.dravivia.weight.serial;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J2.4: a DaHua pricing scale sends 22-byte ASCII frames (weight digits first, "\n\r" at the end) on its
 * serial port; the port is a file holding the bytes the scale sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DaHuaAscHandlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void weightFrameFromSerialBytesIsReportedInKilograms() throws Exception {
        File port = folder.newFile("ttyS1");
        try (FileOutputStream out = new FileOutputStream(port)) {
            // two bytes of a cut-off frame, then a whole frame: weight 01.234 kg, price, total
            out.write("\n\r".getBytes("US-ASCII"));
            // Twenty characters plus "\n\r" make one 22-byte frame; its first five digits, 01234,
            // should come back as "1.234".
            out.write("01234000850000104890\n\r".getBytes("US-ASCII"));
        }

        // A copy-on-write list, because the callback may add events from a thread other than the
        // test's.
        final List<String> events = new CopyOnWriteArrayList<>();
        DaHuaAscHandler handler = openHandler(port, events);
        try {
            waitForEvents(events, 2);
        } finally {
            handler.close();
        }

        assertTrue(handler.isConnected());
        assertEquals("connected", events.get(0));
        // Index 1 being the weight shows the two leading bytes gave no event of their own; any
        // onError call would appear here as "error ...".
        assertEquals("1.234", events.get(1));
    }

    @Test
    public void cutOffReadAfterConnectingReportsNoWeight() throws Exception {
        File port = folder.newFile("ttyS2");
        try (FileOutputStream out = new FileOutputStream(port)) {
            out.write("01234000850000104890\n\r".getBytes("US-ASCII"));
        }

        final List<String> events = new CopyOnWriteArrayList<>();
        DaHuaAscHandler handler = openHandler(port, events);
        try {
            waitForEvents(events, 2);
            // the scale's next frame arrives in two reads: first a cut-off piece, then a whole frame
            try (FileOutputStream out = new FileOutputStream(port, true)) {
                out.write("0250".getBytes("US-ASCII"));
            }
            // The pause lets the handler likely read "0250" alone before the whole frame is
            // appended.
            Thread.sleep(500);
            // Append mode again, so the earlier bytes stay in the file ahead of this frame.
            try (FileOutputStream out = new FileOutputStream(port, true)) {
                out.write("02500000850000212500\n\r".getBytes("US-ASCII"));
            }
            waitForEvents(events, 3);
        } finally {
            handler.close();
        }

        assertEquals("connected", events.get(0));
        assertEquals("1.234", events.get(1));
        // The third event must be the whole frame's weight, so the cut-off "0250" produced neither
        // a weight nor an error.
        assertEquals("2.500", events.get(2));
    }

    private static DaHuaAscHandler openHandler(File port, final List<String> events) {
        DaHuaAscHandler handler = new DaHuaAscHandler();
        handler.setResultCallback(new DaHuaAscHandler.OnResultCallback() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onDisConnect() {
            }

            @Override
            public void onSuccess(String weight) {
                events.add(weight);
            }

            @Override
            public void onError(String error) {
                events.add("error " + error);
            }
        });
        handler.sendString(port.getAbsolutePath());
        handler.setBaudRate(9600);
        handler.open();
        return handler;
    }

    private static void waitForEvents(List<String> events, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // At most about 100 rounds of 50 ms each; on timeout nothing throws here, and the later
        // get calls fail instead.
        while (events.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
