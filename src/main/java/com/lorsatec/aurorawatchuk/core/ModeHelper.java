/*
 * Applies the light/dark preference stored in the app's default shared preferences to the running
 * app, then records the resulting night state. setupMode(Context) reads the stored value through
 * getMode and passes it to setupMode(Context, String). That method maps the dark, light and system
 * preference values to a night-mode constant, using UiModeManager on Android 12 (S) and later and
 * AppCompatDelegate on older releases, and treats any other value as light. After either path it
 * refreshes AuroraWatchMainActivity.isNightMode from isCurrentModeNight, so that static flag
 * follows the configuration of the context passed in.
 */
package com.lorsatec.aurorawatchuk.core;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import com.lorsatec.aurorawatchuk.AuroraWatchMainActivity;
import com.lorsatec.aurorawatchuk.R;

public class ModeHelper
{
    private static final String TAG = "ModeHelper";

    public static void setupMode(Context context)
    {
        // A null context is ignored, so nothing is read or applied.
        if (context != null)
        {
            setupMode(context, getMode(context));
        }
    }

    public static void setupMode(Context context, String modeSetting)
    {
        if (context != null)
        {
            Log.i(TAG, "setupMode() saved mode=" + modeSetting);
            int mode;

            // Android 12 and later set a per-application night mode through the system service,
            // while older releases go through AppCompat's process-wide default, which is why the
            // same comparisons are repeated with different constants.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                if (modeSetting.equals(context.getString(R.string.pref_dark_mode_dark_value)))
                {
                    mode = UiModeManager.MODE_NIGHT_YES;
                    Log.i(TAG, "setupMode() setting dark mode");
                }
                else
                {
                    if (modeSetting.equals(context.getString(R.string.pref_dark_mode_light_value)))
                    {
                        mode = UiModeManager.MODE_NIGHT_NO;
                        Log.i(TAG, "setupMode() setting light mode");
                    }
                    else
                    {
                        if( modeSetting.equals(context.getString(R.string.pref_dark_mode_system_value)))
                        {
                            mode = UiModeManager.MODE_NIGHT_AUTO;
                            Log.i(TAG, "setupMode() setting  system mode");
                        }
                        else
                        {
                            // A stored value that matches none of the three preference values
                            // falls back to light mode, the same fallback the pre-S branch uses.
                            mode = UiModeManager.MODE_NIGHT_NO;
                        }
                    }
                }
                UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
                ui.setApplicationNightMode(mode);
            }
            else
            {
                // < S
                int lightOrDarkMode;
                if( modeSetting.equals(context.getString(R.string.pref_dark_mode_dark_value)))
                {
                    lightOrDarkMode = AppCompatDelegate.MODE_NIGHT_YES;
                    Log.i(TAG, "setupMode() setting dark mode");
                }
                else
                {
                    if( modeSetting.equals(context.getString(R.string.pref_dark_mode_light_value)))
                    {
                        lightOrDarkMode = AppCompatDelegate.MODE_NIGHT_NO;
                        Log.i(TAG, "setupMode() setting light mode");
                    }
                    else
                    {
                        if (modeSetting.equals(context.getString(R.string.pref_dark_mode_system_value)))
                        {
                            lightOrDarkMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                            Log.i(TAG, "setupMode() setting  system mode");
                        }
                        else
                        {
                            lightOrDarkMode = AppCompatDelegate.MODE_NIGHT_NO;
                        }
                    }
                }
                AppCompatDelegate.setDefaultNightMode(lightOrDarkMode);
            }

            // Runs after either branch, so the shared static flag is refreshed every time a mode
            // is applied.
            AuroraWatchMainActivity.isNightMode = isCurrentModeNight(context);
        }
    }

    public static boolean isCurrentModeNight(Context context)
    {
        // Keeps only the night bits of the current configuration's uiMode; only UI_MODE_NIGHT_YES
        // yields true, while NO, UNDEFINED and any other value yield false.
        int nightModeFlags = context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags)
        {
            case Configuration.UI_MODE_NIGHT_YES:
                return true;

            case Configuration.UI_MODE_NIGHT_NO:
                // Missing break on purpose
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                return false;

            default:
                return false;
        }
    }

    public static String getMode(Context context)
    {
        // Both the preference key and the fallback used when nothing is stored come from string
        // resources.
        String lightOrDarkPrefKey = context.getString(R.string.pref_dark_mode_key);
        String lightOrDarkPrefDefValue = context.getString(R.string.pref_dark_mode_def_value);

        return PreferenceManager.getDefaultSharedPreferences(context).getString(lightOrDarkPrefKey, lightOrDarkPrefDefValue);
    }
}
