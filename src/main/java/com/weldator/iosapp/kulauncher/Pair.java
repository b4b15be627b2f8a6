/*
 * Mutable holder of two public values, first and second, both null until assigned.
 */
package com.weldator.iosapp.kulauncher;

public final class Pair<T1, T2>
{

    public T1 first;
    public T2 second;

    public Pair()
    {
    }
}
