package com.lorsatec.aurorawatchuk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.lorsatec.aurorawatchuk.core.Constants;
import com.lorsatec.aurorawatchuk.core.InsetsHelper;
import com.lorsatec.aurorawatchuk.core.ModeHelper;

/**
 * A fragment showing the settings for AuroraWatch UK. It shows the preferences from
 * R.xml.preferences and reacts to changes of the keys that affect the notification channel,
 * permission warnings and dark mode.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener{

    private static final String TAG = "SettingsFragment";

    //used to launch the ringtone picker dialog
    private Context mContext;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // add the preferences from an XML file
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){

        super.onViewCreated(view, savedInstanceState);

        // save the context to allow RingtoneManager to be launched
        mContext = getContext();

        // Runs before anything in this screen reads the notification sound, so the placeholder
        // value is never used as a URI.
        checkDefaultNotificationSound(requireContext());

        InsetsHelper.setupInsetsForList(getListView());

        warnIfNotificationsAreOff();
        Log.i(TAG, "onViewCreated() hasUserBeenWarnedNotificationPermissionsOff="+
                SettingsActivity.hasUserBeenWarnedNotificationPermissionsOff(requireContext()));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed. Changes made while paused are not seen by this listener.
        getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.i(TAG, "onSharedPreferenceChanged() entered, key==" + key);
        Context context = getContext();
        // The key can be null when the preferences are cleared, and the context is null once the
        // fragment is detached.
        if (context!= null && key != null) {
            // Vibration is also fixed per channel, so it needs a new channel id just as a sound
            // change does.
            if (key.equals(SettingsActivity.NOTIFICATIONSOUNDURSTRING_KEY) || key.equals(SettingsActivity.VIBRATING_ALERT_ONOFF_KEY)) {
                // this can happen when the user changes the notification sound, this then
                // requires the notification channel id to be updated
                Log.i(TAG, "onSharedPreferenceChanged() setting with key==" + key + " has changed, " +
                        "will update the Notification Channel Id");
                SettingsActivity.updateNotificationChannelId(context);
            } else if (key.equals(SettingsActivity.NOTIFICATIONS_ONOFF_KEY)) {

                boolean newAlertsSettings = SettingsActivity.areNotificationsOn(context);
                Log.i(TAG, "onSharedPreferenceChanged() newAlertsSettings==" + newAlertsSettings);

                // if the user has just turned notifications ON then ensure that we will allow warnings
                // about notification permissions being off if needed in the future
                if (newAlertsSettings){

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    boolean notificationsOn  = true;
                    // areNotificationsEnabled exists only from Nougat (API 24); below that,
                    // notifications are assumed to be allowed.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        notificationsOn = notificationManager.areNotificationsEnabled();
                    }
                    // if notifications are not permitted by the operating system, allow the
                    // user to be warned again by resetting the
                    // setHasUserBeenWarnedNotificationPermissionsOff flag
                    if (!notificationsOn) {
                        Log.i(TAG, "onSharedPreferenceChanged() so will warn the user by " +
                                "setting setHasUserBeenWarnedNotificationPermissionsOff==false");
                        SettingsActivity.setHasUserBeenWarnedNotificationPermissionsOff(context, false);
                    }
                }

            } else if (key.equals(SettingsActivity.USER_WARNED_NOTIFICATION_PERMISSIONS_OFF_KEY)) {
                // only logged, useful when watching this key in the debugger
                Log.i(TAG, "onSharedPreferenceChanged() hasUserBeenWarnedNotificationPermissionsOff changed to "+
                        SettingsActivity.hasUserBeenWarnedNotificationPermissionsOff(context));

            } else if (key.equals(SettingsActivity.DARK_MODE_KEY)) {
                Log.i(TAG, "onSharedPreferenceChanged() setting with key==" + key +
                        " calling setupLighOrDarkMode()");
                setupLighOrDarkMode(context);
            }
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        Log.i(TAG, "onPreferenceTreeClick() entered");

        // Preferences without a key get the default handling.
        if(preference != null && preference.getKey() != null) {
            Log.i(TAG, "onPreferenceTreeClick() clicked for key=" + preference.getKey());
        } else {
            return super.onPreferenceTreeClick(preference);
        }

        // launch the ringtone picker for the notification sound setting
        if (preference.getKey().equals(SettingsActivity.NOTIFICATIONSOUNDURSTRING_KEY)) {
            if (mContext != null) {
                Log.i(TAG, "onPreferenceTreeClick() setting up call to RingtoneManager");
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                // Adds "Default" and "Silent" entries to the picker.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);

                String currentNotificationSoundUri = SettingsActivity.getNotificationSoundUri(mContext).toString();
                Log.i(TAG, "onPreferenceTreeClick() currentNotificationSoundUri="+
                        currentNotificationSoundUri);
                // An empty stored value is passed as a null existing URI, so the picker starts
                // with nothing selected.
                Uri notificationSoundUriToSetAsCurrent = null;
                if (!currentNotificationSoundUri.equals("")){
                    notificationSoundUriToSetAsCurrent = Uri.parse(currentNotificationSoundUri);
                }
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, notificationSoundUriToSetAsCurrent);
                Log.i(TAG, "onPreferenceTreeClick() calling startActivityForResult() on " +
                        "RingtoneManager notificationSoundUriToSetAsCurrent=" +
                        notificationSoundUriToSetAsCurrent);

                startActivityForResult(intent, Constants.REQUEST_CODE_ALERT_RINGTONE);
            }
        }
        // Every keyed preference is reported as handled, so the superclass handling is skipped for
        // them.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult() entered for requestCode=" + requestCode +", data="+data);

        // Other requests, and a picker closed without returning data, go to the superclass.
        if (requestCode != Constants.REQUEST_CODE_ALERT_RINGTONE || data == null){
            // ensure that we resolve the super implementation in our base class
            super.onActivityResult(requestCode, resultCode, data);
        }else {
            if (mContext != null) {
                Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                Log.i(TAG, "onActivityResult() ringtoneUri=" + ringtoneUri);
                // Silent comes back as a null pick and is stored as "", which the picker shows as
                // Silent and which gives a channel with no sound.
                SettingsActivity.setNotificationSoundUriString(mContext, ringtoneUri == null ? "" : ringtoneUri.toString());
                // Must run after the sound is saved, because the new channel reads the sound
                // through getNotificationSoundUri.
                SettingsActivity.updateNotificationChannelId(mContext);
            }
        }
    }

    private void setupLighOrDarkMode(Context context) {
        Log.i(TAG, "setupLighOrDarkMode() entered");

        String darkModePref =  SettingsActivity.getDarkModePreference(context);
        if (darkModePref != null) {
            Log.i(TAG, "setupLighOrDarkMode() darkModePref="+darkModePref);
            ModeHelper.setupMode(context, darkModePref);
        }
    }

    /**
     * If notifications are turned on in the settings but not permitted by the system, show a
     * toast warning the user. For APIs below Nougat we cannot find out whether notifications are
     * permitted, so we assume that they are.
     */
    private void warnIfNotificationsAreOff() {
        Context context = getContext();
        if (context != null) {
            boolean notificationsOn = SettingsActivity.areNotificationsOn(context);
            Log.i(TAG, "warnIfNotificationsAreOff() areNotificationsOn==" + notificationsOn);


            if (notificationsOn) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                boolean permissionsGranted = true;
                // note that this really only works at Nougat or above to see if permissions are granted
                // at this point. If they are off at this point, then the user will see a warning
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    permissionsGranted = notificationManager.areNotificationsEnabled();
                    // allow the user to be warned again about not being permitted
                    // (if necessary), so reset the setHasUserBeenWarnedNotificationPermissionsOff
                    // flag
                    SettingsActivity.setHasUserBeenWarnedNotificationPermissionsOff(context, false);
                }
                if (!permissionsGranted) {
                    Toast.makeText(
                            context,
                            context.getString(R.string.need_notifications_permissions_warning_toast),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * replaces the placeholder notification sound setting with the device's default
     * notification sound
     */
    private void checkDefaultNotificationSound(Context context) {
        // Any failure is only logged, so opening the settings screen never stops on this check.
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

            String NOTIFICATIONSOUNDURI_DEFAULT_BASIC = String.valueOf(Settings
                    .System.DEFAULT_NOTIFICATION_URI);
            String notificationSoundUriString = sp.getString(SettingsActivity.NOTIFICATIONSOUNDURSTRING_KEY,
                    NOTIFICATIONSOUNDURI_DEFAULT_BASIC);

            // Only the placeholder is replaced; a tone the user has picked is left as it is.
            if (!notificationSoundUriString.isEmpty() && notificationSoundUriString.equals(
                    SettingsActivity.NOTIFICATIONSOUNDURISTRING_BOGUSDEFAULT)){
                Log.i(TAG, "checkDefaultNotificationSound() setting default notification sound");
                SettingsActivity.setNotificationSoundUriString(context, Settings
                        .System.DEFAULT_NOTIFICATION_URI.toString());
            }
        } catch (Exception e) {
            Log.i(TAG, "checkDefaultNotificationSound() error setting up default notification sound",
                    e);
        }
    }
}
