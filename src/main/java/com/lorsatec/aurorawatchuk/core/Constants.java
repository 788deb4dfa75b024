/*
 * Holds app-wide settings: the API address built from its parts, alert thresholds, the vibration
 * pattern, messaging topic names, and the selectable UK locations mapped to coordinate pairs.
 * getStatusesUrl is the only method. It picks the test or live status URL each time it is called,
 * from the setting read through SettingsActivity. Every field is initialised when the class loads,
 * in the order it is written, which the location map relies on.
 */
package com.lorsatec.aurorawatchuk.core;

import android.content.Context;

import com.lorsatec.aurorawatchuk.SettingsActivity;

import java.util.Map;

/**
 * App-wide constants
 */
public class Constants {
    /**
     * App package
     */
    public final static String PACKAGE = "com.lorsatec.aurorawatchuk";

    /**
     * Key for the latest activity XML
     */
    public final static String ACTIVITY_XML_KEY = "latest_activity";

    /**
     *  The number of hours to keep showing the alert for.
     */
    public static int NUMBER_OF_HOURS_TO_KEEP_SHOWING_LAST_ALERT = 3;

    public static final int NUMBER_OF_YEARS_AHEAD_IS_TOO_MANY = 5;

    /**
     * The minimum amount of a status's value increase before another alert should
     * be sent.
     */
    public static final int MINIMUM_STATUS_VALUE_INCREASE_BEFORE_ANOTHER_ALERT = 20;

    /**
     * This is the fixed version of the AuroraWatch API which this app is designed to use
     */
    public static final String API_VERSION = "0.2";
    /**
     * Read once when the class loads; the default is used when the system property
     * "aurorawatchuk.api.url" is absent. The value has to end with a slash, because API_VERSION is
     * appended with no separator.
     */
    public static final String API_URL = System.getProperty("aurorawatchuk.api.url", "https://aurorawatch-api.lancs.ac.uk/");
    /**
     * Both path parts start with their own slash, so they join directly after the version.
     */
    public static final String API_FILE_TYPE = "/status";
    public static final String API_FILE = "/alerting-site-activity.xml";
    /**
     * With the default base, this gives the base, then version 0.2, then /status, then
     * /alerting-site-activity.xml. Setting the property after the class has loaded has no effect.
     */
    public static final String FULL_API_URL = API_URL + API_VERSION + API_FILE_TYPE + API_FILE;
    /**
     * Fixed addresses of the northern-hemisphere forecast image and the three-day forecast page.
     */
    public static final String FORECAST_URL = "https://services.swpc.noaa.gov/images/aurora-forecast-northern-hemisphere.jpg";
    public static final String THREE_DAY_FORECAST_URL = "https://www.swpc.noaa.gov/node/114";

    /* for one off testing */
    public static final String TEST_FULL_API_URL =
            "https://api-test.example/aurorawatch/api/test/alerting-site-activity.xml";
    /**
     * Compile-time flag; getStatusesUrl decides from the stored setting, not from this value.
     */
    public static final boolean isTestUrl = false;

    /**
     * Compile-time flag, set to false.
     */
    public static final boolean isTest = false;

    /**
     * Sets the pattern of vibration
     */
    public static final long VIBRATION_PATTERN[] = {0, 1000, 500, 1000, 500, 1000};

    /**
     * The location profile to use if the user hasn't chosen a specific one
     */
    public static final String DEFAULT_LOCATION = "Glasgow";

    /**
     * These names are the keys of MAP_OF_LOCATIONS; DEFAULT_LOCATION above is the same string as
     * GLASGOW, so renaming one changes the key it looks up.
     */
    public final static String ABERDEEN = "Aberdeen";
    public final static String BELFAST = "Belfast";
    public final static String BETWSYCOED = "Betws-y-Coed";
    public static final String BIRMINGHAM = "Birmingham";
    public static final String BRISTOL = "Bristol";
    public static final String CARDIFF = "Cardiff";
    public final static String GLASGOW = "Glasgow";
    public final static String KIRKWALL = "Kirkwall, Orkney";
    public final static String LERWICK = "Lerwick, Shetland";
    public static final String LONDON = "London";
    public static final String LOWESTOFT = "Lowestoft";
    public static final String MANCHESTER = "Manchester";
    public static final String NEWCASTLE_UPON_TYNE = "Newcastle upon Tyne";
    public static final String PORTSMOUTH = "Portsmouth";
    public final static String STAGNES = "Saint Agnes, Scilly Isles";
    public final static String SOAY = "Soay, St Kilda";
    public static final String TRURO = "Truro, Cornwall";

