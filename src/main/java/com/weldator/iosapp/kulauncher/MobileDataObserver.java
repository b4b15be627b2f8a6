/*
 * Every change reported, whether selfChange or not, sends the same broadcast with no extras, so
 * receivers must read the current setting themselves. The no-argument Handler binds to the
 * constructing thread's looper, so the observer must be built on a thread that has one.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the mobile_data setting and tells the data tile and the tools notification through the
 * com.weldator.notify.data.state broadcast.
 */
final class MobileDataObserver extends ContentObserver {
    final BackgroundService service;

    MobileDataObserver(BackgroundService service) {
        super(new Handler());
        this.service = service;
    }

    @Override
    public final void onChange(boolean selfChange) {
        service.sendBroadcast(new Intent("com.weldator.notify.data.state"));
    }
}
