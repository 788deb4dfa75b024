/*
 * Tests how the push message service handles a Firebase message under Robolectric. A message
 * carrying activity XML is merged into the stored statuses, moves the current value and posts one
 * alert when the level crosses bands. A message without that data leaves the store, the value and
 * the notifications as they were.
 */
package com.lorsatec.aurorawatchuk;

import static com.lorsatec.aurorawatchuk.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMsgServiceTest {

    /**
     * Builds a fresh ActivityMsgService through Robolectric and hands it the built message
     * directly, as a delivery would.
     */
    private static void receive(RemoteMessage.Builder message) {
        Robolectric.setupService(ActivityMsgService.class).onMessageReceived(message.build());
    }

    @Test
    public void aPushedActivityUpdatesTheStoreAndAlertsOnABandCrossing() throws Exception {
        Context context = context();
        store("green," + hoursAgo(2) + ",30");
        // Green at 30 two hours ago is stored, then red at 250 an hour ago arrives: both readings
        // end in the store, the current value becomes 250, and the single alert carries the red
        // description.
        receive(new RemoteMessage.Builder("aurorawatchuk@fcm.googleapis.com")
                .addData("latest_activity", activityXml("red," + hoursAgo(1) + ",250")));
        assertEquals(2, com.lorsatec.aurorawatchuk.core.StatusHelper
                .getStatusesFromString(SettingsActivity.getStatuses(context)).size());
        assertEquals(250.0, SettingsActivity.getCurrentStatusValue(context), 0);
        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(context.getString(R.string.red_description), posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aMessageWithoutActivityChangesNothing() throws Exception {
        Context context = context();
        store("green," + hoursAgo(2) + ",30");
        String before = SettingsActivity.getStatuses(context);
        // A data key other than latest_activity gives the service no XML, so the statuses string
        // must equal the copy taken before.
        receive(new RemoteMessage.Builder("aurorawatchuk@fcm.googleapis.com").addData("other", "x"));
        assertEquals(before, SettingsActivity.getStatuses(context));
        assertEquals(30.0, SettingsActivity.getCurrentStatusValue(context), 0);
        assertTrue(shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
}
