/*
 * Tests MoneyCalculator's decimal arithmetic on doubles and strings: sums without binary error,
 * half-up rounding to a given scale, and division by zero giving 0.
 */
package com.dravivia.pos.main.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class MoneyCalculatorTest {

    @Test
    public void sumsHaveNoBinaryFractionError() {
        // plain double arithmetic gives 0.30000000000000004 and 0.09999999999999998
        assertEquals(0.3, MoneyCalculator.add(0.1, 0.2), 0);
        assertEquals(0.1, MoneyCalculator.subtract(0.3, 0.2), 0);
        // The string overload returns a BigDecimal, whose equals also compares scale, so the
        // result must be exactly 0.3 with scale 1.
        assertEquals(new BigDecimal("0.3"), MoneyCalculator.add("0.1", "0.2"));
        assertEquals(0.07, MoneyCalculator.multiply(0.7, 0.1), 0);
    }

    @Test
    public void scaledResultsRoundHalfUpOnTheDecimalValue() {
        // 1.005 and 2.675 are stored below their decimal value as doubles; money rounds them up
        assertEquals(1.01, MoneyCalculator.multiply(1.005, 1, 2), 0);
        assertEquals(2.68, MoneyCalculator.round(2.675, 2), 0);
        // 3 × 3.335 = 10.005, which rounds half up to 10.01.
        assertEquals("10.01", MoneyCalculator.multiplyString("3", "3.335", 2));
        // The string result is padded to the scale, so 64.5 comes back as "64.50".
        assertEquals("64.50", MoneyCalculator.subtract("100", "35.5", 2));
        assertEquals(3.33, MoneyCalculator.divide(10, 3, 2), 0);
        // 2 / 3 = 0.666…, which rounds up to 0.67 at scale 2.
        assertEquals(0.67, MoneyCalculator.divide(2, 3, 2), 0);
        // a scale of 0 gives whole units, as a percentage of a progress value
        assertEquals("57", MoneyCalculator.multiply("0.565", "100", 0));
    }

    @Test
    public void divisionByZeroGivesZero() {
        // Both divide overloads return 0 instead of throwing when the divisor is zero.
        assertEquals(0, MoneyCalculator.divide(12.5, 0), 0);
        assertEquals(0, MoneyCalculator.divide(12.5, 0, 2), 0);
    }
}
