/*
 * Builds initials from a name by taking the first character of each word, splitting on whitespace
 * and parentheses and keeping only letters and digits.
 */
package com.lorsatec.utils;

import java.util.StringTokenizer;

public class Initials 
{
    private static final String TAG = "Initials";
    
    public static String getInitials(String fullName) 
    {
        StringBuffer initials = new StringBuffer();
        
        try {
            char c;
            String name = fullName.trim();

            StringTokenizer tokens = new StringTokenizer(name, " \t\n\r\f()"); 
    
            while (tokens.hasMoreTokens()) 
            {
                c = tokens.nextToken().charAt(0); 
                // Tokens are never empty, so charAt(0) is defined; for "Ann (Lee) 3rd" the tokens
                // Ann, Lee and 3rd give "AL3".
                if (Initials.isAlphabeticOrDigit(c))
                    initials.append(c);
            }
            
            // When no token starts with a letter or digit, as in "- !", the trimmed name itself is
            // returned.
            if (initials.length() < 1)
                initials = initials.append(name);
        }
        catch(Throwable e) { 
            // A null fullName fails at trim, is logged here and yields an empty string.
            MyLog.writeErrorLog(TAG,"getInitials() caught error:",e); }

        return initials.toString();
    }
    
    // i.e. Character.isLetter(c) + Character.isDigit(c)
    //
    private static boolean isAlphabeticOrDigit(char c)
    {
        if (Character.isLetter(c)) 
            return true;
 
        if (Character.isDigit(c))
            return true;

        return false;
    }
}
