package cn.weldator.store.wallpaper.app;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.util.PreferenceHelper;
import cn.weldator.store.wallpaper.view.SettingRow;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Posts a notification when a feedback sync brings developer replies. It also flags the feedback
 * setting row as new.
 */
final class FeedbackSyncListener implements Conversation.SyncListener {
    final WallpaperStore store;

    FeedbackSyncListener(WallpaperStore store) {
        super();
        this.store = store;
    }

    @Override
    public final void onReceiveDevReply(List<DevReply> replies) {
        // A null or empty reply list posts nothing and leaves the flags unchanged.
        if (replies == null || replies.size() == 0)
            return;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(store);
        builder.a(R.drawable.ic_wallpaper_store);
        builder.b = store.getString(R.string.feedback_receive_title);
        builder.c = store.getString(R.string.feedback_receive_text);
        builder.b(16);
        builder.b(8);

        // Tapping opens ConversationActivity with its declared parent activities beneath it in the
        // back stack.
        Intent resultIntent = new Intent(store, ConversationActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.a(store);
        stackBuilder.addParentStack(new ComponentName(stackBuilder.c, ConversationActivity.class));
        stackBuilder.b.add(resultIntent);
        // An empty stack cannot back a PendingIntent, so this fails loudly.
        if (stackBuilder.b.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }
    	Intent[] intents = stackBuilder.b.toArray(new Intent[stackBuilder.b.size()]);
    	// Only the root intent, copied first, gets NEW_TASK, CLEAR_TASK and TASK_ON_HOME. The
    	// stack then replaces any existing task, and Back ends at the home screen.
    	intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        builder.d = TaskStackBuilder.a.a(stackBuilder.c, intents);

        NotificationManagerCompat notificationManager = store.notificationManager;
        Notification notification = builder.b();
        Bundle extras = NotificationCompat.a(notification);
        // Notifications flagged for the side channel are queued instead of posted directly.
        if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
            notificationManager.a(new NotificationManagerCompat.f(notificationManager.a.getPackageName(), "feedback", notification));
        } else {
            NotificationManagerCompat.c.a(notificationManager.b, "feedback", notification);
        }

        // The row marker and the PreferenceHelper flag are set on every non-empty sync.
        SettingRow feedback = (SettingRow) store.findViewById(R.id.setting_feedback);
        feedback.setNotify(true);
        PreferenceHelper.getInstance().setNewFeedback(store, true);

    }

    @Override
    public final void onSendUserReply(List<Reply> replies) {
    }
}
