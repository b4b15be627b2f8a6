/*
 * Hands each thread its own yyyy-MM-dd HH:mm:ss SimpleDateFormat, created on first get().
 */
package com.weldator.iosapp.kulauncher.utilities;

import java.text.SimpleDateFormat;

final class DateTimeThreadLocal extends ThreadLocal
{
    protected final Object initialValue()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
