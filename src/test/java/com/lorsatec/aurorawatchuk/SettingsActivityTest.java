/*
 * Robolectric tests for the settings screen and its side effects. `openSettings` builds
 * `SettingsActivity` and returns the `SettingsFragment` in `settings_root`, and the tests then
 * drive preferences and picker results through that fragment. Notification channel ids take the
 * form "AuroraWatchUK_" plus a number. Each sound or vibration change moves to the next number,
 * creating the new channel and deleting the old one. Other tests cover the blocked-notifications
 * warning, dark mode and the channel-id counter itself.
 */
package com.lorsatec.aurorawatchuk;

import static com.lorsatec.aurorawatchuk.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * JUnit builds a new instance per test, so these fields are fresh in each test.
     */
    private final Context context = context();
    private final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

    /**
     * `setup()` takes the activity through create, start and resume, so the fragment is attached
     * before it is looked up. A null intent opens the settings directly.
     */
    private static SettingsFragment openSettings(Intent intent) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_root);
    }

    @Test
    public void settingsMenuOpensThePreferences() throws Exception {
        // Only this test launches the main activity and needs `startFirebase`. The `finally` block
        // stops it even when an assertion fails.
        startFirebase();
        try {
            store("green," + hoursAgo(1) + ",10");
            // The bogus placeholder is stored before launch; opening the app and its settings
            // replaces it with the device's default notification tone.
            SettingsActivity.setNotificationSoundUriString(context, SettingsActivity.NOTIFICATIONSOUNDURISTRING_BOGUSDEFAULT);
            AuroraWatchMainActivity main = launchMain();
            shadowOf(main).clickMenuItem(R.id.action_settings);
            // `getNextStartedActivity` returns the intent that the settings menu item fired, so
            // the settings open exactly as the app would open them.
            SettingsFragment fragment = openSettings(shadowOf(main).getNextStartedActivity());
            // Each key doubles as the assertion message, so a failure names the missing
            // preference.
            for (String key : new String[] {SettingsActivity.NOTIFICATIONS_ONOFF_KEY, SettingsActivity.VIBRATING_ALERT_ONOFF_KEY,
                    SettingsActivity.NOTIFICATIONSOUNDURSTRING_KEY, SettingsActivity.NOTIFICATION_THRESHOLD_KEY,
                    SettingsActivity.NOTIFICATIONS_WITH_LEVEL_INCREASES_ONOFF_KEY, SettingsActivity.NOTIFY_IN_DAYTIME_KEY,
                    SettingsActivity.LOCATION_KEY, SettingsActivity.DARK_MODE_KEY, SettingsActivity.TESTURLONOFF_KEY,
                    SettingsActivity.TEST_NOTIFICATION_ONOFF_KEY}) {
                assertNotNull(key, fragment.findPreference(key));
            }
            assertEquals(SettingsActivity.NOTIFICATION_THRESHOLD_DEF,
                    ((ListPreference) fragment.findPreference(SettingsActivity.NOTIFICATION_THRESHOLD_KEY)).getValue());
            // The placeholder sound is swapped for the device's default tone.
            assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, SettingsActivity.getNotificationSoundUri(context));
        } finally {
            stopFirebase();
        }
    }

    @Test
    public void aPickedSoundIsSavedOnANewChannel() {
        // The reset marker "1" gives the device's default tone.
        SettingsActivity.setNotificationSoundUriString(context, "1");
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, SettingsActivity.getNotificationSoundUri(context));
        SettingsFragment fragment = openSettings(null);
        // Clicking the sound preference must start the system ringtone picker for a result instead
        // of handling the choice in place.
        fragment.onPreferenceTreeClick(fragment.findPreference(SettingsActivity.NOTIFICATIONSOUNDURSTRING_KEY));
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER,
                shadowOf(fragment.requireActivity()).getNextStartedActivityForResult().intent.getAction());

        Uri tone = Uri.parse("content://media/internal/audio/media/33");
        // A picked URI is saved as the sound and moves to a new channel id whose channel carries
        // that sound.
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone, SettingsActivity.getNotificationSoundUri(context));
        String channelId = SettingsActivity.getNotificationChannelId(context);
        assertNotEquals(SettingsActivity.NOTIFICATION_CHANNEL_ID_DEF, channelId);
        assertEquals(tone, notificationManager.getNotificationChannel(channelId).getSound());

        // Silent comes back without a URI and gives a silent channel; closing the picker keeps it.
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertEquals(Uri.EMPTY, SettingsActivity.getNotificationSoundUri(context));
        String silentChannelId = SettingsActivity.getNotificationChannelId(context);
        assertNotEquals(channelId, silentChannelId);
        assertEquals(Uri.EMPTY, notificationManager.getNotificationChannel(silentChannelId).getSound());
        // A cancelled picker with null data leaves the channel id unchanged.
        fragment.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(silentChannelId, SettingsActivity.getNotificationChannelId(context));
    }

    @Test
    public void aVibrationChangeMakesANewChannel() {
        SettingsFragment fragment = openSettings(null);
        ((SwitchPreferenceCompat) fragment.findPreference(SettingsActivity.VIBRATING_ALERT_ONOFF_KEY)).setChecked(false);
        // From a fresh store, a single vibration change yields "AuroraWatchUK_2", and that channel
        // does not vibrate.
        assertEquals("AuroraWatchUK_2", SettingsActivity.getNotificationChannelId(context));
        assertFalse(notificationManager.getNotificationChannel("AuroraWatchUK_2").shouldVibrate());
    }

    @Test
    public void alertsSwitchedOnWhileBlockedReArmTheWarning() {
        // Notifications are blocked at system level while the app switch is off.
        shadowOf(notificationManager).setNotificationsEnabled(false);
        SettingsActivity.setNotifications(context, false);
        SettingsFragment fragment = openSettings(null);
        // The warned flag is set after opening, so it is turning alerts on that must clear it.
        SettingsActivity.setHasUserBeenWarnedNotificationPermissionsOff(context, true);
        ((SwitchPreferenceCompat) fragment.findPreference(SettingsActivity.NOTIFICATIONS_ONOFF_KEY)).setChecked(true);
        assertFalse(SettingsActivity.hasUserBeenWarnedNotificationPermissionsOff(context));

        // Reopening with the flag cleared and notifications still blocked shows the permissions
        // warning toast again.
        openSettings(null);
        assertEquals(context.getString(R.string.need_notifications_permissions_warning_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDarkModeSettingIsApplied() {
        // The light value maps to `MODE_NIGHT_NO` and the system value to `MODE_NIGHT_AUTO`, while
        // `DARK_MODE_DEF` gives `MODE_NIGHT_YES`.
        SettingsFragment fragment = openSettings(null);
        ListPreference darkMode = fragment.findPreference(SettingsActivity.DARK_MODE_KEY);
        darkMode.setValue(context.getString(R.string.pref_dark_mode_light_value));
        UiModeManager uiModeManager = context.getSystemService(UiModeManager.class);
        assertEquals(UiModeManager.MODE_NIGHT_NO, shadowOf(uiModeManager).getApplicationNightMode());
        darkMode.setValue(context.getString(R.string.pref_dark_mode_system_value));
        assertEquals(UiModeManager.MODE_NIGHT_AUTO, shadowOf(uiModeManager).getApplicationNightMode());
        darkMode.setValue(SettingsActivity.DARK_MODE_DEF);
        assertEquals(UiModeManager.MODE_NIGHT_YES, shadowOf(uiModeManager).getApplicationNightMode());
    }

    @Test
    public void updateNotificationChannelIdMovesToTheNextChannel() {
        // The first call from a fresh store creates "AuroraWatchUK_2". The second returns and
        // saves "AuroraWatchUK_3" and deletes the "_2" channel.
        SettingsActivity.updateNotificationChannelId(context);
        assertNotNull(notificationManager.getNotificationChannel("AuroraWatchUK_2"));
        assertEquals("AuroraWatchUK_3", SettingsActivity.updateNotificationChannelId(context));
        assertEquals("AuroraWatchUK_3", SettingsActivity.getNotificationChannelId(context));
        assertNull(notificationManager.getNotificationChannel("AuroraWatchUK_2"));
        assertNotNull(notificationManager.getNotificationChannel("AuroraWatchUK_3"));

        // A non-numeric suffix makes the update throw `NumberFormatException`, so a stored id must
        // end in an integer.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SettingsActivity.NOTIFICATION_CHANNEL_ID_KEY, "AuroraWatchUK_x").commit();
        assertThrows(NumberFormatException.class, () -> SettingsActivity.updateNotificationChannelId(context));
    }
}
