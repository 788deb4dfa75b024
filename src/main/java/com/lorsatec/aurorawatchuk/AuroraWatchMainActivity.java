package com.lorsatec.aurorawatchuk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorsatec.aurorawatchuk.core.Constants;
import com.lorsatec.aurorawatchuk.core.InsetsHelper;
import com.lorsatec.aurorawatchuk.core.ModeHelper;
import com.lorsatec.aurorawatchuk.core.Status;
import com.lorsatec.aurorawatchuk.core.StatusHelper;
import com.lorsatec.aurorawatchuk.graph.MagnitudeStackedBarChart;
import com.lorsatec.utils.SimpleEula;
import com.lorsatec.utils.Version;

import java.util.Locale;

import org.json.JSONException;

/**
 * Main activity of app, to show latest status, trend graph etc
 */
public class AuroraWatchMainActivity extends AppCompatActivity {

    /**
     * Tag used for every log line from this activity.
     */
    private static final String LOGTAG = "AuroraWatchMainActivity";
    /**
     * Holds this default only until onCreate replaces it with the app_name_for_httpclient string
     * resource.
     */
    public static String APP_NAME = "AuroraWatch UK (Android)";
    /**
     * Static, so onDestroy can dismiss whichever permission dialog was last shown, whether from
     * the rationale or the denial path.
     */
    private static AlertDialog mAlertNotificationPermsDialog = null;
    /**
     * Must match the code checked in onRequestPermissionsResult; other codes go to the superclass.
     */
    protected static final int NOTIFICATION_PERMISSIONS_REQUEST_CODE = 0;
    protected static String[] NOTIFICATION_PERMISSIONS =
            new String[] {Manifest.permission.POST_NOTIFICATIONS };

    /**
     * Static so the static downloadStatusInBackground can create it and onPause can dismiss it.
     */
    protected static ProgressDialog mDownloadProgressDialog;
    /**
     * Set in onCreate and again in onResume if null. The static methods below do nothing, or fail,
     * until it is set, and startProgressDialog and the permission code cast it to Activity.
     */
    private static Context mContext;
    private static View mChart;
    private static LinearLayout mGraphLayout;

    protected static TextView mLastAlertText;
    protected static RelativeLayout mLastAlertLayout;
    protected static TextView mMeaningText;
    protected static TextView mMeaningTextFooter;
    private static final MagnitudeStackedBarChart mMagnitudeStackedBarChart =
            new MagnitudeStackedBarChart();
    /**
     * Public static flag that other classes can read; nothing in this class writes it.
     */
    public static boolean isNightMode = false;

