package com.lorsatec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.preference.PreferenceManager;

public class SimpleEula {
    public final static boolean HAS_EULA_BEEN_SHOWN_DEF = false;
    /**
     * This flag is not tied to a version, so once accepted the EULA is not shown again after
     * upgrades.
     */
    private final static String HAS_EULA_BEEN_SHOWN_KEY = "pref_hasEulaBeenShown";
    
    /** Prefix of the per-version EULA preference keys. **/
    protected static String EULA_PREFIX = "eula_";
    private final Activity mActivity; 
    private final String eula;

    public SimpleEula(final Activity context, final String eula) {
        mActivity = context;
        this.eula = eula;
    }

    private static PackageInfo getPackageInfo(final Activity context) 
    {
        PackageInfo pi = null;
        try 
        {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Displays the EULA if necessary. This method should be called from the
     * onCreate() method of your main Activity.
     */
    public void show()
    {
        // The dialog appears only when neither the flag nor the previous-version key is set.
        if (! hasEulaBeenShown(mActivity))
        {
            PackageInfo packageInfo = getPackageInfo(mActivity);

            String title = mActivity.getString(R.string.app_name) + " v" + packageInfo.versionName;

            // The leading newline separates the text from the title.
            String message = "\n" + eula;
            
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                            editor.putBoolean(HAS_EULA_BEEN_SHOWN_KEY, true);
                            // commit writes synchronously, so the restarted app reads the flag as
                            // set and skips the dialog.
                            editor.commit();
                            
                            dialog.dismiss();
                            
                            // restart the app from its launch activity
                            Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());

                            // Clears the existing task, so the activity that showed the dialog
                            // does not remain beneath the relaunched one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            mActivity.startActivity(intent);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Nothing is stored on cancel, so the EULA shows again at the next
                            // launch.
                            mActivity.finish();
                        }
                    });

            builder.create().show();
        }
    }

    /**
     * Check if EULA has been shown. Stand alone but is called by 
     * the 'show' method.
     * 
     * @param a
     *        Activity used to determine current package version 
     * @return true if the EULA has been shown
     */
    public static boolean hasEulaBeenShown(Activity a)
    {
        boolean rv = false;

        SharedPreferences preferences = 
               PreferenceManager.getDefaultSharedPreferences(a);
        PackageInfo packageInfo = getPackageInfo(a);
        rv = preferences.getBoolean(HAS_EULA_BEEN_SHOWN_KEY, HAS_EULA_BEEN_SHOWN_DEF);

        return hasEulaEverBeenShown(preferences, packageInfo.versionCode, rv);
    }

    // When the flag is not set, fall back to the key stored for the
    // previous version code.
    //
    protected static boolean hasEulaEverBeenShown(SharedPreferences preferences, int packageVersionCode, boolean hasEulaBeenShownFlagValue)
    {
        if (hasEulaBeenShownFlagValue)
            return hasEulaBeenShownFlagValue;

        // When the flag is unset, the key for the previous version code is checked, e.g.
        // versionCode 12 reads "eula_11".
        return preferences.getBoolean(EULA_PREFIX + (packageVersionCode - 1), false);
    }
}
