package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK (an outside service): enabling it does nothing.
 */
public final class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void enable() {
    }
}
