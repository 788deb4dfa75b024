/*
 * Turns the aurora status feed into Status objects and back, and maps status names to display
 * text, colours, times and station labels. Feed XML goes through parseStatuses into parseXml.
 * parseXml walks one site_activity element with a pull parser, builds each activity through
 * readEntry and keeps only entries that pass statusIsValid. Saved statuses are a JSON array held
 * through SettingsActivity: getStatusesFromString and getStatus read it back, getStatusAsJSON
 * writes one entry, and the getters take the first entry of the sorted result. Every parsed list
 * passes through a TreeSet, so order follows Status's natural ordering and entries that compare
 * equal collapse to one.
 */
package com.lorsatec.aurorawatchuk.core;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.Xml;
import android.widget.TextView;

import com.lorsatec.aurorawatchuk.R;
import com.lorsatec.aurorawatchuk.SettingsActivity;
import com.lorsatec.utils.MyDate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StatusHelper {

    private static final String TAG = "StatusHelper";
    /**
     * Null namespace is passed to every parser.require call, so tags match by local name only;
     * parseXml also switches namespace processing off.
     */
    public static final String ns = null;

    /**
     * Returns the first saved status after TreeSet ordering, or null when the saved array is
     * empty; a malformed saved string throws JSONException.
     */
    public static Status getCurrentStatus(Context context) throws JSONException {

        Status aStatus = null;

        String savedStatusesString = SettingsActivity.getStatuses(context);

        List<Status> parsedFeed = getStatusesFromString(savedStatusesString);

        if (!parsedFeed.isEmpty()) {
            aStatus = parsedFeed.get(0);
        }

        return aStatus;
    }

    /**
     * Stores the first saved status's value as a double through SettingsActivity; when the saved
     * array is empty nothing is written.
     */
    public static void updateCurrentStatusValue(Context context) throws JSONException {

        String savedStatusesString = SettingsActivity.getStatuses(context);

        List<Status> parsedFeed = getStatusesFromString(savedStatusesString);

        if (!parsedFeed.isEmpty()) {
            String currentValueString = parsedFeed.get(0).getValue();
            // A value such as "2.5" becomes 2.5; a non-numeric string throws NumberFormatException
            // out of this method.
            double currentValue = Double.parseDouble(currentValueString);
            SettingsActivity.setCurrentStatusValue(context, currentValue);
        }
    }

    /**
     * Text over red, high red and very high red turns white; any other name, including unknown
     * ones, keeps black. Names are compared case-insensitively against the lowercase string
     * resources.
     */
    public static void setMeaningTextColor(Context context, TextView meaningTextView, String currentStatusName) {

        int blackColor = context.getResources().getColor(android.R.color.black);
        int whiteColor = context.getResources().getColor(android.R.color.white);
        int finalColorForText = blackColor;

        boolean colorNameMatches = currentStatusName.equalsIgnoreCase(context.getString(R.string.red_lowercase))
                || currentStatusName.equalsIgnoreCase(context.getString(R.string.highred_lowercase))
                || currentStatusName.equalsIgnoreCase(context.getString(R.string.veryhighred_lowercase));

        if (colorNameMatches) {
            finalColorForText = whiteColor;
        }

        meaningTextView.setTextColor(finalColorForText);
    }

    /**
     * All three red-level names share one meaning text, amber and yellow have their own, and any
     * unmatched name falls back to the green meaning.
     */
    public static String getMeaningText(Context context, String currentStatusName) {

        final String greenColorMeaning = context.getString(R.string.green_meaning);
        String finalMeaningText = greenColorMeaning;

        if (currentStatusName.equalsIgnoreCase(context.getString(R.string.red_lowercase))
                || currentStatusName.equalsIgnoreCase(context.getString(R.string.highred_lowercase))
                || currentStatusName.equalsIgnoreCase(context.getString(R.string.veryhighred_lowercase))
                ) {
            finalMeaningText = context.getString(R.string.red_meaning);
        } else if (currentStatusName.equalsIgnoreCase(context.getString(R.string.amber_lowercase))) {
            finalMeaningText = context.getString(R.string.amber_meaning);
        } else if (currentStatusName.equalsIgnoreCase(context.getString(R.string.yellow_lowercase))) {
            finalMeaningText = context.getString(R.string.yellow_meaning);
        }

        return finalMeaningText;
    }

    /**
     * Parses the saved JSON array entry by entry through getStatus, and an entry missing a
     * required key aborts the whole parse with JSONException. Entries are collected in a TreeSet,
     * so the returned list is sorted by Status's natural ordering and entries that compare equal
     * appear once.
     */
    public static List<Status> getStatusesFromString(String statusString) throws JSONException {

        JSONArray statusesJSONArray = new JSONArray(statusString);
        Set<Status> statuses = new TreeSet<>();

        for (int i = 0; i < statusesJSONArray.length(); i++) {
            JSONObject currentJSONObject = statusesJSONArray.getJSONObject(i);
            Status newStatus = getStatus(currentJSONObject);
            statuses.add(newStatus);
        }
        return new ArrayList<>(statuses);
    }

    /**
     * Key names here must match those read by getStatus, since saved entries written from these
     * objects are parsed back by it.
     */
    public static JSONObject getStatusAsJSON(Status status) throws JSONException {

        JSONObject newStatusJSON = new JSONObject();

        newStatusJSON.put("text", status.getText());
        newStatusJSON.put("name", status.getName());
        newStatusJSON.put("value", status.getValue());
        newStatusJSON.put("station", status.getStation());
        newStatusJSON.put("date", status.getDate());
        newStatusJSON.put("colourHex", status.getColourHex());
        newStatusJSON.put("updated", status.getUpdated());

        return newStatusJSON;
    }

    /**
     * Six keys are required and getString throws JSONException if any is absent; only updated is
     * optional and becomes the empty string, so entries saved without it still load.
     */
    public static Status getStatus(JSONObject currentJSONObject) throws JSONException {
        final String name = currentJSONObject.getString("name");
        final String colourHex = currentJSONObject.getString("colourHex");
        final String station = currentJSONObject.getString("station");
        final String value = currentJSONObject.getString("value");
        final String date = currentJSONObject.getString("date");
        final String text = currentJSONObject.getString("text");
        final String updated;

        if (currentJSONObject.has("updated"))
            updated = currentJSONObject.getString("updated");
        else
            updated = "";

        // Argument order differs from the key order above: name, text, date, station, value,
        // updated, colourHex.
        return new Status(name, text, date, station, value, updated, colourHex);
    }

    /**
     * Formats the status date as HH:mm; unlike getUpdatedTime, an unparsable date throws
     * ParseException to the caller.
     */
    public static String getTime(Status status) throws ParseException {

        final String aDate = status.getDate();
        Calendar calendar = TimeHelper.toCalendar(aDate);

        return getTime(calendar);
    }

    /**
     * Returns the updated timestamp as HH:mm, or an empty string when it cannot be parsed, which
     * includes the empty default set by getStatus and parseXml.
     */
    public static String getUpdatedTime(Status status) {
        final String updatedDate = status.getUpdated();
        String timeToReturn;
        try {
            timeToReturn = getTime(TimeHelper.toCalendar(status.getUpdated()));
        } catch (ParseException e) {
            Log.e(TAG, "getUpdatedTime() caught ParseException parsing updated=" + updatedDate);
            e.printStackTrace();
            timeToReturn = "";
        }
        return timeToReturn;
    }

    /**
     * Uses the 24-hour field and pads both parts to two digits, so 9 hours and 5 minutes give
     * "09:05"; the calendar's own time zone decides the hour.
     */
    public static String getTime(Calendar calendar) {
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        String hourString = zeroFill(hours);
        String minutesString = zeroFill(minutes);

        return hourString + ":" + minutesString;
    }

    /**
     * Produces a locale-formatted long date with a short time through MyDate, or the unknown_time
     * resource when the date does not parse.
     */
    public static String getTimeAndDate(Context context, Status status) {

        String finalDateTime = "";

        try {
            Calendar calendar = TimeHelper.toCalendar(status.getDate());
            finalDateTime = MyDate.getLongDateShortTimeForLocale(calendar, context);
        } catch (ParseException e) {
            Log.e(TAG, "getTimeAndDate() caught ParseException parsing aStatus=" + status);
            e.printStackTrace();
            return context.getString(R.string.unknown_time);
        }

        return finalDateTime;
    }

    /**
     * Pads only single-character results, so 7 becomes "07" and 12 stays "12"; hour and minute
     * fields never exceed two digits.
     */
    private static String zeroFill(int inputInt) {
        String inputString = String.valueOf(inputInt);
        String outputString = inputString;
        if (inputString.length() == 1) {
            outputString = "0" + inputString;
        }
        return outputString;
    }

    /**
     * Overwrites values and names at indices 0, 3, 5, 7 and 9, so the list needs at least ten
     * entries or get throws IndexOutOfBoundsException; each name is paired with its value, e.g.
     * index 9 becomes "very high red" at 801.
     */
    public static void setTestValues(List<Status> parsedFeed) {
        parsedFeed.get(0).setValue("101");
        parsedFeed.get(3).setValue("51");
        parsedFeed.get(5).setValue("201");
        parsedFeed.get(7).setValue("401");
        parsedFeed.get(9).setValue("801");
        parsedFeed.get(0).setName("amber");
        parsedFeed.get(3).setName("yellow");
        parsedFeed.get(5).setName("red");
        parsedFeed.get(7).setName("high red");
        parsedFeed.get(9).setName("very high red");
    }

    /**
     * Returns the date string of the first saved status, or null when nothing is saved or the
     * saved JSON fails to parse. The JSONException is logged and swallowed, so callers only ever
     * see null.
     */
    public static String getLatestTime(Context context) {

        String savedStatusesString = SettingsActivity.getStatuses(context);

        List<Status> allSavedStatuses = new ArrayList<>();

        try {
            allSavedStatuses = getStatusesFromString(savedStatusesString);
        } catch (JSONException e) {
            Log.e(TAG, "getLatestTime() caught JSONException parsing savedStatusesString=" + savedStatusesString);
            e.printStackTrace();
        }

        String latestTime;

        if (allSavedStatuses.isEmpty()) {
            latestTime = null;
        } else {
            Status firstStatus = allSavedStatuses.get(0);
            latestTime = firstStatus.getDate();
        }
        return latestTime;
    }

    /**
     * Entry point for raw feed text. The result holds only statuses accepted by parseXml, in
     * TreeSet order, and is empty when the text lacks a site_activity element.
     */
    public static List<Status> parseStatuses(String lines, Context context) throws XmlPullParserException, IOException, ParseException {

        List<Status> parsed = new ArrayList<>();

        return getStatusesFromData(lines, context, parsed);
    }

    /**
     * Appends the parsed set to the caller's list, so any entries already in parsed stay ahead of
     * the new ones.
     */
    private static List<Status> getStatusesFromData(String lines, Context context, List<Status> parsed) throws ParseException, XmlPullParserException, IOException {

        Set<Status> moredata = parseXml(context, lines);

        parsed.addAll(moredata);

        return parsed;
    }

    /**
     * Rejects a status whose value is the literal string NaN or whose date lies more than five
     * calendar years past the current year; a date that does not parse throws ParseException
     * instead of returning false.
     */
    public static boolean statusIsValid(Status someStatus) throws ParseException {

        boolean statusIsValid = true;

        if (someStatus.getValue().equals("NaN")) {
            statusIsValid = false;
        } else if (isStatusTooFarIntoTheFuture(someStatus)) {
            statusIsValid = false;
        }

        return statusIsValid;
    }

    /**
     * Compares year fields only, ignoring month and day. A status year six above the current one
     * gives 6 > 5 and is too far; five above gives 5 > 5, which is false, so it passes.
     */
    private static boolean isStatusTooFarIntoTheFuture(Status someStatus) throws ParseException {

        Calendar statusDateCal = TimeHelper.toCalendar(someStatus.getDate());

        Calendar now = Calendar.getInstance();

        final int year = now.get(Calendar.YEAR);
        final int statusYear = statusDateCal.get(Calendar.YEAR);
        final int yearsInTheFuture = statusYear - year;
        final int yearsToToleratePastThisYear = 5;

        return (yearsInTheFuture > yearsToToleratePastThisYear);
    }

    /**
     * Uses the same grouping as getMeaningText but returns description resources; the initial null
     * is always replaced, because the final else covers every unmatched name.
     */
    public static String getTextFromName(Context context, String statusName) {

        String statusDescription = null;

        final String greenDescription = context.getString(R.string.green_description);

        if (statusName.equalsIgnoreCase(context.getString(R.string.red_lowercase))
                || statusName.equalsIgnoreCase(context.getString(R.string.highred_lowercase))
                || statusName.equalsIgnoreCase(context.getString(R.string.veryhighred_lowercase))
                ) {
            statusDescription = context.getString(R.string.red_description);
        } else if (statusName.equalsIgnoreCase(context.getString(R.string.amber_lowercase))) {
            statusDescription = context.getString(R.string.amber_description);
        } else if (statusName.equalsIgnoreCase(context.getString(R.string.yellow_lowercase))) {
            statusDescription = context.getString(R.string.yellow_description);
        } else {
            statusDescription = greenDescription;
        }

        return statusDescription;
    }

    private static Set<Status> parseXml(Context context, String lines) throws XmlPullParserException, IOException, ParseException {

        // The TreeSet keeps accepted statuses ordered and drops any that compare equal to one
        // already added.
        Set<Status> statusSet = new TreeSet<>();

        // only parse input that contains a site_activity element
        if (lines != null && lines.contains("site_activity")) {

            // The string is encoded as UTF-8 bytes, and the null encoding passed to setInput
            // leaves the parser to detect it from the stream.
            ByteArrayInputStream stream = new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8));

            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);
            // nextTag moves to the root start tag, and require throws XmlPullParserException
            // unless the root is site_activity, so text that merely mentions site_activity
            // elsewhere still fails.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, ns, "site_activity");

            Status someStatus;
            // A site_id such as "site:AWN:SUM" loses its site: prefix and its remaining colons
            // become slashes, giving "AWN/SUM", the same form as the default below.
            String station = parser.getAttributeValue(null, "site_id");

            if (station == null) {
                // default station when site_id is missing
                station = "AWN/SUM";
            } else {
                station = station.replace("site:", "").replace(":", "/");
            }
            // Carries the latest updated timestamp into each activity that follows it; activities
            // that appear before any updated element get an empty string.
            String updated = "";

            // Reads the root's direct children until the root's end tag. Each branch consumes its
            // whole element, so the loop resumes at the next sibling.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("lower_threshold")) {
                    skip(parser);
                } else if (name.equals("updated")) {
                    updated = readUpdated(parser);
                } else if (name.equals("activity")) {
                    someStatus = readEntry(context, parser, station, updated);
                    // Invalid statuses are dropped silently, but a date that fails to parse throws
                    // out of the whole parse.
                    if (statusIsValid(someStatus)) {
                        statusSet.add(someStatus);
                    }
                } else {
                    skip(parser);
                }
            }
        }

        return statusSet;
    }

    /**
     * Looks inside an updated element for a datetime child: if several appear the last wins, and
     * with none the result is empty. The parser is left on the updated end tag.
     */
    public static String readUpdated(XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, ns, "updated");

        String updated = "";

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("datetime")) {
                updated = readTag(parser, "datetime");
            } else {
                skip(parser);
            }
        }
        return updated;
    }

    /**
     * Builds a status from one activity element. status_id gives the name, value and datetime
     * children are read, and any other child is skipped; a missing child leaves value or datetime
     * null.
     */
    private static Status readEntry(Context context, XmlPullParser parser, String station, String updated) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, ns, "activity");

        String name = parser.getAttributeValue(null, "status_id");
        String value = null;
        String datetime = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            if (tagName.equals("value")) {
                value = readTag(parser, "value");

                // A value that is not a number is replaced by "0.0" so the threshold checks below
                // can parse it.
                try {
                    Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "readEntry() caught NumberFormatException parsing value=" + value);
                    e.printStackTrace();
                    value = "0.0";
                }
            } else if (tagName.equals("datetime")) {
                datetime = readTag(parser, "datetime");
            } else {
                skip(parser);
            }
        }

        // Only a red status is refined. The very-high threshold is tested first, so a value
        // meeting both thresholds ends as very high red rather than high red; below both it stays
        // red.
        if (name.equals(context.getString(R.string.red_lowercase))) {

            final double[] alertValues = Status.getAlertValues(context);
            final double veryHighRedValue = Status.getVeryHighRedValue(alertValues);

            if (value != null && Double.parseDouble(value) >= veryHighRedValue) {
                name = context.getString(R.string.veryhighred_lowercase);
            } else if (value != null && Double.parseDouble(value) >= Status.getHighRedValue(alertValues)) {
                name = context.getString(R.string.highred_lowercase);
            }
        }

        // The description is chosen after the refinement, so high and very high red also get the
        // red description.
        final String text = getTextFromName(context, name);

        // Uses the constructor without a colour hex, unlike getStatus.
        return new Status(name, text, datetime, station, value, updated);
    }

    /**
     * Reads the text of a simple element and checks that the parser ends on the matching end tag,
     * so the calling loops continue from the right place.
     */
    private static String readTag(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, tagName);
        String value = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, tagName);
        return value;
    }

    /**
     * For an element with text, takes the text and advances to the end tag. For an empty element,
     * next() already lands on the end tag and the result is an empty string.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Consumes the current element and everything inside it by counting depth: at <a> over
     * <b></b></a> depth goes 1, 2, 1, 0 and stops on </a>. Called anywhere but a start tag, it
     * throws IllegalStateException.
     */
    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Keys are lowercased, colon-separated site ids; the slashes that parsing puts in are turned
     * back into colons. Anything else is shown unchanged. A null context skips the prefix.
     */
    public static String getStationForView(Context context, String station) {
        String stationName;

        // "AWN/SUM" becomes "awn:sum" and maps to Sumburgh Head; the default branch returns the
        // original station, not the lowercased key.
        switch (station.toLowerCase(Locale.getDefault()).replace("/", ":")) {

            case "samnet:lan1":
            case "samnet:lan2":
            case "awn:lan1":
            case "awn:lan2":
            case "awn:lan3":
                stationName = "Lancaster, UK.";
                break;
            case "samnet:crk1":
            case "samnet:crk2":
                stationName = "Crooktree, UK.";
                break;
            case "awn:ash":
                stationName = "Ashbourne, UK.";
                break;
            case "awn:bre":
                stationName = "Brecon, UK.";
                break;
            case "awn:can":
                stationName = "Canterbury, UK.";
                break;
            case "awn:cwx":
                stationName = "Cumbernauld, UK.";
                break;
            case "awn:exe":
                stationName = "Exeter, UK.";
                break;
            case "awn:orm":
                stationName = "Ormskirk, UK.";
                break;
            case "awn:sid":
                stationName = "Sidmouth, UK.";
                break;
            case "awn:sum":
                stationName = "Sumburgh Head, UK.";
                break;
            case "awn:whi":
                stationName = "Whitehaven, UK.";
                break;
            default:
                stationName = station;
                break;
        }

        if (context != null) {
            stationName = context.getString(R.string.site_prefix_location) + stationName;
        }
        return stationName;
    }

    /**
     * Shows the station id as given, prepending only the site_prefix resource when a context is
     * available.
     */
    public static String getStationForViewNoLocation(Context context, String station) {
        String stationName = station;

        if (context != null) {
            stationName = context.getString(R.string.site_prefix) + stationName;
        }
        return stationName;
    }

    /**
     * Matches English colour names case-insensitively, not the string resources used elsewhere.
     * Unknown names fall back to the same green as the explicit green branch. Each channel comes
     * from a two-digit hex string, so amber is ff, 99, 00, that is 255, 153, 0.
     */
    public static int getColourInt(final String colour) {
        int intColour = Color.rgb(getIntFromHex("33"), getIntFromHex("ff"), getIntFromHex("33")); // green

        if (colour.equalsIgnoreCase("amber")) {
            intColour = Color.rgb(getIntFromHex("ff"), getIntFromHex("99"), getIntFromHex("00")); // amber
        } else if (colour.equalsIgnoreCase("green")) {
            intColour = Color.rgb(getIntFromHex("33"), getIntFromHex("ff"), getIntFromHex("33")); // green
        } else if (colour.equalsIgnoreCase("red") || colour.equalsIgnoreCase("high red") || colour.equalsIgnoreCase("very high red")) {
            intColour = Color.rgb(getIntFromHex("ff"), getIntFromHex("00"), getIntFromHex("00")); // red
        } else if (colour.equalsIgnoreCase("yellow")) {
            intColour = Color.rgb(getIntFromHex("ff"), getIntFromHex("ff"), getIntFromHex("00")); // yellow
        }

        return intColour;
    }

    /**
     * Parses base 16, so "ff" gives 255 and "99" gives 153; a non-hex string throws
     * NumberFormatException.
     */
    public static int getIntFromHex(final String hexString) {
        return Integer.parseInt(hexString, 16);
    }
}
