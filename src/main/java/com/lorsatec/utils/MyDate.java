/*
 * Formats a Calendar's instant as locale-aware date and time strings through Android's DateFormat
 * and DateUtils, joining a medium date and a time with one space. Times built by getFormattedTime
 * are in 24-hour form whatever the locale, and seconds are appended by hand because that formatter
 * shows only hours and minutes. getLongDateTime instead applies a fixed pattern to the current
 * time.
 */
package com.lorsatec.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

// Locale-aware date and time formatting helpers.
// 
public class MyDate 
{
    public static String getDateForLocale(Calendar cal, Context context) {
        return DateFormat.getMediumDateFormat(context).format(cal.getTime());    
    }

    public static String getTimeForLocale(Calendar cal, Context context) {
        return DateFormat.getTimeFormat(context).format(cal.getTime());         
    }
    
    public static String getLongTimeForLocale(Calendar cal, Context context) {
        
        String minutesTime = getFormattedTime(cal, context);
        
        // Seconds are padded to two digits, so 14:05 with second 7 gives "14:05:07".
        int seconds = cal.get(Calendar.SECOND);
        
        String secondsStr = "" + seconds;
        
        if (seconds < 10)
            secondsStr = "0" + secondsStr;
        
        return minutesTime + ":" + secondsStr;
    }
    
    public static String getShortTimeForLocale(Calendar cal, Context context) {
        return getFormattedTime(cal, context);
    }
    
    // always formats the time in 24-hour form
    //
    private static String getFormattedTime(Calendar cal, Context context) {
        
        long when = cal.getTimeInMillis();
        
        // FORMAT_24HOUR forces 24-hour output, unlike getTimeForLocale, which follows the device's
        // 12/24-hour setting.
        int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
        return DateUtils.formatDateTime(context, when, flags);
    }   

    public static String getLongDateForLocale(Calendar cal, Context context) {

        String date = getDateForLocale(cal, context); 
        String time = getLongTimeForLocale(cal, context); 
        
        return getDateAndTime(date, time);
    }
    
    public static String getLongDateShortTimeForLocale(Calendar cal, Context context) {

        String date = getDateForLocale(cal, context); 
        String time = getShortTimeForLocale(cal, context); 
        
        return getDateAndTime(date, time);
    }

    public static String getDateAndTime(String date, String time) {
        return (date + " " + time);
    }

    public static String getLongDateTime()
    {
        Calendar cal = Calendar.getInstance();
        // Fixed pattern independent of locale, applied to the device's current time in the default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(cal.getTime());
    }

}
