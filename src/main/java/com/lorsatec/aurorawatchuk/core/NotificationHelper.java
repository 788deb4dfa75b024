/*
 * Decides whether a change in the aurora status value should raise a notification.
 * isNotifyNecessary first requires notifications to be enabled. It also requires, through
 * areNotifyingEvenIfItIsDaytime, that it is either not daytime at the saved location or that
 * daytime notifications are allowed. It then checks the rise against the alert bands from
 * Status.getAlertValues and can optionally also accept a large enough jump. The static timeHelper
 * supplies the daytime test and can be swapped with setTimeHelper.
 */
package com.lorsatec.aurorawatchuk.core;

import android.content.Context;
import android.util.Log;

import com.lorsatec.aurorawatchuk.SettingsActivity;

import java.util.Calendar;

public class NotificationHelper
{
    private static final String TAG = "NotificationHelper";

    // Fields
    protected static TimeHelper timeHelper = new TimeHelper();

    public static boolean isNotNotifyingUpToGreen(Status status)
    {
        // A null status yields false; otherwise the result is true for any status name other than
        // green, ignoring case.
        return (status != null ? !status.getName().equalsIgnoreCase("green") : false);
    }

    public static boolean isNotifyNecessary(Context context, double currentStatusValueBeforeUpdate, double currentStatusValueAfterUpdate, double notificationThreshold, boolean areNotificationsWithLevelIncreasesOn)
    {
        Log.i(TAG, "isNotifyNecessary() entered with currentStatusValueBeforeUpdate=" + currentStatusValueBeforeUpdate + ", currentStatusValueAfterUpdate=" + currentStatusValueAfterUpdate + ", notificationThreshold=" + notificationThreshold + ", areNotificationsWithLevelIncreasesOn=" + areNotificationsWithLevelIncreasesOn);

        boolean isNotifyNecessary = false;

        boolean areNotificationsOn = SettingsActivity.areNotificationsOn(context);
        boolean isNotifyEvenIfItIsDaytime = areNotifyingEvenIfItIsDaytime(context, SettingsActivity.isNotifyInDaytime(context));
        // The non-short-circuit & means the daytime check, with its logging, runs even when
        // notifications are off.
        if( areNotificationsOn & isNotifyEvenIfItIsDaytime )
        {
            if( areNotificationsWithLevelIncreasesOn )
            {
                // This is for the method's client code to indicate that it wants notifications when the level increases, even if not crossing the threshold
                if ((currentStatusValueAfterUpdate > currentStatusValueBeforeUpdate) && (currentStatusValueAfterUpdate >= notificationThreshold))
                {
                    // With band edges 50/100/200/400/800 and threshold 50, a rise from 60 to 90
                    // stays inside the yellow band and crosses nothing, so it notifies only if the
                    // 30-point jump reaches MINIMUM_STATUS_VALUE_INCREASE_BEFORE_ANOTHER_ALERT.
                    boolean isStatusCrossedAThreshold = hasStatusValueCrossedAThreshold(context, currentStatusValueBeforeUpdate, currentStatusValueAfterUpdate, notificationThreshold);
                    boolean isBigJump = currentStatusValueAfterUpdate - currentStatusValueBeforeUpdate >= Constants.MINIMUM_STATUS_VALUE_INCREASE_BEFORE_ANOTHER_ALERT;
                    if( isStatusCrossedAThreshold || isBigJump )
                    {
                        isNotifyNecessary = true;
                    }
                }
            }
            else
            {
                // Without level-increase notifications only a band crossing counts, so a rise
                // within one band never notifies here.
                if( hasStatusValueCrossedAThreshold(context, currentStatusValueBeforeUpdate, currentStatusValueAfterUpdate, notificationThreshold) )
                {
                    isNotifyNecessary = true;
                }
            }
        }

        Log.i(TAG, "isNotifyNecessary() isNotifyNecessary=" + isNotifyNecessary);
        return isNotifyNecessary;
    }

