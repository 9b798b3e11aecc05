/*
 * Plain JUnit checks of the player's time and progress conversions. No Android runtime is started.
 */
package com.calravan.gravity.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UtilitiesTest {

    private final Utilities utilities = new Utilities();

    @Test
    public void timerReadsMinutesSecondsAndHours() {
        assertEquals("0:00", utilities.convertMilliSecondsToTimer(0));
        // 65999 ms truncates to 65 s, so the result is 1:05, not rounded up.
        assertEquals("1:05", utilities.convertMilliSecondsToTimer(65_999));
        assertEquals("59:59", utilities.convertMilliSecondsToTimer(3_599_000));
        // 3607000 ms is 3607 s, which is 1 hour, 0 minutes and 7 seconds. The hour form pads the
        // minutes to two digits.
        assertEquals("1:00:07", utilities.convertMilliSecondsToTimer(3_607_000));
    }

    @Test
    public void progressAndPositionConvertBothWays() {
        // 1000 of 4000 ms is 25 percent, and progressToTimer maps 25 of 4000 back to 1000.
        assertEquals(25, (int) utilities.getProgressPercentage(1_000, 4_000));
        assertEquals(100, (int) utilities.getProgressPercentage(4_000, 4_000));
        assertEquals(1_000, utilities.progressToTimer(25, 4_000));
        // Seven hours in ms times 100 is past int's range.
        assertEquals(12_600_000, utilities.progressToTimer(50, 25_200_000));
    }
}
