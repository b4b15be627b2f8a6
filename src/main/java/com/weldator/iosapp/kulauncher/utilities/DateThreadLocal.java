/*
 * Hands each thread its own yyyy-MM-dd SimpleDateFormat, created on first get().
 */
package com.weldator.iosapp.kulauncher.utilities;

import java.text.SimpleDateFormat;

final class DateThreadLocal extends ThreadLocal
{
    protected final Object initialValue()
    {
        return new SimpleDateFormat("yyyy-MM-dd");
    }
}
