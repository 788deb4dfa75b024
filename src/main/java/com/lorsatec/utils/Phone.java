/*
 * Checks whether the app runs on an emulator by its build model and whether an id is in
 * Constants.myPhones, and validates phone number strings through PhoneNumberUtils.
 */
package com.lorsatec.utils;

import android.os.Build;
import android.telephony.PhoneNumberUtils;

// Emulator check and phone number helpers.
//
public class Phone 
{
    private static final String TAG = "Phone";

    public static boolean isEmulator()
    {
        boolean rv = false;
        try
        {
            String model = Build.MODEL;
            if (model != null)
            {
                // Matches the model names "sdk" and "google_sdk" exactly, or any model containing
                // "mulator".
                rv = (model.equals("sdk") || model.equals("google_sdk") || model.contains("mulator"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

       return rv;
    }

    public static boolean isMyPhone(String myPhoneId)
    {
        try
        {
            // Linear scan with equals; a null entry in the array throws, is caught and logged, and
            // the result is false.
            for (int i = 0; i < Constants.myPhones.length; i++) {
                if (Constants.myPhones[i].equals(myPhoneId)) {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            MyLog.writeErrorLog(TAG,"isMyPhone() myPhoneId=" + myPhoneId + " caught error:", e);
        }
        return false;
    }

    public static boolean isValidSMSNumber(String num)
    {
        return PhoneNumberUtils.isWellFormedSmsAddress(num);
    }

    public static boolean isDialableNumber(String num)
    {
        // Every character must be dialable; an empty string has none to check and returns true.
        for (int i=0; i < num.length(); i++)
        {
            if (! PhoneNumberUtils.isDialable(num.charAt(i)) )
                return false;
        }

        return true;
    }

}
