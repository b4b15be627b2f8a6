package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng feedback SDK's conversation (an outside service). The conversation is kept
 * on the device in shared preferences, one message a line ("D:" developer, "U:" user); there is no
 * server, so a developer reply comes only from addDevReply. sync hands the replies not yet synced to
 * the listener on the main thread.
 */
public final class Conversation {
    private final SharedPreferences prefs;

    public Conversation(Context context) {
        prefs = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
    }

    public interface SyncListener {
        void onReceiveDevReply(List<DevReply> replies);

        void onSendUserReply(List<Reply> replies);
    }

    public void addDevReply(String text) {
        add("D:" + text);
    }

    public void addUserReply(String text) {
        add("U:" + text);
    }

    private void add(String line) {
        String all = prefs.getString("lines", "");
        prefs.edit().putString("lines", all.isEmpty() ? line : all + "\n" + line).commit();
    }

    public List<Reply> getReplyList() {
        List<Reply> replies = new ArrayList<Reply>();
        for (String line : prefs.getString("lines", "").split("\n")) {
            if (line.startsWith("D:")) {
                replies.add(new DevReply(line.substring(2)));
            } else if (line.startsWith("U:")) {
                replies.add(new Reply(line.substring(2)));
            }
        }
        return replies;
    }

    public void sync(final SyncListener listener) {
        List<Reply> replies = getReplyList();
        int synced = prefs.getInt("synced", 0);
        final List<DevReply> dev = new ArrayList<DevReply>();
        final List<Reply> user = new ArrayList<Reply>();
        for (Reply reply : replies.subList(Math.min(synced, replies.size()), replies.size())) {
            if (reply instanceof DevReply) {
                dev.add((DevReply) reply);
            } else {
                user.add(reply);
            }
        }
        prefs.edit().putInt("synced", replies.size()).commit();
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onReceiveDevReply(dev);
            listener.onSendUserReply(user);
        });
    }
}
