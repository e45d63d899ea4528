/*
 * Checks the time formatting and date parsing of TimesUtil, and the zero padding and compass
 * bearing of DistanceUtils, with fixed inputs and no service calls.
 */
package com.allefen.core_copernico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.allefen.core_copernico.util.DistanceUtils;
import com.allefen.core_copernico.util.TimesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/** The time and distance helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void durationsAreWrittenAsHoursOrMinutes() {
        // 3723000 ms is 1 h 2 min 3 s; a negative duration is shown as zero.
        assertEquals("1:02:03", TimesUtil.convertMillisInHours(3723000));
        assertEquals("0:00:00", TimesUtil.convertMillisInHours(-5000));
        assertEquals("5:05", TimesUtil.convertMillisInTime(305000));
        // This format has no hour field, so 62 minutes show as "62:03".
        assertEquals("62:03", TimesUtil.convertMillisInTime(3723000));
    }

    @Test
    public void apiTimesAreReadAsUtcInEveryForm() {
        Calendar expected = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the milliseconds as well, so every accepted form must map to the exact
        // same UTC instant, with or without T, Z or milliseconds.
        expected.clear();
        expected.set(2024, Calendar.MAY, 1, 9, 0, 0);
        for (String form : new String[]{"2024-05-01T09:00:00.000Z", "2024-05-01T09:00:00.000", "2024-05-01T09:00:00Z",
                "2024-05-01T09:00:00", "2024-05-01 09:00:00.000", "2024-05-01 09:00:00"}) {
            assertEquals(form, expected.getTimeInMillis(), TimesUtil.parseDate(form).getTimeInMillis());
        }
        // A blank string and a slash-separated date both give null rather than an exception.
        assertNull(TimesUtil.parseDate(" "));
        assertNull(TimesUtil.parseDate("01/05/2024"));
    }

    @Test
    public void numbersArePaddedAndBearingsRunClockwiseFromNorth() {
        assertEquals("07", DistanceUtils.roundTo(7, 2));
        // Zeros are padded after the sign up to the width, and wider numbers are left as they are.
        assertEquals("-007", DistanceUtils.roundTo(-7, 3));
        assertEquals("123", DistanceUtils.roundTo(123, 2));
        // Bearings run clockwise from north: due north 0, east 90, south 180, west 270.
        assertEquals(0, DistanceUtils.bearing(40, -3, 41, -3), 0.01);
        assertEquals(90, DistanceUtils.bearing(0, 0, 0, 1), 0.01);
        assertEquals(180, DistanceUtils.bearing(41, -3, 40, -3), 0.01);
        assertEquals(270, DistanceUtils.bearing(0, 1, 0, 0), 0.01);
    }
}
