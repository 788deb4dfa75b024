/*
 * Drives the main screen and the screens it opens under Robolectric, with Firebase started before
 * and cleared after each test. Each test stores readings through AppTestSupport, starts the
 * activity, mostly through launchMain, which accepts the EULA and grants notifications, and checks
 * views, dialogs, started intents and notifications through Robolectric shadows. The tests cover
 * the EULA, the status list, the meaning box, the embedded and full graph, the notification
 * permission flow, night mode and notification clearing on start, the forecast page, the about
 * text and the feedback email.
 */
package com.lorsatec.aurorawatchuk;

import static com.lorsatec.aurorawatchuk.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.lorsatec.aurorawatchuk.core.Constants;
import com.lorsatec.aurorawatchuk.core.Status;
import com.lorsatec.aurorawatchuk.graph.GraphHelper;
import com.lorsatec.aurorawatchuk.graph.GraphicalActivity;
import com.lorsatec.aurorawatchuk.graph.MagnitudeStackedBarChart;
import com.lorsatec.utils.SimpleEula;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AuroraWatchMainActivityTest {

    @Before
    public void setUp() {
        // Robolectric does not run FirebaseInitProvider, so the default app is made here for each
        // test and cleared in tearDown, leaving the next test without one.
        startFirebase();
    }

    @After
    public void tearDown() {
        stopFirebase();
    }

    /**
     * Clicks the options item and returns the intent of the activity it started, or null when none
     * was started.
     */
    private static Intent clickMenu(AuroraWatchMainActivity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eulaShowsOnFirstStartUntilAccepted() throws Exception {
        // One reading gives the screen data, but the EULA flag is still unset, so setup shows the
        // dialog.
        store("green," + hoursAgo(1) + ",10");
        AuroraWatchMainActivity cancelled = Robolectric.buildActivity(AuroraWatchMainActivity.class).setup().get();
        AlertDialog eula = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("AuroraWatch UK v1.82", shadowOf(eula).getTitle().toString());
        // The dialog's message is the EULA string with a newline in front of it.
        assertEquals("\n" + cancelled.getString(R.string.eula), shadowOf(eula).getMessage().toString());
        // Declining finishes the activity without recording the EULA, so the next start must show
        // it again.
        eula.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(cancelled.isFinishing());
        assertFalse(SimpleEula.hasEulaBeenShown(cancelled));

        AuroraWatchMainActivity accepted = Robolectric.buildActivity(AuroraWatchMainActivity.class).setup().get();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("AuroraWatch UK v1.82", shadowOf(again).getTitle().toString());
        // Accepting records the EULA and relaunches the main activity with
        // FLAG_ACTIVITY_CLEAR_TASK, replacing the old task.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(SimpleEula.hasEulaBeenShown(accepted));
        Intent relaunch = shadowOf(accepted).getNextStartedActivity();
        assertEquals(AuroraWatchMainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void storedStatusesAreListedNewestFirst() throws Exception {
        // Yellow 60 two hours ago and amber 120 one hour ago: row 0 is the amber one with amber
        // text and "120 nT", row 1 shows "60 nT", so the list runs newest first.
        store("yellow," + hoursAgo(2) + ",60", "amber," + hoursAgo(1) + ",120");
        AuroraWatchMainActivity activity = launchMain();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        TextView text = row.findViewById(R.id.status_text);
        assertEquals(activity.getString(R.string.amber_description), text.getText().toString());
        assertEquals(activity.getColor(R.color.alert_amber), text.getCurrentTextColor());
        assertEquals("Site: AWN/SUM", ((TextView) row.findViewById(R.id.status_station)).getText().toString());
        // The time text depends on when the test runs, so only its presence is checked.
        assertFalse(((TextView) row.findViewById(R.id.status_time)).getText().toString().isEmpty());
        assertEquals("120 nT", ((TextView) row.findViewById(R.id.status_value)).getText().toString());
        TextView older = list.getAdapter().getView(1, null, list).findViewById(R.id.status_value);
        assertEquals("60 nT", older.getText().toString());
    }

    @Test
    public void emptyStoreShowsTheEmptyTextAndNoMeaning() throws Exception {
        // Nothing is stored, so once the download's dialog has closed the list is empty and shows
        // its empty view, and the meaning text and graph stay gone.
        AuroraWatchMainActivity activity = launchMain();
        finishDownload();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.no_data), ((TextView) list.getEmptyView()).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.main_meaning_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_layout_graph).getVisibility());
    }

    @Test
    public void meaningBoxShowsTheCurrentLevelAndOpensMeaningView() throws Exception {
        // The later red reading at 250 is current, so the box shows the red meaning in white on
        // the red colour with its footer visible.
        store("green," + hoursAgo(2) + ",10", "red," + hoursAgo(1) + ",250");
        AuroraWatchMainActivity activity = launchMain();
        TextView meaning = activity.findViewById(R.id.main_meaning_text);
        assertEquals(View.VISIBLE, meaning.getVisibility());
        assertEquals(activity.getString(R.string.red_meaning), meaning.getText().toString());
        assertEquals(activity.getColor(R.color.alert_red), ((ColorDrawable) meaning.getBackground()).getColor());
        assertEquals(activity.getColor(android.R.color.white), meaning.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_meaning_text_footer).getVisibility());

        meaning.performClick();
        Intent meaningIntent = shadowOf(activity).getNextStartedActivity();
        // Starts MeaningView from the intent the click produced; the scroll view's first child
        // holds four levels, green to red, each checked for text and background colour.
        MeaningView meaningView = Robolectric.buildActivity(MeaningView.class, meaningIntent).setup().get();
        ViewGroup levels = (ViewGroup) ((ViewGroup) meaningView.findViewById(R.id.meaning_scrollview)).getChildAt(0);
        int[] colours = {R.color.alert_green, R.color.alert_yellow, R.color.alert_amber, R.color.alert_red};
        int[] meanings = {R.string.green_meaning, R.string.yellow_meaning, R.string.amber_meaning, R.string.red_meaning};
        for (int i = 0; i < 4; i++) {
            TextView level = (TextView) levels.getChildAt(i);
            assertEquals(meaningView.getString(meanings[i]), level.getText().toString());
            assertEquals(meaningView.getColor(colours[i]), ((ColorDrawable) level.getBackground()).getColor());
        }

        // A newer green reading becomes current and the test-URL preference is set; updateMeaning
        // then puts the warning line first and hides the footer.
        store("green," + hoursAgo(0) + ",20");
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(SettingsActivity.TESTURLONOFF_KEY, true).commit();
        AuroraWatchMainActivity.updateMeaning(activity);
        assertEquals("Warning: test data.\n" + activity.getString(R.string.green_meaning), meaning.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.main_meaning_text_footer).getVisibility());
    }

    @Test
    public void graphIsEmbeddedAndOpensTheFullChart() throws Exception {
        // Green 10 then amber 150 give two bars; the embedded chart is the graph layout's first
        // child and wraps a GraphicalView.
        store("green," + hoursAgo(2) + ",10", "amber," + hoursAgo(1) + ",150");
        AuroraWatchMainActivity activity = launchMain();
        ViewGroup graphLayout = activity.findViewById(R.id.main_layout_graph);
        assertEquals(View.VISIBLE, graphLayout.getVisibility());
        View embedded = graphLayout.getChildAt(0);
        assertTrue(((ViewGroup) embedded).getChildAt(0) instanceof GraphicalView);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the embedded chart is enough to start GraphicalActivity.
        embedded.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(GraphicalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The menu path passes the chart as a serializable BarChart and the title string as
        // extras, which GraphicalActivity takes as its title and content.
        Intent graphIntent = clickMenu(activity, R.id.action_graph);
        assertTrue(graphIntent.getSerializableExtra("chart") instanceof BarChart);
        assertEquals(activity.getString(R.string.graphTitle), graphIntent.getStringExtra("title"));
        GraphicalActivity graph = Robolectric.buildActivity(GraphicalActivity.class, graphIntent).setup().get();
        assertEquals(activity.getString(R.string.graphTitle), graph.getTitle().toString());
        assertTrue(((ViewGroup) graph.findViewById(android.R.id.content)).getChildAt(0) instanceof ViewGroup);

        // The bars: one series a colour, oldest status first.
        MagnitudeStackedBarChart chart = new MagnitudeStackedBarChart();
        List<Status> statuses = chart.getStatuses(activity);
        List<double[]> values = chart.getValues(statuses, GraphHelper.getColours(activity));
        // getValues returns one array per colour series with one slot per status, oldest first:
        // series 0 holds 10 in the first slot, series 2 holds 150 in the second, and series 1 and
        // 3 stay zero.
        assertArrayEquals(new double[] {10, 0}, values.get(0), 0);
        assertArrayEquals(new double[] {0, 0}, values.get(1), 0);
        assertArrayEquals(new double[] {0, 150}, values.get(2), 0);
        assertArrayEquals(new double[] {0, 0}, values.get(3), 0);
    }

    @Test
    public void notificationPermissionIsAskedOnceAfterTheEula() throws Exception {
        store("green," + hoursAgo(1) + ",10");
        // Unlike launchMain, no permission is granted, so the first start after the EULA requests
        // POST_NOTIFICATIONS and records that the user was warned.
        acceptEula();
        AuroraWatchMainActivity activity = Robolectric.buildActivity(AuroraWatchMainActivity.class).setup().get();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(SettingsActivity.hasUserBeenWarnedNotificationPermissionsOff(activity));
        // With the warned flag set, a second start makes no request.
        AuroraWatchMainActivity second = Robolectric.buildActivity(AuroraWatchMainActivity.class).setup().get();
        assertNull(shadowOf(second).getLastRequestedPermission());

        // A denial shows the warning dialog, while a grant restarts the main activity.
        activity.onRequestPermissionsResult(0, AuroraWatchMainActivity.NOTIFICATION_PERMISSIONS,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.denied_notifications_permissions_warning),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        activity.onRequestPermissionsResult(0, AuroraWatchMainActivity.NOTIFICATION_PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(AuroraWatchMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rationaleIsExplainedBeforeTheRequest() throws Exception {
        store("green," + hoursAgo(1) + ",10");
        acceptEula();
        // When the system says a rationale is due, the activity shows the explanation dialog
        // instead of requesting, and the request follows its positive button.
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.POST_NOTIFICATIONS, true);
        AuroraWatchMainActivity activity = Robolectric.buildActivity(AuroraWatchMainActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.check_notifications_permissions_text),
                shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void startAppliesTheModeAndClearsOldNotifications() throws Exception {
        store("green," + hoursAgo(1) + ",10");
        Context context = context();
        // The light mode value is stored and an unrelated notification with id 7 is posted before
        // launch; the start must turn night mode off and leave no notifications.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SettingsActivity.DARK_MODE_KEY, context.getString(R.string.pref_dark_mode_light_value)).commit();
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.notify(7, new NotificationCompat.Builder(context, "old").setSmallIcon(R.drawable.ic_notification).build());
        launchMain();
        assertEquals(UiModeManager.MODE_NIGHT_NO, shadowOf(context.getSystemService(UiModeManager.class)).getApplicationNightMode());
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void forecastMenuLoadsTheForecastPage() throws Exception {
        store("green," + hoursAgo(1) + ",10");
        Intent intent = clickMenu(launchMain(), R.id.action_forecast);
        SWPCForecastActivity forecast = Robolectric.buildActivity(SWPCForecastActivity.class, intent).setup().get();
        WebView webView = forecast.findViewById(R.id.forecast_webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        // Checks the page and client that SWPCForecastActivity set; the progress bar shows until
        // onPageFinished hides it.
        assertEquals(Constants.FORECAST_URL, shadowWebView.getLastLoadedUrl());
        assertTrue(shadowWebView.getWebViewClient() instanceof AppWebViewClient);
        ProgressBar progress = forecast.findViewById(R.id.forecast_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowWebView.getWebViewClient().onPageFinished(webView, Constants.FORECAST_URL);
        assertEquals(View.GONE, progress.getVisibility());
        // A one-element array lets the anonymous request report a main-frame flag that the test
        // flips between the two error calls.
        boolean[] mainFrame = {false};
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(Constants.FORECAST_URL); }
            public boolean isForMainFrame() { return mainFrame[0]; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "no network"; }
        };
        // A failed image or script leaves the page; a failed page is replaced by the message.
        shadowWebView.getWebViewClient().onReceivedError(webView, request, error);
        assertNull(shadowWebView.getLastLoadData());
        mainFrame[0] = true;
        shadowWebView.getWebViewClient().onReceivedError(webView, request, error);
        assertTrue(shadowWebView.getLastLoadData().data.contains(forecast.getString(R.string.forecast_load_error_message)));
    }

    @Test
    public void aboutShowsTheVersionAboveTheAboutText() throws Exception {
        store("green," + hoursAgo(1) + ",10");
        Intent intent = clickMenu(launchMain(), R.id.action_about);
        AboutView about = Robolectric.buildActivity(AboutView.class, intent).setup().get();
        // The about text is the version line, a blank line, the updates string, then the about
        // text on the next line.
        assertEquals("Version 1.82\n\n" + about.getString(R.string.updates) + "\n" + about.getString(R.string.about_text),
                ((TextView) about.findViewById(R.id.about)).getText().toString());
    }

    @Test
    public void feedbackOpensAnEmailChooserWithDeviceDetails() throws Exception {
        store("green," + hoursAgo(1) + ",10");
        AuroraWatchMainActivity activity = launchMain();
        // The expected subject adds the OS release, device model and app version in
        // double-bracketed fields to the feedback subject string.
        String subject = activity.getString(R.string.feedbackSubject) + " [[OS=" + android.os.Build.VERSION.RELEASE
                + "],[Model=" + android.os.Build.MODEL + "],[Version=1.82]]";
        // FeedbackView starts the chooser and finishes at once, so the same checks run on its
        // intent and on the menu's intent.
        FeedbackView feedbackView = Robolectric.buildActivity(FeedbackView.class).setup().get();
        assertTrue(feedbackView.isFinishing());
        for (Intent chooser : new Intent[] {clickMenu(activity, R.id.action_feedback),
                shadowOf(feedbackView).getNextStartedActivity()}) {
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps a SENDTO intent with a bare mailto: URI, the feedback address as
            // its one recipient and the built subject.
            Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, email.getAction());
            assertEquals("mailto:", email.getDataString());
            assertArrayEquals(new String[] {activity.getString(R.string.feedback_address)},
                    email.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals(subject, email.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }
}