    /**
     * subscribe to the Firebase topic that is sent to from backend with new status data
     */
    private void subscribeToFirebase() {

        // Subscribing to the live topic and leaving the test topic means this device receives only
        // one stream of status pushes.
        final FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        Log.i(LOGTAG,
                "subscribeToFirebase() subscribing to Firebase topic: aurorawatchuk_activity");
        // Runs on every onCreate and onResume. The listeners only log, so a failed subscribe is
        // not retried until the next resume.
        firebaseMessaging.subscribeToTopic("aurorawatchuk_activity")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.i(LOGTAG, "subscribeToFirebase().onComplete() subscribed successfully to topic " +
                                "aurorawatchuk_activity");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(LOGTAG, "subscribeToFirebase().onFailure() unsuccessful subscribe to topic " +
                                "aurorawatchuk_activity");
                    }
                });

        // unsubscribe from the test topic
        firebaseMessaging.unsubscribeFromTopic("aurorawatchuk_activity_test");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Edge-to-edge is enabled before setContentView; the insets helper below then keeps
        // scrolling content clear of the navigation bar.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_aurora_watch_main);

        Log.i(LOGTAG, "onCreate() entered");
        mContext = this;
        APP_NAME = getString(R.string.app_name_for_httpclient);

        // The EULA is shown before anything else. checkNotificationPermissions waits until it has
        // been shown, so the permission prompt does not appear on top of it.
        SimpleEula eula = new SimpleEula(this, getString(R.string.eula));
        eula.show();

        // set up mode
        ModeHelper.setupMode(mContext);

        // navigation bar colour
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            InsetsHelper.setAppearanceLightNavigationBarsToDefault(this);
        }
        InsetsHelper.setupInsetsScrollBelowNavBar(findViewById(R.id.main));

        // set up the layout for the top part of main view (containing the meaning of the status)
        setUpMeaning();
        // This can run before any statuses are stored; updateMeaning then hides the meaning box.
        updateMeaning(mContext);

        // set up the action bar for the main view (containing appname, refresh, settings etc
        setUpActionBarDisplayOptions();

        // add the list of readings to the main screen
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the existing fragment, so adding it
            // again would show the list twice.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new StatusListFragment())
                    .commit();
        }

        // subscribe to Firebase to receive push notifications
        subscribeToFirebase();

        // hack to try and create a notification sound
        final DownloadStatusTask downloadStatusTask = new DownloadStatusTask(mContext);
        // A channel's sound is fixed once the channel exists. The channel is created under the
        // current id, then again under a fresh id from updateNotificationChannelId, so the current
        // sound URI is applied to a new channel.
        String notificationChannelId = SettingsActivity.getNotificationChannelId(mContext);
        Uri notificationSoundUri = SettingsActivity.getNotificationSoundUri(mContext);
        downloadStatusTask.createNotificationChannel(mContext, notificationChannelId, notificationSoundUri);
        String updatedNotificationChannelId = SettingsActivity.updateNotificationChannelId(mContext);
        Log.i(LOGTAG, "onCreate() updating Notification Channel as a hacky fix to try and get a " +
                "notification sound(" + notificationSoundUri + "), notificationChannelId goes from " +
                notificationChannelId + " to " + updatedNotificationChannelId);
        downloadStatusTask.createNotificationChannel(mContext, updatedNotificationChannelId, notificationSoundUri);

        // Download status in background if there is no data stored.
        downloadStatusInBackgroundIfNoData(mContext);

        // cancel any notifications that may be still around from the last app launch
        NotificationManager notificationManager = (NotificationManager)
                mContext.getSystemService(NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, not only aurora alerts.
        notificationManager.cancelAll();

        // set up the graph if there are statuses to show in it
        mGraphLayout = (LinearLayout) findViewById(R.id.main_layout_graph);
        int orientation = getResources().getConfiguration().orientation;
        setUpGraph(orientation);

        // set up the layout for the "last alert" section
        mLastAlertLayout = (RelativeLayout) findViewById(R.id.last_alert_layout);
        mLastAlertText = (TextView) findViewById(R.id.last_alert_text);
    }

    /**
     * @return the dark mode preference value
     */
    public static String getMode(Context context) {
        final String darkModeKey = context.getString(R.string.pref_dark_mode_key);
        final String darkModeDefault = context.getString(R.string.pref_dark_mode_def_value);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getString(darkModeKey, darkModeDefault);
    }

    /**
     * Set up the magnitude graph if there are statuses in orientation ==
     * ORIENTATION_PORTRAIT and setup onTouchListener
     * @param orientation current orientation is  ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE
     */
    public static void setUpGraph(int orientation) {

        if (mContext != null) {
            boolean thereAreStatuses = false;

            try {
                thereAreStatuses = mMagnitudeStackedBarChart.areThereAnyStatuses(mContext);
            } catch (Exception e) {
                Log.e(LOGTAG, " caught exception trying to get statuses:" + e.getMessage());
                e.printStackTrace();
            }

            if ((orientation == Configuration.ORIENTATION_PORTRAIT) && thereAreStatuses) {

                if (mGraphLayout != null) {

                    // A new chart view is built on every call, so the previous one is removed
                    // first; otherwise charts would stack in the layout.
                    if (mChart != null)
                        mGraphLayout.removeView(mChart);

                    try {
                        mChart = mMagnitudeStackedBarChart.getGraphicalView(mContext);
                        mGraphLayout.setVisibility(View.VISIBLE);
                        mGraphLayout.addView(mChart);

                        // Every touch event is consumed by returning true. Only ACTION_DOWN opens
                        // the full graph, so one tap with its move and up events opens it once.
                        View.OnTouchListener onTouchListener = (v, event) -> {
                            Log.i(LOGTAG, " setupGraph() mChart.onTouchListener touched");
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Log.i(LOGTAG, " setupGraph() mChart.onTouchListener touched down");
                            openGraph(mContext);
                        }
                            return true;
                        };
                        mChart.setOnTouchListener(onTouchListener);

                    }
                    catch (Exception e) {
                        Log.e(LOGTAG, " caught exception trying to getGraphicalView:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            } else {
                if (mGraphLayout != null) {
                    mGraphLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Set up the text view in main Activity for "Meaning" of the
     * status, and OnClickListener to launch MeaningView.
     */
    private void setUpMeaning() {

        mMeaningText = (TextView) findViewById(R.id.main_meaning_text);
        mMeaningTextFooter = (TextView) findViewById(R.id.main_meaning_text_footer);

        // add an OnClickListener so the text is tappable/clickable
        mMeaningText.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MeaningView.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Convenience method to download the statuses in a background task if none are stored.
     */
    private void downloadStatusInBackgroundIfNoData(Context context) {

        // get previous computed statuses from saved preferences
        String statuses = SettingsActivity.getStatuses(context);
        boolean noData = false;

        // check that AsyncTask is available
        try {
            // This check only logs when the class cannot be loaded; the method carries on either
            // way.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {
            try {
                Log.e(LOGTAG, " caught exception trying to get AsyncTask:" + e.getMessage());
            }
            catch (Throwable ee) {
                // ignore errors from logging
            }
        }

        // see if there are any statuses in there
        try {
            if (StatusHelper.getStatusesFromString(statuses).isEmpty())
                noData = true;
            else
                noData = false;
        } catch (JSONException e) {
            Log.e(LOGTAG, " downloadStatusInBackgroundIfNoData() caught JSONException with message="
                    + e.getMessage());
            e.printStackTrace();
        }

        // no stored statuses, so download them
        if (noData)
            downloadStatusInBackground(context);
    }

    /**
     * Convenience method to initiate the status fetch from AuroraWatch server, in an AsyncTask.
     */
    protected static void downloadStatusInBackground(Context context) {

        DownloadStatusTask downloadStatusTask = new DownloadStatusTask(context);
        startProgressDialog();

        downloadStatusTask.execute(Constants.getStatusesUrl(context));
    }

    @Override
    protected void onPause() {
        Log.i(LOGTAG, "onPause() entered");
        super.onPause();

        // Stops the progress dialog from staying on screen while the activity is not in the
        // foreground.
        if (mDownloadProgressDialog != null)
            if (mDownloadProgressDialog.isShowing()) {
                Log.i(LOGTAG, "onPause() dismissing dialog");
                mDownloadProgressDialog.dismiss();
            }

    }

    /**
     * Start a progress dialog.
     */
    private static void startProgressDialog() {
            boolean indeterminate = true;
            boolean cancellable = true;
            String message = mContext.getString(R.string.progress_message);

            try {
                if (!((Activity) mContext).isFinishing()) {
                    mDownloadProgressDialog = ProgressDialog.show(mContext, null, message, indeterminate, cancellable);
                }
            }
            catch (Exception e) {
                Log.e(LOGTAG, " caught exception trying to show progress dialog" + e.getMessage());
            }
    }

    /**
     * Set up action bar (containing app name and, depending on
     * screen size, refresh and settings menu options.
     */
    private void setUpActionBarDisplayOptions() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // display the app icon
            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_forecast:
                Intent forecastIntent = new Intent(mContext, SWPCForecastActivity.class);
                startActivity(forecastIntent);
                break;

            case R.id.action_refresh:
                downloadStatusInBackground(mContext);
                break;

            case R.id.action_graph:
                openGraph(mContext);
                break;

            case R.id.action_settings:
                Intent settingsIntent = new Intent(mContext, SettingsActivity.class);
                startActivity(settingsIntent);
                break;

            case R.id.action_about:
                Intent intent = new Intent(mContext, AboutView.class);
                startActivity(intent);
                break;

            case R.id.action_feedback:
                sendFeedback();
                break;
        }

        return true;
    }

    /**
     * Open a send feedback email dialog with information about the OS and app version pre-filled.
     */
    private void sendFeedback() {

        Log.i(LOGTAG, "sendFeedback() entered");
        String deviceInfo = " ";

        try {
            deviceInfo = " [";
            deviceInfo += ("[OS=" + Build.VERSION.RELEASE + "]");
            deviceInfo += ",[Model=" + Build.MODEL + "]";

            try {
                final String packageName = "com.lorsatec.aurorawatchuk";
                String displayedVersion = Version.getVersion(this.getPackageManager(), packageName);

                if (displayedVersion != null) {
                    if(!displayedVersion.isEmpty()) {
                        deviceInfo += ",[Version=" + displayedVersion + "]";
                    }
                }
            }
            catch (Exception e) {
                Log.e(LOGTAG, "sendFeedback() getting app version caught " + e.getClass().getName() +
                        " with message=" + e.getMessage());
                e.printStackTrace();
            }
            deviceInfo += "]"; // "[" added before OS info
        }
        catch (Exception e) {
            Log.e(LOGTAG, "sendFeedback() getting OS caught " + e.getClass().getName() +
                    " with message=" + e.getMessage());
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        String[] email = { getString(R.string.feedback_address) };
        intent.putExtra(Intent.EXTRA_EMAIL, email);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedbackSubject) + deviceInfo);
        startActivity(Intent.createChooser(intent, getString(R.string.feedback_chooser)));
    }

    /**
     * Open the full graph view.
     * @param context Android context
     */
    public static void openGraph(Context context) {

        if (mContext != null) {
            Intent intent =  new MagnitudeStackedBarChart().execute(context);
            if (intent == null)
                Toast.makeText(context, context.getString(R.string.graph_intent_error),
                        Toast.LENGTH_LONG).show();
            else
                context.startActivity(intent);
        }
    }

    /**
     * Method to update the textual description in the main activity (that is, what level of alertness
     * is currently displayed, and what that means about the probability of being able to see the aurora.
     */
    public static void updateMeaning(Context context) {

        if (mMeaningText != null) {
            try {
                // get the current status
                Status status = StatusHelper.getCurrentStatus(context);

                if (status == null) {
                    // there are currently no statuses in application preferences, so just make the box
                    // disappear and return.
                    mMeaningText.setVisibility(View.GONE);
                    return;
                }

                final String statusName = status.getName();
                String statusText = StatusHelper.getMeaningText(context, statusName);
                // Test-URL mode adds a prefix so that test data is never mistaken for real status.
                if (SettingsActivity.useTestURl(context))
                    statusText = "Warning: test data.\n" + statusText;

                final int statusColour = status.getColourAsInt();
                mMeaningText.setVisibility(View.VISIBLE);
                mMeaningText.setBackgroundColor(statusColour);
                mMeaningText.setText(statusText);
                StatusHelper.setMeaningTextColor(context, mMeaningText, statusName);

                // sometimes display the footer below
                if (mMeaningTextFooter != null) {
                    // show the footer only for amber, yellow or red status
                    if (statusName.equalsIgnoreCase(context.getResources().getString(R.string.amber)) ||
                            statusName.equalsIgnoreCase(context.getString(R.string.yellow)) ||
                            statusName.contains(
                                    context.getResources().getString(R.string.red).
                                            toLowerCase(Locale.getDefault())))
                        mMeaningTextFooter.setVisibility(View.VISIBLE);
                    else
                        mMeaningTextFooter.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                Log.e(LOGTAG, "updateMeaning() caught JSONException with message="
                        + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        Log.i(LOGTAG, "onResume() entered");
        // Subscribing again on resume repeats the call made in onCreate, so every return to the
        // foreground retries the subscription.
        subscribeToFirebase();

        if (mContext == null)
            mContext = this;

        // Check if we need to (have we alerted the user about permissions before, if they granted
        // them etc)
        // and request notification permissions if so
        checkNotificationPermissions();

        try {
            DownloadStatusTask.setDataForDisplay(mContext);
        } catch (JSONException e) {
            Log.e(LOGTAG, "onResume() caught exception trying to set data for display:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Check whether the user has given notification permissions. If the user has switched on
     * the "enable notifications" settings preference and has not yet been warned, explain why
     * the permission is needed if Android suggests it, then ask for permission.
     */
    private void checkNotificationPermissions() {

        boolean areNotificationsOn = SettingsActivity.areNotificationsOn(this);

        // if user has checked the settings pref to switch on notifications
        if (SimpleEula.hasEulaBeenShown((Activity) mContext) && areNotificationsOn) {
            Log.i(LOGTAG, "checkNotificationPermissions() areNotificationsOn==true");

            // ...and the user hasn't given permissions to post notifications
            if (!areNotificationsAllowed(mContext)) {
                Log.i(LOGTAG, "checkNotificationPermissions() notification permission not allowed");

                // ...then check if we have already alerted the user that the notification
                // permissions are off
                boolean userHasBeenWarned = SettingsActivity.
                        hasUserBeenWarnedNotificationPermissionsOff(mContext);
                Log.i(LOGTAG, "checkNotificationPermissions() " +
                        "hasUserBeenWarnedNotificationPermissionsOff=" + userHasBeenWarned);

                // ...and if the user hasn't already been warned
                if (!userHasBeenWarned) {

                    // ...if the user has denied them, we can show some UI explaining why
                    // the perms are required, then ask for them again
                    if (ActivityCompat.
                            shouldShowRequestPermissionRationale((Activity) mContext,
                                    Manifest.permission.POST_NOTIFICATIONS)) {

                        // ...warn the user using a dialog with an Ok button...
                        String message = getString(R.string.check_notifications_permissions_text);
                        // The dialog cannot be cancelled, so the only way to dismiss it is OK,
                        // which goes on to request the permission.
                        mAlertNotificationPermsDialog = new AlertDialog.Builder(mContext).
                                setMessage(message).
                                setCancelable(false).
                                setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Log.i(LOGTAG, "checkNotificationPermissions().alertUsingDialog()." +
                                                "Ok.onClick() requesting notification permissions");
                                        requestNotificationPermissions();
                                    }
                                }).create();
                        mAlertNotificationPermsDialog.show();
                    }
                    else {
                        // ...otherwise request the perms directly
                        Log.i(LOGTAG, "checkNotificationPermissions() defaulting to requesting " +
                                "notification permissions");
                        requestNotificationPermissions();
                    }
                }
            }
        }
    }

    /**
     * Callback for notification permission request.
     * @param requestCode passed code passed in requestPermissions(), the app sets this up
     * @param permissions notification perms
     * @param grantResults 0 is granted, -1 is denied
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        Log.i(LOGTAG, "onRequestPermissionsResult() grantResults.length=="+ grantResults.length +
                ", requestCode==" + requestCode);

        if (requestCode == NOTIFICATION_PERMISSIONS_REQUEST_CODE) {

            if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Log.i(LOGTAG, "onRequestPermissionsResult() notification permissions granted - " +
                        "restarting AuroraWatch UK");

                // On grant the app is relaunched from its own launch intent with CLEAR_TOP, so it
                // starts again with the permission in place.
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            else {
                Log.i(LOGTAG, "onRequestPermissionsResult() notification permissions not granted");

                if(ActivityCompat.shouldShowRequestPermissionRationale(
                        (Activity) mContext, Manifest.permission.POST_NOTIFICATIONS)) {
                    Log.i(LOGTAG, "onRequestPermissionsResult() shouldShowRequestPermissionRationale==true");
                }
                else {
                    Log.i(LOGTAG, "onRequestPermissionsResult() shouldShowRequestPermissionRationale==false");
                }

                // permission denied - warn the user
                showAlertsAreOnButNotificationsNotPermittedDialog();
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Tells the user that alerts are enabled but notifications are not permitted. OK simply closes
     * the dialog; nothing is requested again.
     */
    private void showAlertsAreOnButNotificationsNotPermittedDialog() {
    String message = mContext.getString(R.string.denied_notifications_permissions_warning);
    mAlertNotificationPermsDialog = new AlertDialog.Builder(mContext).
            setMessage(message).
            setCancelable(false).
            setPositiveButton(android.R.string.ok, null).
            create();
            mAlertNotificationPermsDialog.show();
}

    /**
     * Request the POST_NOTIFICATIONS permission from the user.
     */
    protected void requestNotificationPermissions() {
        Log.i(LOGTAG, "requestNotificationPermissions() requesting notification permissions");

        // user has been told about this now, so remember that to only ask them once
        SettingsActivity.setHasUserBeenWarnedNotificationPermissionsOff(mContext, true);
        requestPermissions( NOTIFICATION_PERMISSIONS, NOTIFICATION_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Check whether the app is allowed to post notifications (true if there is no context).
     */
    protected static boolean areNotificationsAllowed(Context context) {

        if (context == null)
            return true;
        else
            return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void finish() {
        Log.i(LOGTAG, "finish() entered");
        super.finish();
    }

    /**
     * Housekeeping tasks for the main Activity.
     */
    @Override
    protected void onDestroy() {
        Log.i(LOGTAG, "onDestroy() entered");
        super.onDestroy();

        // remove any remaining alerts
        if (mAlertNotificationPermsDialog != null) {
            if (mAlertNotificationPermsDialog.isShowing()) {
                Log.i(LOGTAG, "onDestroy() dismissing mAlertNotificationPermsDialog");
                mAlertNotificationPermsDialog.dismiss();
            }
        }

    }
}
