package com.b.a.a;

import android.content.Context;

/** Stand-in for the push SDK's list-tags task (obfuscated name kept): the tags go to the app's receiver. */
public final class e implements Runnable {
    private final Context context;

    public e(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        a_2.sendTags(context);
    }
}
