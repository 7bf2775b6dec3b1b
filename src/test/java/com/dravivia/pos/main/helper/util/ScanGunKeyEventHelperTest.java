/*
 * Feeds ScanGunKeyEventHelper the key down/up pairs that a barcode scanner acting as a keyboard
 * would send. The listener's reported codes are collected into a list. Characters build up until
 * Enter, which reports them as one string and starts the next scan with an empty buffer.
 */
package com.dravivia.pos.main.helper.util;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanGunKeyEventHelperTest {

    /**
     * Receives every code the listener reports, in order; the list is new for each test instance.
     */
    private final List<String> codes = new ArrayList<>();

    private ScanGunKeyEventHelper newHelper() {
        ScanGunKeyEventHelper helper = new ScanGunKeyEventHelper();
        helper.setOnBarCodeCatchListener(codes::add);
        return helper;
    }

    private static void press(ScanGunKeyEventHelper helper, int keyCode, int metaState) {
        // The KeyEvent arguments are down time, event time, action, key code, repeat count and
        // meta state. Both the down and the up event are sent, as a real key press would send
        // them.
        helper.handleKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, metaState));
        helper.handleKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, metaState));
    }

    @Test
    public void keysUpToEnterMakeOneCodeAndTheNextScanStartsEmpty() {
        ScanGunKeyEventHelper helper = newHelper();
        press(helper, KeyEvent.KEYCODE_6, 0);
        press(helper, KeyEvent.KEYCODE_9, 0);
        // Shift itself adds no character. A pressed with the shift meta flags gives an upper-case
        // A, and B without them gives a lower-case b, so the first code is "69Ab".
        press(helper, KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.META_SHIFT_ON);
        press(helper, KeyEvent.KEYCODE_A, KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON);
        press(helper, KeyEvent.KEYCODE_B, 0);
        press(helper, KeyEvent.KEYCODE_ENTER, 0);

        press(helper, KeyEvent.KEYCODE_1, 0);
        press(helper, KeyEvent.KEYCODE_ENTER, 0);

        assertEquals(2, codes.size());
        assertEquals("69Ab", codes.get(0));
        assertEquals("1", codes.get(1));
    }

    @Test
    public void enterWithoutCharactersReportsNothing() {
        ScanGunKeyEventHelper helper = newHelper();
        press(helper, KeyEvent.KEYCODE_ENTER, 0);
        // Enter with an empty buffer never calls the listener.
        assertEquals(0, codes.size());
    }
}
