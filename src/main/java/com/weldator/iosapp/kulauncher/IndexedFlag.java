/*
 * Pairs an integer index with an on/off flag; both fields are public and mutable.
 */
package com.weldator.iosapp.kulauncher;

public final class IndexedFlag
{
    public boolean enabled;
    public int index;

    public IndexedFlag(int i, boolean flag)
    {
        index = i;
        enabled = flag;
    }

}
