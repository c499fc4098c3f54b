/*
 * Because code & ~0 equals code, the test never holds and isValid returns true for every int.
 */
package app.ui;

public final class ValueChecker 
{        		
    public static boolean isValid(int code) 
    {                
        if (code != 0 && (code & ~0) == 0) 
        {
            return false;
        }
        return true;
    }
}
