/*
 * Robolectric tests calling the `com.lorsatec.utils` helpers with plain inputs: initials, slope
 * text, phone-number checks, the version lookup and locale time formats.
 */
package com.lorsatec.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The utility library as its callers use it.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void textHelpers() {
        // Takes the first letter of each word, skipping brackets and outer spaces. Text without
        // letters is returned unchanged, and null gives an empty string.
        assertEquals("AJL", Initials.getInitials("  Ann (Jo) Lee "));
        assertEquals("--", Initials.getInitials("--"));
        assertEquals("", Initials.getInitials(null));

        // 45 degrees gives "1:1", and the sign carries over for -45.
        assertEquals("1:1", Angle.getSlope(45f));
        assertEquals("-1:1", Angle.getSlope(-45f));
        assertEquals("1:Infinity", Angle.getSlope(0.5f));
    }

    @Test
    public void phoneHelpers() {
        assertTrue(Phone.isMyPhone("000000000000000"));
        assertFalse(Phone.isMyPhone("123456789012345"));
        // Null input returns false instead of throwing.
        assertFalse(Phone.isMyPhone(null));
        // A "+" international number passes, while a spaced national form fails.
        assertTrue(Phone.isDialableNumber("+441524510000"));
        assertFalse(Phone.isDialableNumber("01524 510000"));
    }

    @Test
    public void versionAndDates() {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        assertEquals("1.82", Version.getVersion(packageManager, "com.lorsatec.aurorawatchuk"));
        // A package that is not installed gives an empty string rather than an exception.
        assertEquals("", Version.getVersion(packageManager, "com.example.missing"));

        Calendar calendar = new GregorianCalendar(2026, Calendar.DECEMBER, 16, 21, 5, 7);
        // The test locale formats in 24-hour time. The long-date-short-time form is the date, a
        // space, then the short time.
        assertEquals("21:05", MyDate.getShortTimeForLocale(calendar, context));
        assertEquals("21:05:07", MyDate.getLongTimeForLocale(calendar, context));
        assertEquals(MyDate.getDateForLocale(calendar, context) + " 21:05",
                MyDate.getLongDateShortTimeForLocale(calendar, context));
        assertEquals("Dec 16, 2026", MyDate.getDateForLocale(calendar, context));
    }
}
