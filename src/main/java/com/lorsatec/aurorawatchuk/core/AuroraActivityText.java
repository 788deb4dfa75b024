/*
 * Holds a downloaded activity text and merges the statuses it contains into the JSON array that
 * SettingsActivity stores. updateDB parses the new statuses with StatusHelper and reads the stored
 * array. It drops entries older than Constants.HOURS_TO_GO_BACK hours and removes duplicates
 * through a TreeSet. It then rebuilds the array and merges in the new statuses, where a new status
 * replaces a stored one with the same date. When the test-URL setting is on, the stored statuses
 * are wiped first so test data never mixes with earlier data.
 */
package com.lorsatec.aurorawatchuk.core;

import android.content.Context;
import android.util.Log;

import com.lorsatec.aurorawatchuk.SettingsActivity;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class AuroraActivityText {

    private static final String TAG = "AuroraActivityText";

    /**
     * Becomes null only through setData(null); the constructor turns null into an empty string.
     */
    private String data;

    public void setData(String text){
        this.data = text;
    }

    public AuroraActivityText(String text) {
        if (text == null){
            text = "";
        }
        data = text;
    }

    @Override
    public String toString() {
        return this.data;
    }

    public void updateDB(Context context) throws JSONException, ParseException, XmlPullParserException, IOException {
        // With no text there is nothing to merge, so the stored statuses stay as they are.
        if(data == null || data.isEmpty()) {
           return;
        }

        // Has to run before the stored array is read, so that a wipe makes this merge start from
        // an empty array.
        stripOutOldDataIfUsingTestUrl(context);

        // Parsing comes before any read; if it throws, the store is unchanged apart from the
        // test-URL wipe.
        List<Status> newStatuses = StatusHelper.parseStatuses(this.data, context);

        // get existing statuses from DB
        String currentStateFromDB = SettingsActivity.getStatuses(context);
        // The stored string has to be a JSON array, or a JSONException leaves this method before
        // anything is written.
        JSONArray currentStates = new JSONArray(currentStateFromDB);
        Log.i(TAG, "updateDB() got " + currentStates.length() + " states from DB");

        // trim off any statuses more than 24 hours old
        currentStates = trimOldStatuses(currentStates);
        List<Status> statusesInDB = StatusHelper.getStatusesFromString(currentStates.toString());
        // de-dupe existing Statuses
        TreeSet<Status> set = new TreeSet<>(statusesInDB);
        statusesInDB.clear();
        statusesInDB.addAll(set);

        JSONArray emptyStatuses = new JSONArray();
        // Starting from an empty array removes nothing, so this call only turns the de-duplicated
        // list back into JSON.
        currentStates = addStatuses(emptyStatuses, statusesInDB);

        // merge in new states
        SettingsActivity.setStatuses(context, addStatuses(currentStates, newStatuses).toString());
        Log.i(TAG, "updateDB() set " + currentStates.length() + " states on DB");
    }

    /**
     * Logs failures instead of throwing them, so a failed wipe does not stop the update.
     */
    private void stripOutOldDataIfUsingTestUrl(Context context) {
        try {
            // don't keep old data if using the test URL
            if (SettingsActivity.useTestURl(context)) {
                Log.i(TAG, "stripOutOldDataIfUsingTestUrl() stripping out old data since we are loading test data");
                SettingsActivity.setStatuses(context, new JSONArray().toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "stripOutOldDataIfUsingTestUrl() trying to strip out old data since we are loading test data caught " + e.getClass().getName() + " with message=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Works in two passes. First it drops, for each new status, the first stored entry with an
     * equal date. Then it appends every new status in order. For example, stored [A 10:00, B
     * 11:00] with new [C 11:00, D 12:00] becomes [A] and then [A, C, D]. Two new statuses that
     * share a date are both appended. The caller's array is changed in place unless a removal
     * swapped it for a copy.
     */
    public static JSONArray addStatuses(JSONArray jsonArray, List<Status> statuses) throws JSONException {
        // first remove old matching dates
        for (Status newStatus : statuses) {
            boolean newDateExistsInJsonArray = false;
            int indexOfOldDate = 0;
            for (int i=0; i<jsonArray.length(); i++) {
                Status oldStatus = StatusHelper.getStatus(jsonArray.getJSONObject(i));
                // Dates are compared with equals; the first match ends the search, so a second
                // stored entry with the same date stays.
                if (newStatus.getDate().equals(oldStatus.getDate())) {
                    newDateExistsInJsonArray = true;
                    indexOfOldDate = i;
                    break;
                }
            }

            if (newDateExistsInJsonArray) {
                jsonArray = remove(jsonArray, indexOfOldDate);
            }
        }

        // then add new statuses
        for (Status newStatus : statuses) {
            JSONObject jsonObject = StatusHelper.getStatusAsJSON(newStatus);
            jsonArray.put(jsonObject);
        }

        return jsonArray ;
    }

    /**
     * Copies every element except the one at the given index into a new array; the input array is
     * left unchanged.
     */
    private static JSONArray remove(JSONArray jsonArray, int indexOfOldDate) throws JSONException {
        JSONArray newJsonArray   = new JSONArray();
        for (int i=0; i<jsonArray.length(); i++) {
            if (i != indexOfOldDate) {
                newJsonArray.put(jsonArray.get(i));
            }
        }
        return newJsonArray;
    }

    private JSONArray trimOldStatuses(JSONArray statuses) throws JSONException {
        int oldLength = statuses.length();
        JSONArray filtered = new JSONArray();
        for (int i=0; i<statuses.length(); i++) {
            // The cast assumes every stored element is a JSON object; any other element throws
            // ClassCastException.
            JSONObject status = (JSONObject) statuses.get(i);
            if (isStatusAfterBaseline(StatusHelper.getStatus(status))) {
                filtered.put(status);
            }
        }
        Log.i(TAG, "trimOldStatuses() trimmed " + (oldLength - filtered.length()) + " old statuses");
        return filtered;
    }

    private boolean isStatusAfterBaseline(Status status) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a negative hour rolls into the previous day: at 15:30
        // the hour becomes -9, giving 15:30 yesterday. The baseline is worked out again for each
        // status.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - Constants.HOURS_TO_GO_BACK);
        Calendar oldStatusCalendar;
        try {
            oldStatusCalendar = TimeHelper.toCalendar(status.getDate());
            // after is strict, so a status exactly on the baseline is trimmed.
            return oldStatusCalendar.after(calendar);
        }
        catch(ParseException e){
            Log.i(TAG, "isStatusAfterBaseline() caught ParseException with message=" + e.getMessage());
            e.printStackTrace();
            // if we can't parse the previous date it's safer to assume it's new and return true
            // than to get rid of it
            return true;
        }
    }
}