    protected static boolean areNotifyingEvenIfItIsDaytime(Context context, boolean areNotificationsEvenIfItIsDaytimeOn)
    {
        boolean areNotifyingEvenIfItIsDaytime=false;

        boolean isDaytime = false;
        try
        {
            // Daytime is judged for the saved location at the current time, in the zone that
            // TimeHelper.getTimeZone returns.
            Calendar calendar = Calendar.getInstance(TimeHelper.getTimeZone());
            String location = SettingsActivity.getLocation(context);
            isDaytime = timeHelper.isDaytime(location, calendar);
        }
        catch (ExceptionInInitializerError e)
        {
            // If initialisation fails, isDaytime stays false, so the method reports that notifying
            // may go ahead.
            Log.e(TAG, "areNotifyingEvenIfItIsDaytime() caught [" + e.getMessage() + "] trying calling isDaytime");
        }

        // Equivalent to: not daytime, or daytime notifications enabled.
        if( (isDaytime == false) || ((isDaytime == true) && (areNotificationsEvenIfItIsDaytimeOn == true)) )
        {
            areNotifyingEvenIfItIsDaytime = true;
        }

        Log.i(TAG, "areNotifyingEvenIfItIsDaytime() isDaytime=" + isDaytime + ", areNotifyingEvenIfItIsDaytime=" + areNotifyingEvenIfItIsDaytime);

        return areNotifyingEvenIfItIsDaytime;
    }

    /**
     * Finds the highest alert band the new value reaches and reports a crossing only when the old
     * value was below that band's lower edge; lower bands passed on the way are not checked
     * separately. For example, with edges 50/100/200/400/800, a rise from 40 to 150 lands in amber
     * and 40 < 100, so it returns true, whereas a rise from 120 to 180 stays in amber and returns
     * false.
     */
    private static boolean hasStatusValueCrossedAThreshold(Context context, double currentStatusValueBeforeUpdate, double currentStatusValueAfterUpdate, double notificationThreshold)
    {
        // The returned array is indexed yellow, amber, red, high red, very high red.
        double[] alertValues = Status.getAlertValues(context);
        double yellowValue = Status.getYellowValue(alertValues);
        double amberValue = Status.getAmberValue(alertValues);
        double redValue = Status.getRedValue(alertValues);
        double highRedValue = Status.getHighRedValue(alertValues);
        double veryHighRedValue = Status.getVeryHighRedValue(alertValues);

        boolean hasStatusValueCrossedAThreshold = false;

        Log.i(TAG, "hasStatusValueCrossedAThreshold() currentStatusValueBeforeUpdate=" + currentStatusValueBeforeUpdate + ", currentStatusValueAfterUpdate=" + currentStatusValueAfterUpdate + ", notificationThreshold=" + notificationThreshold);

        // A value below the notification threshold, a fall or no change never counts as a
        // crossing, and a value under the yellow edge matches no band, so it also returns false.
        if ((currentStatusValueAfterUpdate >= notificationThreshold) && (currentStatusValueAfterUpdate > currentStatusValueBeforeUpdate))
        {
            if( currentStatusValueAfterUpdate >= veryHighRedValue )
            {
                // very high red
                if( currentStatusValueBeforeUpdate < veryHighRedValue )
                {
                    hasStatusValueCrossedAThreshold = true;
                }
            }
            else if( currentStatusValueAfterUpdate >= highRedValue )
            {
                // high red
                if( currentStatusValueBeforeUpdate < highRedValue )
                {
                    hasStatusValueCrossedAThreshold = true;
                }
            }
            else if( currentStatusValueAfterUpdate >= redValue )
            {
                // red
                if( currentStatusValueBeforeUpdate < redValue )
                {
                    hasStatusValueCrossedAThreshold = true;
                }
            }
            else if( currentStatusValueAfterUpdate >= amberValue )
            {
                // amber
                if( currentStatusValueBeforeUpdate < amberValue )
                {
                    hasStatusValueCrossedAThreshold = true;
                }
            }
            else if( currentStatusValueAfterUpdate >= yellowValue )
            {
                // yellow
                if( currentStatusValueBeforeUpdate < yellowValue )
                {
                    hasStatusValueCrossedAThreshold = true;
                }
            }
        }

        Log.i(TAG, "hasStatusValueCrossedAThreshold() returning " + hasStatusValueCrossedAThreshold);
        return hasStatusValueCrossedAThreshold;
    }

    public static void setTimeHelper(TimeHelper timeHelper)
    {
        // The assignment is static, so the replacement applies to every later daytime check in the
        // process.
        NotificationHelper.timeHelper = timeHelper;
    }
}
