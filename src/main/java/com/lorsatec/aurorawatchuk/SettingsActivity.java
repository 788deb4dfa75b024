/*
 * Backs the settings screen and gives the rest of the app static getters and setters over the
 * default SharedPreferences, each pairing a key constant with a default that is returned while the
 * key is unset. onCreate hosts a SettingsFragment in the settings_root container. Most setters use
 * apply, so writes reach disk in the background. The notification sound and vibration settings
 * feed a versioned notification channel id: updateNotificationChannelId bumps the stored id, asks
 * DownloadStatusTask to build a channel under it with the current sound, then deletes the old
 * channel. The settings fragment's change listener and ringtone result both trigger that update.
 */
package com.lorsatec.aurorawatchuk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.lorsatec.aurorawatchuk.core.InsetsHelper;

import org.json.JSONArray;

public class SettingsActivity extends AppCompatActivity {

	private static final String TAG = "SettingsActivity";

	// ALERT SETTINGS

	public static final String VIBRATING_ALERT_ONOFF_KEY = "pref_vibratingAlert"; // must match key in R.xml.preferences file
	/**
	 * Default for the vibration switch, returned by areNotificationsVibrating until the user
	 * changes it.
	 */
	public static final boolean VIBRATING__ALERT_ONOFF_DEF = true;

	// notification setup settings
	public static final String NOTIFICATIONS_ONOFF_KEY = "pref_notificationsOnOff";
	public static final boolean NOTIFICATIONS_ONOFF_DEF = true;

	/**
	 * Records whether the user has already been told that the system blocks notifications; the
	 * settings fragment resets it to false so the warning can be shown again.
	 */
	public static final String USER_WARNED_NOTIFICATION_PERMISSIONS_OFF_KEY = "pref_userWarnedNotificationPermissionOff";
	public static final boolean USER_WARNED_NOTIFICATION_PERMISSIONS_OFF_DEF = false;

	public static final String TEST_NOTIFICATION_ONOFF_KEY = "pref_oneOffTestAlert";
	public static final boolean TEST_NOTIFICATION_ONOFF_DEF = false;

	public static final String NOTIFICATIONS_WITH_LEVEL_INCREASES_ONOFF_KEY = "pref_notificationsWithLevelIncreasesOnOff";
	public static final boolean NOTIFICATIONS_WITH_LEVEL_INCREASES_ONOFF_DEF = false;

	public static final String TESTURLONOFF_KEY = "pref_testUrlOnOff";
	public static final boolean TESTURLONOFF_DEF= false;


	public static final String NOTIFY_IN_DAYTIME_KEY = "pref_notifyInDaytimeOnOff";
	private static final boolean NOTIFY_IN_DAYTIME_DEFAULT = true;

	public static final String NOTIFICATION_THRESHOLD_KEY = "pref_notificationThreshold";
	/**
	 * Stored as a String rather than an int, so getNotificationThreshold parses it on each read;
	 * the default gives 50.
	 */
	public static final String NOTIFICATION_THRESHOLD_DEF = "50";

	// Settings for features of app
	public static final String DARK_MODE_KEY = "dark_mode";
	public static final String DARK_MODE_DEF = "MODE_NIGHT_YES";

	public static final String LOCATION_KEY = "pref_location";
	private static final String LOCATION_DEFAULT = "Glasgow";

	// Key data
	public static final String STATUSES_KEY = "pref_savedStatuses";  // note: the values are saved as a JSON array
    /**
     * An empty JSON array ("[]"), so a first read of the statuses parses to an empty list rather
     * than failing.
     */
    public static final String STATUSES_DEF = new JSONArray().toString();

	public static final String CURRENT_STATUS_VALUE_KEY = "pref_currentStatus";
	/**
	 * Kept as text and converted by getCurrentStatusValue and setCurrentStatusValue.
	 */
	public static final String CURRENT_STATUS_VALUE_DEF = "0.0";

	public static final String LAST_ALERT_TEXT_KEY = "lastAlertText";
	public static final String LAST_ALERT_TEXT_DEF = "";

	public static final String LAST_ALERT_TEXT_DATE_KEY = "lastAlertTextDate";
	public static final String LAST_ALERT_TEXT_DATE_DEF = "1970-01-01T01:01:01+0100";

	// used to hold the channelId for the notifications that AuroraWatchUK uses,
    // needs to have version number increased whenever the channel changes
	public static final String NOTIFICATION_CHANNEL_ID_KEY = "notificationChannelId";
	public static final String NOTIFICATION_CHANNEL_ID_DEF_PREFIX = "AuroraWatchUK_";
	private static final int NOTIFICATION_CHANNEL_ID_DEF_INT = 1;
	/**
	 * With the prefix and version 1 this gives "AuroraWatchUK_1"; updateNotificationChannelId
	 * relies on the part after the underscore being a plain integer.
	 */
	public static String NOTIFICATION_CHANNEL_ID_DEF = NOTIFICATION_CHANNEL_ID_DEF_PREFIX +
			NOTIFICATION_CHANNEL_ID_DEF_INT;
	public static final String NOTIFICATIONSOUNDURSTRING_KEY = "notificationSoundKey";  // must match key in R.xml.preferences file
	/**
	 * Placeholder sound value that the settings fragment's checkDefaultNotificationSound replaces
	 * with the device's default notification URI when it finds it stored.
	 */
	public static final String NOTIFICATIONSOUNDURISTRING_BOGUSDEFAULT = "BogusAuroraWatchNotificationTone";




