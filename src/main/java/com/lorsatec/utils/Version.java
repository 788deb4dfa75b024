/*
 * Looks up an installed package's version name through PackageManager, returning an empty string
 * and logging the error when the package isn't found.
 */
package com.lorsatec.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Version {
    private static final String TAG = "Version";
    
    // centralized get version method 
    //
    public static String getVersion(PackageManager pm, String pkgName)
    {
        String versionName = "";
        try {
            // Flags 0 requests only the basic PackageInfo.
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) { 
            MyLog.writeErrorLog(TAG, "getVersion()" + " processing package=" + pkgName + " caught:", e);
        }
        return versionName;
    }
							
}
