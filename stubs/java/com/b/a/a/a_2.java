package com.b.a.a;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the push SDK's service (an outside service, obfuscated names kept): it keeps the
 * device's tags on the device and answers the app's receiver by broadcasts; nothing is pushed.
 */
public final class a_2 {
    private a_2() {
    }

    /** Registers the device: the app's receiver gets a success. */
    public static void register(Context context) {
        context.sendBroadcast(new Intent(a_2.ACTION_RESULT).setPackage(context.getPackageName()).putExtra("errorCode", 0));
    }

    /** Runs a tag task (d adds, e lists, f deletes). */
    public static void a(Object task, Context context) {
        ((Runnable) task).run();
    }

    static final String ACTION_RESULT = com.b.b.a.a_2.ACTION;

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
    }

    /** The tags stored for this device. */
    public static Set<String> tags(Context context) {
        return new TreeSet<String>(store(context).getStringSet("tags", new TreeSet<String>()));
    }

    static void save(Context context, Set<String> tags) {
        store(context).edit().putStringSet("tags", tags).commit();
    }

    static void sendTags(Context context) {
        context.sendBroadcast(new Intent(ACTION_RESULT).setPackage(context.getPackageName())
                .putExtra("errorCode", 0).putStringArrayListExtra("tags", new ArrayList<String>(tags(context))));
    }
}
