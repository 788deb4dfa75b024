/*
 * Parses and formats timestamps in one fixed ISO 8601 pattern with a numeric offset, and computes
 * sunrise and sunset for named locations. toCalendar and getIso8601DateTime share
 * ISO8601_DATE_PATTERN, so formatted text parses back. getSunrise and getSunset resolve a location
 * through Constants.MAP_OF_LOCATIONS and feed its coordinates to the sunrise-sunset library for
 * the current day, and isDaytime compares a time against both. hasLastAlertBeenShowingLongEnough
 * decides from a status date whether the configured number of hours has passed.
 */
package com.lorsatec.aurorawatchuk.core;

import android.util.Log;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TimeHelper {

    private static final String TAG = "TimeHelper";

    /**
     * Z takes a numeric offset such as +0100, so strings must carry one for toCalendar to parse
     * them.
     */
    public static final String ISO8601_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Builds a new SimpleDateFormat on each call. The offset in the text fixes the instant, and
     * the returned calendar uses the device's default zone; text not matching the pattern throws
     * ParseException.
     */
    public static Calendar toCalendar(final String iso8601string)
            throws ParseException {

        final Calendar calendar = GregorianCalendar.getInstance();
        final SimpleDateFormat dateFormat = new SimpleDateFormat(
                ISO8601_DATE_PATTERN, Locale.getDefault());
        final Date parsedDate = dateFormat.parse(iso8601string);

        calendar.setTime(parsedDate);

        return calendar;
    }

    public static String getIso8601DateTimeNow() {
        final Calendar calendar = GregorianCalendar.getInstance();
        return getIso8601DateTime(calendar);
    }

    /**
     * Formats in the default time zone and writes its offset, so the result parses back to the
     * same instant through toCalendar.
     */
    public static String getIso8601DateTime(final Calendar calendar) {
        final Date time = calendar.getTime();
        final SimpleDateFormat dateFormat = new SimpleDateFormat(
                ISO8601_DATE_PATTERN);
        return dateFormat.format(time);
    }

    /**
     * True only strictly between sunrise and sunset for the location, so equal instants count as
     * not daytime. Both are computed for the current day, whatever date calendar holds.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isDaytime(final String location, final Calendar calendar) {

        final Calendar sunset = getSunset(location);
        final Calendar sunrise = getSunrise(location);

        final boolean beforeSunset = calendar.before(sunset);
        final boolean afterSunrise = calendar.after(sunrise);

        return beforeSunset && afterSunrise;
    }

    public static TimeZone getTimeZone() {
        final String timeZoneId = "Europe/London";
        return TimeZone.getTimeZone(timeZoneId);
    }

    /**
     * Does an exact, case-sensitive key match over the location map; a null or unknown location
     * falls back to Constants.GLASGOW_LAT_LONG.
     */
    @SuppressWarnings("WeakerAccess")
    public static LatLongitudePair getLatitudeAndLongitudeForLocation(final String location) {

        final LatLongitudePair defaultValue = Constants.GLASGOW_LAT_LONG;

        final Map<String, LatLongitudePair> mapOfStations = Constants.MAP_OF_LOCATIONS;

        for (final Map.Entry<String, LatLongitudePair> entry : mapOfStations.entrySet()) {
            final String key = entry.getKey();
            if (key.equals(location)) {
                return entry.getValue();
            }
        }

        return defaultValue;
    }

    /**
     * Passes the pair's string coordinates to the library with the Europe/London zone and asks for
     * today's official sunrise; getSunset repeats the same steps for sunset.
     */
    public static Calendar getSunrise(final String location) {

        final LatLongitudePair latLongitudePair = getLatitudeAndLongitudeForLocation(location);
        final String latitude = latLongitudePair.first;
        final String longitude = latLongitudePair.second;
        final Location locationConverted = new Location(latitude, longitude);
        SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(locationConverted, "Europe/London");
        final Calendar officialSunrise = calculator.getOfficialSunriseCalendarForDate(Calendar.getInstance());

        Log.i(TAG, "getSunrise() officialSunrise=" + officialSunrise);

        return officialSunrise;
    }

    public static Calendar getSunset(final String location) {

        final LatLongitudePair latLongitudePair = getLatitudeAndLongitudeForLocation(location);
        final String latitude = latLongitudePair.first;
        final String longitude = latLongitudePair.second;
        final Location locationConverted = new Location(latitude, longitude);
        SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(locationConverted, "Europe/London");
        final Calendar officialSunset = calculator.getOfficialSunsetCalendarForDate(Calendar.getInstance());

        Log.i(TAG, "getSunset() officialSunset=" + officialSunset);

        return officialSunset;
    }

    /**
     * Returns true for a missing date or one that fails to parse. It returns false while the
     * status date plus NUMBER_OF_HOURS_TO_KEEP_SHOWING_LAST_ALERT hours is still after now: with
     * that constant at 2, a status stamped 10:00 gives false at 11:59 and true from 12:00.
     */
    public static boolean hasLastAlertBeenShowingLongEnough(String statusDateISO8601) {

        if (statusDateISO8601 == null || statusDateISO8601.isEmpty()) {
            return true;
        }

        Calendar statusDateCalendar;
        Calendar now = Calendar.getInstance();
        boolean showingLongEnough = true;

        try {
            statusDateCalendar = toCalendar(statusDateISO8601);
            Calendar tmpCal = (Calendar) statusDateCalendar.clone();
            tmpCal.add(Calendar.HOUR, Constants.NUMBER_OF_HOURS_TO_KEEP_SHOWING_LAST_ALERT);

            if (tmpCal.after(now)) {
                showingLongEnough = false;
            }
        } catch (ParseException e) {
            Log.e(TAG, "hasLastAlertBeenShowingLongEnough() trying to parse " + statusDateISO8601 + " caught " + e.getMessage());
            e.printStackTrace();
        }

        return showingLongEnough;
    }
}
