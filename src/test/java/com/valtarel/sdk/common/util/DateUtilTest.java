package com.valtarel.sdk.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The quiet hours PushReceiver checks before it posts a push (DateUtil.isDoNotDisturb). */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void anOvernightWindowHoldsItsEarlyHoursOnTheLastDayOfAMonth() {
        // 31 January 2026, quiet from 22:00 to 07:00
        assertTrue(DateUtil.isDoNotDisturb(new Date(126, 0, 31, 22, 0), new Date(126, 0, 31, 7, 0), new Date(126, 0, 31, 3, 0)));
        // Noon lies outside. The window starts after it ends, so it wraps past midnight and 03:00
        // counts. Year 126 is 2026 - 1900, and month 0 is January.
        assertFalse(DateUtil.isDoNotDisturb(new Date(126, 0, 31, 22, 0), new Date(126, 0, 31, 7, 0), new Date(126, 0, 31, 12, 0)));
    }
}
