/*
 * Calls `NotificationHelper`, `StatusHelper`, `AuroraActivityText`, `TimeHelper`, `Constants` and
 * `GraphHelper` directly with the application context and checks their results. Daytime is pinned
 * by handing `NotificationHelper` an anonymous `TimeHelper`. That helper is static state, so
 * `tearDown` restores a plain one. The store tests seed through `store` and read back with
 * `getStatusesFromString`.
 */
package com.lorsatec.aurorawatchuk.core;

import static com.lorsatec.aurorawatchuk.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;

import com.lorsatec.aurorawatchuk.R;
import com.lorsatec.aurorawatchuk.SettingsActivity;
import com.lorsatec.aurorawatchuk.graph.GraphHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The rules the jobs rest on: when to alert, how the activity XML is read, how the store is merged,
 * times, and the graph's helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Context context = context();

    @After
    public void tearDown() {
        // `setTimeHelper` sets shared static state, so without this reset a pinned daytime would
        // leak into later tests.
        NotificationHelper.setTimeHelper(new TimeHelper());
    }

    /**
     * Arguments run: previous value, new value, alert threshold, and whether rises inside a band
     * count.
     */
    private boolean notify(double before, double after, double threshold, boolean levelIncreases) {
        return NotificationHelper.isNotifyNecessary(context, before, after, threshold, levelIncreases);
    }

    private static void setDaytime(boolean daytime) {
        // The override ignores location and calendar and returns the fixed flag.
        NotificationHelper.setTimeHelper(new TimeHelper() {
            @Override
            public boolean isDaytime(String location, Calendar calendar) {
                return daytime;
            }
        });
    }

    @Test
    public void alertsFollowBandsThresholdLevelIncreasesAndDaytime() {
        setDaytime(false);
        // The cases trace the rules. 30 to 60 enters yellow above a threshold of 50 and alerts. 60
        // to 90 stays in yellow, and 120 to 60 falls, so neither alerts. 30 to 60 against a
        // threshold of 100 stays below it.
        assertTrue(notify(30, 60, 50, false));     // green to yellow
        assertTrue(notify(90, 850, 50, false));    // to very high red
        assertFalse(notify(60, 90, 50, false));    // still yellow
        assertFalse(notify(120, 60, 50, false));   // falling
        assertFalse(notify(30, 60, 100, false));   // below the threshold
        assertTrue(notify(60, 120, 100, false));

        // With level increases on, 60 to 85 rises 25 and alerts while 60 to 75 rises 15 and does
        // not. Values below yellow or below the threshold still never alert.
        assertTrue(notify(60, 85, 50, true));      // a jump of 20 or more
        assertFalse(notify(60, 75, 50, true));
        assertFalse(notify(30, 45, 10, true));     // below yellow is no band
        assertFalse(notify(60, 85, 100, true));

        // The master notifications switch overrides every band rule.
        SettingsActivity.setNotifications(context, false);
        assertFalse(notify(30, 250, 50, false));
        SettingsActivity.setNotifications(context, true);

        // Daytime blocks an alert only when notify-in-daytime is off. The same 30 to 250 rise
        // alerts again once it is night.
        setDaytime(true);
        assertTrue(notify(30, 250, 50, false));
        SettingsActivity.setNotifyInDaytime(context, false);
        assertFalse(notify(30, 250, 50, false));
        setDaytime(false);
        assertTrue(notify(30, 250, 50, false));

        // True only for a non-green status; green and null both give false.
        assertFalse(NotificationHelper.isNotNotifyingUpToGreen(new Status("green", "", "", "", "1", "")));
        assertFalse(NotificationHelper.isNotNotifyingUpToGreen(null));
        assertTrue(NotificationHelper.isNotNotifyingUpToGreen(new Status("amber", "", "", "", "1", "")));
    }

    @Test
    public void activityXmlIsReadIntoStatuses() throws Exception {
        // The last activity is dated six years ahead of the current year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String xml = "<site_activity site_id=\"site:AWN:LAN1\">"
                + "<lower_threshold status_id=\"green\">0</lower_threshold>"
                + "<updated><datetime>2026-12-17T10:00:00+0000</datetime></updated>"
                + "<activity status_id=\"red\"><datetime>2026-12-17T09:00:00+0000</datetime><value>850</value></activity>"
                + "<activity status_id=\"red\"><datetime>2026-12-17T08:00:00+0000</datetime><value>450</value></activity>"
                + "<activity status_id=\"red\"><datetime>2026-12-17T07:00:00+0000</datetime><value>250</value></activity>"
                + "<activity status_id=\"yellow\"><datetime>2026-12-17T06:00:00+0000</datetime><value>oops</value></activity>"
                + "<activity status_id=\"green\"><datetime>2026-12-17T05:00:00+0000</datetime><value>NaN</value></activity>"
                + "<activity status_id=\"green\"><datetime>" + (year + 6) + "-01-01T00:00:00+0000</datetime><value>5</value></activity>"
                + "</site_activity>";
        // Seven activities give four statuses. The three reds come first, and the fourth has the
        // value "0.0".
        List<Status> statuses = StatusHelper.parseStatuses(xml, context);
        assertEquals(4, statuses.size());
        // Names come from the values, not from `status_id`: 850 is very high red, 450 high red and
        // 250 red. All three take the red description.
        assertEquals("very high red", statuses.get(0).getName());
        assertEquals("high red", statuses.get(1).getName());
        assertEquals("red", statuses.get(2).getName());
        assertEquals(context.getString(R.string.red_description), statuses.get(0).getText());
        assertEquals("0.0", statuses.get(3).getValue());
        // `site_id` "site:AWN:LAN1" becomes the station "AWN/LAN1", which `getStationForView`
        // shows as a place name. `updated` is taken from the feed's own `updated` element.
        assertEquals("AWN/LAN1", statuses.get(0).getStation());
        assertEquals("Lancaster, UK.", StatusHelper.getStationForView(null, statuses.get(0).getStation()));
        assertEquals("2026-12-17T10:00:00+0000", statuses.get(0).getUpdated());

        String noSite = "<site_activity><activity status_id=\"amber\"><datetime>2026-12-17T09:00:00+0000</datetime>"
                + "<value>120</value></activity></site_activity>";
        // Without a `site_id`, the station defaults to "AWN/SUM".
        assertEquals("AWN/SUM", StatusHelper.parseStatuses(noSite, context).get(0).getStation());
        // Text without `site_activity` yields an empty list. Text that contains the word but is
        // not valid XML throws `XmlPullParserException`.
        assertTrue(StatusHelper.parseStatuses("<html>no data</html>", context).isEmpty());
        assertThrows(XmlPullParserException.class,
                () -> StatusHelper.parseStatuses("<html>site_activity</html>", context));
    }

    @Test
    public void coloursAndMeaningsGoByName() {
        // Lookups ignore case ("Amber"), every red shade maps to one red, and unknown names fall
        // back to green. A `Status` given a hex colour uses that colour instead.
        assertEquals(Color.rgb(0xff, 0x99, 0x00), StatusHelper.getColourInt("Amber"));
        assertEquals(Color.rgb(0xff, 0x00, 0x00), StatusHelper.getColourInt("very high red"));
        assertEquals(Color.rgb(0x33, 0xff, 0x33), StatusHelper.getColourInt("unknown"));
        assertEquals(Color.rgb(0x12, 0x34, 0x56), new Status("red", "", "", "", "1", "", "#123456").getColourAsInt());
        // Meanings follow the same rules: "high red" gives the red meaning, case is ignored, and
        // unknown gives green.
        assertEquals(context.getString(R.string.red_meaning), StatusHelper.getMeaningText(context, "high red"));
        assertEquals(context.getString(R.string.yellow_meaning), StatusHelper.getMeaningText(context, "YELLOW"));
        assertEquals(context.getString(R.string.green_meaning), StatusHelper.getMeaningText(context, "unknown"));
        assertEquals(context.getString(R.string.amber_description), StatusHelper.getTextFromName(context, "amber"));
    }

    @Test
    public void updatesMergeByDateTrimOldAndClearInTestMode() throws Exception {
        // The second `store` carries the same date as the third seeded line, so it replaces that
        // line's entry. The reading from 30 hours ago is trimmed, leaving two entries with the
        // newest first.
        String replaced = hoursAgo(1);
        store("green," + hoursAgo(30) + ",10", "green," + hoursAgo(2) + ",20", "green," + replaced + ",30");
        store("yellow," + replaced + ",60");
        List<Status> stored = StatusHelper.getStatusesFromString(SettingsActivity.getStatuses(context));
        assertEquals(2, stored.size());
        assertEquals(replaced, stored.get(0).getDate());
        assertEquals("60", stored.get(0).getValue());
        assertEquals("20", stored.get(1).getValue());

        String before = SettingsActivity.getStatuses(context);
        // Null or empty text leaves the store untouched. Malformed text throws before anything is
        // written.
        new AuroraActivityText(null).updateDB(context);
        new AuroraActivityText("").updateDB(context);
        assertEquals(before, SettingsActivity.getStatuses(context));
        assertThrows(XmlPullParserException.class,
                () -> new AuroraActivityText("<html>site_activity</html>").updateDB(context));
        assertEquals(before, SettingsActivity.getStatuses(context));

        // With the test URL on, the statuses URL switches to `TEST_FULL_API_URL` and storing
        // clears the older entries, keeping only the new one.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(SettingsActivity.TESTURLONOFF_KEY, true).commit();
        assertEquals(Constants.TEST_FULL_API_URL, Constants.getStatusesUrl(context));
        store("amber," + hoursAgo(0) + ",120");
        assertEquals(1, StatusHelper.getStatusesFromString(SettingsActivity.getStatuses(context)).size());
    }

    @Test
    public void timesRoundTripAndDaytimeAndLastAlertAge() throws Exception {
        Calendar calendar = Calendar.getInstance();
        // Milliseconds are zeroed because the ISO strings carry only whole seconds, so a round
        // trip would drop them.
        calendar.set(Calendar.MILLISECOND, 0);
        assertEquals(calendar.getTimeInMillis(),
                TimeHelper.toCalendar(TimeHelper.getIso8601DateTime(calendar)).getTimeInMillis());
        // The "+0000" offset is applied, so a fixed string always gives the same epoch
        // milliseconds.
        assertEquals(1766052000000L, TimeHelper.toCalendar("2025-12-18T10:00:00+0000").getTimeInMillis());

        // The calendar uses `TimeHelper`'s own time zone. Noon counts as day and 2 am as night for
        // London.
        Calendar london = Calendar.getInstance(TimeHelper.getTimeZone());
        london.set(Calendar.HOUR_OF_DAY, 12);
        assertTrue(new TimeHelper().isDaytime(Constants.LONDON, london));
        london.set(Calendar.HOUR_OF_DAY, 2);
        assertFalse(new TimeHelper().isDaytime(Constants.LONDON, london));
        // An unknown location falls back to Glasgow's coordinates.
        assertEquals(Constants.GLASGOW_LAT_LONG, TimeHelper.getLatitudeAndLongitudeForLocation("Atlantis"));
        assertEquals(Constants.LERWICK_LAT_LONG, TimeHelper.getLatitudeAndLongitudeForLocation(Constants.LERWICK));

        // A one-hour-old alert keeps showing, one past the limit does not, and an empty or
        // unparseable date counts as old enough to hide.
        assertFalse(TimeHelper.hasLastAlertBeenShowingLongEnough(hoursAgo(1)));
        assertTrue(TimeHelper.hasLastAlertBeenShowingLongEnough(hoursAgo(Constants.NUMBER_OF_HOURS_TO_KEEP_SHOWING_LAST_ALERT + 1)));
        assertTrue(TimeHelper.hasLastAlertBeenShowingLongEnough(""));
        assertTrue(TimeHelper.hasLastAlertBeenShowingLongEnough("yesterday"));
    }

    @Test
    public void graphHelpersOrderAndBoundTheValues() {
        // The third `Status` argument is the date that the sort goes by.
        Status newer = new Status("amber", "", "2026-12-17T10:00:00+0000", "", "120", "");
        Status older = new Status("green", "", "2026-12-17T09:00:00+0000", "", "30", "");
        List<Status> descending = Arrays.asList(newer, older);
        // Descending order is reversed to ascending. The bounds come from the values, and an empty
        // list gives 0.0 for both.
        assertEquals(Arrays.asList(older, newer), GraphHelper.sortfromDescendingtoAscendingDateOrder(descending));
        assertEquals(120.0, GraphHelper.getHighestValue(descending), 0);
        assertEquals(30.0, GraphHelper.getLowestValue(descending), 0);
        assertEquals(0.0, GraphHelper.getHighestValue(List.of()), 0);
        assertEquals(0.0, GraphHelper.getLowestValue(List.of()), 0);
        // The colour names are returned in rising band order.
        assertEquals(Arrays.asList("Green", "Yellow", "Amber", "Red"), GraphHelper.getColours(context));
    }
}
