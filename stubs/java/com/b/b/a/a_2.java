package com.b.b.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the push SDK's receiver base (an outside service, obfuscated names kept): the
 * stand-in's push service (com.b.a.a.a_2) answers by broadcasts; this hands the registration
 * result and the tag list to the app's subclass.
 */
public abstract class a_2 extends BroadcastReceiver {
    public static final String ACTION = "com.b.push.action.RESULT";

    @Override
    public void onReceive(Context context, Intent intent) {
        int errorCode = intent.getIntExtra("errorCode", 0);
        List<String> tags = intent.getStringArrayListExtra("tags");
        if (tags == null) {
            a(context, errorCode);
        } else {
            a(context, errorCode, tags);
        }
    }

    /** Registration with the push service finished. */
    public abstract void a(Context context, int errorCode);

    /** The tags set for this device. */
    public abstract void a(Context context, int errorCode, List<String> tags);
}
