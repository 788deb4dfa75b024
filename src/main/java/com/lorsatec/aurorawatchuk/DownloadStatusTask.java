package com.lorsatec.aurorawatchuk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.lorsatec.aurorawatchuk.core.AuroraActivityText;
import com.lorsatec.aurorawatchuk.core.Constants;
import com.lorsatec.aurorawatchuk.core.NotificationChannelFactory;
import com.lorsatec.aurorawatchuk.core.NotificationHelper;
import com.lorsatec.aurorawatchuk.core.StatusHelper;
import com.lorsatec.aurorawatchuk.core.TimeHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads the statuses XML in the background, merges it into the stored statuses, alerts if
 * necessary and refreshes the main screen. Also makes the notification channel and posts alerts.
 */
public class DownloadStatusTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "DownloadStatusTask";
    private static final int ALERT_NOTIFICATION_ID = 1;
    private static final int TEST_NOTIFICATION_ID = 2;

    private final Context mContext;

    public DownloadStatusTask(Context context) {
        mContext = context;
    }

    /**
     * GETs the url and returns the body, or null for a failed request or a status other than 200.
     */
    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestProperty("User-Agent", AuroraWatchMainActivity.APP_NAME);
            try {
                int responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "doInBackground() " + urls[0] + " answered " + responseCode);
                    return null;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
                return body.toString(StandardCharsets.UTF_8.name());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e(TAG, "doInBackground() downloading " + urls[0] + " caught " + e);
            return null;
        }
    }

    /**
     * The same steps as a push message (ActivityMsgService), then the main screen is refreshed.
     * A failed download or unparsable XML leaves the store and the screen as they were.
     */
    @Override
    protected void onPostExecute(String activityXml) {
        try {
            if (activityXml != null) {
                double previousStatus = SettingsActivity.getCurrentStatusValue(mContext);
                new AuroraActivityText(activityXml).updateDB(mContext);
                StatusHelper.updateCurrentStatusValue(mContext);
                double updatedStatus = SettingsActivity.getCurrentStatusValue(mContext);

                createNotificationChannel(mContext, SettingsActivity.getNotificationChannelId(mContext),
                        SettingsActivity.getNotificationSoundUri(mContext));
                notifyIfNecessary(mContext, previousStatus, updatedStatus);
                setDataForDisplay(mContext);
            }
        } catch (JSONException | ParseException | XmlPullParserException | IOException e) {
            Log.e(TAG, "onPostExecute() caught exception trying to process the download:" + e.getMessage());
        } finally {
            if (AuroraWatchMainActivity.mDownloadProgressDialog != null) {
                AuroraWatchMainActivity.mDownloadProgressDialog.dismiss();
            }
        }
    }

    /**
     * Creates and registers the alert channel with this sound, vibrating as the setting says.
     * Channels exist only from API 26.
     */
    public void createNotificationChannel(Context context, String channelId, Uri notificationSoundUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationChannelFactory.create(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(notificationSoundUri, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            boolean vibrating = SettingsActivity.areNotificationsVibrating(context);
            channel.enableVibration(vibrating);
            if (vibrating) {
                channel.setVibrationPattern(Constants.VIBRATION_PATTERN);
            }
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Posts the one-off test alert if it is switched on, and an alert with the current status's
     * text when the change from before to after calls for one; that alert is kept as the last alert.
     */
    public void notifyIfNecessary(Context context, double before, double after) {
        try {
            if (SettingsActivity.isTestNotificationOn(context)) {
                SettingsActivity.setTestNotification(context, false);
                postNotification(context, TEST_NOTIFICATION_ID, context.getString(R.string.test_alert_text));
            }

            // Named in full: AsyncTask has a Status of its own.
            com.lorsatec.aurorawatchuk.core.Status status = StatusHelper.getCurrentStatus(context);
            if (NotificationHelper.isNotifyNecessary(context, before, after,
                    SettingsActivity.getNotificationThreshold(context),
                    SettingsActivity.areNotificationsWithLevelIncreasesOn(context))
                    && NotificationHelper.isNotNotifyingUpToGreen(status)) {
                postNotification(context, ALERT_NOTIFICATION_ID, status.getText());
                SettingsActivity.setLastAlertText(context, status.getText());
                SettingsActivity.setLastAlertTextDate(context, TimeHelper.getIso8601DateTimeNow());
            }
        } catch (JSONException e) {
            Log.e(TAG, "notifyIfNecessary() caught JSONException with message=" + e.getMessage());
        }
    }

    private static void postNotification(Context context, int id, String text) {
        Log.i(TAG, "postNotification() posting: " + text);
        Intent intent = new Intent(context, AuroraWatchMainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Below API 26 there is no channel, so the sound and vibration go on the notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                SettingsActivity.getNotificationChannelId(context))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(SettingsActivity.getNotificationSoundUri(context));
        if (SettingsActivity.areNotificationsVibrating(context)) {
            builder.setVibrate(Constants.VIBRATION_PATTERN);
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Refreshes the main screen from the stored statuses: the list, the meaning, the graph and the
     * last alert section. Parts whose views don't exist are left alone.
     */
    public static void setDataForDisplay(Context context) throws JSONException {
        if (StatusListFragment.mAdapter != null) {
            StatusListFragment.setData(StatusHelper.getStatusesFromString(SettingsActivity.getStatuses(context)));
        }
        AuroraWatchMainActivity.updateMeaning(context);
        AuroraWatchMainActivity.setUpGraph(context.getResources().getConfiguration().orientation);

        if (AuroraWatchMainActivity.mLastAlertLayout != null && AuroraWatchMainActivity.mLastAlertText != null) {
            if (TimeHelper.hasLastAlertBeenShowingLongEnough(SettingsActivity.getLastAlertTextDate(context))) {
                AuroraWatchMainActivity.mLastAlertLayout.setVisibility(View.GONE);
            } else {
                AuroraWatchMainActivity.mLastAlertText.setText(SettingsActivity.getLastAlertText(context));
                AuroraWatchMainActivity.mLastAlertLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
