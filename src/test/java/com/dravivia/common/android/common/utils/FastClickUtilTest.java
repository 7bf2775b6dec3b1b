/*
 * Checks FastClickUtil's window on the Robolectric clock. The first click is accepted. A click 100
 * ms later is rejected. One at 350 ms is accepted, because the 300 ms window runs from the last
 * accepted click.
 */
package com.dravivia.common.android.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FastClickUtilTest {

    @Test
    public void secondClickInsideIntervalIsRejectedUntilIntervalPassed() {
        FastClickUtil clickUtil = FastClickUtil.get();

        assertFalse(clickUtil.isFastClick(300L));
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        assertTrue(clickUtil.isFastClick(300L));
        // the rejected click does not restart the window
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        assertFalse(clickUtil.isFastClick(300L));

        // another holder keeps its own window
        assertFalse(FastClickUtil.get().isFastClick(300L));
    }
}
