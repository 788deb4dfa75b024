/*
 * Wraps android.util.Log so callers pass a tag, a message and a flag. When the flag
 * nonProductionLog is false, only DEBUG and ERROR priorities are printed and the rest are dropped.
 * The overloads without a flag prefix the running OS release and delegate to the full forms, and
 * the error variants append the throwable's full stack trace. Separately, it condenses stack
 * frames into short "File: line" strings, optionally led by the first frame from a class under a
 * LORSATEC_URLS prefix.
 */
package com.lorsatec.utils;

import android.os.Build;
import android.util.Log;

/** 
 * 
 * <br><br>Log utilities.
 */
public class MyLog
{
    public static final int STACK_LINES_TO_RETURN = 5;
    public static final String[] LORSATEC_URLS = {
            "com.lorsatec"
    };
    
    /**
     * Always prints at DEBUG with nonProductionLog true, so the filter never drops it.
     */
    public static void writeLog(String TAG, String msg)
    {   
    	String os = "[OS=" + Build.VERSION.RELEASE + "] ";
    	MyLog.writeLog(TAG, os + msg, Log.DEBUG, true);
    }
    
    public static void writeErrorLog(String TAG, String msg, Throwable e)
    {
       	String os = "[OS=" + Build.VERSION.RELEASE + "] ";
        MyLog.writeErrorLog(TAG, os + msg, e, Log.ERROR, true); 
    }
    
    public static String getShortStackTrace(StackTraceElement[] stack)
    {
        StringBuilder stackTrace = new StringBuilder();
        
        try {
            int lineIncluded = 0;
            for (StackTraceElement st: stack)
            {
                stackTrace.append(st.getFileName() + ": " + st.getLineNumber());
                stackTrace.append("/");
                
                lineIncluded++;
                if (lineIncluded >= STACK_LINES_TO_RETURN)
                    break;
            }
        } catch(Throwable e){ }
        
        return stackTrace.toString();
    }
    
    private static String getStrippedLine(StackTraceElement st)
    {
        return (st.getFileName() + ": " + st.getLineNumber());
    }
    
    public static String getShortStackTraceWithFirstGTLine(StackTraceElement[] stackTrace)
    {
        String firstLorsatecLine = MyLog.getFirstLorsatecLine(stackTrace);
        String shortStackTrace = MyLog.getShortStackTrace(stackTrace);
        
        return firstLorsatecLine + "/" + shortStackTrace;
    }
    
    /**
     * Returns the first frame whose class name starts with a prefix in LORSATEC_URLS,
     * bracketed; "[]" when none matches.
     */
    public static String getFirstLorsatecLine(StackTraceElement[] stackTrace)
    {
        String firstLorsatecLine = "";
        try {
            boolean found = false;
            for (StackTraceElement st: stackTrace)
            {
                String className = st.getClassName();
                
                // The inner break only leaves the prefix loop, so found is needed to stop the
                // outer frame loop at the first match.
                for (String n: LORSATEC_URLS)
                {
                    if (className.trim().startsWith (n))
                    {
                        firstLorsatecLine = getStrippedLine(st);
                        found = true;
                        break;
                    }
                }
                if (found)
                    break;
            }
        } catch(Throwable e){ }
        
        return "[" + firstLorsatecLine + "]";
    }
    
    public static void writeLog(String TAG, String msg, boolean nonProductionLog)
    {   
        MyLog.writeLog(TAG, msg, Log.INFO, nonProductionLog);
    }
    	
    public static void writeLog(String TAG, String msg, int type, boolean nonProductionLog)
    {   
    	// With nonProductionLog false, an INFO or WARN message returns here; with true, every
    	// priority is printed.
    	if (! nonProductionLog) {
    		if (type != Log.DEBUG && type != Log.ERROR)
    			return;
    	}
        Log.println(type, TAG, msg);
    }
    	
    public static void writeErrorLog(String TAG, String msg, Throwable e, boolean nonProductionLog)
    {
        MyLog.writeErrorLog(TAG, msg, e, Log.ERROR, nonProductionLog);
    }
    
    public static void writeErrorLog(String TAG, String msg, Throwable e, int type, boolean nonProductionLog)
    {
    	if (! nonProductionLog) {
    		if (type != Log.DEBUG && type != Log.ERROR)
    			return;
    	}
        Log.println(type, TAG, msg + "\n" + Log.getStackTraceString(e));
    }
    	
}
