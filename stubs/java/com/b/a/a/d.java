package com.b.a.a;

import android.content.Context;

import java.util.List;
import java.util.Set;

/** Stand-in for the push SDK's add-tags task (obfuscated name kept): see a_2. */
public final class d implements Runnable {
    private final Context context;
    private final List<String> list;

    public d(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void run() {
        Set<String> tags = a_2.tags(context);
        tags.addAll(list);
        a_2.save(context, tags);
    }
}