    /**
     * Coordinates are kept as decimal strings, latitude first, and passed in that order to
     * LatLongitudePair; their precision varies between cities.
     */
    public static final String ABERDEEN_LATITUDE = "57.14369000";
    public static final String ABERDEEN_LONGITUDE = "-2.09814000";
    /**
     * Each pair is built at class load from the two strings just above it.
     */
    public static final LatLongitudePair ABERDEEN_LAT_LONG = new LatLongitudePair(ABERDEEN_LATITUDE, ABERDEEN_LONGITUDE);
    public static final String BELFAST_LATITUDE = "54.59682000";
    public static final String BELFAST_LONGITUDE = "-5.92541000";
    public static final LatLongitudePair BELFAST_LAT_LONG = new LatLongitudePair(BELFAST_LATITUDE, BELFAST_LONGITUDE);
    public static final String BETWSYCOED_LATITUDE = "53.09382000";
    public static final String BETWSYCOED_LONGITUDE = "-3.80668000";
    public static final LatLongitudePair BETWSYCOED_LAT_LONG = new LatLongitudePair(BETWSYCOED_LATITUDE, BETWSYCOED_LONGITUDE);
    public static final String BIRMINGHAM_LATITUDE = "52.489471";
    public static final String BIRMINGHAM_LONGITUDE = "-1.898575";
    public static final LatLongitudePair BIRMINGHAM_LAT_LONG = new LatLongitudePair(BIRMINGHAM_LATITUDE, BIRMINGHAM_LONGITUDE);
    public static final String BRISTOL_LATITUDE = "51.45523";
    public static final String BRISTOL_LONGITUDE = "-2.59665";
    public static final LatLongitudePair BRISTOL_LAT_LONG = new LatLongitudePair(BRISTOL_LATITUDE, BRISTOL_LONGITUDE);
    public static final String CARDIFF_LATITUDE = "51.48000000";
    public static final String CARDIFF_LONGITUDE = "-3.18000000";
    public static final LatLongitudePair CARDIFF_LAT_LONG = new LatLongitudePair(CARDIFF_LATITUDE, CARDIFF_LONGITUDE);
    public static final String GLASGOW_LATITUDE = "55.86667000";
    public static final String GLASGOW_LONGITUDE = "-4.25000000";
    public static final LatLongitudePair GLASGOW_LAT_LONG = new LatLongitudePair(GLASGOW_LATITUDE, GLASGOW_LONGITUDE);
    public static final String KIRKWALL_LATITUDE = "58.98479000";
    public static final String KIRKWALL_LONGITUDE = "-2.95873000";
    public static final LatLongitudePair KIRKWALL_LAT_LONG = new LatLongitudePair(KIRKWALL_LATITUDE, KIRKWALL_LONGITUDE);
    public static final String LERWICK_LATITUDE = "60.15339000";
    public static final String LERWICK_LONGITUDE = "-1.14427000";
    public static final LatLongitudePair LERWICK_LAT_LONG = new LatLongitudePair(LERWICK_LATITUDE, LERWICK_LONGITUDE);
    public static final String LONDON_LATITUDE = "51.50853000";
    public static final String LONDON_LONGITUDE = "-0.12574000";
    public static final LatLongitudePair  LONDON_LAT_LONG = new LatLongitudePair(LONDON_LATITUDE, LONDON_LONGITUDE);
    public static final String LOWESTOFT_LATITUDE = "52.47523000";
    public static final String LOWESTOFT_LONGITUDE = "1.75167000";
    public static final LatLongitudePair LOWESTOFT_LAT_LONG = new LatLongitudePair(LOWESTOFT_LATITUDE, LOWESTOFT_LONGITUDE);
    public static final String MANCHESTER_LATITUDE = "53.41667000";
    public static final String MANCHESTER_LONGITUDE = "-2.25000000";
    public static final LatLongitudePair MANCHESTER_LAT_LONG = new LatLongitudePair(MANCHESTER_LATITUDE, MANCHESTER_LONGITUDE);
    public static final String NEWCASTLE_UPON_TYNE_LATITUDE = "54.966667";
    public static final String NEWCASTLE_UPON_TYNE_LONGITUDE = "-1.600000";
    public static final LatLongitudePair NEWCASTLE_UPON_TYNE_LAT_LONG = new LatLongitudePair(NEWCASTLE_UPON_TYNE_LATITUDE, NEWCASTLE_UPON_TYNE_LONGITUDE);
    public static final String PORTSMOUTH_LATITUDE = "50.79899";
    public static final String PORTSMOUTH_LONGITUDE = "-1.09125";
    public static final LatLongitudePair PORTSMOUTH_LAT_LONG = new LatLongitudePair(PORTSMOUTH_LATITUDE, PORTSMOUTH_LONGITUDE);
    public static final String STAGNES_LATITUDE = "49.89190000";
    public static final String STAGNES_LONGITUDE = "-6.34468000";
    public static final LatLongitudePair STAGNES_LAT_LONG = new LatLongitudePair(STAGNES_LATITUDE, STAGNES_LONGITUDE);
    public static final String SOAY_LATITUDE = "57.8239967";
    public static final String SOAY_LONGITUDE = "-8.633330";
    public static final LatLongitudePair SOAY_LAT_LONG = new LatLongitudePair(SOAY_LATITUDE, SOAY_LONGITUDE);
    public static final String TRURO_LATITUDE = "50.26526000";
    public static final String TRURO_LONGITUDE = "-5.05436000";
    public static final LatLongitudePair TRURO_LAT_LONG = new LatLongitudePair(TRURO_LATITUDE, TRURO_LONGITUDE);

