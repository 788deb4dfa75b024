package com.lorsatec.utils;

@Deprecated
public class Angle
{

    private static final int maxRun = 100;   
    
/**
 *  Returns the slope in the form of 1:run, or run:1 when the
 *  computed run is negative.
 *
 *  @param  degrees    The angle in degrees as a float.
 *
 *  @return  The slope in string format. If the computed run 
 *           is greater than max or less than -max, the run is
 *           shown as Infinity.
 *           
 */
    public static String getSlope(float degrees)
    {
        int run = getRun(degrees);
        
        String theSlope = "" + run;
        if (run > maxRun || run < -maxRun)
            theSlope = "Infinity";
            
        // A negative run goes first, so -45 degrees gives "-1:1".
        if (run < 0)
            theSlope = theSlope + ":1";
        else
            theSlope = "1:" + theSlope;
        
        return theSlope; 
    }
    
    public static int getRun(float degrees)
    {        
        double rads = Math.toRadians(degrees);
        
        double run = 1.0 /  Math.tan(rads);
        // The cast truncates toward zero: 30 degrees gives 1.73, so run 1. At 0 degrees the
        // division yields Infinity, which casts to Integer.MAX_VALUE.
        return (int) run;
    }
}
