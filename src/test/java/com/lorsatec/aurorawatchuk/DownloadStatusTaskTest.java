/*
 * Robolectric tests for the status download job, run against a local stub status API that serves
 * the lines of a temporary readings file. Each test seeds the store with `store`, then either
 * clicks refresh on a launched main activity through `refresh` or calls `DownloadStatusTask`
 * methods directly. It then checks the stored statuses, the list and meaning text, the graph, the
 * posted notifications and the notification channels. `setUp` and `tearDown` pair `startFirebase`
 * and `startStatusApi` with their stop calls, so each test gets its own readings file and server.
 * `notifications` reads every post made to the shadow `NotificationManager` during the test.
 */
package com.lorsatec.aurorawatchuk;

import static com.lorsatec.aurorawatchuk.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.lorsatec.aurorawatchuk.core.Constants;
import com.lorsatec.aurorawatchuk.core.TimeHelper;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadStatusTaskTest {

    /**
     * Temporary file handed to `startStatusApi`. `refresh` overwrites it with the readings the
     * stub answers with, one "time,value" line each.
     */
    private Path readings;
    private HttpServer statusApi;

    @Before
    public void setUp() throws Exception {
        startFirebase();
        readings = Files.createTempFile("readings", ".txt");
        statusApi = startStatusApi(readings);
    }

    @After
    public void tearDown() throws Exception {
        // `stop(0)` closes the server at once, with no delay for open exchanges, before its
        // readings file is deleted.
        statusApi.stop(0);
        Files.deleteIfExists(readings);
        stopFirebase();
    }

    /**
     * Writes the readings, launches the main activity and clicks refresh, then returns the
     * activity for further checks. The progress dialog must show after the click and be gone after
     * `finishDownload`, which proves the click really started a download and that the download
     * ended.
     */
    private AuroraWatchMainActivity refresh(String... lines) throws Exception {
        Files.write(readings, List.of(lines));
        AuroraWatchMainActivity activity = launchMain();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // The progress dialog is a static field of the main activity, so it is read through the
        // class rather than the instance.
        assertTrue(AuroraWatchMainActivity.mDownloadProgressDialog.isShowing());
        finishDownload();
        assertFalse(AuroraWatchMainActivity.mDownloadProgressDialog.isShowing());
        return activity;
    }

    /**
     * Returns all notifications posted so far in this test, in post order, so `size()` counts
     * alerts across several refreshes.
     */
    private static List<Notification> notifications() {
        return shadowOf(context().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void refreshDownloadsAndShowsTheNewStatuses() throws Exception {
        // Store lines take the form "name,date,value". One stored reading plus two downloaded ones
        // gives three list rows, with the newest (130) in row 0.
        store("green," + hoursAgo(3) + ",10");
        AuroraWatchMainActivity activity = refresh(hoursAgo(2) + ",30", hoursAgo(1) + ",130");
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // The `status_value` text starts with the number followed by a space, so `split(" ")[0]`
        // isolates "130".
        assertEquals("130", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.status_value)).getText().toString().split(" ")[0]);
        assertEquals(130.0, SettingsActivity.getCurrentStatusValue(activity), 0);
        // A latest value of 130 maps to the amber meaning text, and the graph layout becomes
        // visible once there are readings.
        assertEquals(activity.getString(R.string.amber_meaning),
                ((TextView) activity.findViewById(R.id.main_meaning_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layout_graph).getVisibility());
    }

    @Test
    public void failedOrMalformedDownloadsLeaveTheStoreAsItWas() throws Exception {
        // `before` is the raw stored string, so any rewrite of the store, even an equal one, would
        // fail the comparison.
        store("green," + hoursAgo(3) + ",10");
        String before = SettingsActivity.getStatuses(context());
        // A reading the stub can't parse makes it answer 500.
        AuroraWatchMainActivity activity = refresh(hoursAgo(1) + ",not-a-number");
        assertEquals(before, SettingsActivity.getStatuses(activity));
        assertEquals(1, ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount());

        // `onPostExecute` is called directly with a body that contains the word `site_activity`
        // but is not XML. The task must finish without changing the store or posting a
        // notification, whereas `updateDB` in `CoreRulesTest` throws on similar text.
        new DownloadStatusTask(activity).onPostExecute("<html><body>site_activity unavailable</body></html>");
        assertEquals(before, SettingsActivity.getStatuses(activity));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aRiseAcrossABandAlertsOnceAndShowsAsTheLastAlert() throws Exception {
        // A rise from 30 to 120 crosses from green into amber, so exactly one alert is posted. It
        // carries the amber description, uses the saved channel id, and its tap intent opens the
        // main activity.
        store("green," + hoursAgo(3) + ",30");
        AuroraWatchMainActivity activity = refresh(hoursAgo(1) + ",120");
        String amber = activity.getString(R.string.amber_description);
        assertEquals(1, notifications().size());
        assertEquals(amber, notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SettingsActivity.getNotificationChannelId(activity), notifications().get(0).getChannelId());
        assertEquals(AuroraWatchMainActivity.class.getName(),
                shadowOf(notifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(amber, SettingsActivity.getLastAlertText(activity));
        // The last alert date was just set, so it is not yet old enough to hide, and the
        // last-alert panel shows the same text.
        assertFalse(TimeHelper.hasLastAlertBeenShowingLongEnough(SettingsActivity.getLastAlertTextDate(activity)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.last_alert_layout).getVisibility());
        assertEquals(amber, ((TextView) activity.findViewById(R.id.last_alert_text)).getText().toString());

        // The same level again: no second alert; an old last alert is no longer shown.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // The second refresh serves the unchanged readings file, so the level stays at 120 and no
        // band is crossed again.
        finishDownload();
        assertEquals(1, notifications().size());
        // Back-dating the last alert one hour past the keep-showing limit and rebuilding the
        // display hides the last-alert layout.
        SettingsActivity.setLastAlertTextDate(activity, hoursAgo(Constants.NUMBER_OF_HOURS_TO_KEEP_SHOWING_LAST_ALERT + 1));
        DownloadStatusTask.setDataForDisplay(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.last_alert_layout).getVisibility());
    }

    @Test
    public void theTestAlertIsPostedOnceAndSwitchedOff() throws Exception {
        Context context = context();
        store("green," + hoursAgo(1) + ",10");
        SettingsActivity.setTestNotification(context, true);
        // Both calls pass equal before and after values of 10, so no band alert can fire. The
        // single post comes from the test switch, which the first call turns off, so the second
        // call posts nothing and no last-alert text is saved.
        DownloadStatusTask task = new DownloadStatusTask(context);
        task.notifyIfNecessary(context, 10, 10);
        task.notifyIfNecessary(context, 10, 10);
        assertEquals(1, notifications().size());
        assertEquals(context.getString(R.string.test_alert_text),
                notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertFalse(SettingsActivity.isTestNotificationOn(context));
        assertEquals("", SettingsActivity.getLastAlertText(context));
    }

    @Test
    public void theChannelCarriesTheSoundAndTheVibrationSetting() {
        Context context = context();
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // Any content URI serves here, since only equality with the channel's sound is checked.
        Uri sound = Uri.parse("content://media/internal/audio/media/12");
        // With the vibration preference untouched, the channel vibrates using
        // `Constants.VIBRATION_PATTERN`.
        new DownloadStatusTask(context).createNotificationChannel(context, "AuroraWatchUK_5", sound);
        NotificationChannel vibrating = notificationManager.getNotificationChannel("AuroraWatchUK_5");
        assertEquals(sound, vibrating.getSound());
        assertTrue(vibrating.shouldVibrate());
        assertArrayEquals(Constants.VIBRATION_PATTERN, vibrating.getVibrationPattern());

        // `commit` writes synchronously, so the next channel creation already sees vibration off.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(SettingsActivity.VIBRATING_ALERT_ONOFF_KEY, false).commit();
        // A second id is used because Android keeps a channel's vibration setting once the channel
        // exists.
        new DownloadStatusTask(context).createNotificationChannel(context, "AuroraWatchUK_6", sound);
        assertFalse(notificationManager.getNotificationChannel("AuroraWatchUK_6").shouldVibrate());
    }
}
