/*
 * Handles incoming push messages that carry the latest aurora activity. The text in the message's
 * latest_activity entry is stored, the current status value is recomputed, and a notification may
 * be raised depending on how the status changed. The status is read before and after the update so
 * that the two values can be compared. Processing errors are logged and dropped.
 */
package com.lorsatec.aurorawatchuk;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorsatec.aurorawatchuk.core.AuroraActivityText;
import com.lorsatec.aurorawatchuk.core.StatusHelper;

import java.io.IOException;
import java.text.ParseException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class ActivityMsgService extends FirebaseMessagingService {

    private static final String TAG = "ActivityMsgService";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        Log.d(TAG, "onMessageReceived() From: "+remoteMessage.getFrom());

        try {
            // JSON, parse, XML and I/O errors are caught here so they do not leave the messaging
            // callback; other runtime exceptions still propagate.
            processActivity(remoteMessage);
        } catch (JSONException | ParseException | XmlPullParserException | IOException e) {
            Log.e(TAG, " caught exception trying to process:" + e.getMessage());
            e.printStackTrace();
        }

    }

    private void processActivity(RemoteMessage remoteMessage) throws JSONException, ParseException, XmlPullParserException, IOException {

        Log.i(TAG, "processActivity() entered with ["+remoteMessage.getData()+"]");

        String activityString = remoteMessage.getData()
                .get("latest_activity");

        Log.i(TAG, "processActivity() currentStatus=" + StatusHelper.getCurrentStatus(this));
        // Read before updateDB so that it holds the status from before this message.
        double previousStatus = SettingsActivity.getCurrentStatusValue(this);
        AuroraActivityText latestActivityText = new AuroraActivityText(activityString);
        latestActivityText.updateDB(this);

        StatusHelper.updateCurrentStatusValue(this);
        double updatedStatus = SettingsActivity.getCurrentStatusValue(this);
        Log.i(TAG, "processActivity() updated Status=" + updatedStatus);

        DownloadStatusTask downloadStatusTask = new DownloadStatusTask(this);
        // The channel is created before notifyIfNecessary, using the channel id and sound from
        // settings, so any notification has a channel to post to.
        downloadStatusTask.createNotificationChannel(this,
                SettingsActivity.getNotificationChannelId(this),
                SettingsActivity.getNotificationSoundUri(this)
        );
        downloadStatusTask.notifyIfNecessary(this, previousStatus, updatedStatus);
    }


    /**
     * Called if the FCM registration token (device key) is updated on this device.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        Log.i(TAG, "onNewToken() entered with token ["+token+"]");
        super.onNewToken(token);
    }

}
