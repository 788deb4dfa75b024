/*
 * Logs an uncaught exception with its stack trace through MyLog, then forwards it to the previous
 * default handler.
 */
package com.lorsatec.utils;

import android.util.Log;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler 
{
    private static final String TAG = "CustomExceptionHandler";

    private final Thread.UncaughtExceptionHandler mDefaultUEH;
    
    public CustomExceptionHandler() 
    {
        // Reads whichever handler is the default at construction time, and that handler receives
        // every exception after logging.
        mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }
    
    @Override
    public void uncaughtException(Thread t, Throwable e) 
    {       
        MyLog.writeLog(TAG, "unCaughtException() entered", Log.ERROR, true);

        MyLog.writeErrorLog(TAG, "unCaughtException()", e, Log.ERROR, true);
                
        mDefaultUEH.uncaughtException(t, e);
    }
}
