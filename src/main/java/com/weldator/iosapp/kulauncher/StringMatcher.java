/*
 * Case-insensitive substring test returning the query's length on a match and 0 otherwise, e.g.
 * ("Camera", "cam") gives 3.
 */
package com.weldator.iosapp.kulauncher;

public final class StringMatcher
{

    public StringMatcher()
    {
    }

    public static int matchLength(String s, String s1)
    {
        // A null s gives 0; a null s1 throws on toLowerCase.
        if (s != null && s.toLowerCase().contains(s1.toLowerCase()))
        {
            return s1.length();
        } else
        {
            return 0;
        }
    }
}
