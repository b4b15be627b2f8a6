/*
 * The no-argument Handler constructor ties it to the creating thread's looper. It only keeps the
 * service.
 */
package com.weldator.iosapp.kulauncher;

import android.os.Handler;

/**
 * The tools service's handler on the main thread. Nothing posts to it yet.
 */
final class ServiceHandler extends Handler {
    final BackgroundService service;

    ServiceHandler(BackgroundService service) {
        super();
        this.service = service;
    }
}