    /**
     * Map.ofEntries builds an unmodifiable map with 17 entries and an unspecified iteration order.
     * It throws when the class loads if a key is repeated or a value is null. That would happen if
     * this declaration moved above any of the pair fields, which would still be null at that
     * point.
     */
    public static final Map<String, LatLongitudePair> MAP_OF_LOCATIONS = Map.ofEntries(
            Map.entry(Constants.ABERDEEN, Constants.ABERDEEN_LAT_LONG),
            Map.entry(Constants.BELFAST, Constants.BELFAST_LAT_LONG),
            Map.entry(Constants.BETWSYCOED, Constants.BETWSYCOED_LAT_LONG),
            Map.entry(Constants.BIRMINGHAM, Constants.BIRMINGHAM_LAT_LONG),
            Map.entry(Constants.BRISTOL, Constants.BRISTOL_LAT_LONG),
            Map.entry(Constants.CARDIFF, Constants.CARDIFF_LAT_LONG),
            Map.entry(Constants.GLASGOW, Constants.GLASGOW_LAT_LONG),
            Map.entry(Constants.KIRKWALL, Constants.KIRKWALL_LAT_LONG),
            Map.entry(Constants.LERWICK, Constants.LERWICK_LAT_LONG),
            Map.entry(Constants.LONDON, Constants.LONDON_LAT_LONG),
            Map.entry(Constants.LOWESTOFT, Constants.LOWESTOFT_LAT_LONG),
            Map.entry(Constants.MANCHESTER, Constants.MANCHESTER_LAT_LONG),
            Map.entry(Constants.NEWCASTLE_UPON_TYNE, Constants.NEWCASTLE_UPON_TYNE_LAT_LONG),
            Map.entry(Constants.PORTSMOUTH, Constants.PORTSMOUTH_LAT_LONG),
            Map.entry(Constants.STAGNES, Constants.STAGNES_LAT_LONG),
            Map.entry(Constants.SOAY, Constants.SOAY_LAT_LONG),
            Map.entry(Constants.TRURO, Constants.TRURO_LAT_LONG)
    );

    /**
     * The number of hours to look back to determine new statuses from old
     */
    public final static int HOURS_TO_GO_BACK = 24;

    /**
     * Messaging topic names, one for test use and one for live use.
     */
    public final static String FIREBASE_ACTIVITY_TOPIC_TEST =  "aurorawatchuk_activity_test";
    public final static String FIREBASE_ACTIVITY_TOPIC = "aurorawatchuk_activity";

    public static final int REQUEST_CODE_ALERT_RINGTONE = 1;

    /**
     * Reads the setting on every call, so switching it takes effect on the next download without a
     * restart.
     */
    public static String getStatusesUrl(Context context) {
        if (SettingsActivity.useTestURl(context)) {
            return TEST_FULL_API_URL;
        } else {
            return FULL_API_URL;
        }
    }
}