	public static boolean isNotifyInDaytime(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(NOTIFY_IN_DAYTIME_KEY, NOTIFY_IN_DAYTIME_DEFAULT);
	}
	public static void setNotifyInDaytime(Context context, boolean notifyInDaytime) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(NOTIFY_IN_DAYTIME_KEY, notifyInDaytime);
		ed.apply();
	}
	public static boolean hasUserBeenWarnedNotificationPermissionsOff(Context context) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		return sp.getBoolean(USER_WARNED_NOTIFICATION_PERMISSIONS_OFF_KEY,
				USER_WARNED_NOTIFICATION_PERMISSIONS_OFF_DEF);
	}



	public static String getDarkModePreference(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(DARK_MODE_KEY, DARK_MODE_DEF);
	}

	/**
	 * Uses commit instead of apply, so the flag is written before the call returns.
	 */
	public static void setHasUserBeenWarnedNotificationPermissionsOff(Context context, boolean hasUserBeenWarnedNotificationPermissionsOff) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(USER_WARNED_NOTIFICATION_PERMISSIONS_OFF_KEY, hasUserBeenWarnedNotificationPermissionsOff);
		ed.commit();
	}

	public static boolean isTestNotificationOn(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(TEST_NOTIFICATION_ONOFF_KEY, TEST_NOTIFICATION_ONOFF_DEF);
	}
	public static void setTestNotification(Context context, boolean testNotificationOn) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(TEST_NOTIFICATION_ONOFF_KEY, testNotificationOn);
		ed.apply();
	}

	public static boolean areNotificationsVibrating(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(VIBRATING_ALERT_ONOFF_KEY, VIBRATING__ALERT_ONOFF_DEF);
	}

	public static boolean areNotificationsOn(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(NOTIFICATIONS_ONOFF_KEY, NOTIFICATIONS_ONOFF_DEF);
	}

	public static void setNotifications(Context context, boolean notificationsOn) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(NOTIFICATIONS_ONOFF_KEY, notificationsOn);
		ed.apply();
	}

	public static boolean areNotificationsWithLevelIncreasesOn(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(NOTIFICATIONS_WITH_LEVEL_INCREASES_ONOFF_KEY, NOTIFICATIONS_WITH_LEVEL_INCREASES_ONOFF_DEF);
	}

	public static boolean useTestURl(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(TESTURLONOFF_KEY, TESTURLONOFF_DEF);
	}

	public static String getStatuses(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(STATUSES_KEY, STATUSES_DEF);
	}
	public static void setStatuses(Context context, String statuses) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(STATUSES_KEY, statuses);
		ed.apply();
	}

	private static String getNotificationThresholdString(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(NOTIFICATION_THRESHOLD_KEY, NOTIFICATION_THRESHOLD_DEF);
	}
	public static int getNotificationThreshold(Context context) {
		// Throws NumberFormatException if the stored text is not a whole number, for example
		// "50.5".
		return Integer.parseInt(getNotificationThresholdString(context));
	}
	public static void setNotificationThreshold(Context context, String notificationThreshold) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(NOTIFICATION_THRESHOLD_KEY, notificationThreshold);
		ed.apply();
	}

	private static String getCurrentStatusValueString(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(CURRENT_STATUS_VALUE_KEY, CURRENT_STATUS_VALUE_DEF);
	}
	public static double getCurrentStatusValue(Context context) {
		return Double.parseDouble(getCurrentStatusValueString(context));
	}
	private static void setCurrentStatusValueString(Context context, String currentStatusValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(CURRENT_STATUS_VALUE_KEY, currentStatusValue);
		ed.apply();
	}
	/**
	 * Stored through Double.toString, so 75.0 is saved as "75.0" and reads back as the same
	 * double.
	 */
	public static void setCurrentStatusValue(Context context, double currentStatusValue) {
		setCurrentStatusValueString(context, Double.toString(currentStatusValue));
	}

	public static String getLastAlertText(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(LAST_ALERT_TEXT_KEY, LAST_ALERT_TEXT_DEF);
	}
	public static void setLastAlertText(Context context, String lastAlertText) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(LAST_ALERT_TEXT_KEY, lastAlertText);
		ed.apply();
	}

	public static String getLastAlertTextDate(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(LAST_ALERT_TEXT_DATE_KEY, LAST_ALERT_TEXT_DATE_DEF);
	}

	public static void setLastAlertTextDate(Context context, String lastAlertDate) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(LAST_ALERT_TEXT_DATE_KEY, lastAlertDate);
		ed.apply();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Edge-to-edge is switched on before super.onCreate; InsetsHelper then pads the root so
		// the settings list can scroll clear of the navigation bar.
		EdgeToEdge.enable(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);


		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		InsetsHelper.setupInsetsScrollBelowNavBar(findViewById(R.id.settings_root));

		// On recreation the FragmentManager restores the existing SettingsFragment itself, so one
		// is added only on first creation to avoid stacking a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.settings_root, new SettingsFragment())
					.commit();
		}
	}


	@Override
	public boolean onSupportNavigateUp() {
		// Pops a nested preference screen first if there is one; otherwise hands off to the back
		// dispatcher, which by default finishes the activity. Either way the up event counts as
		// handled.
		if (getSupportFragmentManager().popBackStackImmediate()) {
			return true;
		}
		getOnBackPressedDispatcher().onBackPressed();
		return true;
	}

	/**
	 * get the channelId key for the current version of alerts
	 *
	 * @return a String giving the channelId key for the current version of alerts
	 */
	static public String getNotificationChannelId(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String channelId = sp.getString(NOTIFICATION_CHANNEL_ID_KEY, NOTIFICATION_CHANNEL_ID_DEF);
		return channelId;
	}

	/**
	 * update the channelId key to a new version and return the channelId String
	 *
	 * @return a String giving the new channelId key that has been set in the shared preferences
	 */
	static public String updateNotificationChannelId(Context context) {
		// Android does not let an app change a channel's sound once it exists, so a new setting
		// needs a channel under a new id. With the stored id "AuroraWatchUK_1", indexOf finds the
		// underscore at 13, the suffix "1" parses to 1, and the new id is "AuroraWatchUK_2".
		Log.i(TAG, "updateNotificationChannelId() entered");

		String oldChannelId = getNotificationChannelId(context);

		Log.i(TAG, "updateNotificationChannelId() before NotificationChannelId==" +
				oldChannelId);

		int underscoreIndex = oldChannelId.indexOf("_");
		String versionNumberString = oldChannelId.substring(underscoreIndex+1);
		int versionNumber = Integer.parseInt(versionNumberString);

		// TODO - may need to deal with the overflow of the integer, but incredibly unlikely
		versionNumber++;

		String newChannelId = NOTIFICATION_CHANNEL_ID_DEF_PREFIX + versionNumber;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		// The new id is stored before the channel is built, so later reads of
		// getNotificationChannelId already return it.
		ed.putString(NOTIFICATION_CHANNEL_ID_KEY, newChannelId);
		ed.apply();

		DownloadStatusTask ds = new DownloadStatusTask(context);
		Uri notificationSoundUri = getNotificationSoundUri(context);
		Log.i(TAG, "updateNotificationChannelId() creating Notification Channel with " +
				" notificationSoundUri==" + notificationSoundUri);

		// The channel is created with the sound from getNotificationSoundUri, which may be an
		// empty URI when the user picked Silent.
		ds.createNotificationChannel(context, newChannelId, notificationSoundUri);

		// Channels exist only from API 26 (O); below that there is no old channel to delete.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// Delete the old notification channel
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.deleteNotificationChannel(oldChannelId);
		}
		Log.i(TAG, "updateNotificationChannelId() after NotificationChannelId==" +
				getNotificationChannelId(context));

		return newChannelId;
	}

	public static Uri getNotificationSoundUri(Context context) {

		// the URI for the default alert sound/tone on the device, used as the fallback
		Uri notificationSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String NOTIFICATIONSOUNDURI_DEFAULT = notificationSoundUri.toString();
			// An empty string is a valid stored value: the settings fragment saves it for Silent,
			// and Uri.parse turns it into an empty URI.
			String notificationSoundUriString = sp.getString(NOTIFICATIONSOUNDURSTRING_KEY, NOTIFICATIONSOUNDURI_DEFAULT);

			// special case: a stored value of "1" resets the saved setting to the default tone
			if (notificationSoundUriString.equals("1")) {
				setNotificationSoundUriString(context, NOTIFICATIONSOUNDURI_DEFAULT);
				notificationSoundUriString = NOTIFICATIONSOUNDURI_DEFAULT;
			}
			notificationSoundUri = Uri.parse(notificationSoundUriString);
		} catch (SecurityException e) {
			// if we get a SecurityException we do not have permission to use the previous URI,
			// so fall back to the default tone
			Log.e(TAG, "getNotificationSoundUri() caught SecurityException with message=" + e.getMessage());
			setNotificationSoundUriString(context, notificationSoundUri.toString());
		}
		Log.i(TAG, "getNotificationSoundUri() notificationSoundUri==" + notificationSoundUri);
		return notificationSoundUri;
	}

	/**
	 * Written with apply; when called from the settings screen this change also reaches the
	 * fragment's listener, which triggers a channel id update.
	 */
	public static void setNotificationSoundUriString(Context context, String notificationSoundUriString) {
		Log.i(TAG, "setNotificationSoundUriString() setting notificationSoundUri==" + notificationSoundUriString);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(NOTIFICATIONSOUNDURSTRING_KEY, notificationSoundUriString);
		ed.apply();
	}

	public static String getLocation(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String location = sp.getString(LOCATION_KEY, LOCATION_DEFAULT);
		Log.i(TAG, "getLocation() returning location="+location);
		return location;
	}
}
