/*
 * Handles feedback conversation syncs: when developer replies arrive it posts a notification whose
 * tap opens ConversationActivity with its parent stack, marks the feedback settings row and stores
 * a new-feedback flag in preferences. Sent user replies are ignored.
 */
package cn.weldator.store.wallpaper.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Intent;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.util.PreferenceHelper;
import cn.weldator.store.wallpaper.view.SettingRow;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

final class FeedbackSyncListener implements Conversation.SyncListener {
    final WallpaperStore store;

    FeedbackSyncListener(WallpaperStore store) {
        super();
        this.store = store;
    }

    @Override
    public final void onReceiveDevReply(List<DevReply> replies) {
        // A null or empty list means nothing new, so no notification is posted and the flag is
        // left unchanged.
        if (replies == null || replies.size() == 0)
            return;

        Notification.Builder builder = new Notification.Builder(store);
        builder.setSmallIcon(R.drawable.ic_wallpaper_store);
        builder.setContentTitle(store.getString(R.string.feedback_receive_title));
        builder.setContentText(store.getString(R.string.feedback_receive_text));
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);

        Intent resultIntent = new Intent(store, ConversationActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(store);
        stackBuilder.addParentStack(new ComponentName(store, ConversationActivity.class));
        stackBuilder.addNextIntent(resultIntent);
        if (stackBuilder.getIntentCount() == 0) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }
    	Intent[] intents = stackBuilder.getIntents();
    	// The first intent is copied and given new-task, clear-task and task-on-home flags, so
    	// tapping the notification replaces the app's existing task with the built back stack,
    	// placed above the home screen.
    	intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        builder.setContentIntent(PendingIntent.getActivities(store, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT));

        // The fixed tag and id 0 make each later reply replace this notification instead of adding
        // another one.
        store.notificationManager.notify("feedback", 0, builder.build());

        SettingRow feedback = (SettingRow) store.findViewById(R.id.setting_feedback);
        feedback.setNotify(true);
        PreferenceHelper.getInstance().setNewFeedback(store, true);

    }

    @Override
    public final void onSendUserReply(List<Reply> replies) {
    }
}
